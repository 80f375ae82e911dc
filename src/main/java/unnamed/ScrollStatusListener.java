/*
 * Receives a changed scroll status as a single boolean.
 */
package unnamed;

public interface ScrollStatusListener {
    void notifyScrollStatusChanged(boolean status);
}
