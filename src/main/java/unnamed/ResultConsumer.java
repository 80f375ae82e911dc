package unnamed;

import io.reactivex.functions.Consumer;

/**
 * Takes a trade request's reply where it is observed; a text reply (ResultMessage) goes to
 * onResult, other replies are dropped.
 */
public abstract class ResultConsumer implements Consumer<Object> {

    @Override
    public void accept(Object reply) {
        if (reply instanceof ResultMessage) {
            onResult((ResultMessage) reply);
        }
    }

    public abstract void onResult(ResultMessage result);
}
