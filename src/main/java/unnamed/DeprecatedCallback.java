/*
 * Marks Callback as deprecated under its own name and adds no members.
 */
package unnamed;

@Deprecated
public interface DeprecatedCallback extends Callback {
}
