/*
 * Single-method contract; implementers reload their state when refresh() is called.
 */
package unnamed;

public interface Reloadable {

    public abstract void refresh();
}
