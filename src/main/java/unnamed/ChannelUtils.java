package unnamed;

/**
 * Channels of a message shared into WeChat: the page id that the shared link carries names the
 * channel that the app opens when the user comes back through the link.
 */
public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The channel of a shared link's page id: the same number. */
    public static int toChannelId(int pageId) {
        return pageId;
    }
}
