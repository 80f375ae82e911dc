/*
 * Callback that reports whether a cookie changed, along with the cookie line.
 */
package unnamed;

public interface CookieListener {
    /**
     * 返回cookie的是不是更新了
     */
    void cookieUpdated(boolean isUpdate, String cookieLine);
}
