/*
 * Callback pair that receives a RequestResult on success or failure.
 */
package unnamed;

public interface ResultListener {
    void onSuccess(RequestResult result);
    void onFailure(RequestResult result);
}
