package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evtanix.android.component.onlinehall.NetWorkHallBrowser;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The trade side as the online hall's web page sees it (added to the page as a JavaScript
 * interface): the page reads the trade login state and account, asks for the trade login (which
 * comes back to the hall's frame), and tells the app when its own login state changes. Account
 * data goes only to pages under the hall's host address.
 */
public class WeituoBridge {

    /** What the bridge works on: the context, the hall's browser, its host address and frame. */
    public static class Config {
        public final Context context;
        public final NetWorkHallBrowser browser;
        public final String hostUrl;
        public final int frameId;

        public Config(Context context, NetWorkHallBrowser browser, String hostUrl, int frameId) {
            this.context = context;
            this.browser = browser;
            this.hostUrl = hostUrl;
            this.frameId = frameId;
        }
    }

    private static final long URL_WAIT_MS = 1000;

    private final Config config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoginStateListener loginStateListener;

    public WeituoBridge(Config config) {
        this.config = config;
    }

    public void setOnWeituoLoginStateChangeListener(LoginStateListener listener) {
        loginStateListener = listener;
    }

    /** {"login":..,"userid":..,"account":..}; user and account only for the hall's own pages. */
    @JavascriptInterface
    public String getWeituoInfo() {
        JSONObject info = new JSONObject();
        try {
            boolean login = WeituoStatus.isLoggedIn();
            info.put("login", login);
            if (login && isHostPage()) {
                info.put("userid", MiddlewareProxy.getUserId());
                info.put("account", MiddlewareProxy.getCurrentAccount());
            }
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
        }
        return info.toString();
    }

    /** Opens the trade login; after it the hall's frame is shown again. */
    @JavascriptInterface
    public void gotoWeituoLogin() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GotoFrameAction action = new GotoFrameAction(0, TradePageIds.getTradePageId());
                action.setParam(new SubStateMessage(5, config.frameId));
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /** The page logged in (true) or out (false). */
    @JavascriptInterface
    public void notifyLoginState(final boolean login) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loginStateListener != null) {
                    loginStateListener.onLoginStateChange(login);
                }
            }
        });
    }

    /** Whether the browser shows a page under the host address (read on the main thread). */
    private boolean isHostPage() {
        if (TextUtils.isEmpty(config.hostUrl) || config.browser == null) {
            return false;
        }
        final String[] url = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                url[0] = config.browser.getUrl();
                latch.countDown();
            }
        });
        try {
            latch.await(URL_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return url[0] != null && url[0].startsWith(config.hostUrl) && sameHost(url[0], config.hostUrl);
    }

    /** Whether both addresses name the same host and port. */
    private static boolean sameHost(String url, String base) {
        Uri u = Uri.parse(url);
        Uri b = Uri.parse(base);
        return u.getHost() != null && u.getHost().equalsIgnoreCase(b.getHost())
                && u.getPort() == b.getPort();
    }
}
