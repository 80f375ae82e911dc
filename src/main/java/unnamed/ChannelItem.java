package unnamed;

import java.io.Serializable;

/**
 * Common base of the push entries (channel groups, channels and messages) that the push lists,
 * the channel center and the settings page hold.
 */
public abstract class ChannelItem implements Serializable {
}
