/*
 * Single-method callback that reports a toggled state as a boolean.
 */
package unnamed;

public interface BooleanListener {
    void onToggled(boolean toggled);
}
