/*
 * Result observer for TyzqPresenter requests that sends errors to the owning presenter's dialogs.
 */
package unnamed;

import androidx.annotation.NonNull;

public class DialogHandler extends TyzqPresenter.ResultHandler {

    public final TyzqPresenter presenter;

    public DialogHandler(final TyzqPresenter owner, final TyzqPresenter worker) {
        // ResultHandler is an inner class, so owner is passed as its enclosing instance.
        owner.super(worker);
        this.presenter = owner;
    }

    @Override
    public void onError(@NonNull final TyzqPresenter worker, final ResultMessage message) {
        super.onError(worker, message);
        TyzqPresenter.handleResult(worker, message);
    }
}
