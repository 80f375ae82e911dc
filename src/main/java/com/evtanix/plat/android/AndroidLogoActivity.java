/*
 * Runs the app's launch screen: it shows either the bundled splash or an opening ad image from
 * OpeningAdvertising, walks a startup sequence, then opens the main screen or a first-run guide.
 * onCreate picks the splash, wires the ad buttons and starts a worker thread whose run method sets
 * up the page manager and calls initKernel. initKernel waits on the privacy policy and phone
 * permission, and each accepted branch calls advanceStartup. advanceStartup counts mCurrentStep
 * through adding a shortcut and fetching the whitelist, creating the login helper and, after login
 * succeeds, handleAdFinished. handleAdFinished sends message 21 to SplashHandler at once or after
 * the ad's remaining display time, and the launchReady and jumpToAdPending flags are shared
 * between the click listeners and that sequence.
 */
package com.evtanix.plat.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.component.ad.OpeningAdvertising;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.GuideView;
import com.evtanix.android.view.LaunchView;
import com.evtanix.android.view.PermissionGuideView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import java.util.Properties;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Iterator;
import java.util.List;

import unnamed.Base64Codec;
import unnamed.ActionNavigator;
import unnamed.CacheFileHelper;
import unnamed.ClientCountParser;
import unnamed.CommunicationBridge;
import unnamed.DateTimeHelper;
import unnamed.DeviceTypeUtil;
import unnamed.DialogFactory;
import unnamed.EventMessage;
import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.PageManagerImpl;
import unnamed.PermissionChecker;
import unnamed.PermissionRationaleHelper;
import unnamed.PreferenceUtil;
import unnamed.PrivacyPolicyDialogs;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.TradeSideState;
import unnamed.UiThreadHelper;
import unnamed.UserSession;
import unnamed.WhiteListManager;
import unnamed.AmLog;
import unnamed.ChampionStore;
import unnamed.LoginUtil;

/**
 * Implements Runnable so onCreate can run this activity's own run method on a worker thread, and
 * PermissionGuideView.PermissionListener so the permission guide reports back through onOpen and
 * onRefuse.
 */
public class AndroidLogoActivity extends Activity implements Runnable, PermissionGuideView.PermissionListener {

    /**
     * Asset holding the expected signing-key modulus as Base64 text; handleAdFinished reads it
     * with readAssetDecoded and compares it with getPublicKeyModulus.
     */
    private static final String SIGN_INFO_FILE = "signinfo_orginal.txt";

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Set to false on the install broadcast so the launcher is asked not to create a second copy.
     */
    private static final String EXTRA_DUPLICATE = "duplicate";

    /**
     * The two default launcher authorities are queried first by hasShortcut, and
     * findProviderAuthority skips them so its fallback finds some other provider.
     */
    private static final String LAUNCHER_SETTINGS_AUTHORITY = "com.android.launcher.settings";

    private static final String LAUNCHER2_SETTINGS_AUTHORITY = "com.android.launcher2.settings";

    /**
     * findProviderAuthority uses this permission to locate another launcher's settings provider by
     * its read or write permission.
     */
    private static final String LAUNCHER_READ_SETTINGS_PERMISSION = "com.android.launcher.permission.READ_SETTINGS";

    /**
     * Values of mCurrentStep handled by advanceStartup: step one adds the shortcut and fetches the
     * whitelist, step two creates the login helper, step three ends the splash.
     */
    private static final int STEP_ONE = 1;

    private static final int STEP_TWO = 2;

    private static final int STEP_THREE = 3;

    /**
     * Reset to 0 in initKernel and incremented at the top of every advanceStartup call, so each
     * call runs the next step; calls past step three match no case and do nothing.
     */
    private int mCurrentStep;

    public static final int RESULT_OK_CODE = 0;

    public static final int RESULT_FLAG = 1;

    /**
     * Set in onCreate; handleAdFinished subtracts it from the current time to find how much of the
     * ad's display time is left.
     */
    private long startTime;

    public static final String EXTRA_JUMP_URL = "jumpurl";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_FROM_SPLASH = "from_kp";

    public static final String EXTRA_AD_NAME = "ad_name";

    /**
     * buildMainIntent passes name and code to the main screen only when both are set and the
     * source equals SOURCE_STOCK_ASSISTANT.
     */
    private static String stockName;
    private static String stockCode;
    private static String stockSource;
    private static final String SOURCE_STOCK_ASSISTANT = "stock_assistant";
    /**
     * Sent by verifySignature; SplashHandler answers it with the certificate-error toast and
     * finish.
     */
    private static final int MSG_CERT_ERROR = 30;

    /**
     * Ad returned by OpeningAdvertising in onCreate; its bitmap reference is cleared once
     * launchView holds the bitmap, and setupJumpButtons later reads its extInfo.
     */
    private OpeningAdvertising.ShowOpenAdDataModel adDataModel;
    /**
     * True when no usable ad bitmap was found and the bundled splash was shown instead; onCreate
     * then skips setContentView(launchView).
     */
    private boolean defaultySplash;

