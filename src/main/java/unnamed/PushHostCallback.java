package unnamed;

import java.util.List;

/**
 * Answer of a push-message host request: a status code with its message, one result, a list of results or a plain
 * error message.
 */
public interface PushHostCallback<T> {
    void onStatusMessage(int code, String message);

    void onSingleResult(int code, T result);

    void onListResult(int code, List<T> list);

    void onMessage(String message);
}
