package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.HTTGBrowserLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of browsers of a page that opens one browser per URL (HTTGBrowserLayout): a URL asked
 * for gets a new browser on top, and the page's handler is told to show it (GOTO_BROWSER, the URL
 * in the message's bundle under "url").
 */
public class BrowserManager {

    private static BrowserManager instance;

    private final List<Browser> browsers = new ArrayList<Browser>();
    private Handler handler;

    /** the one manager */
    public static synchronized BrowserManager b() {
        if (instance == null) {
            instance = new BrowserManager();
        }
        return instance;
    }

    /** the page's handler, which shows the browsers */
    public void a(Handler pageHandler) {
        handler = pageHandler;
    }

    /** A new browser on top for the URL; the page's handler loads and shows it. */
    public void a(String url) {
        Context context = null;
        if (MiddlewareProxy.getUiManager() != null) {
            context = MiddlewareProxy.getUiManager().getActivity();
        }
        if (context == null) {
            context = HexinApplication.getInstance();
        }
        browsers.add(new Browser(context));
        if (handler != null) {
            Message msg = handler.obtainMessage(HTTGBrowserLayout.GOTO_BROWSER);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /** the browser on top, null when none */
    public Browser c() {
        return browsers.isEmpty() ? null : browsers.get(browsers.size() - 1);
    }

    /** Takes the browser on top off the stack. */
    public void d() {
        if (!browsers.isEmpty()) {
            browsers.remove(browsers.size() - 1);
        }
    }

    /** Destroys every browser and forgets the page's handler (the page is removed). */
    public void e() {
        for (Browser browser : browsers) {
            browser.destroy();
        }
        browsers.clear();
        handler = null;
    }

    /** how many browsers the stack holds */
    public int f() {
        return browsers.size();
    }
}
