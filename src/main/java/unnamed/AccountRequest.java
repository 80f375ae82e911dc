package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * A quote-user account request sent over the app's own connection as the login pages' sibling
 * (LoginQSNewForJyzq.AuthTask) sends it: frame 0x806, page 1001, the user name under control id
 * 34338 and the password under 34339. A query carries the phone alone and asks the server to send
 * a password to it. The answer comes back as a session reply (HangqingAuthManager): frame 1001
 * with a message is the query's answer, another frame is a signed-in session, a text reply an
 * error.
 */
public class AccountRequest extends BaseRequestFrame {

    public static final int FRAME_ID = 0x806;
    public static final int PAGE_ID = 1001;

    private final String content;
    private final RequestCallback callback;
    /** The password a sign-in sends: the signed-in user keeps it (the bind-mobile page sends it on). */
    private String password;
    private boolean cancelled;

    private AccountRequest(String content, RequestCallback callback) {
        this.content = content;
        this.callback = callback;
    }

    /** Asks the server to send a password to the phone. */
    public static AccountRequest newQuery(String phone, RequestCallback callback) {
        return new AccountRequest("ctrlcount=1\r\nctrlid_0=34338\r\nctrlvalue_0=" + phone, callback);
    }

    /** Signs in with the user name (the phone) and its password. */
    public static AccountRequest newRegister(String user, String password, RequestCallback callback) {
        AccountRequest request = new AccountRequest("ctrlcount=2\r\nctrlid_0=34338\r\nctrlvalue_0=" + user
                + "\r\nctrlid_1=34339\r\nctrlvalue_1=" + password, callback);
        request.password = password;
        return request;
    }

    /** Signs in with a third-party (WeChat) account: its login type and the platform's ids. */
    public static AccountRequest newInfoRequest(ThirdPartyLoginInfo info, RequestCallback callback) {
        return new AccountRequest("logintype=" + info.loginType + "\r\nopenid=" + info.openId
                + "\r\nunionid=" + info.unionId, callback);
    }

    /** The page that sent it is gone: a late answer reaches no callback. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void request() {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, requestId, content);
    }

    /** An error text: shown as the answer's tip. */
    @Override
    public boolean handleText(String text) {
        if (cancelled) {
            return true;
        }
        callback.onFailure(-1, null, null, text);
        return true;
    }

    /** The query's answer: the account's name and the server's message. */
    @Override
    public boolean handleKeyValue(String userName, String message) {
        if (cancelled) {
            return true;
        }
        callback.onFailure(0, userName, userName, message);
        return true;
    }

    @Override
    public void onCleared() {
        if (password != null && MiddlewareProxy.getUserInfo() != null) {
            MiddlewareProxy.getUserInfo().setPassword(password);
        }
        if (!cancelled) {
            callback.onSuccess();
        }
    }
}
