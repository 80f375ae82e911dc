/*
 * Declares a single callback that delivers a long, an int and a string together.
 */
package unnamed;

public interface DataCallback2 {
    void onData(long j, int i, String str);
}
