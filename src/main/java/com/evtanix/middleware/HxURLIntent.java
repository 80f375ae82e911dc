/*
 * Routes links from an in-app WebView to native actions and returns whether each link was
 * consumed. Navigation goes through the public urlLoading overloads and resource loads through
 * loadResource. Both test the URL against ordered predicates (dial, mail, the eqhexin protocol,
 * client.html actions, payment links, PDFs, component jumps), and the first match wins. Some
 * handlers leave results in fields, such as a JavaScript callback name and Alipay and client-count
 * flags, which callers read through the getters. handlePDF, the download-listener callbacks and
 * the loading dialog share mLoadDialog and the captured activity. generateGphoneUrl appends client
 * parameters to the app's own server URLs.
 */
package com.evtanix.middleware;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.onlinehall.CommonBrowserInteractive;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.HashMap;

import unnamed.ToastUtil;
import unnamed.EventMessage;
import unnamed.SubStateMessage;
import unnamed.FunctionConfig;
import unnamed.DownloadManager;
import unnamed.StockItem;
import unnamed.ConfigManager;
import unnamed.JsBridge;
import unnamed.StatisticsUtil;
import unnamed.ClientCountParser;
import unnamed.UserInfo;
import unnamed.DownloadProgressListener;
import unnamed.ActionRequest2;
import unnamed.StockFunctionRequest;
import unnamed.JumpHelper;
import unnamed.MobileSecurePayer.PaySuccessListener;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.PayReporter;
import unnamed.GotoFrameAction;
import unnamed.PaySupport;

/**
 * Registers itself as the listener for PDF downloads that it starts, so progress, finish and error
 * callbacks update its own loading dialog and open the finished file.
 */
public class HxURLIntent implements DownloadProgressListener {
    private static final String FOLDER = "PDF";
    private static final String FILETYPE_PDF = "PDF";
    /**
     * Compared with the pdf_gonggao string resource in dealSpecialPDFuRL; only when they are equal
     * is the marker stripped from a PDF URL.
     */
    private static final String SHENGANG_PDF = "ispdf=1";
    private static final String WEBVIEW_ACTION_SOFT_SHARE = "softshare";
    private static final String WEBVIEW_ACTION_REFRESH_PASSPORT = "refresh_passport";
    /**
     * The four jump keys are matched as prefixes in jumpApplication, which skips the key plus one
     * separator character: "packageName" is 11 characters, so the value starts at index 12. The
     * title key is also the intent extra name used by openPdfFile.
     */
    private static final String WEBVIEW_ACTION_JUMP_PACKAGENAME = "packageName";
    private static final String WEBVIEW_ACTION_JUMP_CLASSNAME = "className";
    private static final String WEBVIEW_ACTION_JUMP_URL = "url";
    private static final String WEBVIEW_ACTION_JUMP_TITLE = "title";
    public static final String WEBVIEW_ACTION_CHANGE_USER = "changeUser";
    private static final String TAG = "HxURLIntent";

    /**
     * APPVER, FOR and QSID are filled once by the static initializer, and generateGphoneUrl_old
     * appends them to server URLs when the URL lacks them.
     */
    public static String APPVER;
    public static String FOR;
    public static String QSID;

    private Activity mActivity;
    public String methodName;
    private String apilayMethodName;

    /**
     * At most one loading dialog per instance; while it is showing, handlePDF ignores new
     * requests, and the download callbacks update or dismiss it.
     */
    private Dialog mLoadDialog;
    /**
     * Set to true by handleWebClientCount and otherwise changed only through the setter.
     */
    private boolean isSupportClientCount = false;
    /**
     * Set to true only by aliPaySupport when Alipay is available; it is never reset to false
     * except through the setter.
     */
    private boolean isSupportAliPay = false;
    private PaySupport paySupport = PaySupport.getInstance();

    static {
        // Runs when the class is first loaded, so the application instance must already exist for
        // the configuration values to be read.
        ConfigReader payConfigReader = new ConfigReader(HexinApplication.getInstance());
        // The buffer only copies the literal, so APPVER is exactly that string.
        APPVER = new StringBuffer().append("G037.08.55.1.32").toString();
        FOR = payConfigReader.getValue("for");
        QSID = payConfigReader.getValue("qsid");
    }

    public HxURLIntent() {
        // Captures the current main activity once; PDF opening, the loading dialog and UI-thread
        // posting all use this activity rather than the context passed to individual methods.
        mActivity = MiddlewareProxy.getHexin();
    }

    public boolean isHexinUrl(String url) {
        return HexinUtils.isHexinUrl(url);
    }

    public String generateGphoneUrl(String url) {
        if (url == null) {
            return null;
        }
        // Checked before the news test, so simulated-trading URLs never receive the platform
        // parameters from generateGphoneUrl_old.
        if (url.indexOf("moni.stockapp.example") >= 0) {
            String ssid = HexinUtils.getSSIDInfo();
            if (ssid != null && !"".equals(ssid)) {
                return HexinUtils.formatGphoneURL(url, "_ssid=", ssid);
            }
            return url;
        }
        if (!isNewsUrl(url) && url.indexOf("blog.stockapp.example") < 0) {
            return generateGphoneUrl_old(url);
        }
        return url;

    }

    /**
     * Needs a non-null url because indexOf is called right away; generateGphoneUrl checks for null
     * before calling it.
     */
    public String generateGphoneUrl_old(String url) {
        if (url.indexOf("jumptopay.php") >= 0) {
            // Any URL with jumptopay.php gets period=3, whatever its host, before the host check
            // below.
            url = HexinUtils.formatGphoneURL(url, "period=", "3");
        }

        // Only PHP pages under stockapp.example/ are decorated; other URLs are returned as they
        // were after the period step.
        if (url.indexOf("stockapp.example/") >= 0 && url.indexOf(".php") >= 0) {
            // 增加 platform=gphone参数
            url = HexinUtils.formatGphoneURL(url, "platform=", "gphone");
            // appver, for and qsid are added only when the URL does not already contain them, so
            // values already in the link are kept.
            if (url.indexOf("appver=") < 0) {
                url = HexinUtils.formatGphoneURL(url, "appver=", APPVER);
            }
            if (url.indexOf("for=") < 0) {
                url = HexinUtils.formatGphoneURL(url, "for=", FOR);
            }
            if (url.indexOf("qsid=") < 0) {
                url = HexinUtils.formatGphoneURL(url, "qsid=", QSID);
            }
        }
        return url;
    }

