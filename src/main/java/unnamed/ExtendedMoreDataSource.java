/*
 * Marker interface that adds nothing to the contract of TypeSupplier.
 */
package unnamed;

public interface ExtendedMoreDataSource extends TypeSupplier {

}
