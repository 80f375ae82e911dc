package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The broker's own pages (account opening, permissions, trading entries) as the home page, the
 * trade pages and web pages open them. A page id opens that frame; a web id or SDK type with a url
 * opens the url in the built-in browser; login results are reported as statistics. init and
 * release follow the app and the main activity.
 */
public class JumpSdkManager extends BaseSdkManager {

    private static final String TAG = "JumpSdkManager";
    /** The built-in browser page. */
    public static final int BROWSER_PAGE_ID = 2804;
    public static final String KEY_URL = "url";
    public static final String KEY_FLAG = "flag";

    private static JumpSdkManager instance;

    private Context context;
    private ActionRequest2 lastRequest;

    private JumpSdkManager() {
    }

    public static synchronized JumpSdkManager getInstance() {
        if (instance == null) {
            instance = new JumpSdkManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    @Override
    public void init(Application application) {
        init((Context) application);
    }

    @Override
    public void release() {
        lastRequest = null;
    }

    public String getUserId() {
        return MiddlewareProxy.getUserId();
    }

    /** Opens the frame with this page id. */
    public void jump(Context ctx, int pageId) {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, pageId));
    }

    public void jumpToPage(Context ctx, int pageId) {
        jump(ctx, pageId);
    }

    public void openPage(Context ctx, int pageId) {
        jump(ctx, pageId);
    }

    public void gotoPage(int pageId) {
        jump(context, pageId);
    }

    /** Opens the permission page of this type (102 bonds, 103 others). */
    public void openPermission(Context ctx, int permissionType) {
        jump(ctx, permissionType);
    }

    /** Opens the url of a web id in the built-in browser. */
    public void jump(String webId, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.d(TAG, "jump: no url for " + webId);
            return;
        }
        JumpHelper.jumpToUrl(url, "", BROWSER_PAGE_ID);
    }

    public void handleJump(String webId, String url) {
        jump(webId, url);
    }

    public void openComponent(String webId, String url) {
        jump(webId, url);
    }

    /** An SDK type with its parameters; the "url" parameter is opened. */
    public void jump(String sdkType, HashMap<String, String> params) {
        jump(sdkType, params != null ? params.get(KEY_URL) : null);
    }

    public void openPage(String sdkType, HashMap<String, String> params) {
        jump(sdkType, params);
    }

    public void openPage(Map<String, String> params) {
        jump(params != null ? params.get(KEY_FLAG) : null, params != null ? params.get(KEY_URL) : null);
    }

    /** Reports a login result ("flowNo", "loginStatus") as a statistics event. */
    public void report(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        StatisticsUtil.recordEvent(TAG + ".report", params.toString());
    }

    /** Told every action the app dispatches; the last one is kept for the SDK's back step. */
    public void handleRequest(ActionRequest2 request) {
        lastRequest = request;
    }
}
