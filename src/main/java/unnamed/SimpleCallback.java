/*
 * Override only the methods you need. Every body here is empty, so any status, result, list or
 * message that reaches a method left unoverridden is dropped without trace, and the two methods
 * without @Override behave the same way.
 */
package unnamed;

import java.util.List;

/**
 * Empty implementation of PushHostCallback; subclasses override only what they need.
 */
public class SimpleCallback<T> implements PushHostCallback<T> {
    @Override
    public void onStatusMessage(int code, String message) {

    }

    @Override
    public void onSingleResult(int code, T result) {

    }

    @Override
    public void onListResult(int code, List<T> list) {

    }

    public void onCodeMessage(int code, String message) {

    }

    public void onTypedListResult(int code, PageInfo pageInfo, List<T> list) {

    }

    @Override
    public void onMessage(String message) {

    }
}
