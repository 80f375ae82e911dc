/*
 * Marker adding no members beyond those of ExtendedMoreDataSource.
 */
package unnamed;

public interface BaseMarker extends ExtendedMoreDataSource {
}
