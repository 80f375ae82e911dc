/*
 * Joins BaseCallback and ResultCallback into one deprecated type with no members of its own.
 */
package unnamed;

@Deprecated
public interface LegacyCompositeInterface extends BaseCallback, ResultCallback {
}
