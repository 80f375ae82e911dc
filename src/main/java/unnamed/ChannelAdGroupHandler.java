package unnamed;

/**
 * The ad group of this channel (source id), loaded as AdGroupHandler loads the common one.
 */
public class ChannelAdGroupHandler extends AdGroupHandler {
    public ChannelAdGroupHandler() {
        super(AdDispatcher.KEY_CHANNEL_AD);
    }
}
