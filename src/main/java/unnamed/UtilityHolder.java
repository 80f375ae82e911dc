/*
 * Final class that cannot be instantiated and has no members.
 */
package unnamed;

public final class UtilityHolder {
    private UtilityHolder() {}
}
