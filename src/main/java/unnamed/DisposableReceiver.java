/*
 * Single-method callback that accepts a GestureEvent, so it can be given as a lambda.
 */
package unnamed;

@FunctionalInterface
public interface DisposableReceiver {

    void accept(GestureEvent d);

}
