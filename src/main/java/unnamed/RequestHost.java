package unnamed;

/**
 * A page that sends its own requests to the server: with its frame and page id, another page of
 * its frame, any frame and page, or its default request text.
 */
public interface RequestHost {

    void request0(String param);

    void request0(int pageId, String param);

    void request0(int frameId, int pageId, String param);

    void request0();
}
