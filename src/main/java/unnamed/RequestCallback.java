package unnamed;

/**
 * Told the answer of a quote-user account request (AccountRequest): the login succeeded, the
 * server answered with a code and message (code 0: the password was sent to the phone; text and
 * tel, when both come, name the account), or a tip to show.
 */
public interface RequestCallback {
    void onSuccess();

    void onFailure(int code, String text, String tel, String tip);

    void showTipDialog(String name, String data);
}
