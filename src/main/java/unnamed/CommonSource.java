/*
 * Adds no members to CommonInterface; it only gives implementers a distinct type.
 */
package unnamed;

public interface CommonSource extends CommonInterface {
}
