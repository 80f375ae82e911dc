/*
 * Single-method callback that passes a boolean success result to its implementer.
 */
package unnamed;

public interface BooleanCallback {
    void callback(boolean success);
}
