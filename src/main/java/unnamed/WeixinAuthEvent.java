package unnamed;

/**
 * Posted on the event bus when WeChat opens the app from a shared app message: the channel id
 * (0 for none), the button id and the code the message carried, and where it came from
 * ("weixin_app").
 */
public class WeixinAuthEvent {

    public final int channelId;

    public final String buttonId;

    public final String code;

    public final String source;

    public WeixinAuthEvent(int channelId, String buttonId, String code, String source) {
        this.channelId = channelId;
        this.buttonId = buttonId;
        this.code = code;
        this.source = source;
    }
}
