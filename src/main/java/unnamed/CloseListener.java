package unnamed;

/**
 * Told when the user closes a closable tip (the HK Connect quote page's login tip).
 */
public interface CloseListener {

    void onClose();
}
