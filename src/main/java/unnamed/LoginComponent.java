package unnamed;

/** A form the trade login component (WeituoLoginComponentBaseView) shows for one account. */
public interface LoginComponent {
    void showLoginComponentView(AccountInfo account, int extraFlag);

    void hideLoginComponentView();

    void onWeituoLoginComponentRemove();

    void requestLoginComponentFocus();
}
