package unnamed;

/**
 * Told the answer of a quote-user account request (AccountRequest): the login succeeded, the
 * server answered with a code and message (code 0: the password was sent to the phone; text and
 * tel, when both come, name the account), or a tip to show. The login pages take it under two
 * sets of names: onSuccess/onFailure (LoginQSNew) and onLoginSuccess/onResponse (LoginQsThird,
 * with the phone before the name); each pair hands on to the other.
 */
public interface RequestCallback {
    default void onSuccess() {
        onLoginSuccess();
    }

    default void onFailure(int code, String text, String tel, String tip) {
        onResponse(code, tel, text, tip);
    }

    default void onLoginSuccess() {
    }

    default void onResponse(int code, String mobileNumber, String userName, String prompt) {
    }

    void showTipDialog(String name, String data);
}
