/*
 * Keeps a session token built from the app key plus the formatted current time. getToken
 * regenerates it lazily once the refresh interval has passed, and each regeneration moves the old
 * token into previousToken. Timing uses SystemClock.elapsedRealtime, so changes to the wall clock
 * do not affect expiry. Session info, the enabled flag and the interval are plain values set from
 * outside.
 */
package unnamed;

import android.os.SystemClock;

import com.evtanix.ums.manager.session.SessionInfo;

/**
 * 会话token管理器
 */
public class SessionTokenManager {
    private long lastCheckTime = -1;
    /**
     * Starting at -1, the first check compares time since boot plus 1 ms against the interval. For
     * example, 5,000 ms after boot gives 5,001, which is not above 30,000, so the token stays "".
     * The same call 40,000 ms after boot generates a token.
     */
    private long lastRefreshTime = -1;
    private long refreshIntervalMs = 30000;
    private String token = "";
    private String previousToken = "";
    private boolean enabled = false;
    private SessionInfo sessionInfo = null;
    private SessionInfo previousSessionInfo = null;

    public SessionTokenManager() {

    }

    public void generateToken() {
        StringBuffer data = new StringBuffer();
        String appKey = AppInfoUtils.getUmengAppKey();
        // With no app key, both token and previousToken keep their current values.
        if (appKey == null) {
            return;
        }
        data.append(appKey);
        //当前时间
        data.append(TokenUtils.formatTime(System.currentTimeMillis()));
        // The shift happens only after the key check, so an attempt that gives up never discards
        // the current token.
        previousToken = token;
        //生成token
        token = TokenUtils.digest(data.toString());
    }

    public String getToken() {
        refreshIfExpired();
        return token;
    }

    public String getPreviousToken() {
        return previousToken;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public SessionInfo getPreviousSessionInfo() {
        return previousSessionInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public long updateCheckTime() {
        lastCheckTime = SystemClock.elapsedRealtime();
        return lastCheckTime;
    }

    public boolean refreshIfExpired() {
        final long now = SystemClock.elapsedRealtime();
        // The comparison is strictly greater. With lastRefreshTime 100,000 and interval 30,000,
        // now = 130,000 keeps the token, and 130,001 regenerates it.
        final boolean needRefresh = now - lastRefreshTime > refreshIntervalMs;

        if (needRefresh) {
            generateToken();
            // The time is recorded even when generateToken returned early for a missing key, so
            // the next attempt waits a full interval.
            lastRefreshTime = now;
        }
        return needRefresh;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setPreviousSessionInfo(SessionInfo previousSessionInfo) {
        this.previousSessionInfo = previousSessionInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRefreshIntervalMs(long refreshIntervalMs) {
        this.refreshIntervalMs = refreshIntervalMs;
    }
}
