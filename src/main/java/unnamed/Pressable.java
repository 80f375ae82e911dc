package unnamed;

/**
 * A span or view that shows a pressed state while the finger is on it.
 */
public interface Pressable {

    void setPressed(boolean pressed);
}
