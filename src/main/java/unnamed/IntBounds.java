/*
 * Declares a contract that exposes an integer lower bound and upper bound.
 */
package unnamed;

public interface IntBounds {

    int getLower();

    int getUpper();
}