    /**
     * Name of the shown ad, which buildMainIntent passes on under EXTRA_AD_NAME.
     */
    private String adName;

    /**
     * Handles the two messages that end the splash: 30 after a failed signing check, and 21 from
     * handleAdFinished, which opens the next screen. As an inner class it calls the enclosing
     * activity's methods directly.
     */
    public class SplashHandler extends Handler {
        public SplashHandler(AndroidLogoActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 30:// 证书错误
                try {
                    Toast.makeText(AndroidLogoActivity.this, "证书错误，程序异常关闭", Toast.LENGTH_LONG).show();
                    AndroidLogoActivity.this.finish();
                } catch (Exception e) {
                }
                break;
            case 21:
                // A delayed 21 can arrive after the activity is already closing, for example after
                // message 30, and is dropped then.
                if (isFinishing()) {
                    return;
                }
                // The version stored under these preference keys is compared with the current
                // version; a difference means this version is launching for the first time.
                String prev_app_version = PreferenceUtil.getString(getApplicationContext(), "_sp_kaiping_image_show_info", "sp_key_kaiping_app_version");
                String app_version = MiddlewareProxy.getAppletVersionWithVersionName();
                if (!app_version.equals(prev_app_version)) {
                    // 如果当前app的version跟之前sp中的版本不一致的话，显示导航页面
                    int isHexinGuide = MiddlewareProxy.getFunctionManager().getFunctionValueOrDefault("is_kaiping_guide", 0);
                    // The guide is shown only when splash images exist and is_kaiping_guide is
                    // exactly 10000; otherwise the main screen opens at once with the from-splash
                    // flag true. Example: a value of 0 with images present still skips the guide.
                    if (CacheFileHelper.hasNoSplashImages() || isHexinGuide != 10000) {
                        startIntentAndFinish(buildMainIntent(true));
                    } else {
                        // The guide view gets the main intent with the from-splash flag false and
                        // takes over the screen; this activity is not finished here.
                        showGuideView(buildMainIntent(false));
                    }
                } else {
                    // The stored version matches: open the main screen without a transition
                    // animation and close the splash.
                    startActivity(buildMainIntent(true));
                    overridePendingTransition(0, 0);
                    AndroidLogoActivity.this.finish();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Foreground image of the bundled splash, built by showDefaultSplash.
     */
    private ImageView defaultImages = null;

    /**
     * Inflated only on the ad path; onDestroy recycles its bitmap.
     */
    private LaunchView launchView = null;

    /**
     * Set only by showGuideView; onPause releases its bitmaps and onResume calls resetView on it.
     */
    private GuideView guideView = null;

    /**
     * Minimum ad display time in seconds, which handleAdFinished multiplies by 1000. It stays 0,
     * meaning no wait, when there is no ad or its time is -1.
     */
    private int show_time = 0;// 显示时间

    /**
     * The skip button is shown only for an ad with a jump URL; jump0 and jump1 are the optional
     * labelled buttons described by the ad's extInfo.
     */
    private Button skipBtn = null;
    private Button jump0 = null;
    private Button jump1 = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3001 is forwarded to TradeSideState before the default handling.
        if (requestCode == 3001) {
            TradeSideState.getInstance().handleActivityResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent so the splash draws beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        handler = new SplashHandler(this);
        Intent intent = this.getIntent();
        int flag = intent.getFlags();
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT ends this instance at once, before any
        // startup work or the worker thread begins.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        HexinApplication.getInstance().setPaused(true);

        ChampionStore championStore = new ChampionStore(getApplicationContext());
        championStore.start();

        startTime = System.currentTimeMillis();
        // splash_local comes from appconfig.properties through getConfigValue; any value other
        // than the exact string true, a missing key included, takes the ad path.
        String localSplash = this.getConfigValue("splash_local");// 开屏图片为本地的还是云控的,true则为本地
        if ("true".equals(localSplash)) {
            showDefaultSplash();// 默认显示本地的开屏
        } else {
            launchView = (LaunchView) LayoutInflater.from(this).inflate(R.layout.launch_layout, null);
            skipBtn = (Button) launchView.findViewById(R.id.skip_btn);
            OpeningAdvertising adManager = new OpeningAdvertising(getApplicationContext());
            try {
                // If getOpeningPic or any line below throws, the exception is only printed;
                // defaultySplash keeps its initial false, so the inflated launch view is still set
                // as content.
                adDataModel = adManager.getOpeningPic();
                Bitmap splash = adDataModel.showAdPic;
                String url = adDataModel.statisticUrl;
                adName = adDataModel.imgName;
                jumpUrl = adDataModel.jumpUrl;
                adTitle = adDataModel.title;
                // adId is kept as a string for the report URL that handleAdFinished builds when
                // the skip button is used.
                adId = adDataModel.adId + "";
                // A null or recycled bitmap counts as no ad: the ad cache is deleted and the
                // bundled splash is shown.
                if (splash != null && !splash.isRecycled()) {
                    defaultySplash = false;
                    launchView.setAdShowStatus(true);
                    launchView.setBitmap(splash);
                    // From here launchView holds the only reference kept by this activity, and
                    // onDestroy recycles it through launchView.
                    adDataModel.showAdPic = null;
                    int time = adDataModel.showAdTime;
                    // A display time of -1 leaves show_time at 0 and skips the statistic upload.
                    if (time != -1) {
                        show_time = time;
                        ClientCountParser.sendStatistic(url, false);// 获取成功进行上传统计
                    }
                    setupJumpButtons();
                    // The skip button and the whole-view tap are wired only for ads with a jump
                    // URL; without one, only the extInfo jump buttons can cut the ad short.
                    if (!TextUtils.isEmpty(jumpUrl)) {// 带跳转的情况
                        skipBtn.setVisibility(View.VISIBLE);
                        skipBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProgressBar pb = (ProgressBar) launchView.findViewById(R.id.skip_progress);
                                skipBtn.setVisibility(View.GONE);
                                if (jump0 != null)
                                    jump0.setVisibility(View.INVISIBLE);
                                if (jump1 != null)
                                    jump1.setVisibility(View.INVISIBLE);
                                pb.setVisibility(View.VISIBLE);
                                // Before launchReady a skip only swaps the buttons for the
                                // progress bar, and the later step-three call ends the splash
                                // after the normal display time. After it, handleAdFinished(true)
                                // reports the skip and opens the next screen at once, and clearing
                                // launchReady makes later clicks do nothing more.
                                if (launchReady) {// 请求结束并且点击了skipView
                                    handleAdFinished(true);
                                    launchReady = false;
                                }
                            }
                        });
                        launchView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the ad marks the jump as pending so buildMainIntent
                                // passes jumpUrl and the title on; if startup is not ready yet,
                                // step three sees the flag and moves on without waiting for
                                // show_time.
                                jumpToAdPending = true;
                                if (launchReady)
                                    handleAdFinished(false);
                                launchReady = false;
                            }
                        });
                    }
                } else {
                    HxAdManager.getInstance(this).deleteAdsCache();// 清除开屏广告缓存
                    defaultySplash = true;
                    showDefaultSplash();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!defaultySplash) {
                setContentView(launchView);
            }
        }

        // run executes on this worker thread, so page-manager setup and initKernel start off the
        // UI thread; initKernel and requestPhonePermission post their dialog and view work through
        // UiThreadHelper.
        Thread t = new Thread(AndroidLogoActivity.this, "AndroidLogoActivity");
        t.start();

        // 初始化系统时间
        DateTimeHelper.getInstance().init();
    }

    @Override
    public void onDestroy() {
        // Bitmaps held by the views are released before super.onDestroy and the fields cleared
        // after it; any exception is only printed.
        try {
            if (launchView != null) {
                launchView.recycleBitmap();
            }
            if (guideView != null) {
                guideView.setTransforData(null, null);
                guideView.removeBitmaps(true);
            }
            super.onDestroy();
            launchView = null;
            guideView = null;
            adDataModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (guideView != null) {
            guideView.removeBitmaps(false);
        }

        ActionNavigator.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (guideView != null) {
            guideView.resetView();
        }
        ActionNavigator.onResume(this);
        TradeSideState.getInstance().resumeTradeManager();
    }

    @Override
    public void run() {
        try {
            // A failure in setting up the page manager or session is logged, closes the splash and
            // skips the whole startup sequence.
            PageManagerImpl ui = new PageManagerImpl(this, null, 0, "");
            CommunicationBridge session = (CommunicationBridge) SessionController.getInstance();
            session.setUiManager(ui);
            session.onShow();
        } catch (Exception e) {
            e.printStackTrace();
            AmLog.logError("sendlog", "AndroidLogoActivity initRes error msg =" + e.getMessage());
            this.finish();
            return;
        }
        // 上报图标启动行为
        reportIconBehavior();
        // initKernel starts the policy, permission and step sequence that ends in
        // handleAdFinished.
        initKernel();
    }

    /**
     * 添加快捷方式到桌面
     */
    public void addShortcut() {
        // The preference flag is written only after the install broadcast is sent, so a launch
        // that finds an existing shortcut leaves it unset and checks again next time.
        try {
            SharedPreferences sp = getSharedPreferences("_sp_shortcut", Context.MODE_PRIVATE);
            boolean isAdd = sp.getBoolean("add_short_cut", false);
            if (isAdd) {
                return;// 已经add到桌面了，你就别再添加了。。
            }
            if (!hasShortcut()) {
                // An uninstall broadcast for the same name goes out before the install broadcast.
                removeShortcut();

                Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);

                // 快捷方式的标题
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name)); // R.string.app_name应用程序的名字

                // 快捷方式的图标
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                // 快捷方式可以去副本
                shortcut.putExtra(EXTRA_DUPLICATE, false);

                // 快捷方式点击之后对应的Intent
                Intent intent = new Intent();
                intent.setComponent(getComponentName());
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The same action, category and flags a launcher uses for an app icon, aimed at
                // this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

                // 更新广播告诉系统创建一个快捷方式
                sendBroadcast(shortcut);

                sp.edit().putBoolean("add_short_cut", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经有与应用名称相同的快捷方式
     */
    private boolean hasShortcut() {
        // Queries up to three providers and stops once one returns a row whose iconPackage is this
        // package: the stock launcher, launcher2, then the provider found by
        // findProviderAuthority. Each earlier cursor is closed before the next query and the last
        // one in finally; an exception keeps whatever result was found so far.
        String url = "";
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        Cursor c = null;
        try {
            url = "content://com.android.launcher.settings/favorites?notify=true";
            final Uri CONTENT_URI = Uri.parse(url);
            AmLog.logDebug("KOP", "packageName=" + getPackageName());
            c = cr.query(CONTENT_URI, new String[] { "intent" }, "iconPackage = ?", new String[] { getPackageName() }, null);

            if (c == null) {
                isInstallShortcut = false;
            } else {
                if (c.getCount() > 0) {
                    isInstallShortcut = true;
                } else {
                    isInstallShortcut = false;
                }
            }

            if (!isInstallShortcut) {

                url = "content://com.android.launcher2.settings/favorites?notify=true";

                final Uri CONTENT_URI2 = Uri.parse(url);
                if (c != null) {
                    c.close();
                    c = null;
                }
                c = cr.query(CONTENT_URI2, new String[] { "intent" }, "iconPackage = ?", new String[] { getPackageName() }, null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        isInstallShortcut = true;
                    }
                }
            }

            if (!isInstallShortcut) {
                url = "content://" + findProviderAuthority(this, LAUNCHER_READ_SETTINGS_PERMISSION) + "/favorites?notify=true";
                final Uri CONTENT_URI2 = Uri.parse(url);
                if (c != null) {
                    c.close();
                    c = null;
                }
                c = cr.query(CONTENT_URI2, new String[] { "intent" }, "iconPackage = ?", new String[] { getPackageName() }, null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        isInstallShortcut = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return isInstallShortcut;
    }

    /**
     * Scans the providers of every installed package and returns the first authority whose read or
     * write permission equals permission, skipping the two default launcher authorities that
     * hasShortcut queries first; returns null when nothing matches.
     */
    public static String findProviderAuthority(Context context, String permission) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);

        if (packs != null) {
            Iterator<PackageInfo> itr = packs.iterator();

            while (itr.hasNext()) {
                ProviderInfo[] providerArr = itr.next().providers;

                if (providerArr != null) {
                    int len = providerArr.length;

                    for (int i = 0; i < len; ++i) {
                        ProviderInfo providerInfo = providerArr[i];

                        if (permission.equals(providerInfo.readPermission)) {
                            if (!providerInfo.authority.equals(LAUNCHER_SETTINGS_AUTHORITY) && !providerInfo.authority.equals(LAUNCHER2_SETTINGS_AUTHORITY))
                                return providerInfo.authority;
                        }

                        if (permission.equals(providerInfo.writePermission)) {
                            if (!providerInfo.authority.equals(LAUNCHER_SETTINGS_AUTHORITY) && !providerInfo.authority.equals(LAUNCHER2_SETTINGS_AUTHORITY))
                                return providerInfo.authority;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 关闭快捷方式
     */
    private void removeShortcut() {
        // Broadcasts an uninstall request for the shortcut named after the app and pointing at the
        // package's launch intent; exceptions are only printed.
        try {
            Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);

            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name)); // R.string.app_name应用程序的名字
            Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

            // 移除指定的桌面图标
            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded lazily by getConfigValue; it stays null if loading fails, so the next call tries
     * again.
     */
    private Properties configProperties = null;

    /**
     * Returns the value for key from appconfig.properties, or null when the key is absent or the
     * file could not be opened.
     */
    private String getConfigValue(String key) {
        if (configProperties == null) {
            try {
                configProperties = loadProperties("appconfig.properties");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (configProperties != null) {
            return ((String) configProperties.get(key));
        } else {
            return null;
        }
    }

    /**
     * 构建首页跳转Intent，包括股票数据，splash标记等
     */
    private Intent buildMainIntent(boolean isFromSplash) {
        // Example: a pending ad click with jumpUrl set adds jumpurl and title, then clears
        // jumpToAdPending so the jump is passed on only once; ad_name and from_kp are added every
        // time, ad_name even when null.
        Intent mainIntent = new Intent(this, Hexin.class);
        Bundle bundle = new Bundle();
        if (stockName != null && stockCode != null && stockSource.equals(SOURCE_STOCK_ASSISTANT)) {
            // 搜索股票类型
            bundle.putString("param_stock_name", stockName);
            bundle.putString("param_stock_code", stockCode);
        }
        if (jumpToAdPending && !TextUtils.isEmpty(jumpUrl)) {// 带跳转的情况
            bundle.putString(EXTRA_JUMP_URL, jumpUrl);
            bundle.putString(EXTRA_TITLE, adTitle);
            jumpToAdPending = false;
        }
        bundle.putString(EXTRA_AD_NAME, adName);
        bundle.putBoolean(EXTRA_FROM_SPLASH, isFromSplash);
        mainIntent.putExtras(bundle);
        return mainIntent;
    }

    /**
     * Reads an asset, joins its lines with the line breaks removed, decodes the result with
     * Base64Codec and returns it as UTF-8 text; any failure is logged and returns an empty string.
     */
    private String readAssetDecoded(String fileName) {
        String result = "";
        try {
            InputStreamReader isr = new InputStreamReader(getAssets().open(fileName));
            BufferedReader reader = new BufferedReader(isr);
            String fileTxt = "";
            String buf;
            while ((buf = reader.readLine()) != null)
                fileTxt = fileTxt + buf;
            isr.close();
            byte[] buffer = Base64Codec.decode(fileTxt, 0);
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            AmLog.logError("APP PUBLIC KEY GET ERROR", e.toString());
        }
        return result;
    }

    /**
     * 启动activity.finish
     * 
     * @param intent
     */
    private void startIntentAndFinish(Intent intent) {
        // Starts the next screen with no transition animation and finishes the splash so Back does
        // not return to it.
        startActivity(intent);
        overridePendingTransition(0, 0);
        this.finish();
    }
    //步骤管理器
    private void  advanceStartup(){
        // Each call moves one step. Step one calls this method again itself, so steps one and two
        // run back to back, while step three waits until onLoginSuccess reaches it through
        // startCommunicationService.
        mCurrentStep++;
        switch (mCurrentStep){
            case STEP_ONE:
                // The shortcut is added only when the function manager exists and short_cut is 0.
                if (MiddlewareProxy.getFunctionManager() != null &&
                        MiddlewareProxy.getFunctionManager().getFunctionValueOrDefault("short_cut", 0) == 0) {
                    addShortcut();
                }
                // 拉取白名单列表
                if (WhiteListManager.isSwitchOn()) {
                    // The same timestamp goes into the query string and is stored with the data by
                    // stuffDataAndSaveToLocal.
                    final String queryTickTime = String.valueOf(System.currentTimeMillis());
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(HexinApplication.getInstance().getString(R.string.whitelist_url)).append("?time=").append(queryTickTime);
                    // The request is enqueued asynchronously, so step two starts without waiting
                    // for the whitelist.
                    HttpRequestBuilder.get(urlBuilder.toString()).setCacheEnabled(true).enqueue(new HttpCallback<String>() {
                        @Override
                        public void onError(int errorCode) {
                            WhiteListManager.isSwitchOn();
                        }
                        @Override
                        public void onSuccess(int statusCode, HttpResponse<String> vyHttpResponse) {
                            String res = vyHttpResponse.get();
                            WhiteListManager.stuffDataAndSaveToLocal(res, queryTickTime); // 将数据放入内存中，并存入本地
                        }
                    });
                }
                advanceStartup();
                break;
            case STEP_TWO:
                // Step two registers a login listener: success moves to step three through
                // startCommunicationService, failure shows the network dialog, whose retry calls
                // initAdManager again without changing mCurrentStep.
                initAdManager();
                break;
            case STEP_THREE:
                // Reached only after onLoginSuccess has set launchReady, so the splash ends after
                // the remaining display time unless a click ends it first.
                handleAdFinished(false);
                break;
        }
    }
    /**
     * Does nothing until login has succeeded. showStartupGuide is true only from the skip button,
     * which reports the skip and ends at once; otherwise a pending ad jump ends at once, and a
     * plain timeout waits out the rest of show_time.
     */
    private void handleAdFinished(boolean showStartupGuide) {
        if (!launchReady) {
            return;
        }

        // The signing check runs only when is_need_judge_double_apk is exactly 10000; a mismatch
        // posts message 30, and message 21 below is still sent afterwards.
        if (MiddlewareProxy.getFunctionManager().getFunctionValueOrDefault("is_need_judge_double_apk", 0) == 10000) {
            String signedString = getPublicKeyModulus();// 获取自身签名信息
            String originalString = readAssetDecoded(SIGN_INFO_FILE);// 获取原始appkey
            verifySignature(signedString, originalString);
        }
        long loadTime = System.currentTimeMillis() - startTime;
        if (showStartupGuide) {
            String hadImage = HexinUtils.getDeviceId(this);
            String imsi = HexinUtils.getIMSI(this);
            String url = ClientCountParser.buildReportUrl("https://stat.example/q?", hadImage, imsi, adId, 0);
            ClientCountParser.sendStatistic(url, false);
            handler.sendEmptyMessage(21);
        } else {
            if (jumpToAdPending) {
                handler.sendEmptyMessage(21);
            } else {
                // Example: show_time 3 and loadTime 1200 ms give a delay of 1800 ms; with
                // show_time 0 the message is sent at once.
                if (loadTime >= show_time * 1000) {//达到最小显示时间
                    handler.sendEmptyMessage(21);
                } else {
                    handler.sendEmptyMessageDelayed(21, show_time * 1000 - loadTime);// 未达到显示时间则延迟发送
                }
            }
        }
    }

    // 点击跳过跳转、相关url
    private boolean jumpToAdPending = false;
    // 启动流程是否已就绪
    private boolean launchReady = false;
    /**
     * Set from the ad in onCreate and overwritten by a jump button's URL, or emptied when that
     * button has no URL.
     */
    private String jumpUrl = "";
    private String adTitle = "";
    private String adId = "";
    /**
     * Created in onCreate before the worker thread starts, since the whole startup sequence ends
     * by sending messages here.
     */
    private Handler handler = null;
    /**
     * Login helper created by initAdManager; the network dialog's middle button also uses it to
     * open network settings.
     */
    private LoginUtil adManager;

    /**
     * extInfo holds up to two buttons separated by a vertical bar, each as label,url. Example:
     * A,x|B,y shows both buttons labelled A and B with URLs x and y; a plain A shows only jump0,
     * which then has no URL.
     */
    private void setupJumpButtons() {
        if (adDataModel != null) {
            final String extInfo = adDataModel.extInfo;
            if (!TextUtils.isEmpty(extInfo)) {
                jump0 = (Button) launchView.findViewById(R.id.jump0);
                jump1 = (Button) launchView.findViewById(R.id.jump1);
                final String[] jump0Arr;
                final String[] jump1Arr;
                String[] buttonArr = extInfo.split("\\|");
                jump0Arr = buttonArr[0].split(",");
                if (buttonArr.length < 2) {
                    jump1Arr = null;
                    jump0.setVisibility(View.VISIBLE);
                } else {
                    jump1Arr = buttonArr[1].split(",");
                    jump0.setVisibility(View.VISIBLE);
                    jump1.setVisibility(View.VISIBLE);
                }
                if (jump0Arr.length > 0) {
                    jump0.setText(jump0Arr[0]);
                }
                if (jump1Arr != null && jump1Arr.length > 0) {
                    jump1.setText(jump1Arr[0]);
                }
                jump0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToAdPending = true;
                        // Only a part with exactly two fields supplies a URL; otherwise jumpUrl
                        // becomes empty and buildMainIntent adds no jump extras.
                        jumpUrl = jump0Arr.length == 2 ? jump0Arr[1] : "";
                        ProgressBar pb = (ProgressBar) launchView.findViewById(R.id.skip_progress);
                        skipBtn.setVisibility(View.GONE);
                        jump0.setVisibility(View.INVISIBLE);
                        jump1.setVisibility(View.INVISIBLE);
                        pb.setVisibility(View.VISIBLE);
                        if (launchReady) {
                            handleAdFinished(false);
                            launchReady = false;
                        }
                    }
                });
                jump1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToAdPending = true;
                        jumpUrl = jump1Arr.length == 2 ? jump1Arr[1] : "";
                        ProgressBar pb = (ProgressBar) launchView.findViewById(R.id.skip_progress);
                        skipBtn.setVisibility(View.GONE);
                        jump0.setVisibility(View.INVISIBLE);
                        jump1.setVisibility(View.INVISIBLE);
                        pb.setVisibility(View.VISIBLE);
                        if (launchReady) {
                            handleAdFinished(false);
                            launchReady = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Restarts the step count so the next advanceStartup runs step one. Without an accepted
     * policy, the dialog is shown on the UI thread: cancelling it closes the splash, agreeing
     * clears the callback and continues to the permission check.
     */
    private void initKernel() {
        // 重置启动步骤
        mCurrentStep = 0;
        if (PrivacyPolicyDialogs.getInstance().isPolicyAccepted()){
            //已经同意
            checkPhonePermission();
        } else {
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    PrivacyPolicyDialogs.getInstance().setCallback(new PrivacyPolicyDialogs.PolicyCallback(){
                        @Override
                        public boolean interceptCancel() {
                            exitActivity();
                            return true;
                        }
                        @Override
                        public void onAgreed() {
                            PrivacyPolicyDialogs.getInstance().setCallback(null);
                            //同意后检查是否需要申请phone权限
                            checkPhonePermission();
                        }
                    });
                    PrivacyPolicyDialogs.getInstance().showPrivacyPolicyDialog(AndroidLogoActivity.this);
                }
            });
        }
    }
    /**
     * 判断启动流程中是否需要请求权限
     */
    private void checkPhonePermission(){
        // A logged-in session goes to the runtime permission request; any other session goes
        // straight to the rationale dialog.
        final UserSession session = UserSession.getInstance();
        if (session.loggedIn){
            requestPhonePermission();
        } else {
            showPermissionDeniedDialog();
        }
    }
    private void exitActivity() {
        finish();
    }
    // 上报开屏点击打开率
    private void reportIconBehavior() {
        // Records an icon launch event; with no runtime data manager the event is dropped and an
        // error is logged.
        RuntimeDataManager behaviordataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (behaviordataManager != null) {
            behaviordataManager.addEvent(new EventMessage("", "icon", null));
        } else {
            AmLog.logError("UserBehaviorAnalysis", "------  rumtimedataManager is null...");
        }
    }

    /**
     * Scales width and height separately to the display size, so the aspect ratio is not kept.
     * Example: on a 1080x1920 screen a 720x1280 image is scaled 1.5 both ways, while a 1000x1000
     * image becomes 1080x1920.
     */
    private Bitmap scaleBitmapToScreen(Bitmap image) {
        int widthValue = image.getWidth();
        int heightValue = image.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int phoneWidth = metrics.widthPixels;
        int phoneHeight = metrics.heightPixels;
        float scaleWidth = ((float) phoneWidth) / widthValue;
        float scaleHeight = ((float) phoneHeight) / heightValue;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        /* 创建resize位图 */
        return Bitmap.createBitmap(image, 0, 0, widthValue, heightValue, matrix, true);
    }

    /**
     * 展现首次启动时候的引导页
     */
    private void showGuideView(Intent intent) {
        // setTransforData hands the guide this activity and the main intent; onDestroy clears them
        // again by passing nulls.
        guideView = (GuideView) LayoutInflater.from(this).inflate(R.layout.hexin_kaiping_layout, null);
        guideView.setTransforData(this, intent);
        setContentView(guideView);
    }

    /**
     * Shown after a failed login: exit and cancel close the splash, the middle button opens
     * network settings through the login helper and closes the splash, and retry creates a new
     * login helper with initAdManager.
     */
    private void showNetworkErrorDialog() {
        String title = this.getResources().getString(R.string.network_noavailable_title);
        String cancel = this.getResources().getString(R.string.btn_exit_str);
        String middlebutton = this.getResources().getString(R.string.network_noavailable_positivebutton);
        String ok = this.getResources().getString(R.string.btn_retry_str);
        TextView tv = new TextView(this);
        tv.setText(R.string.network_noavailable_message);
        tv.setTextColor(ThemeManager.getColor(AndroidLogoActivity.this, R.color.text_dark_color));
        final Dialog alertDialog = DialogFactory.createDialog(this, title, tv, cancel, middlebutton, ok);

        Button cancelBtn = (Button) alertDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AndroidLogoActivity.this.finish();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        Button middleBtn = (Button) alertDialog.findViewById(R.id.middle_btn);
        middleBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                adManager.openNetworkSettings(AndroidLogoActivity.this);
                AndroidLogoActivity.this.finish();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        Button okBtn = (Button) alertDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initAdManager();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                AndroidLogoActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the bundled splash: the splash image centred in a full-screen layout whose background
     * is stretched to the screen by scaleBitmapToScreen.
     */
    private void showDefaultSplash() {
        defaultImages = new ImageView(this);
        Bitmap fg_ImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
        BitmapDrawable fg_DrawableBitmap = new BitmapDrawable(
                getResources(), fg_ImageBitmap);
        defaultImages.setImageDrawable(fg_DrawableBitmap);
        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(layoutParams);
        Bitmap backgroundBitmap = this.scaleBitmapToScreen(BitmapFactory.decodeResource(getResources(), R.drawable.backgroung_splash));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), backgroundBitmap);
        rl.setBackgroundDrawable(drawable);

        rl.addView(defaultImages);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        defaultImages.setLayoutParams(params);
        defaultImages.setId(R.id.frame_layout);

        setContentView(rl);
    }

    /**
     * Returns null, not an empty Properties, when no stream could be opened.
     */
    private Properties loadProperties(String file) throws IOException {
        InputStream is = openConfigStream(file);
        Properties properties = null;
        if (is != null) {
            properties = new Properties();
            properties.load(new InputStreamReader(is, "UTF-8"));
            is.close();
        }

        return properties;
    }

    /**
     * Creates a fresh LoginUtil on every call, retries from the network dialog included, and
     * registers the listener that drives the rest of startup. The communication service state is
     * set to 1 only when an instance already exists.
     */
    private void initAdManager() {

        adManager = new LoginUtil(getApplicationContext());
        LoginUtil.LoginListener loginListener = new LoginUtil.LoginListener() {

            @Override
            public void onLoginSuccess(int status) {
                // launchReady must be set before startCommunicationService, because that call
                // advances to step three and handleAdFinished returns at once while the flag is
                // false.
                launchReady = true;
                startCommunicationService();

            }

            @Override
            public void onLoginFailed() {
                postLaunchStep();
            }
        };

        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            service.setServiceState(1);
        }
        adManager.setLoginListener(loginListener);
    }

    /**
     * 针对启动画面跑到关闭（时序问题）的捕获
     */
    private void postLaunchStep() {
        // A failed login while the splash is already finishing shows no dialog; otherwise the
        // dialog is posted to the handler, and an exception while showing it closes the splash.
        if (isFinishing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showNetworkErrorDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidLogoActivity.this.finish();
                }
            }
        });
    }

    /**
     * Tries the app's private file first, so a copy there takes precedence over the asset of the
     * same name. A leading slash is removed because openFileInput rejects names containing a path
     * separator with IllegalArgumentException; that exception and a missing file both fall back to
     * assets, and null is returned if neither opens.
     */
    private InputStream openConfigStream(String file) {
        final String pat = "/";
        String filepath = file;

        if (file.startsWith(pat)) {
            filepath = file.substring(1);
        }
        InputStream is = null;

        try {
            is = openFileInput(filepath);
        } catch (FileNotFoundException e) {
            try {
                is = getAssets().open(filepath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (IllegalArgumentException iae) {
            try {
                is = getAssets().open(filepath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 启动核心通信服务
     */
    private void startCommunicationService() {
        // The extra key and value are passed to the service as given; after it is started,
        // advanceStartup moves to the next step.
        Intent i = new Intent(AndroidLogoActivity.this, CommunicationService.class);
        i.putExtra("hexin_connect_hangqing_flag_key", "hexin_connect_hangqing_flag");
        this.startService(i);
        advanceStartup();
    }

    // 获得public key的modulus
    private String getPublicKeyModulus() {
        // Takes the first signing certificate, parses it as X.509 and returns its RSA modulus as a
        // decimal string; any failure, a non-RSA key included, is logged and returns an empty
        // string.
        String apkPublicKeyStr = "";
        try {
            PackageManager pm = getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature signature = pi.signatures[0];

            ByteArrayInputStream bais = new ByteArrayInputStream(signature.toByteArray());
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(bais);
            RSAPublicKey apkPublicKey = (RSAPublicKey) x509Cert.getPublicKey();
            apkPublicKeyStr = apkPublicKey.getModulus().toString();
        } catch (Exception e) {
            AmLog.logError("APP PUBLIC KEY GET ERROR", e.toString());
        }
        return apkPublicKeyStr;
    }

    // 验证签名
    private void verifySignature(String signedString, String originalString) {
        // Sends message 30 when the two strings differ; SplashHandler then shows the
        // certificate-error toast and closes the activity.
        if (!signedString.equals(originalString)) {
            try {
                handler.sendEmptyMessage(MSG_CERT_ERROR);
            } catch (Exception e) {
            }
        }
    }
    // ===========================Android 6.0 处理权限操作 start===========================
    private PermissionGuideView permissionGuideView;
    /**
     * The permission guide is shown only on API 23 and later while READ_PHONE_STATE is still
     * denied; otherwise startup advances directly.
     */
    private void requestPhonePermission() {
        // 获取未授权的权限
        String[] deniedPermissions = PermissionChecker.getDeniedPermissions(this, new String[] { "android.permission.READ_PHONE_STATE" });
        if (Build.VERSION.SDK_INT >= 23 && deniedPermissions != null && deniedPermissions.length != 0) {
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // The guide view replaces the splash content. Its listener calls back through
                    // onOpen or onRefuse.
                    permissionGuideView = (PermissionGuideView) LayoutInflater.from(AndroidLogoActivity.this).inflate(R.layout.permission_guide_layout, null);
                    permissionGuideView.setIPermissionListener(AndroidLogoActivity.this);
                    setContentView(permissionGuideView);
                }
            });
        } else {
            advanceStartup();
        }
    }

    /**
     * On confirm startup advances; on decline it advances only if the phone permission is in fact
     * held, and otherwise closes the splash.
     */
    private void showPermissionDeniedDialog() {
        String message = getBaseContext().getString(R.string.permission_read_phone_state_denied_notic);
        PermissionRationaleHelper.showRationale(this, Manifest.permission.READ_PHONE_STATE, message, new PermissionRationaleHelper.Callback() {
            @Override
            public void onPositive() {
                advanceStartup();
            }

            @Override
            public void onNegative() {
                if (DeviceTypeUtil.hasPhonePermission(AndroidLogoActivity.this) == false) {
                    exitActivity();
                } else {
                    advanceStartup();
                }
            }
        });
    }

    /**
     * System permission results go only to TradeSideState; the startup sequence continues through
     * onOpen and onRefuse from the guide view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TradeSideState.getInstance().handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Called by the guide when the user chooses to open; startup continues only if the phone
     * permission is now held, otherwise the splash closes.
     */
    @Override
    public void onOpen() {
        if (DeviceTypeUtil.hasPhonePermission(this) == false) {
            exitActivity();
        } else {
            advanceStartup();
        }
    }

    /**
     * A refusal from the guide leads to the rationale dialog, which then decides between advancing
     * and exiting.
     */
    @Override
    public void onRefuse() {
        showPermissionDeniedDialog();
    }
    // ===========================Android 6.0 处理权限操作 end===========================
}