    /**
     * 是否是资讯链接，测试开关打开时也匹配测试地址
     */
    private boolean isNewsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // The switch is read from the function configuration on every call; only the value 1
        // widens matching to the focus and test hosts, and otherwise only the news host counts.
        if (functionManager != null && functionManager.getIntValue("is_news_test_url", 0) == 1) {
            return url.indexOf("focus.stockapp.example") >= 0
                    || url.indexOf("testm.stockapp.example/mobile/info") >= 0
                    || url.indexOf("news.stockapp.example") >= 0;
        }
        return url.indexOf("news.stockapp.example") >= 0;
    }


    /**
     * Exceptions from starting the download are printed and swallowed, so handlePDF still goes on
     * to show the loading dialog.
     */
    private void startLoadingPdf(EQSiteInfoBean bean,
                                 DownloadProgressListener downloadListener) {
        try {
            DownloadManager.getInstance().startDownload(
                    bean,
                    downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载更新包
     */
    public void startDownloadApk(EQSiteInfoBean bean, Context context) {
        // The dialog is shown only when the UI manager exists; a null context is then replaced by
        // the UI manager's context, and any failure is printed and ignored.
        try {
            if (MiddlewareProxy.getUiManager() != null) {
                if (context == null) {
                    context = MiddlewareProxy.getUiManager().getContext();
                }
                HexinUtils.showLoadingDialog(context, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param linkUrl 加载的链接
     * @param context 构建上下文
     * @return 是否完成操作
     */
    public boolean loadResource(WebView view, Context context, String linkUrl, ProtocolHandler protocolHandler) {
        // With no URL or context, false leaves the load to the caller unchanged.
        if (linkUrl == null || context == null) {
            AmLog.d("HxURLIntent", "HxURLIntent_onLoadResourceInBrower: view=" + view + ", url=" + linkUrl);
            return false;
        }
        try {
            if (isTelAction(linkUrl)) {
                startPhoneCallActivity(context, linkUrl);
                return true;
            } else if (isHexinProtocolAction(linkUrl)) {
                handleHexinProtocal(linkUrl, context, protocolHandler);
                return true;
            } else if (isComponentJumpAction(linkUrl)) {
                jumptoPage(context, linkUrl, null);
                return true;
            } else if (isGoBackAction(linkUrl)) {
                // view is not null-checked here; a null view throws, the exception is caught
                // below, and the method returns false.
                view.goBack();
                return true;
            } else if (isAddSelfCodeAction(linkUrl)) {
                addSelfStock(linkUrl);
                return true;
            } else if (isGetSelfCodeAction(linkUrl)) {
                sendSelfstock(view, linkUrl);
                return true;
            } else if (isAlipaySupportAction(linkUrl)) { // 增加h5是否支持alipay的判断
                aliPaySupport(context, linkUrl);
                return true;
            } else if (isTellClientAction(linkUrl)) {
                handleCloudProtocal(linkUrl);
                return true;
            } else {
                // ClientCountParser yields 0, 1 or 2: 1 records a callback and consumes the link,
                // 2 consumes it silently, and only 0 reaches the remaining checks.
                int result = isAnalysisClientCountAction(linkUrl);
                if (result == 1) {// 启用 客户自定义统计
                    handleWebClientCount(linkUrl);
                    return true;
                } else if (result == 2) {
                    return true;
                } else {
                    if (isHexinJSCallbackAction(linkUrl)) {
                        handleWebJSCallback(view, linkUrl);
                        return true;
                    } else if (isHexinOpenOrCloseAction(linkUrl)) {
                        handleWebOpenOrClose(linkUrl);
                        return true;
                    } else if (isHexinChanelFunctionAction(linkUrl)) {
                        handleWebChanelJSCallback(view, linkUrl);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads stock code and market id from the caret-separated action text, e.g.
     * "client.html?action=addselfstock^stockcode=600000^marketid=17" gives code "600000" and
     * market "17". It looks up the stock name and adds the stock to the self-selected list. A
     * missing key leaves its value null.
     */
    private void addSelfStock(final String linkUrl) {
        // The callers only reach this method after matching "client.html?action=addselfstock", so
        // "action=" is present and indexOf does not return -1.
        String param = linkUrl.substring(linkUrl.indexOf("action="));
        String[] itemArray = HexinUtils.split(param, "^");
        String stockCode = null;
        String marketId = null;
        String stockName = null;

        for (String subItem : itemArray) {
            if (!TextUtils.isEmpty(subItem)) {
                // Both tests run on each segment, and findKeyValue drops the key and the "=" that
                // follows it.
                if (subItem.startsWith("stockcode")) {
                    stockCode = findKeyValue("stockcode", subItem);
                }
                if (subItem.startsWith("marketid")) {
                    marketId = findKeyValue("marketid", subItem);
                }
            }
        }
        StockItem stockItem = new StockItem(null, stockCode, marketId);
        stockName = MiddlewareProxy.getStockName(stockItem);
        MiddlewareProxy.addSelfcode(2205, -1, stockCode, stockName,
                marketId);
    }

    /**
     * 处理 是否支持alipay的 接口
     *
     * @param context
     * @param linkUrl
     */
    private void aliPaySupport(Context context, String linkUrl) {
        // When Alipay is not available, neither the flag nor the callback name is touched, so
        // values from an earlier call remain.
        if (paySupport.isAlipaySupported(context)) {
            isSupportAliPay = true;// 标示支持alipay
            String[] urls = HexinUtils.split(linkUrl, "callback=");
            if (urls != null) {
                // The callback name is everything after the last "callback=", taken without
                // trimming.
                apilayMethodName = urls[urls.length - 1];// 设置api回调方法名
            }
        }
    }

    /**
     * analysis the JS callback
     */
    private void handleWebChanelJSCallback(WebView view, String linkUrl) {
        if (view == null) {
            return;
        }
        String[] urls = HexinUtils.split(linkUrl, "callback=");
        if (urls != null && urls.length > 0) {
            methodName = urls[urls.length - 1];//设置Js方法名
            // Keeps only the part before the first "&", so trailing query parameters are not taken
            // as part of the function name.
            if (methodName != null && methodName.contains("&")) {
                methodName = methodName.split("&")[0];
            }
        }

        String url = "";
        if (MiddlewareProxy.getUiManager() != null) {
            // Without a UI manager the channel id stays empty and the callback receives ''.
            ConfigReader channelConfigReader = new ConfigReader(MiddlewareProxy.getUiManager().getContext());
            url = channelConfigReader.getValue("channelid");
        }

        // The name is spliced straight into the script, so only dotted JavaScript identifiers are
        // allowed through.
        if (!isJsFunctionName(methodName)) {
            return;
        }
        JsBridge.loadScript(view, "javascript:" + methodName + "('" + url + "')");
    }

    /**
     * Tells the page the GGT state by calling methodName('cfxf', 'open' or 'close'). The state is
     * "open" when the runtime data manager exists and its state is not 2. It is "close" when the
     * state is 2 or the manager is missing. Unlike the channel handler, the callback name is not
     * cut at "&".
     */
    private void handleWebJSCallback(WebView view, String linkUrl) {
        if (view == null) {
            return;
        }
        String[] urls = HexinUtils.split(linkUrl, "callback=");
        if (urls != null) {
            methodName = urls[urls.length - 1];//设置Js方法名
        }
        boolean hasGGT = false;
        String url = "";
        if (MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().getGgtState() != 2) {
            hasGGT = true;
        }
        // The initial "open" is always overwritten by the branch below.
        url = "open";
        if (hasGGT) {
            url = "open";
        } else {
            url = "close";
        }
        if (!isJsFunctionName(methodName)) {
            return;
        }
        JsBridge.loadScript(view, "javascript:" + methodName + "('cfxf','" + url + "')");
    }

    /**
     * Accepts names such as "cb" or "app.ns.cb" and rejects null, empty strings, "cb()" and "a;b",
     * so nothing but a function reference reaches the script.
     */
    private static boolean isJsFunctionName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * @param linkUrl
     */
    private void handleWebOpenOrClose(String linkUrl) {
        String[] urls = HexinUtils.split(linkUrl, "select=");
        String result = "close";
        if (urls != null && urls.length > 1) {
            result = urls[urls.length - 1];
        }
        boolean isOpenGGT = false;
        if (result.contains("close")) {
            isOpenGGT = false;
        } else {
            isOpenGGT = true;
        }
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            int openOrCloseState = isOpenGGT ? 1 : 2;
            ConfigManager.getInstance().setGgtState(openOrCloseState);
        }
    }

    /**
     * Returns the codes of the first row of the self-selected list to the page's callback. Entries
     * are joined with commas and the trailing comma is dropped, e.g.
     * "javascript:cb('600000,000001')". When the list is null or empty the callback receives ''.
     */
    private void sendSelfstock(WebView view, String linkUrl) {
        if (view == null) {
            return;
        }
        String action = linkUrl.substring(linkUrl.indexOf("action="));
        String callBackFunc = "";
        String[] itemArray = HexinUtils.split(action, "^");
        for (String subItem : itemArray) {
            if (subItem.startsWith("callback")) {
                callBackFunc = findKeyValue("callback", subItem);
            }
        }
        // Checked before the list is read, so an invalid or missing callback produces no script at
        // all.
        if (!isJsFunctionName(callBackFunc)) {
            return;
        }
        String codeString = "";
        String[][] selfCodeList = MiddlewareProxy.getSelfCodeList();
        if (selfCodeList != null && selfCodeList.length > 0) {
            String[] strings = selfCodeList[0];
            StringBuffer stringBuffer = new StringBuffer();
            for (String string : strings) {
                stringBuffer.append(string);
                stringBuffer.append(",");
            }
            codeString = stringBuffer.toString().substring(0, stringBuffer.length() - 1);

        }
        JsBridge.loadScript(view, "javascript:" + callBackFunc + "('" + codeString + "')");
    }

    /**
     * Drops the key and one separator character, e.g. ("receiver", "receiver=10086") gives
     * "10086"; callers must have checked the prefix first, or the substring is meaningless.
     */
    private String findKeyValue(String key, String keyValue) {
        return keyValue.substring(key.length() + 1);
    }

    /**
     * Splits the whole URL on '^' and collects receiver, content and operator type. The SMS is
     * sent only when receiver, content and view are all present. The click statistic is recorded
     * either way, with a null id when the type is missing or unrecognised. Exceptions are printed
     * and swallowed.
     */
    private void handSmsRegisterAction(View view, String linkUrl) {
        try {
            String[] itemArray = HexinUtils.split(linkUrl, "^");
            String reciverCode = null;
            String content = null;
            String type = null;
            final String statisticsIdSuffix = "smsregister.";
            String operatorType = null;

            for (String subItem : itemArray) {
                if (subItem.startsWith("receiver")) {
                    reciverCode = findKeyValue("receiver", subItem);
                } else if (subItem.startsWith("content")) {
                    content = findKeyValue("content", subItem);
                } else if (subItem.startsWith("type")) {
                    type = findKeyValue("type", subItem);
                }
            }

            if (type != null && !"".equals(type)) {
                // Carrier names are compared without regard to case and become ids such as
                // "smsregister.yidong".
                if ("ChinaMobile".equalsIgnoreCase(type)) {
                    operatorType = statisticsIdSuffix + "yidong";
                } else if ("ChinaTelecom".equalsIgnoreCase(type)) {
                    operatorType = statisticsIdSuffix + "dianxin";
                } else if ("ChinaUnicom".equalsIgnoreCase(type)) {
                    operatorType = statisticsIdSuffix + "liantong";
                }
            }
            if (reciverCode != null && content != null && view != null) {
                Context context = view.getContext();
                HexinUtils.sendMessage(context, reciverCode, content);
            }
            StatisticsUtil.recordClick(operatorType, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries to open a non-http link as an intent URI; the flag 1 is Intent.URI_INTENT_SCHEME.
     * Returns false when parsing fails, when no activity resolves, when the target is not exported
     * or when starting it throws, so the caller can fall back to other handling.
     */
    private boolean handleUrlSchemeForResult(Context context, String url) {
        if (context != null && url != null && !url.startsWith("http") && !url.startsWith("https")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, 1);
            } catch (URISyntaxException e) {
                return false;
            }
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            try {
                if (HexinUtils.isActivityExported(intent, context)) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // 启动失败按未处理返回
            }
        }

        return false;
    }

    /**
     * Uses the fixed frame id 2804; when the jump succeeds from any activity other than the main
     * Hexin one, that activity is closed.
     */
    private void jumptoPageXgq(String xgqUrl, Activity activity) {
        if (JumpHelper.jumpToUrl(xgqUrl, null, 2804) && !(activity instanceof Hexin)) {
            activity.finish();
        }
    }

    /**
     * The context must be an Activity, or the cast throws. It always returns true, so callers
     * treat the link as consumed even when JumpHelper did not handle it; the activity is closed
     * only after a successful jump from a screen other than the main one.
     */
    private boolean jumptoPage(Context context, String pageUrl, String pageExtra) {
        Activity activity = (Activity) context;
        if (JumpHelper.handleUrl(pageUrl, pageExtra, activity) && !(context instanceof Hexin)) {
            activity.finish();
        }
        return true;
    }

    /**
     * Shows a simple notice with an OK button that only dismisses it; nothing happens for a null
     * context.
     */
    private void showNeedSdcardDialog(Context context) {
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.needSdcard))
                    .setTitle(context.getResources().getString(R.string.notice))
                    .setNeutralButton(R.string.label_ok_key, null).create();
            dialog.show();
        }
    }

    /*
     * 外部处理 eqhexin 协议调用，返回 true 表示已处理
     */
    public interface ProtocolHandler {
        boolean handle(String tag, String[] params, Context context);
    }

    /**
     * Matches "eqhexin" anywhere in the URL, including its path or query, not only as a scheme.
     */
    public boolean isHexinProtocolAction(String url) {
        if (url == null) {
            return false;
        }
        return url.indexOf("eqhexin") >= 0;
    }

    /**
     * Compares the URL's ending with the pdf_gonggao string resource, so only URLs ending with
     * exactly that text count as PDF links.
     */
    public static boolean isPDFAction(String url) {
        String actionType = HexinApplication.getInstance().getResources().getString(R.string.pdf_gonggao);
        if (url == null) {
            return false;
        }
        return url.endsWith(actionType);
    }

    /**
     * These client.html checks are case-sensitive substring tests; only the Jump* checks below
     * also accept "Client.html".
     */
    public boolean isAction(String url) {
        return url != null && url.contains("client.html?action=");
    }

    public boolean isClientAction(String url) {
        return url != null && url.contains("client.html");
    }

    public boolean isGoBackAction(String url) {
        return url != null && url.contains("client.html?action=goback");
    }

    public boolean isTellClientAction(String url) {
        return url != null && url.contains("client.html?action=tellclient");
    }

    public boolean isAddSelfCodeAction(String url) {
        return url != null && url.contains("client.html?action=addselfstock");
    }

    public boolean isGetSelfCodeAction(String url) {
        return url != null && url.contains("client.html?action=getselfstock");
    }

    public boolean isHexinChanelFunctionAction(String url) {
        return url != null && url.indexOf("action=callbackFunction^function=getChanel") >= 0;
    }

    /**
     * "tel:" may appear anywhere in the URL, so a web link carrying it in a parameter is also sent
     * to the dialer.
     */
    public boolean isTelAction(String url) {
        return url != null && url.indexOf("tel:") >= 0;
    }

    public boolean isMailAction(String url) {
        return url != null && url.indexOf("mailto:") >= 0;
    }

    public boolean isSmsRegisterAction(String url) {
        return url != null && url.indexOf("client.html?action=sms") >= 0;
    }

    public boolean isGgtPermissionAction(String url) {
        return url != null && url.indexOf("ggtKh?action=goback") >= 0;
    }


    public boolean isHexinJSCallbackAction(String url) {
        return url != null && url.indexOf("action=tellStatus") >= 0;
    }

    public boolean isHexinOpenOrCloseAction(String url) {
        return url != null && url.indexOf("action=notifyOpenOrClose") >= 0;
    }

    public static boolean isJumpAppAction(String url) {
        return url != null && (url.contains("Client.html?action=JumpApplication") ||
                url.contains("client.html?action=JumpApplication"));
    }

    public static boolean isJumpPluginAction(String url) {
        return url != null && (url.contains("Client.html?action=JumpPlugin") ||
                url.contains("client.html?action=JumpPlugin"));
    }

    public static boolean isJumpSDKAction(String url) {
        return url != null && (url.contains("Client.html?action=JumpSDK") ||
                url.contains("client.html?action=JumpSDK"));
    }

    public static boolean isJumpWebAction(String url) {
        return url != null && (url.contains("Client.html?action=ymtz") ||
                url.contains("client.html?action=ymtz"));
    }

    public static boolean isJumpExplorerAction(String url) {
        return url != null && (url.contains("Client.html?action=JumpExplorer") ||
                url.contains("client.html?action=JumpExplorer"));
    }

    public boolean isExitAction(String url) {
        return url != null && url.contains("action=exit_html");
    }

    /**
     * 是不是客户自定义统计的 url
     *
     * @param url
     * @return 0 = 不做处理
     * 1 = 启用客户自定义统计
     * 2 = 直接拦截
     */
    public int isAnalysisClientCountAction(String url) {
        // A null URL gives 0, so it falls through to the next checks.
        if (url != null) {
            return ClientCountParser.parse(url);
        }
        return 0;
    }

    /**
     * 是否是支持支付宝的接口
     *
     * @return
     */
    public boolean isAlipaySupportAction(String url) {
        return url != null && url.contains("client.html?action=getIsSDK");
    }

    /**
     * 判断 wtyw 组件跳转类型
     *
     * @param url
     * @return TYPE_WTYW_PAGENAVI、TYPE_WTYW_PAGE 或 TYPE_WTYW_INVALID
     */
    public static int isComponentJumpWtyw(String url) {
        // Requires "wtyw", "client.html" and "webid" together; "pagenaviid" then selects
        // TYPE_WTYW_PAGENAVI, otherwise TYPE_WTYW_PAGE, and any failed condition gives
        // TYPE_WTYW_INVALID.
        if (!TextUtils.isEmpty(url)
                && url.contains("wtyw")
                && url.contains("client.html")
                && url.indexOf("webid") >= 0) {
            return url.contains("pagenaviid") ? TYPE_WTYW_PAGENAVI : TYPE_WTYW_PAGE;
        }
        return TYPE_WTYW_INVALID;
    }

    public static boolean isComponentJumpAction(String url) {
        // Any client.html link with "webid" or "pagename" counts, so in the private dispatcher
        // this check takes such links before the general client.html route.
        return url != null
                && url.contains("client.html")
                && (url.contains("webid") || url.contains("pagename"));
    }

    /**
     * Return values of isComponentJumpWtyw.
     */
    public static final int TYPE_WTYW_INVALID = -1;
    public static final int TYPE_WTYW_PAGE = 0;
    public static final int TYPE_WTYW_PAGENAVI = 1;

    @Override
    public void onNotifyfinish(EQSiteInfoBean bean) {
        // The dialog is dismissed on the UI thread, while the file is opened through the
        // title-less openPdfFile. The path joins the bean's directory and file name the same way
        // handlePDF built it.
        if (bean != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
            openPdfFile(bean.getFilePath() + File.separator + bean.getFileName());
        }
    }

    @Override
    public void onNotifyProgress(String url, boolean finished, final long downloadedSize,
                                 final long totalSize) {
        // The fraction is formatted as a percentage, e.g. 512 of 2048 bytes gives 0.25, shown as
        // "25%" in typical locales; a total of 0 divides to infinity or NaN in double arithmetic.
        final double percent = downloadedSize * 1.0 / totalSize;
        final NumberFormat format = NumberFormat.getPercentInstance();
        // Progress that arrives before handlePDF has assigned the dialog is skipped because
        // mLoadDialog is still null or old.
        if (mLoadDialog != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TextView txtProgress = (TextView) mLoadDialog.findViewById(R.id.progress_percent);
                    if (txtProgress != null) {
                        String percentStr = format.format(percent);
                        txtProgress.setText(percentStr);
                    }
                }
            });
        }
    }

    /*
     * 设置下载异常
     */
    @Override
    public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean bean) {
        // Only a dialog that is currently showing is dismissed; no error message is shown.
        if (mLoadDialog != null && mLoadDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Opens only an existing file, passing the title under the "title" extra; nothing happens when
     * the file is missing or there is no activity.
     */
    private void openPdfFile(String filePath, String title) {
        File myFile = new File(filePath);
        if (myFile.exists() && mActivity != null) {
            Intent intent = new Intent();
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            intent.setClass(mActivity, HexinStockOpenPDFFileActivity.class);
            intent.putExtra(WEBVIEW_ACTION_JUMP_TITLE, title);
            mActivity.startActivity(intent);
        }
    }

    private void openPdfFile(String filePath) {
        File myFile = new File(filePath);
        if (myFile.exists() && mActivity != null) {
            Intent intent = new Intent();
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            intent.setClass(mActivity, HexinStockOpenPDFFileActivity.class);
            mActivity.startActivity(intent);
        }
    }

    private String dealSpecialPDFuRL(String gonggaoUrl) {
        String gonggaoWithSDPdf = HexinApplication.getInstance().getResources().getString(R.string.pdf_gonggao);
        if (SHENGANG_PDF.equals(gonggaoWithSDPdf)) {
            gonggaoUrl = gonggaoUrl.substring(0, gonggaoUrl.indexOf(gonggaoWithSDPdf) - 1);
            return gonggaoUrl;
        }
        return gonggaoUrl;
    }

    public void startMailActivity(Context activityContext, String url) {
        if (activityContext != null && url != null && url.length() > 7) {
            try {
                url = url.substring(7).trim();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", url, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                activityContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startPhoneCallActivity(Context activityContext, String url) {
        if (activityContext != null && url != null && url.contains("tel:")) {
            if (url.contains("//"))
                url = url.replace("//", "");
            String phoneNumber = url.substring(4).trim();
            // Invalid numbers are ignored; ACTION_DIAL only fills in the dialer, and it starts
            // only when some activity resolves the intent.
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (intent.resolveActivity(activityContext.getPackageManager()) != null) {
                        activityContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理云端推送一些分析请求
     *
     * @param linkUrl
     */
    private void handleCloudProtocal(String linkUrl) {
        // Maps param=wr, kdj, rsi and macd to analysis types 1 to 4, testing in that order; other
        // values and a missing user leave the type unchanged.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (linkUrl.contains("param=wr")) {
            userInfo.setAnalysisType(1);
        } else if (linkUrl.contains("param=kdj")) {
            userInfo.setAnalysisType(2);
        } else if (linkUrl.contains("param=rsi")) {
            userInfo.setAnalysisType(3);
        } else if (linkUrl.contains("param=macd")) {
            userInfo.setAnalysisType(4);
        }
    }

    /**
     * 处理 eqhexin 协议中的刷新通行证和软件分享事件
     *
     * @param action
     * @param strings
     * @param context
     */
    private void handleWebEvent(String action, String[] strings,
                                Context context) {
        // 如果是刷新通行证
        if (action.indexOf(WEBVIEW_ACTION_REFRESH_PASSPORT) >= 0) {
            // The two checks are independent, so an action naming both refresh_passport and
            // softshare runs both.
            MiddlewareProxy.refreshPassport();
        }
        //如果是软件分享
        if (action.indexOf(WEBVIEW_ACTION_SOFT_SHARE) >= 0 && strings != null) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            for (int i = 0; i < strings.length; i++) {
                // Only pairs that split into exactly two parts are kept, so "subject=Hi" is kept
                // but "content=a=b" or a bare key is dropped.
                String[] field = strings[i].split("=");
                if (field.length == 2) {
                    hashMap.put(field[0], field[1]);
                }
            }
            shareSoft(hashMap.get("subject"), hashMap.get("content"), context);
        }
    }

    /**
     * Does nothing unless both subject and content are present; otherwise it opens the system
     * share sheet with plain text.
     */
    private void shareSoft(String subject, String content, Context context) {
        if (subject == null || content == null) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }

    /**
     * 打开应用程序，未安装时下载安装包
     *
     * @param action
     * @param context      webview's context
     */
    public void jumpApplication(Context context, String action) {
        if (context == null) {
            return;
        }
        String packageName = "";
        String className = "";
        String url = "";
        String title = "";

        String decoderString = "";
        try {
            // When decoding fails the string stays empty, no fields are parsed, and the code below
            // runs with empty values.
            decoderString = URLDecoder.decode(action, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] paramString = HexinUtils.split(decoderString, "^");
        for (String str : paramString) {
            // Each length guard makes sure the string reaches past the key and its separator
            // before substring is taken.
            if (str.startsWith(WEBVIEW_ACTION_JUMP_PACKAGENAME) && str.length() > 11) {
                packageName = str.substring(12);
            } else if (str.startsWith(WEBVIEW_ACTION_JUMP_CLASSNAME) && str.length() > 9) {
                className = str.substring(10);
            } else if (str.startsWith(WEBVIEW_ACTION_JUMP_URL) && str.length() > 3) {
                url = str.substring(4);
            } else if (str.startsWith(WEBVIEW_ACTION_JUMP_TITLE) && str.length() > 5) {
                title = str.substring(6);
            }
        }
        // 规范下载跳出的事件
        if (!TextUtils.isEmpty(packageName)) {
            // The exit statistic is sent whenever a package name is given, before it is known
            // whether launching succeeds.
            EventMessage statEvent = new EventMessage(null, null, "exit");
            StatisticsUtil.sendEvent(statEvent);
        }
        int hasIntentActivity = HexinUtils.hasIntentActivity(packageName, className, context);
        // The return value 2 starts the named component, but only when it is exported; 1 uses the
        // package's launch intent.
        if (hasIntentActivity == 2) {
            ComponentName componentName = new ComponentName(packageName, className);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // setFlags replaces any existing flags with FLAG_ACTIVITY_NO_USER_ACTION.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            if (HexinUtils.isActivityExported(intent, context)) {
                context.startActivity(intent);
            }
        } else if (hasIntentActivity == 1) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        } else if (HexinUtils.isAppInstalled(context, packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        } else if (HexinUtils.isCanUseSdcard()) {
            // A URL of one character or fewer counts as missing.
            if (url != null && url.length() > 1) {
                if (!"".equals(packageName)) {
                    update(url, packageName + ".apk", title, "", context);
                } else {
                    update(url, title, "", context);
                }
            } else {
                ToastUtil.makeText(context, context.getResources().getString(R.string.install_application_error), 2000, 3).show();
            }
        } else {
            showNeedSdcardDialog(context);
        }
    }


    /**
     * 增加h5判断是否支持alipay
     * 传入callback的方法
     */
    public boolean isSupportAliPay() {
        return isSupportAliPay;
    }

    /**
     * 获取api接口方法
     */
    public String getApilayMethodName() {
        return apilayMethodName;
    }

    public void setSupportAliPay(boolean isSupportAliPay) {
        this.isSupportAliPay = isSupportAliPay;
    }

    public void setApilayMethodName(String apilayMethodName) {
        this.apilayMethodName = apilayMethodName;
    }

    public boolean isSupportClientCount() {
        return isSupportClientCount;
    }

    public void setSupportClientCount(boolean isSupportClientCount) {
        this.isSupportClientCount = isSupportClientCount;
    }

    /**
     * Last callback name stored by the JS callback or client-count handlers; the eqhexin handler
     * uses its own local variable and does not change it.
     */
    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public PaySupport getPaySupport() {
        return paySupport;
    }

    /**
     * "https" also starts with "http", so the first test alone decides; any scheme beginning with
     * "http" counts as a web link.
     */
    public boolean isHttpHeader(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("http") || url.startsWith("https");
    }

    /**
     * 下载安装包
     *
     * @param url 链接
     */
    public void update(String url, String filename, String title, Context context) {
        // Checks for an external cache directory before downloading and shows the storage toast
        // otherwise. The file name comes from buildEQSiteInfoBean, which also passes the result of
        // HexinUtils.analysisURL.
        if (HexinUtils.getExternalCacheDir() != null) {
            startDownloadApk(buildEQSiteInfoBean(url, filename, title), context);
        } else {
            Toast.makeText(context, R.string.needSdcard, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Unlike the four-argument version, this one does not check the cache directory and passes the
     * package name into the bean.
     */
    public void update(String url, String filename, String title,
                       String packageName, Context context) {
        EQSiteInfoBean bean = HexinUtils.buildEQSiteInfoBean(url, filename, title, packageName);
        startDownloadApk(bean, context);
    }

    private EQSiteInfoBean buildEQSiteInfoBean(String url, String filename, String title) {
        return HexinUtils.buildEQSiteInfoBean(url, HexinUtils.analysisURL(url), filename, title);
    }

    /*
     * 没有可用的缓存目录时提示
     */
    private boolean handleException(File file) {
        // Returns true, after a toast, only when the directory is null and an activity is present.
        if (file == null && mActivity != null) {
            ToastUtil.makeText(mActivity,
                    mActivity.getString(R.string.coule_not_find_sdcard),
                    2000, 3).show();
            return true;
        }
        return false;
    }

    public void gotoGgtPermission() {
        // Opens frame 3322 through the middleware's action executor.
        GotoFrameAction action = new GotoFrameAction(0, 3322);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Handles a link outside a WebView. It first runs the shared dispatcher with no view, so
     * view-only branches do nothing; next comes the common-browser jump. The two configured IPO
     * URLs, compared exactly, open the browser titled with the subscription-calendar string, and
     * any other link opens frame 2710 with the URL. Non-http links are consumed by the dispatcher,
     * so only web links reach the last steps.
     */
    public void urlLoadingInAds(final String url, PaySuccessListener payListener, final ProtocolHandler protocolHandler, final Activity activity,
                                final Handler handler, final boolean isGphoneUrl) {
        if (urlLoading(null, url, payListener, protocolHandler, activity, handler,
                isGphoneUrl)) {
            return;
        }
        if (CommonBrowserInteractive.hanldeCommonBrowserJump(url)) {
            return;
        }
        if (TextUtils.equals(activity.getResources().getString(R.string.huaxi_xinguipo_url_qs), (url))
                || TextUtils.equals(activity.getResources().getString(R.string.ipo_forshow_url), (url))//展示用的新股申购
        ) {
            String title = activity.getResources().getString(R.string.apply_stock_calendar);//"新股申购"
            JumpHelper.jumpToBrowser(url, title, 2804, "no", false);
        } else {
            ActionRequest2 action = new GotoFrameAction(1, 2710);
            action.setParam(new SubStateMessage(0, url));
            MiddlewareProxy.executorAction(action);
        }

    }


    public boolean urlLoading(WebView view, final String url, PaySuccessListener payListener, ProtocolHandler protocolHandler, final Activity activity,
                              final Handler handler, final boolean isGphoneUrl) {
        // A missing URL or activity is logged and reported as unhandled.
        if (url == null || activity == null) {
            AmLog.d(TAG, "HxURLIntent_shouldOverrideUrlLoading: view=" + view + ", url=" + url);
            return false;
        }
        if (urlLoading(view, url, payListener, protocolHandler, activity, handler, null)) {
            return true;
        }
        // On API 26 and above the decorated URL is not used and false is returned, leaving loading
        // to the caller; below 26 the view loads it here.
        String handledUrl = isGphoneUrl ? generateGphoneUrl(url) : url;
        // API 26 以下由此处加载链接
        return Build.VERSION.SDK_INT < 26 && loadCustomerUrl(view, handledUrl);
    }

    public boolean urlLoading(WebView view, final String url, PaySuccessListener payListener,
                              ProtocolHandler protocolHandler, Activity activity, Handler handler,
                              boolean isGphoneUrl, String pageExtra) {
        if (url == null || activity == null) {
            AmLog.d(TAG, "HxURLIntent_shouldOverrideUrlLoading: view=" + view + ", url=" + url);
            return false;
        }
        // Links the dispatcher did not consume go to the view; only with no view does the link
        // fall through to urlLoadingInAds. The method then returns false even though that path
        // acted on it.
        if (urlLoading(view, url, payListener, protocolHandler, activity, handler, pageExtra)) {
            return true;
        }
        String handledUrl = url;
        if (isGphoneUrl) {
            handledUrl = generateGphoneUrl(url);
        }
        if (loadCustomerUrl(view, handledUrl)) {
            return true;
        }

        urlLoadingInAds(handledUrl, null, null, activity, null, true);
        return false;
    }

    /**
     * 按协议类型分发页面跳转链接，返回 true 表示已处理
     *
     * @param view
     * @param url
     * @param payListener
     * @param protocolHandler
     * @param activity
     * @param handler
     * @param pageExtra
     */
    private boolean urlLoading(WebView view, String url, PaySuccessListener payListener,
                               ProtocolHandler protocolHandler, Activity activity, Handler handler,
                               String pageExtra) {
        if (isPDFAction(url)) {
            handlePDF(dealSpecialPDFuRL(url));
            return true;
        } else if (isTelAction(url)) {
            startPhoneCallActivity(activity, url);
            return true;
        } else if (isMailAction(url)) {
            startMailActivity(activity, url);
            return true;
        } else if (isHexinProtocolAction(url)) {
            handleHexinProtocal(url, activity, protocolHandler);
            return true;
        } else if (isSmsRegisterAction(url)) {
            handSmsRegisterAction(view, url);
            return true;
        } else if (isGoBackAction(url)) {
            if (view != null) {
                // Without a view the go-back link is still consumed, doing nothing.
                view.goBack();
            }
            return true;
        } else if (isGgtPermissionAction(url)) {
            gotoGgtPermission();
            return true;
        } else if (isExitAction(url) && MiddlewareProxy.getHexin() != null
                && !MiddlewareProxy.getHexin().isBusyState()) {
            // 通过url设置的退出行情
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
            return true;
        } else if (isAddSelfCodeAction(url)) {// 处理h5添加自选股
            addSelfStock(url);
            return true;
        } else if (isGetSelfCodeAction(url)) {// 处理h5获取自选股
            sendSelfstock(view, url);
            return true;
        } else if (isJumpAppAction(url)) {
            jumpApplication(activity, url);
            return true;
        } else if (isTellClientAction(url)) {
            handleCloudProtocal(url);
            return true;
        } else {
            // 客户自定义统计
            int result = isAnalysisClientCountAction(url);
            if (result == 1) {// 启用 客户自定义统计
                handleWebClientCount(url);
                return true;
            } else if (result == 2) {
                return true;
            } else if (isComponentJumpAction(url)) {
                jumptoPage(activity, url, pageExtra);
                return true;
            } else if (isAlipayAction(url)) {// 处理 alipay请求
                PayReporter.getInstance().recordPayUrl(url);
                // May return false, which lets the caller load an Alipay URL in the browser.
                return handleAlipayAction(activity, url, payListener, handler);
            } else if (isWeixinPayAction(url)) {// 处理 weixin请求
                // Weixin links are consumed even when the activity is gone and no payment starts.
                if (activity != null && !activity.isFinishing()) {
                    PayReporter.getInstance().recordPayUrl(url);
                    paySupport.startWeixinPay(url, activity);
                }
                return true;
            } else if (isWeixinH5PayAction(url)) {// 处理 weixin h5支付请求
                if (activity != null && !activity.isFinishing()) {
                    paySupport.startWeixinH5Pay(activity, url);
                }
                return true;
            } else if (isWeixinH5PayRefererAction(url)) {// 处理 weixin h5支付请求 referer;
                if (view != null) {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    // Reloads the same URL in this view with the Referer header taken from a
                    // string resource.
                    extraHeaders.put("Referer", view.getResources().getString(R.string.weixin_h5_pay_referer));
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            } else if (isHexinOpenOrCloseAction(url)) {// 处理 开启/关闭状态
                handleWebOpenOrClose(url);
                return true;
            } else if (isClientAction(url)) {// client.html路由
                jumptoPage(activity, url, pageExtra);
                return true;
            } else if (isHexinChanelFunctionAction(url)) {
                //处理JS_Callback
                handleWebChanelJSCallback(view, url);
                return true;
            } else if (view != null && url != null) {
                // A hidden view swallows non-http links without acting on them.
                if (!view.isShown() && !isHttpHeader(url)) {
                    return true;
                }
                if (handleUrlSchemeForResult(view.getContext(), url)) {
                    return true;
                }
            }
        }

        if (isBindMobilePageUrl(url)) {//绑定手机号
            handleBindMobilePage(url, activity);
            return true;
        }

        if (isXindaXgq(url)) {
            jumptoPageXgq(url, activity);
            return true;
        }

        // Non-http links that reach this point are reported handled so the WebView does not try to
        // load them; http(s) links return false.
        return !isHttpHeader(url);
    }

    private boolean isXindaXgq(String url) {
        return url != null && url.contains("xinda_xgq");
    }

    /**
     * 是否是绑定手机号协议
     *
     * @param url
     * @return
     */
    private boolean isBindMobilePageUrl(String url) {
        if (url == null || "".equals(url)) {
            return false;
        }

        return url.contains("mobile/newbindPhone.php");
    }

    private boolean isWeixinPayAction(String url) {
        return url != null && url.contains("op=SDKWXPAY");
    }

    private boolean isWeixinH5PayAction(String url) {
        return url != null && url.startsWith("weixin://wap/pay?");
    }

    private boolean isWeixinH5PayRefererAction(String url) {
        return url != null && url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb");
    }

    /**
     * Stops with a toast when there is no cache directory and ignores the call while a loading
     * dialog is showing. The file goes to <cache>/PDF under a name derived from the URL with
     * ".PDF". A cached non-empty file opens at once. Otherwise the download starts with this
     * object as listener, and the dialog is posted to the UI thread.
     */
    public void handlePDF(String url) {
        File sdcardDir = HexinUtils.getExternalCacheDir();
        if (handleException(sdcardDir)) {
            return;
        }
        if (mLoadDialog == null || !mLoadDialog.isShowing()) {
            String dir = sdcardDir.getPath() + File.separator + FOLDER;
            String filename = HexinUtils.createFileName(url, "." + FILETYPE_PDF);
            String filePath = dir + File.separator + filename;
            // The mkdirs result is ignored; an existing directory makes it return false
            // harmlessly.
            new File(dir).mkdirs();
            File file = new File(filePath);
            // A zero-length file counts as missing and is downloaded again.
            if (file.exists() && file.isFile() && file.length() > 0) {
                openPdfFile(filePath);
            } else {
                final EQSiteInfoBean bean = new EQSiteInfoBean(url, dir, filename);
                startLoadingPdf(bean, this);
                // mActivity is the activity captured at construction, so the dialog appears there
                // even when the link came from another context.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadDialog = createLoaddingDialog(bean);
                        mLoadDialog.show();
                    }
                });
            }
        }
    }

    /*
     * 打开或下载PDF，打开时带上标题
     */
    public void handlePDF(String url, String title) {
        File sdcardDir = HexinUtils.getExternalCacheDir();
        if (handleException(sdcardDir)) {
            return;
        }
        if (mLoadDialog == null || !mLoadDialog.isShowing()) {
            String dir = sdcardDir.getPath() + File.separator + FOLDER;
            String filename = HexinUtils.createFileName(url, "." + FILETYPE_PDF);
            String filePath = dir + File.separator + filename;
            new File(dir).mkdirs();
            File file = new File(filePath);
            if (file.exists() && file.isFile() && file.length() > 0) {
                openPdfFile(filePath, title);
            } else {
                final EQSiteInfoBean bean = new EQSiteInfoBean(url, dir, filename);
                startLoadingPdf(bean, this);
                // download load
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadDialog = createLoaddingDialog(bean);
                        mLoadDialog.show();
                    }
                });
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it but can be cancelled with Back. Only
     * the close button also cancels the download. It is 76 percent of the window width, e.g. 820
     * px on a 1080 px screen, centred, without dimming.
     */
    private Dialog createLoaddingDialog(final EQSiteInfoBean bean) {
        final Dialog dialog = new Dialog(mActivity, R.style.PriceDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View conentView = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog_download_loadding, null);
        View close = conentView.findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    DownloadManager.getInstance().cancelDownload(bean);
                }
            });
        }
        ImageView progress = (ImageView) conentView.findViewById(R.id.progress);
        RotateAnimation rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(mActivity, R.anim.progress_rotate_download);
        progress.startAnimation(rotateAnim);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layParams = window.getAttributes();
        layParams.width = (int) (HexinUtils.getWindowWidth() * 0.76);
        layParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layParams.gravity = Gravity.CENTER;
        layParams.dimAmount = 0.0f;
        window.setAttributes(layParams);
        dialog.addContentView(conentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void onNotifyStoped(boolean stopped) {
    }

    private boolean handleAlipayAction(Context context, String url,
                                       PaySuccessListener payListener, Handler handler) {
        // For URLs PaySupport recognises as Alipay, false lets the caller load them when
        // shouldLoadInBrowser is true, and otherwise they are consumed without starting a payment.
        if (paySupport.isAlipayUrl(url)) {
            boolean isAlipayPay = paySupport.shouldLoadInBrowser(context);
            if (isAlipayPay) {
                return false;
            }
            return true;
        }

        // An SDK payment link starts only when a handler is given, yet it is consumed either way.
        if (handler != null) {
            paySupport.startAlipay(url, context, payListener, handler);

        }
        return true;

    }

    public boolean isAlipayAction(String url) {
        return (url != null && url.indexOf("op=SDKALIX") >= 0) || paySupport.isAlipayUrl(url);

    }

    /**
     * 在 WebView 中加载链接，公司链接附加客户端参数
     *
     * @return 是否已加载
     */
    private boolean loadCustomerUrl(WebView view, String url) {
        // Returns true whenever a view exists, even for a null URL that loads nothing. The app's
        // own URLs are decorated by generateGphoneUrl first.
        boolean isLoad = false;
        if (view != null) {
            if (url != null && isHexinUrl(url)) {
                view.loadUrl(generateGphoneUrl(url));
            } else if (url != null) {
                view.loadUrl(url);
            }
            isLoad = true;
        }
        return isLoad;
    }

    /**
     * 处理客户自定义统计请求
     *
     * @param url
     */
    private void handleWebClientCount(String url) {
        // The callback name after the last "callback=" is stored as it is, without the "&"
        // trimming the channel handler applies.
        isSupportClientCount = true;
        String[] urls = HexinUtils.split(url, "callback=");
        if (urls != null) {
            methodName = urls[urls.length - 1];//设置Js方法名
        }
    }


    /*
     * 处理方法调用：通信协议 eqhexin
     */
    public void handleHexinProtocal(String url, Context context,
                                    ProtocolHandler handler) {
        // Decodes the whole URL before parsing it, so an encoded "%26" inside a value also splits
        // the query. The tag is the first path segment: "/refresh_passport/x" splits into "",
        // "refresh_passport" and "x". Any parse or index error is logged and swallowed.
        try {
            // 中文转化编码
            String deCodeUrl = URLDecoder.decode(url, "utf-8");
            URL uri = new URL(deCodeUrl);
            // This local shadows the methodName field, so eqhexin calls leave the stored JS
            // callback name untouched.
            String methodName = "";
            String path = uri.getPath();
            if (path != null && !"".equals(path)) {
                String[] info = path.split("/");
                if (info != null) {
                    methodName = info[1];
                }
            }

            String[] strings = null;
            String query = uri.getQuery();
            if (query != null && !"".equals(query)) {
                strings = query.split("&");
            }
            // The external handler gets the first chance; a null handler or a false result falls
            // back to the built-in refresh and share events.
            if (handler == null || !handler.handle(methodName, strings, context)) {
                handleWebEvent(methodName, strings, context);
            }
        } catch (MalformedURLException e) {
            AmLog.d(TAG, "Browser_handleHexinProtocal:" + "MalformedURLException:"
                    + e);
            e.printStackTrace();
        } catch (Exception e) {
            AmLog.d(TAG, "Browser_handleHexinProtocal:" + "Exception:" + e);
            e.printStackTrace();
        }

    }

    /**
     * 跳转到绑定手机号页面
     *
     * @param activity
     * @param url
     */
    private void handleBindMobilePage(String url, Activity activity) {
        if (url == null || "".equals(url) || activity == null) {
            return;
        }
        // Page key 3 asks the login and register screen for its bind-phone page.
        Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
        intent.putExtra("gotopagekey", 3);//绑定手机号 3
        activity.startActivity(intent);
    }

}
