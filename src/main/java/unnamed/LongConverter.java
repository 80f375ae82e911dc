/*
 * Maps a long to an int; implementations decide what happens to values outside the int range.
 */
package unnamed;

public interface LongConverter {
    int convert(long value);
}
