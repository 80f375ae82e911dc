package unnamed;

/**
 * What a slide table knows of one of its columns; the header and item cells fill themselves
 * from it (a grid column model carries the labels and value ids).
 */
public interface ColumnInfo {
}
