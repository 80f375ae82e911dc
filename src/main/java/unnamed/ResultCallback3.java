/*
 * Receives a result made of three strings in one call.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(String first, String second, String third);
}
