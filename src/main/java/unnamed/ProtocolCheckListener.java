package unnamed;

/**
 * Told when the user opened a protocol link; the flag says whether the protocol must still be
 * clicked before the user may go on.
 */
public interface ProtocolCheckListener {
    void onCheckChanged(boolean mustClick);
}
