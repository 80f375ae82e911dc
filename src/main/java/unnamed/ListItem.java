package unnamed;

/**
 * The callback a transfer service (TransferService) hands each reply of the server to.
 */
public interface ListItem {
    void onResponse(ResponseData responseData);
}
