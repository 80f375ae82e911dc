/*
 * Extends a compact WebView so that, below API 17, Java objects passed to addJavascriptInterface
 * are kept in a map instead of being registered natively. Pages reach them through a generated
 * script in which each exposed public method becomes a JavaScript function; the function sends its
 * object name, method name and arguments as a prefixed JSON prompt message. BridgeChromeClient
 * catches those prompts, handleJsPrompt parses them, and invokeJsInterface calls the Java method
 * by reflection and answers the prompt with its result. The script is cached in injectedScript,
 * cleared whenever the map changes, and re-evaluated from many page and progress callbacks. The
 * same clients start the WebviewJavaScriptBridgePlus once per page load and report load results to
 * WebPageMonitor.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.fenshitab.CompactWebView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridgePlus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.JsBridge;
import unnamed.WebPageMonitor;

public class WebViewEx extends CompactWebView {
    private static final String TAG = "WebViewEx";

    /** The Constant DEBUG. */
    private static final boolean DEBUG = true;

    /**
     * Prefix of the generated JavaScript parameter names, so a two-argument method gets arg0,arg1.
     */
    private static final String ARG_PREFIX = "arg";

    /** The Constant PROMPT_PREFIX. */
    private static final String PROMPT_PREFIX = "MyApp:";

    /** The Constant KEY_OBJ. */
    private static final String KEY_OBJ = "obj";

    /** The Constant KEY_FUNC. */
    private static final String KEY_FUNC = "func";

    /** The Constant KEY_ARGS. */
    private static final String KEY_ARGS = "args";

    /**
     * 页面未显示时，加载进度超过该值即初始化Bridge.
     */
    public static final byte PROGRESS_THRESHOLD = 10;
    public static final String UA_CHROME_77 = "Chrome/77";
    /**
     * Method names that are never exposed to or called from JavaScript. The check is by name only,
     * so any overload with one of these names in an interface class is skipped too.
     */
    private static final String[] OBJECT_METHODS = {"getClass", "hashCode",
            "notify", "notifyAll", "equals", "toString", "wait"};

    /** The js interfaces. */
    private HashMap<String, Object> jsInterfaces = new HashMap<String, Object>();

    /**
     * WebView注入用的javascript代码片段.
     */
    private String injectedScript = null;


    /* Webview JavaScript Bridge Plus **/
    public WebviewJavaScriptBridgePlus bridge;

    /**
     * Set by initBridge so the bridge's page-finished notice runs once per load; onPageStarted
     * clears it again.
     */
    public boolean bridgeInited = false;

    /** 页面开始加载时若WebView可见则置为false. */
    public boolean pageShown = true;

    /**
     * When true, onPageFinished evaluates the theme script from ThemeManager on the page.
     */
    public boolean loadThemeJs = false;

    /**
     * 为true时 {@link #destroy()} 不调用 super.destroy().
     */
    public boolean superDestroyDisabled = false;

    /**
     * All three constructors call init after the superclass constructor, which installs the bridge
     * clients.
     */
    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewEx(Context context) {
        super(context);
        init(context);
    }

    /**
     * append JavaScript interface.
     *
     * @param objName the obj name
     * @param obj     the obj
     * @param script  the script
     */
    private void appendJsInterface(final String objName, final Object obj,
            final StringBuilder script) {

        // A missing name, object or buffer appends nothing, so that interface is left out of the
        // script.
        if (TextUtils.isEmpty(objName) || obj == null || script == null) {
            return;
        }

        Class<?> cls = obj.getClass();

        // The generated code only logs when the window property already exists, so a name the page
        // or an earlier injection defined is not redefined by repeated injection.
        script.append("if(typeof(window.").append(objName).append(")!='undefined'){");
        script.append("    console.log('window." + objName + "_js_interface_name is exist!!');");
        script.append("}else {");
        script.append("    window.").append(objName).append("=");
        script.append("{");
        // getMethods lists public methods, inherited ones included; Object's own methods and the
        // excluded names are skipped. Overloads produce duplicate keys in the object literal, and
        // in JavaScript the last one listed takes effect.
        for (Method m : cls.getMethods()) {
            String funcName = m.getName();
            if (isExcludedMethod(funcName) || m.getDeclaringClass() == Object.class) {
                continue;
            }
            script.append("        ").append(funcName);
            script.append(":function(");
            Class<?>[] paramTypes = m.getParameterTypes();

            // Builds a parameter list such as arg0,arg1,arg2 for k = 3; a method with no
            // parameters gets an empty list.
            int k = paramTypes.length;
            if (k > 0) {
                for (int i = 0; i < k - 1; i++) {
                    script.append(ARG_PREFIX).append(i).append(",");
                }
                script.append(ARG_PREFIX).append(k - 1);
            }
            script.append(") {");
            // Only non-void methods hand the prompt's answer string back to the JavaScript caller;
            // the prompt call is made either way.
            if (m.getReturnType() != void.class) {
                script.append("            return ");
                script.append("prompt('").append(PROMPT_PREFIX).append("'+");
            } else {
                script.append("            prompt('").append(PROMPT_PREFIX).append("'+");
            }
            // The message body is JSON such as {obj:'name',func:'f',args:[arg0]}, stringified and
            // prefixed, which is the shape handleJsPrompt parses.
            script.append("JSON.stringify({");
            script.append(KEY_OBJ).append(":'").append(objName).append("',");
            script.append(KEY_FUNC).append(":'").append(funcName).append("',");
            script.append(KEY_ARGS).append(":[");
            if (k > 0) {
                for (int i = 0; i < k - 1; i++) {
                    script.append(ARG_PREFIX).append(i).append(",");
                }
                script.append(ARG_PREFIX).append(k - 1);
            }
            script.append("]})");
            script.append(");");
            script.append("        }, ");
        }

        script.append("    };");
        script.append("}");
    }

    private boolean isExcludedMethod(String methodName) {
        for (String exMethod : OBJECT_METHODS) {
            if (exMethod.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the injection script.
     */
    private String buildInjectionScript() {
        // With no registered interfaces the cache is cleared and null is returned, so
        // evaluateScript then receives null.
        if (jsInterfaces.size() == 0) {
            injectedScript = null;
            return null;
        }
        Iterator<Map.Entry<String, Object>> it = jsInterfaces.entrySet().iterator();
        StringBuilder script = new StringBuilder();
        // The result is a javascript: URL wrapping an immediately invoked function that defines
        // every registered interface.
        script.append("javascript");
        script.append(":");
        script.append("(");
        script.append("function JsAddJavascriptInterface_(")
                .append("){");
        // An exception while appending is printed and the loop stops, leaving whatever was already
        // appended inside the closing wrapper.
        try {
            while (it.hasNext()) {
                final Map.Entry<String, Object> entry = it.next();
                appendJsInterface(entry.getKey(), entry.getValue(), script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        script.append("})()");
        return script.toString();
    }

    /**
     * Maps a parsed JSON argument to the parameter type used in the reflective lookup: Integer to
     * int, Boolean to boolean, and every other value, including doubles and nested JSON, to
     * String. For example, arguments 5, true and 'x' look up f(int, boolean, String).
     */
    private Class<?> paramTypeOf(Object p) {
        Class<?> technologyClass = p.getClass();
        if (technologyClass == Integer.class) {
            technologyClass = int.class;
        } else if (technologyClass == Boolean.class) {
            technologyClass = boolean.class;
        } else {
            technologyClass = String.class;
        }
        return technologyClass;
    }


    /**
     * Handle js prompt.
     *
     * @param view the view
     * @param url the url
     * @param message the message
     * @param defaultValue the default value
     * @param result the result
     * @return true, if successful
     */
    private boolean handleJsPrompt(final WebView view, final String url,
                                   final String message, final String defaultValue,
                                   final JsPromptResult result) {
        // Prompts without the prefix are not bridge calls; returning false lets the default prompt
        // handling run.
        if (!message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        JSONObject msgJson;
        String data = message.substring(PROMPT_PREFIX.length());
        try {
            msgJson = new JSONObject(data);
            String objName = msgJson.getString(KEY_OBJ);
            String funcName = msgJson.getString(KEY_FUNC);
            // args stays null for an empty array, which getMethod and invoke treat as no
            // parameters.
            JSONArray argsJson = msgJson.getJSONArray(KEY_ARGS);
            Object[] args = null;
            if (argsJson != null) {
                int k = argsJson.length();
                if (k > 0) {
                    args = new Object[k];
                    for (int i = 0; i < k; i++) {
                        args[i] = argsJson.get(i);
                    }
                }
            }
            // On success invokeJsInterface has already confirmed the prompt; any failure falls
            // through to cancel, so JavaScript's prompt returns null.
            if (invokeJsInterface(result, objName, funcName, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return false;
    }

    /**
     * HONEYCOMB is API 11 and JELLY_BEAN_MR1 is API 17; together the two checks select the API 11
     * to 16 range used in init and removeSearchBoxInterfaces.
     */
    private boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean isSdkAtLeast17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Initializes settings and clients.
     *
     * @param context the context
     */
    private void init(Context context) {
        // Password saving is turned off only on API 17 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setSavePassword(false);
        }
        // The chrome client catches bridge prompts and the view client drives injection and bridge
        // start-up; both are inner classes sharing this view's state.
        super.setWebChromeClient(new BridgeChromeClient());
        super.setWebViewClient(new BridgeWebViewClient());

        // On API 11 to 16 the interfaces the system injects by default are removed.
        if (isSdkAtLeast11() && !isSdkAtLeast17()) {
            removeSearchBoxInterfaces();
        }
    }

    /**
     * Inject java script.
     */
    private void injectInterfaces() {
        // Reuses the cached script when present; otherwise it rebuilds it, which stores null when
        // no interfaces exist.
        if (!TextUtils.isEmpty(injectedScript)) {
            evaluateScript();
        } else {
            injectedScript = buildInjectionScript();
            evaluateScript();
        }
    }

    /**
     * Invoke js interface.
     *
     * @param result   the result
     * @param objName  the obj name
     * @param funcName the func name
     * @param callArgs the call args
     * @return true, if successful
     */
    private boolean invokeJsInterface(final JsPromptResult result, final String objName,
            final String funcName, final Object[] callArgs) {
        // An unknown object name, a missing function name or an excluded name cancels the prompt
        // without any reflection.
        Object obj = jsInterfaces.get(objName);
        if (obj == null || funcName == null || isExcludedMethod(funcName)) {
            result.cancel();
            return false;
        }
        Class<?>[] paramTypes = null;
        int k = callArgs != null ? callArgs.length : 0;
        if (k > 0) {
            paramTypes = new Class<?>[k];
            for (int i = 0; i < k; i++) {
                paramTypes[i] = paramTypeOf(callArgs[i]);
            }
        }
        boolean invoked = false;
        try {
            // The lookup is exact on the types from paramTypeOf, so a Java method declared with
            // long, double or Integer parameters is not found and the call is cancelled.
            Method method = obj.getClass().getMethod(funcName, paramTypes);
            // A second guard against Object's methods, covering names not listed in
            // OBJECT_METHODS.
            if (method.getDeclaringClass() != Object.class) {
                Object ret = method.invoke(obj, callArgs);
                // A null result confirms an empty string and any other value is sent back through
                // toString, so JavaScript receives a string.
                result.confirm(ret == null || ret.getClass() == void.class ? "" : ret.toString());
                invoked = true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection or invocation failure, including an exception thrown by the target
        // method, ends here and cancels the prompt.
        if (!invoked) {
            result.cancel();
        }
        return invoked;
    }

    /**
     * Evaluate script.
     */
    private void evaluateScript() {
        // Runs the cached script in this view through JsBridge.
        JsBridge.loadScript(this, injectedScript);
    }

    /**
     * 去掉系统默认注入的 searchBoxJavaBridge_、accessibility、accessibilityTraversal 接口
     *
     * @return true, if successful
     */
    @SuppressLint("NewApi")
    private boolean removeSearchBoxInterfaces() {
        // Repeats the API range check, so the method does nothing outside API 11 to 16.
        if (isSdkAtLeast11() && !isSdkAtLeast17()) {
            AmLog.logInfo("zhangsan2", "removeSearchBoxImpl");
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
            return true;
        }
        return false;
    }

    @Override
    public void addJavascriptInterface(Object conObject, String methodname) {
        // Empty names are ignored on every API level.
        if (TextUtils.isEmpty(methodname)) {
            return;
        }
        // From API 17 registration is native. Below it the object is stored for the prompt bridge
        // and the cached script is dropped so the next injection includes it; re-adding a name
        // replaces the previous object.
        if (isSdkAtLeast17()) {
            super.addJavascriptInterface(conObject, methodname);
        } else {
            jsInterfaces.put(methodname, conObject);
            injectedScript = null;
        }
    }

    @Override
    public void destroy() {
        // superDestroyDisabled lets a caller keep the underlying WebView alive while still
        // notifying the bridge that the page is gone.
        if (!superDestroyDisabled) {
            super.destroy();
        }
        if (bridge != null) {
            bridge.onWebviewPageRemove();
        }
    }

    /**
     * Gets the web view java script bridge.
     *
     * @return the web view java script bridge
     */
    public WebviewJavaScriptBridgePlus getWebViewJavaScriptBridge() {
        return bridge;
    }

    /**
     * Inits the bridge.
     */
    public void initBridge() {
        // Runs at most once between two onPageStarted calls, and creates the bridge if
        // onFinishInflate has not.
        if (!bridgeInited) {
            bridgeInited = true;
            if (bridge == null) {
                bridge = new WebviewJavaScriptBridgePlus(this);
            }
            bridge.onWebviewPageLoadFinish();
        }
    }

    /**
     * Injection happens only when the callback's view is a WebViewEx, but the script is evaluated
     * on this instance.
     */
    public void injectJavascriptInterfaces(final WebView view) {
        if (view instanceof WebViewEx) {
            injectInterfaces();
        }
    }

    public boolean isLoadThemeJs() {
        return loadThemeJs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflated views get a fresh bridge here; views built in code get one lazily in
        // initBridge.
        bridge = new WebviewJavaScriptBridgePlus(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void removeJavascriptInterface(String interfacename) {
        // Below API 17 the entry is removed, the cache cleared and the script re-injected. Because
        // the generated script never redefines an existing window property, a page that already
        // has the object keeps it.
        if (isSdkAtLeast17()) {
            super.removeJavascriptInterface(interfacename);
        } else {
            jsInterfaces.remove(interfacename);
            injectedScript = null;
            injectInterfaces();
        }
    }

    public void setLoadThemeJs(boolean loadThemeJs) {
        this.loadThemeJs = loadThemeJs;
    }

    /**
     * 定制的 ChromeClient.
     */
    public class BridgeChromeClient extends WebChromeClient {
        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                        JsPromptResult result) {
            // From API 17 prompt parsing is skipped. Below it, a handled bridge prompt returns
            // true so no dialog is shown, and anything else goes to the default handler.
            if (!canUseNativeBridge(WebViewEx.this)
                    && handlePrompt(WebViewEx.this, view, url, message, defaultValue, result)) {
                // 已由注入的接口处理
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Injection repeats on each progress update; the generated existence check keeps
            // objects already on the page.
            injectJavascriptInterfaces(view);
            super.onProgressChanged(view, newProgress);
            // If the page began loading while the view was visible, the bridge starts once
            // progress passes 10 instead of waiting for onPageFinished: progress 11 triggers it,
            // 10 does not.
            if (!pageShown && newProgress > PROGRESS_THRESHOLD) {
                initBridge();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Title events also trigger injection; the default title handling is not called.
            injectJavascriptInterfaces(view);
        }
    }
    /**
     * 定制的 WebViewClient.
     */
    public class BridgeWebViewClient extends WebViewClient {

        /**
         * Set by onReceivedError and reset at each page start, so success is reported only for
         * loads with no error.
         */
        private boolean loadFailed = false;

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            injectJavascriptInterfaces(view);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            injectJavascriptInterfaces(view);
            super.onLoadResource(view, url);
        }

        /**
         * Order: inject, start the bridge (a no-op if it already started during progress), run the
         * optional theme script, then report success with code 200 unless an error was seen.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            injectJavascriptInterfaces(view);
            super.onPageFinished(view, url);
            initBridge();
            if (isLoadThemeJs()) {
                JsBridge.loadScript(view, ThemeManager.getWebviewThemeFunction());
            }
            if (!loadFailed) {
                WebPageMonitor.INSTANCE.reportPageLoad(url, 200, null, "");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            injectJavascriptInterfaces(view);
            super.onPageStarted(view, url, favicon);
            // Each new load re-arms initBridge; pageShown becomes false only when the view is
            // visible, which enables the early start in onProgressChanged.
            bridgeInited = false;
            loadFailed = false;
            if (view.isShown()) {
                pageShown = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 上报页面加载失败
            loadFailed = true;
            // The failing URL and error code are reported here, and the later onPageFinished skips
            // its success report.
            WebPageMonitor.INSTANCE.reportPageLoad(failingUrl, errorCode, null, description);
        }
    }

    /**
     * True from API 17, where addJavascriptInterface registers objects natively and prompts are
     * not parsed.
     */
    public static boolean canUseNativeBridge(WebViewEx webViewEx) {
        return webViewEx.isSdkAtLeast17();
    }

    /**
     * Static entry to the private prompt handler, used by the chrome client.
     */
    public static boolean handlePrompt(WebViewEx webViewEx,
            WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return webViewEx.handleJsPrompt(view, url, message, defaultValue, result);
    }
}
