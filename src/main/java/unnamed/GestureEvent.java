/*
 * Pairs a dispose action with a query reporting whether the object has been disposed.
 */
package unnamed;

public interface GestureEvent {

    void dispose();

    boolean isDisposed();

}
