package unnamed;

/**
 * Told when a row has put its request into the request buffer, so the owner can flush it once
 * all rows have.
 */
public interface HangQingRequestAddListener {
    void hangQingRequestHasAddToBuffer();
}
