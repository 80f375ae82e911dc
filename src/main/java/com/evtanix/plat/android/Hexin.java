/*
 * Runs the app's main tabbed screen: it builds the tabs and page managers, turns launch, new and
 * result intents (push messages, scheme links, other apps' jumps, returns from landscape) into
 * frame actions, and swaps page views with flip or slide animations. Three dialog queues, plus one
 * dialog shown directly, decide what pops up and when, and isIdle reports when all of them are
 * quiet. An integer bit set (flags) and a PageState object carry lifecycle state from one callback
 * to the next. The nested MainHandler runs work posted to it by message code, and drops everything
 * once FLAG_CONFIG_LOCK is set. Teardown in onDestroy unregisters receivers, may schedule a push
 * alarm and may kill the process.
 */
package com.evtanix.plat.android;

import io.reactivex.Observable;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evtanix.android.component.databinding.DefaultComponent;
import com.evtanix.android.component.firstpage.qs.FirstPageKaiPing;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.component.stockdiary.StockDiaryInfo;
import com.evtanix.android.component.webjs.ScreenShotBackImg;
import com.evtanix.android.service.update.AppUpgradeService;
import com.evtanix.android.service.update.FileRetryConnectionChangeReceiver;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BadgeView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;
import com.evtanix.app.QuitWeiTuoReceiver;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.push.core.HxPush;
import com.evtanix.push.core.base.PushResponse;
import com.evtanix.service.push.entity.PushMessage;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.business.CookieUpdateWebView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.ActionExecutor;
import unnamed.ActionNavigator;
import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.ActivityCallbacks;
import unnamed.ActivityHelper;
import unnamed.ActivityResultCallback;
import unnamed.ApkSignatureUtil;
import unnamed.AppConstants;
import unnamed.AppInitializer;
import unnamed.ApplyNotifier;
import unnamed.ApplyNoticeManager;
import unnamed.AutoTestSwitch;
import unnamed.BackHandler;
import unnamed.BadgeHelper;
import unnamed.BindingChecker;
import unnamed.BjhgHelper;
import unnamed.BridgeMessage;
import unnamed.BundleUtils;
import unnamed.CbasInfo;
import unnamed.CommunicationBridge;
import unnamed.ComponentInfo;
import unnamed.ConfigManager;
import unnamed.RxConsumer;
import unnamed.CrashHandler;
import unnamed.CustomToast;
import unnamed.DaReporter;
import unnamed.DeviceUtils;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.DialogHolder;
import unnamed.DialogQueue;
import unnamed.DialogQueueFactory;
import unnamed.DialogWrapper;
import unnamed.DismissListener;
import unnamed.FeedBackStyle;
import unnamed.FeedbackDialog;
import unnamed.FlipAnimation;
import unnamed.FrameRouter;
import unnamed.FunctionConfig;
import unnamed.GotoActivityAction;
import unnamed.GotoFrameAction;
import unnamed.HexinPage;
import unnamed.ImagePicker;
import unnamed.IpushManager;
import unnamed.JumpHelper;
import unnamed.JumpSdkManager;
import unnamed.BaseSdkManager;
import unnamed.LoginState;
import unnamed.MainScheduler;
import unnamed.MainUiManager;
import unnamed.AmLog;
import unnamed.NewStockNotifier;
import unnamed.NoticeDialogHelper;
import unnamed.AnnouncementDialogHelper;
import unnamed.Page;
import unnamed.NaviBarPage;
import unnamed.PageComponent;
import unnamed.PageController;
import unnamed.PageMapping;
import unnamed.StockSlot;
import unnamed.PreferenceUtil;
import unnamed.PushCheck;
import unnamed.PushConverter;
import unnamed.PushDialogFactory;
import unnamed.PushCoreInitializer;
import unnamed.PushService;
import unnamed.ResourceUtil;
import unnamed.RiskSignHelper;
import unnamed.RootChecker;
import unnamed.RuntimeDataManager;
import unnamed.SchemeRequest;
import unnamed.RuntimeUiManager;
import unnamed.SessionController;
import unnamed.ShareHelper;
import unnamed.SkinFactory;
import unnamed.SkinListener;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.StringPair;
import unnamed.SubStateMessage;
import unnamed.PageModel;
import unnamed.TableRow2;
import unnamed.ThemeObserverHub;
import unnamed.ThreadPool;
import unnamed.TipDialogFactory;
import unnamed.NonCancelableTipDialogFactory;
import unnamed.ToastUtil;
import unnamed.TradeConfigs;
import unnamed.TradePageIds;
import unnamed.TradeSideState;
import unnamed.UiThreadHelper;
import unnamed.UrlCallback;
import unnamed.UrlSchemeParser;
import unnamed.UserBehavior;
import unnamed.UserInfo;
import unnamed.ViewLifecycle;
import unnamed.WeituoPushDialogFactory;

/**
 * 主界面
 */
public class Hexin extends TabActivity implements ActivityCallbacks, MainUiManager.BackListener, MainUiManager.TabItemClickListener,
        SkinListener {

    /**
     * Value of the ACCESS extra that marks an intent as a push. isPushIntent uses it to choose the
     * translucent status bar, and handlePushIntent goes on only when the extra equals it.
     */
    public static final String PUSH_ACCESS_VALUE = "PUSH";

    private boolean fakeStatusBar = false;
    /**
     * Extra key whose non-empty string value is enough on its own for isPushIntent to treat the
     * launch as a push.
     */
    public static final String HW_MSG_KEY = "hwMsg";
    /** 横屏页面请求的requestCode */
    public static final int REQUEST_LANDSCAPE = 1;
    /**
     * Bits of the flags word, tested with hasFlag and changed with addFlag and clearFlagBits.
     * FLAG_CHECK_RESUME is set once updateTabs has built the tabs. Only after that can
     * onResumeFlags ask the session controller to refresh.
     */
    private static final int FLAG_CHECK_RESUME = 0b10;
    /**
     * Set when WHAT_COMMON_FINISH tears the screen down. While it is set, MainHandler drops every
     * message and onConfigurationChanged returns at once.
     */
    public static final int FLAG_CONFIG_LOCK = 0b100;
    /**
     * Set by WHAT_FINISH_ACTIVITY before finish() and cleared in onResume. onDestroy reads it to
     * decide whether to mark the session and schedule the push alarm.
     */
    public static final int FLAG_STOPPED = 0b1000;
    // 杀掉进程标志
    private static final int FLAG_KILLED = 0b10000;
    // 从横屏返回标志
    private static final int FLAG_LANDSCAPE_RETURN = 0b100000;
    // 从横屏切换到竖屏的resume中
    private static final int FLAG_RESUME_CHECK = 0b1000000;
    private static final int THIRTY_MINUTES_MS = 30 * 1000 * 60;
    private static final int TEN_MINUTES_MS = 10 * 1000 * 60;
    /**
     * Launch count at which showFeedbackIfNeeded stops counting and schedules the rate dialog.
     */
    private static final int FEEDBACK_START_THRESHOLD = 80;
    public static final int DELAY_ONE_SECOND_MS = 1 * 1000;
    /**
     * Config switches such as is_check_root, wt_use_xgsg_new and the new-stock notice keys count
     * as on only when their integer equals this value. Any other value, including a default of 0,
     * counts as off.
     */
    private static final int SPECIAL_FLAG_VALUE = 10000;
    public static final int ONE_SECOND_MS = 1000;
    /**
     * After a return from landscape, a resume that comes within this gap of the previous one does
     * not trigger a refresh (shouldResumeRefresh).
     */
    private static final int RESUME_GAP_MS = 1500;
    /**
     * Delay before the wake-up alarm in schedulePushAlarm fires the push service PendingIntent.
     */
    private static final int PUSH_ALARM_DELAY_MS = 1500;
    /**
     * Used both as the length of the first half of the flip and as the delay before
     * FLAG_LANDSCAPE_RETURN is cleared after a resume.
     */
    private static final int ANIMATION_DELAY_MS = 500;
    /**
     * Static, so that the nested classes and the static helpers reach the same manager.
     * initComponents creates it, and it stays null on the killed-process path of onCreate.
     */
    public static MainUiManager pageManager;
    /** 正常流程 */
    public static final int MODE_NORMAL = 1;
    /** 特殊流程 */
    public static final int MODE_SPECIAL = 2;
    public static final String TAG = "Hexin";
    public static final String ACCESS_KEY = "ACCESS";

    /**
     * Filled in onCreate from the default display and returned by getDisplayMetrics.
     */
    private DisplayMetrics displayMetrics;
    /**
     * The SessionController singleton. It is cast to CommunicationBridge in several places, so
     * those casts throw ClassCastException unless the instance implements that type.
     */
    private SessionController dataManager;
    /**
     * Null on the killed-process path of onCreate, like handler and the dialog queues.
     */
    private PageState pageState;
    private Handler handler;
    /**
     * Portrait frame to restore after landscape. It is set on a return from landscape and consumed
     * by onResumeFlags. onPause drops it when the page on screen is a different frame.
     */
    private StockSlot portraitFrame;
    private BetteryLowReceiver batteryLowReceiver;
    private QuitWeiTuoReceiver quitReceiver;
    private JumpFromOtherAppReceiver jumpReceiver;
    // 网络重试机制的广播
    private FileRetryConnectionChangeReceiver fileRetryReceiver;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Registered in onResume and unregistered in onPause, so it only listens while this screen is
     * in the foreground.
     */
    private HomeKeyEventBroadCastReceive homeKeyReceiver;
    /** Badge通知 */
    private BadgeView badgeView;
    /**
     * Slide-out animation, loaded once by animateTransition and then reused. Its listener is
     * replaced on every transition.
     */
    private TranslateAnimation outAnimation;
    /** 特殊流程ID */
    public int pageType;
    /**
     * Main queue. It holds startup dialogs and announcements and moves forward in onResume and on
     * WHAT_POP_DIALOGQUEUE. showDialogInQueue puts a dialog here only when that dialog may pause
     * the current one.
     */
    private DialogQueue dialogQueue;
    /**
     * Holds dialogs that wait until the current main-queue dialog is done. showDialogInQueue makes
     * them non-cancelable.
     */
    private DialogQueue secondaryDialogQueue;
    /**
     * Dialog shown directly by showDialogEntry. Showing a new one dismisses this one first.
     */
    private DialogWrapper currentDialog;
    /**
     * 第三优先级的对话框队列
     */
    private DialogQueue tertiaryDialogQueue;
    /**
     * Layout inflater factory, installed before super.onCreate. It is also registered as a theme
     * listener, and applySkin forwards to it.
     */
    private SkinFactory skinFactory;
    /**
     * Starts at 1, which is bit 0, and no FLAG_ constant uses that bit. hasPendingFlags tests
     * flags != 1, so it turns true once any flag has been added. Example:
     * addFlag(FLAG_CHECK_RESUME) makes the word 0b11, which is 3.
     */
    private int flags = 1;
    /**
     * Menu type passed to pageManager when a menu item is selected. In onPrepareOptionsMenu,
     * prepareMenu returns the next value.
     */
    private int currentMenuType = 0;
    /**
     * Set in onPause and reset to 0 at the end of onResume.
     */
    private long pauseTime = 0L;
    /**
     * Time of the previous shouldResumeRefresh call, stored on every call.
     */
    private long lastResumeTime = 0L;
    /**
     * Scheme command keywords and action codes, each mapped to a frame id written as a decimal
     * string. initGotoPageIds fills both maps each time a scheme is resolved.
     */
    public Map<String, String> gotoPageIds = new HashMap<String, String>();
    public Map<String, String> stockPageIds = new HashMap<String, String>();
    /**
     * Set by onUserLeaveHint and consumed by onStop. onStopFrame therefore runs only for a stop
     * that follows a leave the user started, such as pressing Home.
     */
    private boolean isUserLeave = false;
    /**
     * Read from config is_autotest, default 1. killProcessIfNeeded kills the process only when it
     * is 0.
     */
    private int autoTest = 0;
    /**
     * Read from config is_loglocal, default 0, and passed to AmLog.enableByCode.
     */
    private int logLocal = 0;

    /** 页面状态 */
    public class PageState {
        public static final int STATE_NONE = 0;
        public static final int STATE_CREATED = 1;
        public static final int STATE_RESTARTED = 2;
        public static final int STATE_STARTED = 3;
        public static final int STATE_STOPPED = 4;
        public static final int STATE_PAUSED = 5;
        public static final int STATE_RESUMED = 6;
        public static final int STATE_SPECIAL = 7;
        public boolean locked = false;
        public int state = STATE_NONE;

        /**
         * True for stopped, paused and the special state. Created, restarted, started and resumed
         * count as foreground.
         */
        public boolean isBackgroundState() {
            int current = state;
            return current == STATE_STOPPED || current == STATE_PAUSED || current == STATE_SPECIAL;
        }
    }

    /**
     * Bundles a dialog with its message and type code. The code is also written into msg.arg1, so
     * whoever handles the message can read it from there.
     */
    public class DialogHolderWrapper {
        public Dialog dialog;
        public Message message;
        public int typeCode;

        public DialogHolderWrapper(Dialog dialog, Message msg, int tag) {
            this.dialog = dialog;
            this.message = msg;
            this.typeCode = tag;
            if (msg != null) {
                msg.arg1 = tag;
            }
        }
    }

    /**
     * Second half of the page flip. animateFlip turns the old content until it is edge-on, and
     * then this listener swaps in the controller's view and turns it back into view. Type 1
     * follows 0→90 with 270→360, and type 2 follows 360→270 with 90→0. Each half lasts 500 ms.
     */
    public final class FlipAnimationListener implements Animation.AnimationListener {
        private final PageController controller;
        private final int animType;

        public FlipAnimationListener(PageController controller, int animType) {
            this.controller = controller;
            this.animType = animType;
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // The swap runs in a posted Runnable, after the current animation callback has
            // returned.
            pageContent.post(new Runnable() {
                @Override
                public void run() {
                    float centerX = pageContent.getWidth() / 2.0f;
                    float centerY = pageContent.getHeight() / 2.0f;
                    View view = controller.getContentView();
                    int curTabIndex = controller.getFrameId();
                    // If the user has moved to another tab in the meantime, the new view is not
                    // installed, and the content stays as the first half left it.
                    if (!checkTabCurrent(Hexin.this, curTabIndex)) {
                        return;
                    }
                    // The view is detached from any parent before it is read again and added,
                    // because addView throws IllegalStateException for a child that already has a
                    // parent.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    View newView = controller.getContentView();
                    if (newView != null) {
                        ViewGroup content = pageContent;
                        if (content != null) {
                            content.removeAllViews();
                            pageContent.addView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                    Animation anim;
                    if (animType == 1) {
                        anim = new FlipAnimation(270, 360, centerX, centerY, 0f, false);
                    } else if (animType == 2) {
                        anim = new FlipAnimation(90, 0, centerX, centerY, 0f, false);
                    } else {
                        anim = null;
                    }
                    if (anim != null) {
                        // The decelerating second half mirrors the accelerating first half, and
                        // fillAfter keeps the final rotation in place.
                        anim.setDuration(500);
                        anim.setFillAfter(true);
                        anim.setInterpolator(new DecelerateInterpolator());
                        pageContent.startAnimation(anim);
                    }
                }
            });
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }
    }

    /**
     * Detects double clicks. isDoubleClick returns true when the previous call came less than
     * CLICK_INTERVAL_MS earlier, and it records the current time either way. lastClickTime starts
     * at Long.MAX_VALUE, so the first call sees a negative delta and returns false. Example: calls
     * at 10000 and 10500 ms give a delta of 500, so true; a third call at 12000 gives 1500, so
     * false.
     */
    public class ClickGate {
        public static final long CLICK_INTERVAL_MS = 1000L;
        public long lastClickTime = Long.MAX_VALUE;

        public boolean isDoubleClick() {
            long currentTime = System.currentTimeMillis();
            long delta = currentTime - lastClickTime;
            boolean result = delta > 0 && delta < CLICK_INTERVAL_MS;
            lastClickTime = currentTime;
            return result;
        }

        /**
         * Restores the starting value, so the next click cannot count as a double click.
         */
        public void resetClick() {
            lastClickTime = Long.MAX_VALUE;
        }
    }

    /**
     * Key written into the saved state. When it is present on create, the system is recreating the
     * activity.
     */
    public interface SaveStateKeys {
        String KILLED_KEY = "killed";
    }

    /**
     * Skips the update while the page is locked or in the background, and while FLAG_CONFIG_LOCK
     * is set. Otherwise it records the current page's cbas id. On a turn to landscape it opens the
     * landscape counterpart of the current portrait page, with no stock. Any exception in these
     * steps is swallowed without a log.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (pageState.locked || pageState.isBackgroundState()) {
                return;
            }
            if (hasFlag(FLAG_CONFIG_LOCK)) {
                return;
            }
            if (pageState.locked || pageState.isBackgroundState()) {
                return;
            }
            final AbstractUIManager manager = MiddlewareProxy.getUiManager();
            UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
            if (manager != null && userBehavior != null) {
                PageController controler = manager.getCurrentPage();
                userBehavior.setPageId(controler.getCbasId());
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AmLog.logVerbose("sendlog", "Hexin onConfigurationChanged to landscape");
                PageController pageController = pageManager.getCurrentPage();
                if (pageController == null) {
                    return;
                }
                int frameId = pageController.getFrameId();
                // Frame 2829 is the frame startLandscapeActivity uses to send the landscape
                // intent. It is excluded here together with pages that already are landscape
                // pages.
                if (!PageMapping.isLandscapePage(frameId) && frameId != 2829) {
                    changeToLandscapeDefault();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters. The skin factory is set on the inflater before super.onCreate, so views
     * inflated from then on go through it. An intent that ActivityHelper cannot handle ends the
     * activity. A restore from saved state counts as a killed process: the logo activity is
     * started, and no handler, pageState, queues or receivers are created. Otherwise the
     * components are built first, because the later checks queue dialogs into dialogQueue and send
     * messages to handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSetStatusTranslucent(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        skinFactory = SkinFactory.create();
        getLayoutInflater().setFactory(skinFactory);
        super.onCreate(savedInstanceState);
        ThemeObserverHub.getInstance().addListener(skinFactory);
        Intent intent = getIntent();
        applyStatusBar(intent);
        if (!ActivityHelper.from(this).handleIntent(intent, getFrameLayout())) {
            // 无法创建Activity
            finish();
            return;
        }
        WindowManager windowManager = (WindowManager) this
            .getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The scale is dots per inch over 100, so 480 dpi gives 4.8. density is the platform's own
        // factor, which is 3.0 at that dpi.
        AppConstants.densityScale = displayMetrics.densityDpi / 100f;
        AppConstants.density = displayMetrics.density;
        // Color 0 is fully transparent, so the window draws no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DataBindingUtil.setDefaultComponent(new DefaultComponent());
        if (wasKilled(savedInstanceState)) { // 进程被杀
            AmLog.logDebug("AM_LOGIN", "hexinActivity is killed");
            addFlag(FLAG_KILLED);
            // Calling finish() inside onCreate takes the activity straight to onDestroy. The
            // onStart and onResume code that uses pageState therefore does not run on this path.
            goToLogoActivity();
        } else {
            handler = new MainHandler();
            pageState = new PageState();
            initComponents();
            notifyKaiPingForeground(intent);
            MiddlewareProxy.getUiManager().getTitleBar()
                .setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
            // The message is handled once the main looper runs again after onCreate returns.
            // handleJumpUrl then reads the extras of the launch intent.
            handler.sendEmptyMessage(MainHandler.WHAT_RUN_JUMPURL);
            CrashHandler.register(getApplicationContext());
            // LoginState keeps this handler until WHAT_LOGIN_SUCESSFUL or releaseResources removes
            // it.
            LoginState.getInstance().addHandler(handler);

            initRazor();
            checkRoot();
            checkSignature();
            showBjhgDialog();
            // 启动后直接打开配置的页面
            if (!TextUtils.isEmpty(getResources().getString(R.string.first_show_pageid))) {
                jumpToPage(getResources().getString(R.string.first_show_pageid));
            }
            if (FrameRouter.hasFrameJump(intent)) {
                FrameRouter.jump(intent);
                AmLog.logDebug("Hexin", "hexin go to frame");
            }
            HexinUtils.saveUUID(this);
            // The push SDK is started only if the callback reports it as enabled.
            PushCoreInitializer.checkEnabled(enabled -> {
                if (enabled) {
                    HexinUtils.startIPushSafety();
                }
            });
            JumpSdkManager.getInstance().init(this);
            // Counts this launch and may schedule the rate dialog; see recordAppStart.
            recordAppStart();
            AppInitializer.INSTANCE.init();
        }
    }

    /**
     * A push launch gets a translucent status bar. Any other launch gets the first page's reset
     * status bar.
     */
    private void applyStatusBar(Intent intent) {
        if (isPushIntent(intent)) {
            MiddlewareProxy.statusTranslucent(this, true);
        } else {
            MiddlewareProxy.resetStatusTranslucentForFirstpage(this, false);
        }
    }

    /**
     * True when the extras carry a non-empty hwMsg, a from_kp of true, or an ACCESS equal to PUSH.
     * As a side effect, whenever there are extras and firstPageKaiPing exists, its ad name is set
     * from ad_name. onCreate calls this method twice, so the ad name is set twice.
     */
    private boolean isPushIntent(Intent intent) {
        boolean fromPush = false;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                FirstPageKaiPing kaiPing = firstPageKaiPing;
                if (kaiPing != null) {
                    kaiPing.setAdName(BundleUtils.getString(extras, "ad_name"));
                }
                if (!TextUtils.isEmpty(BundleUtils.getString(extras, HW_MSG_KEY))
                        || BundleUtils.getBoolean(extras, "from_kp")
                        || PUSH_ACCESS_VALUE.equals(BundleUtils.getString(extras, ACCESS_KEY))) {
                    fromPush = true;
                }
            }
        }
        return fromPush;
    }

    /**
     * Tells firstPageKaiPing, if it exists, that the app came to the front from a push.
     */
    private void notifyKaiPingForeground(Intent intent) {
        if (isPushIntent(intent)) {
            FirstPageKaiPing kaiPing = firstPageKaiPing;
            if (kaiPing != null) {
                kaiPing.onForeground();
            }
        }
    }

    /**
     * 解析amihexin scheme的跳转数据
     */
    private void handleSchemeIntent() {
        // Reads the activity's current intent. onNewIntent calls setIntent first, so a later
        // launch through the scheme is seen here.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            if (intent.getData() == null) {
                return;
            }
            String scheme = intent.getData().getScheme();
            if (scheme == null || !"amihexin".equals(scheme)) {
                return;
            }
            String uri = intent.getData().getSchemeSpecificPart();
            if (uri == null) {
                return;
            }
            // Set before the target is known. Even a link that resolves to nothing therefore makes
            // the next back key move the task to the back (see onKeyDown).
            SchemeRequest.schemeHandled = true;
            MainUiManager.setExitListener(this);
            SchemeRequest schemeData = parseSchemeUri(uri);
            if (schemeData == null) {
                return;
            }
            // resolveTargetPage also sets pageType, which chooses the branch below.
            String targetValue = resolveTargetPage(schemeData);
            if ("".equals(targetValue)) {
                return;
            }
            // Example: a command containing gotoHQ resolves to 2203 in special mode and opens that
            // frame. An action containing GGFS resolves to 2205 in normal mode, and that path also
            // needs a stock code.
            if (pageType == MODE_SPECIAL) {
                jumpToPage(targetValue);
            } else if (pageType == MODE_NORMAL) {
                if ("".equals(schemeData.getStockCode())) {
                    return;
                }
                sendPushAction(targetValue, schemeData.getStockCode());
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SchemeRequest parseSchemeUri(String uri) {
        return UrlSchemeParser.parse(uri);
    }

    /**
     * Command keywords are tried before action codes, and the first key found inside the string
     * wins. HashMap iteration order is unspecified, so a string that contains two keys of the same
     * map has no fixed result. Returns an empty string when nothing matches, and pageType then
     * keeps its previous value.
     */
    private String resolveTargetPage(SchemeRequest schemeData) {
        initGotoPageIds();
        // 特殊流程处理
        for (String key : gotoPageIds.keySet()) {
            if (schemeData.getCommand().contains(key)) {
                String targetValue = gotoPageIds.get(key);
                pageType = MODE_SPECIAL;
                return targetValue;
            }
        }
        // 正常流程
        for (String code : stockPageIds.keySet()) {
            if (schemeData.getAction().contains(code)) {
                String targetValue = stockPageIds.get(code);
                pageType = MODE_NORMAL;
                return targetValue;
            }
        }
        return "";
    }

    /**
     * Putting the same pairs again on each call leaves the maps unchanged. GGFS and DPFS both map
     * to 2205, and GGKX and DPKX both map to 2216.
     */
    private void initGotoPageIds() {
        gotoPageIds.put("gotoHQ", "2203");
        gotoPageIds.put("gotoZX", "2201");
        stockPageIds.put("GGFS", "2205");
        stockPageIds.put("DPFS", "2205");
        stockPageIds.put("GGKX", "2216");
        stockPageIds.put("DPKX", "2216");
    }

    /**
     * The string must parse as an int. A NumberFormatException is caught and printed, and nothing
     * opens.
     */
    private void jumpToPage(String targetValue) {
        try {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, Integer.parseInt(targetValue)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a frame for one stock code. The code goes into a StockItem with no name, wrapped in a
     * SubStateMessage of type 1. Unlike jumpToPage, a non-numeric target throws to the caller.
     */
    private void sendPushAction(String targetValue, String stockCode) {
        StockItem stockInfo = new StockItem(null, stockCode);
        ActionRequest2 action = new ActionRequest(1, Integer.parseInt(targetValue.trim()), (byte) 1, null);
        TableRow2 eventData = new SubStateMessage(1, stockInfo);
        eventData.resetFields();
        action.setBody(eventData);
        MiddlewareProxy.executorAction(action);
    }

    /*
     * 判断tab id是否与当前的界面Id相同
     */
    private boolean isTabCurrent(int tabId) {
        // Returns true when there is no manager or no controller, so the end of an animation goes
        // ahead in those cases. Returns false only when the controller's frame differs from tabId.
        MainUiManager manager = pageManager;
        if (manager != null) {
            PageController curUI = manager.getController();
            if (curUI != null && curUI.getFrameId() != tabId) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查root环境并提示
     */
    private void checkRoot() {
        // Runs only when is_check_root equals SPECIAL_FLAG_VALUE (the default 0 means off) and the
        // device is reported as rooted. The warning is queued at priority 14, not shown at once.
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        if (manager != null && manager.getIntOrDefault("is_check_root", 0) == SPECIAL_FLAG_VALUE
                && RootChecker.getInstance().isRooted(this)) {
            final Dialog dialog = DialogFactory.createDialog(this,
                    getResources().getString(R.string.dialog_title_tishi),
                    getResources().getString(R.string.root_disclaimer),
                    getResources().getString(R.string.button_ok));
            dialog.setCanceledOnTouchOutside(false);
            Button ok = (Button) dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            queueDialog(new DialogWrapper(dialog).setTitle("Root警告").setPriority(14));
        }
    }

    private void checkSignature() {
        // Unlike the root check, the default here is on. A missing config manager or a missing key
        // leaves switchValue at SPECIAL_FLAG_VALUE, so the signature is checked.
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        int switchValue = SPECIAL_FLAG_VALUE;
        if (manager != null) {
            switchValue = manager.getIntOrDefault("is_check_signature", SPECIAL_FLAG_VALUE);
        }
        if (switchValue == SPECIAL_FLAG_VALUE && !ApkSignatureUtil.isSignatureMatched(this)) {
            showSignatureError();
        }
    }

    /**
     * 签名错误
     */
    private void showSignatureError() {
        // Queued with id 0 at priority 15, one above the root warning.
        final Dialog dialog = DialogFactory.createDialog(this,
                getResources().getString(R.string.package_signature_error_title),
                getResources().getString(R.string.package_signature_error),
                getResources().getString(R.string.package_signature_error_button));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        DialogWrapper dialogWrapper = new DialogWrapper(dialog);
        dialogWrapper.setId(0).setTitle("签名异常")
                .setPriority(15)
                .setDismissListener(new DismissListener() {

            @Override
            public DismissTag onDismiss(DialogWrapper wrapper, Dialog dialog) {
                // Dismissing this warning ends the screen. WHAT_COMMON_FINISH releases the dialog
                // manager and the session, sets FLAG_CONFIG_LOCK and calls finish().
                getHandler(Hexin.this).sendEmptyMessage(MainHandler.WHAT_COMMON_FINISH);
                return DismissTag.PAUSE;
            }
        });
        queueDialog(dialogWrapper);
    }

    @Override
    public void applySkin() {
        // skinFactory is null only before onCreate sets it.
        if (skinFactory != null) {
            skinFactory.applySkin();
        }
    }

    private void showBjhgDialog() {
        // Only added to dialogQueue. It appears when onResume calls showNext.
        if (getResources().getBoolean(R.bool.show_bjhg_dialog_on_firstpage)) {
            dialogQueue.add(new DialogWrapper(BjhgHelper.createDialog(this)));
        }
    }

    @Override
    public void onBackResult(boolean reset) {
        // When reset is true, the whole task goes to the back instead of the activity closing.
        if (reset) {
            moveToBack();
        }
    }

    /** A page has put its own placeholder where the status bar is; the frame then keeps no top padding. */
    public void setFakeStatusBar(boolean fakeStatusBar) {
        this.fakeStatusBar = fakeStatusBar;
    }

    /** Pads the frame below the translucent status bar, unless a page's placeholder stands there. */
    public void applyStatusPadding() {
        if (!fakeStatusBar) {
            // The top padding equals the status bar height, so the content starts below the
            // translucent bar.
            getFrameLayout().setPadding(0, HexinUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * 防止恢复的时候出现重叠现象
     */
    public void closeDrawerIfOpen() {
        if (slidingDrawer.isOpened()) {
            slidingDrawer.close();
        }
    }

    @Override
    public void onControllerChanged(final PageController controller, final int type) {
        // Shows or hides the sliding drawer to match the page, then installs the page's view with
        // the transition given by type. The skin factory's removeCleared runs even when controller
        // is null.
        if (controller != null) {
            updateTitleVisibility(controller);
            setControllerContent(controller, type);
        }
        if (skinFactory != null) {
            skinFactory.removeCleared();
        }
    }

    private void updateTitleVisibility(PageController controller) {
        if (!controller.isVisible()) {
            setSlidingDrawerVisibility(View.GONE);
        } else {
            setSlidingDrawerVisibility(View.VISIBLE);
        }
    }

    /**
     * Types 1 and 2 flip the page, type 3 slides the old page out, and -1 swaps the view directly;
     * any other value leaves the view as it is.
     */
    private void setControllerContent(PageController controller, int type) {
        if (type != -1 && type != 3) {
            if (type == 1) {
                animateFlip(0, 90, controller, type);
            } else if (type == 2) {
                animateFlip(360, 270, controller, type);
            }
        } else {
            // Only types -1 and 3 get here. A missing view, or one already inside pageContent,
            // leaves everything as it is.
            View view = controller.getContentView();
            if (view == null) {
                return;
            }
            if (view.getParent() == pageContent) {
                return;
            }
            // Detaching first keeps addView from throwing for a child that already has a parent.
            // After this the parent is null, so for type -1 the direct swap branch below is the
            // one taken.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            try {
                if (pageContent != null) {
                    if (type == 3) {
                        animateTransition(view, controller);
                    } else if (view.getParent() == null) {
                        pageContent.removeAllViews();
                        pageContent.addView(view,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        String tip = ("Hexin_setControllerContent():cbasid="
                                + controller.getCbasId() + "_id=" + controller
                                .getFrameId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动画实现
     * @param childView 需要添加的View
     * @param controllerNew 新页面的控制器
     */
    private void animateTransition(final View childView, final PageController controllerNew) {
        // Slide-out transition. A snapshot of the old content goes into an ImageView, in front of
        // a background painted from the new view's drawing cache. The snapshot slides right, and
        // at the end the real new view replaces both. If anything throws, the new view is
        // installed at once without animation.
        final ImageView imageCopy = new ImageView(this);
        try {
            pageContent.buildDrawingCache();
            // A drawing cache can be null, for example for a view that has not been laid out yet.
            // The image or background is then simply left out.
            Bitmap oldBitmap = pageContent.getDrawingCache();
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                imageCopy.setImageBitmap(oldBitmap);
            }
            childView.buildDrawingCache();
            Bitmap newBitmap = childView.getDrawingCache();
            if (newBitmap != null && !newBitmap.isRecycled()) {
                pageContent.setBackgroundDrawable(new BitmapDrawable(getResources(), newBitmap));
            }
            pageContent.removeAllViews();
            pageContent.addView(imageCopy, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (outAnimation == null) {
                outAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(
                        this, R.anim.out_to_right);
            }
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    // If the tab changed during the slide, the bitmaps are released but the new
                    // view is not added, because it no longer belongs to the current controller.
                    int curTabIndex = controllerNew.getFrameId();
                    if (!isTabCurrent(curTabIndex)) {
                        clearViews(imageCopy, pageContent);
                        return;
                    }
                    clearViews(imageCopy, pageContent);
                    pageContent.removeAllViews();
                    pageContent.addView(childView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
            imageCopy.startAnimation(outAnimation);
        } catch (Exception e) {
            clearViews(imageCopy, pageContent);
            pageContent.removeAllViews();
            pageContent.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Releases bitmaps held for a transition. An ImageView loses its bitmap and any other view
     * loses its background; both drop their drawing caches. Null entries are skipped.
     */
    private void clearViews(View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
                view.destroyDrawingCache();
            } else if (view != null) {
                view.setBackgroundDrawable(null);
                view.destroyDrawingCache();
            }
        }
    }

    // ANIMATION
    private void animateFlip(float fromDegree, float toDegree, PageController controller,
            int animType) {
        // First half of the flip: pageContent turns about its centre, speeding up, and then
        // FlipAnimationListener swaps the view and runs the second half. Type 1 passes 0→90 and
        // type 2 passes 360→270.
        float centerX = pageContent.getWidth() / 2.0f;
        float centerY = pageContent.getHeight() / 2.0f;
        Animation anim = new FlipAnimation(fromDegree, toDegree, centerX, centerY, 0f, true);
        anim.setDuration(ANIMATION_DELAY_MS);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateInterpolator());
        if (pageContent != null) {
            anim.setAnimationListener(new FlipAnimationListener(controller, animType));
            pageContent.startAnimation(anim);
        }
    }

    /**
     * tab点击回调
     */
    @Override
    public boolean onTabItemClick(int lastIndex, int currentIndex) {
        // Returning false rejects the click, and true lets it stand. Clicking the current tab only
        // selects it again. Tabs are identified by page id: 6629 triggers onPageChanged, and 6628
        // may be blocked by an active DialogManager prompt or be rebound to TradePageIds' page
        // before the switch.
        if (lastIndex != currentIndex) {
            if (currentIndex == pageManager.indexOfTab(6629)) {
                pageManager.onPageChanged(6629);
            } else if (currentIndex == pageManager.indexOfTab(6628)) {
                DialogManager dialogManager = DialogManager.getInstance();
                // If DialogManager is active and shows its prompt, the switch is refused and the
                // tab stays where it was.
                if (dialogManager.isActive() && dialogManager.tryShow(this, -1, "", "")) {
                    return false;
                }
                if (dataManager != null) {
                    RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                    // All three conditions must hold. The tab's page is then replaced and the
                    // runtime's tab-switch lock is cleared.
                    if (manager != null && manager.isTabSwitchAllowed()
                            && TradeConfigs.isNonDefaultType()
                            && BindingChecker.isBindingHbjj()) {
                        pageManager.updateTab(currentIndex, TradePageIds.getTradePageId());
                        manager.setTabSwitchLocked(false);
                    }
                }
            }
            StatisticsUtil.reportTabSwitch();
            MiddlewareProxy.setSelectTabIndex(currentIndex);
            MiddlewareProxy.clearLandPageTitleLabelListStruct();
            switchTab(currentIndex, false);
        } else {
            pageManager.onTabSelected(lastIndex);
        }
        return true;
    }

    private void switchTab(int tabIndex, boolean isGoBack) {
        pageManager.selectTab(tabIndex, isGoBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from landscape. The trade info stored on the application is taken and cleared, so
        // it is used only once, and the portrait frame named in the extras is requested again with
        // that info's stock.
        if (requestCode == REQUEST_LANDSCAPE && dataManager != null && data != null) {
            if (dataManager instanceof CommunicationBridge) {
                ((CommunicationBridge) dataManager).setUiManager(pageManager);
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                HexinApplication application = (HexinApplication) getApplicationContext();
                BridgeMessage info = application.getTradeInfo();
                application.setTradeInfo(null);
                int portraitFrameId = bundle.getInt("portraitFrameId");
                portraitFrame = new StockSlot(portraitFrameId);
                // The stock comes only from trade info that carries a StockItem. Otherwise the
                // request goes out with a null code, name and market.
                StockItem stock = (info != null && info.getData() instanceof StockItem) ? (StockItem) info
                        .getData() : null;
                portraitFrame.setStock(stock);
                String stockCode = stock == null ? null : stock.code;
                String stockName = stock == null ? null : stock.name;
                String stockMarket = stock == null ? null : stock.marketId;
                pageManager.sendRequest(portraitFrameId, stockCode, stockName, stockMarket,
                        info);
            }
        } else if (requestCode == 3) {
            // -1 is Activity.RESULT_OK. Any other result, or a result with no data, reports a
            // failure to the picker.
            if (resultCode == -1 && data != null) {
                ImagePicker.getInstance().notifyImageReceived(data, this);
            } else {
                ImagePicker.getInstance().notifyImageFailed();
            }
        } else if (requestCode == 1002 || requestCode == 1003) {
            if (dataManager != null) {
                // This local dataManager is the RuntimeDataManager, and it shadows the field
                // tested just above. The callback is cleared after one use, so a second result
                // finds none.
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null) {
                    ActivityResultCallback callback = dataManager.getActivityResultCallback();
                    if (callback != null) {
                        callback.onResult(data, requestCode, this, resultCode);
                    }
                    dataManager.setActivityResultCallback(null);
                }
            }
        } else if (requestCode == 8 && data != null) {
            // Codes 8 and 6 do nothing for a temporary user.
            if (!MiddlewareProxy.isUserInfoTemp()) {
                String callbackUrl = data.getStringExtra("url");
                JumpHelper.handleUrl(callbackUrl, "", this);
            }
        } else if (requestCode == 6) {
            if (!MiddlewareProxy.isUserInfoTemp()) {
                JumpSdkManager instance = JumpSdkManager.getInstance();
                instance.openComponent(instance.getUserId(), null);
            }
        } else if (requestCode == 7) {
            if (!isLoggedIn()) {
                // Runs only if the user is still not logged in when the called activity returns.
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
            }
        } else if (requestCode == 2 && data != null) {
            Page page = MiddlewareProxy.getCurrentPage();
            String url = data.getStringExtra("url");
            if (page != null && !TextUtils.isEmpty(url)) {
                // Every component of the current page that implements UrlCallback receives the
                // url.
                for (PageComponent comp : page.getComponents()) {
                    if (comp instanceof UrlCallback) {
                        ((UrlCallback) comp).callBackUrl(url);
                    }
                }
            }
        } else if (requestCode == 3002) {
            TradeSideState.getInstance().refreshData();
        } else if (requestCode == 3003) {
            TradeSideState.getInstance().resetData();
        } else if (requestCode == 100100) {
            if (data != null) {
                String jsonStr = data.getStringExtra("resultData");
                if (jsonStr != null) {
                    try {
                        // A missing "RISKSIGNSNO" key is caught as a JSONException, and the sign
                        // number is not submitted. Without "resultData" nothing is submitted.
                        JSONObject object = new JSONObject(jsonStr);
                        RiskSignHelper.submitSignNo(object.getString("RISKSIGNSNO"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every request code, including ones not listed above, ends with super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeToLandscapeDefault() {
        changeToLandscape(null);
    }

    /**
     * 跳转横屏的方法
     * @param param 切换到横屏时需要传递的数据
     */
    public void changeToLandscape(final StockItem param) {
        // Looks up the landscape frame for the current portrait frame, using direction 0. A result
        // of 0 means there is none, and nothing happens. The stock code always comes from the
        // page; the name and market come from param only when the page's own values are not
        // available. The outgoing page gets its leave and hide callbacks. The runtime is marked as
        // changing to landscape, and onRestart and onResumeFlags clear that mark again.
        Page page = pageManager.getCurrentPage();
        if (page == null) {
            return;
        }
        int portraitFrameId = page.getFrameId();
        int landscapeFrameId = PageMapping.getPageForDirection(portraitFrameId, 0);
        AmLog.logInfo("sendlog",
                "Hexin onChangeToLandscape portraitFrameId=" + portraitFrameId
                        + ", landFrameId=" + landscapeFrameId);
        if (landscapeFrameId != 0) {
            String stockCode = page.getStockCode();
            String stockName = page.getStockName();
            if (!HexinUtils.isStockNameAvailable(stockName)) {
                if (param != null) {
                    stockName = param.name;
                }
            }
            String marketId = page.getMarketId();
            if (!HexinUtils.isMarketIdAvailable(marketId)) {
                if (param != null) {
                    marketId = param.marketId;
                }
            }
            PageController controller = pageManager.getController();
            if (controller instanceof Page) {
                Page page1 = (Page) controller;
                page1.onPageLeave();
            }
            if (controller instanceof HexinPage) {
                HexinPage page1 = (HexinPage) controller;
                page1.onPageHide();
            }
            if (controller instanceof NaviBarPage) {
                NaviBarPage page2 = (NaviBarPage) controller;
                page2.onPageHide();
            }
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                manager.setLandscapeChanging(true);
            }
            MiddlewareProxy.setIsGoingToLand(true);
            startLandscape(landscapeFrameId, new StockItem(stockName, stockCode, marketId));
        }
    }

    /**
     * 跳转至横屏页面
     * @param frameId 横屏页面FrameId
     * @param param 横屏页面数据
     */
    public void startLandscapeActivity(int frameId, StockItem param, boolean isSnapshotRequired) {
        // The landscape activity is not started here. Its intent travels as a BridgeMessage of
        // type 92 inside a GotoFrameAction to frame 2829. The extras carry landscapeFrameId, PIP
        // as false and, when param is given, the stock fields.
        Intent intent = new Intent();
        intent.setClass(this, LandscapeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt("landscapeFrameId", frameId);
        bundle.putBoolean("PIP", false);
        if (param != null) {
            bundle.putString("stockCode", param.code);
            bundle.putString("stockName", param.name);
            bundle.putString("stockMarket", param.marketId);
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        ActionRequest2 action = new GotoFrameAction(1, 2829);
        action.setBody(new BridgeMessage(92, intent));
        MiddlewareProxy.executorAction(action);
    }

    public void startLandscape(int landingFrame, StockItem param) {
        // Shortcut for startLandscapeActivity with isSnapshotRequired set to false.
        startLandscapeActivity(landingFrame, param, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is built only when no custom options menu view exists yet.
        if (optionsMenuView == null) {
            buildOptionsMenu(menu);
        }
        // On SDK 14 and above, a suggestion item with id 6035 is added to the overflow only, and
        // true is returned so the menu shows.
        if (Build.VERSION.SDK_INT >= 14) {
            MenuItem hideableSuggestionItem = menu.add(
                    Menu.FIRST,
                    6035,
                    0,
                    getResources().getString(R.string.menu_suggession));
            hideableSuggestionItem
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released after super. When a CommunicationService exists, the session is
        // marked and the push alarm scheduled only if the session is active or
        // WHAT_FINISH_ACTIVITY set FLAG_STOPPED. Without a service the alarm is scheduled in every
        // case. schedulePushAlarm ends by shutting down the thread pool and push and may kill the
        // process, so it runs after the receivers are unregistered.
        super.onDestroy();
        releaseResources();
        refreshUi();
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            if (communicationService.isSessionActive() || hasFlag(FLAG_STOPPED)) {
                communicationService.updateSessionState(true);
                communicationService.setServiceState(5);
                schedulePushAlarm();
            }
        } else {
            schedulePushAlarm();
        }
        if (skinFactory != null) {
            skinFactory.clearViews();
        }
        // Matches the addListener call in onCreate.
        ThemeObserverHub.getInstance().removeListener(skinFactory);
        JumpSdkManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For these SDK users, the menu key is swallowed when a custom options menu exists and the
        // page has no notification pairs, or when the current page is a popup.
        if (HexinUtils.isSdkUserForIceCream()) {
            if (keyCode == KeyEvent.KEYCODE_MENU && optionsMenuView != null && !hasNotifications()) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU && HexinUtils.isSdkUserForIceCream()) {
                AbstractUIManager manager = MiddlewareProxy.getUiManager();
                if (manager != null) {
                    PageController pageController = manager.getController();
                    if (pageController != null && pageController.isPopup()) {
                        return true;
                    }
                }
            }
        }
        // Without a user behaviour instance, the key is neither handled here nor passed to super.
        if (MiddlewareProxy.getUserBehaviorInstance() == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            StatisticsUtil.recordKey(0);
            // Search opens frame 2299 and is consumed.
            ActionExecutor.dispatchAction(new GotoFrameAction(1, 2299));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From here every back path returns true. In order, the steps are: close the drawer;
            // go back to the app that jumped here; move to the back after a scheme launch; close
            // the sliding drawer and refresh; let a registered back listener take the key; run the
            // title bar's back action when firstpage_key_back is non-zero; otherwise release the
            // page manager.
            if (drawerLayout.isDrawerOpen(findViewById(R.id.menu))) {
                drawerLayout.closeDrawers();
            } else {
                StatisticsUtil.recordKey(1);
                // Returns true only when the pending jump's launcher activity can be started. The
                // pending jump is cleared at that point, so the next back behaves as usual.
                if (jumpToOtherApp()) {
                    return true;
                }
                // 外部应用通过scheme跳转进来时，返回键直接退到后台
                if (SchemeRequest.schemeHandled) {
                    moveToBack();
                    SchemeRequest.schemeHandled = false;
                    return true;
                }
                if (slidingDrawer.isOpened()) {
                    slidingDrawer.close();
                    MainUiManager manager = pageManager;
                    if (manager != null && manager.getCurrentPage() != null) {
                        pageManager.getCurrentPage().refreshPage();
                    }
                } else {
                    BackHandler.BackKeyListener listener = BackHandler.getInstance()
                            .getListener();
                    if (listener != null && listener.onKeyDownBack(keyCode, event)) {
                        return true;
                    }
                    AbstractUIManager manager = MiddlewareProxy.getUiManager();
                    FunctionConfig config = MiddlewareProxy.getFunctionManager();
                    // With no UI manager or no function config, back does nothing beyond being
                    // consumed.
                    if (manager != null && config != null) {
                        TitleBar.OnBackActionOnTopListener backActionListener = manager.getTitleBar()
                                .getOnBackActionOnTopListener();
                        int isBackSwitchOn = config.getIntOrDefault(
                                "firstpage_key_back", 0);
                        if (backActionListener != null && isBackSwitchOn != 0) {
                            backActionListener.onBackAction();
                        } else {
                            MainUiManager uiManager = pageManager;
                            if (uiManager != null) {
                                uiManager.release();
                            }
                        }
                    }
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is only recorded here and then passed on to super.
            StatisticsUtil.recordKey(2);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is stored with setIntent, so the getIntent-based handlers below read it.
        // Orientation is forced back to portrait. A return from landscape requests the portrait
        // frame again and returns early, so scheme, push and notice handling do not run for it.
        super.onNewIntent(intent);
        ActivityHelper.from(this).handleIntent(intent, getFrameLayout());
        setIntent(intent);
        if (FrameRouter.hasFrameJump(intent)) {
            FrameRouter.jump(intent);
            AmLog.logDebug("Hexin", "hexin go to frame");
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (intent.getIntExtra("requestCode", 0) == REQUEST_LANDSCAPE && dataManager != null
                && intent != null) {
            // Marks the return from landscape. This keeps onPause from recycling data, and it
            // later makes onResumeFlags compare resume gaps.
            addFlag(FLAG_LANDSCAPE_RETURN);
            if (dataManager instanceof CommunicationBridge) {
                ((CommunicationBridge) dataManager).setUiManager(pageManager);
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                BridgeMessage info = ((HexinApplication) getApplicationContext()).getTradeInfo();
                bundle.getInt("landscapeBackType");
                int landPortraitFrameId = bundle.getInt("portraitFrameId");
                bundle.getInt("landscapePushdbid");
                portraitFrame = new StockSlot(landPortraitFrameId);
                StockItem stock;
                if (info != null && info.getData() instanceof StockItem) {
                    stock = (StockItem) info.getData();
                    // The portrait frame id is attached to the trade info, so the receiving page
                    // gets it.
                    info.putExtra("portraitFrameId", landPortraitFrameId);
                } else {
                    stock = null;
                }
                portraitFrame.setStock(stock);
                String stockCode = stock == null ? null : stock.code;
                String stockName = stock == null ? null : stock.name;
                String stockMarket = stock == null ? null : stock.marketId;
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setTabChanging(Boolean.FALSE);
                }
                // If the id saved as the portrait frame is itself a landscape page, the request
                // goes to frame 2829 instead.
                if (PageMapping.isLandscapePage(landPortraitFrameId)) {
                    pageManager.sendRequest(2829, stockCode, stockName,
                            stockMarket, info);
                } else {
                    pageManager.sendRequest(landPortraitFrameId, stockCode, stockName,
                            stockMarket, info);
                }
            }
            return;
        }
        handleSchemeIntent();
        handlePushIntent(intent);
        handleStockDiaryIntent(intent);
        handlePushSdkIntent(intent);
        if (FrameRouter.hasFrameJump(intent)) {
            FrameRouter.jump(intent);
            AmLog.logDebug("Hexin", "hexin go to frame");
        }
        // The appoint notice shows only when the config switch equals SPECIAL_FLAG_VALUE and the
        // intent asks for it.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("special_new_stock_notice_setting", 0) == SPECIAL_FLAG_VALUE
                && intent.getBooleanExtra("PUSH_APPOINT_ONFOREGROUND", false)) {
            NewStockNotifier.getInstance().showAppointNotice(this, false);
        }
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        // Apply notices from a push go through handleApplyNotice only while this switch is on.
        if (manager != null && manager.getIntOrDefault("new_stock_three_notice_open", 0) == SPECIAL_FLAG_VALUE) {
            handleApplyNotice(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every non-null item is recorded, and the event is consumed in every case. The home item
        // closes an open sliding drawer and refreshes the page instead of going to the page
        // manager.
        if (item != null) {
            UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
            if (userBehavior != null) {
                userBehavior.recordMenuClick(item.getItemId());
            }
            if (item.getItemId() == android.R.id.home) {
                if (slidingDrawer.isOpened()) {
                    slidingDrawer.close();
                    if (pageManager.getCurrentPage() != null) {
                        pageManager.getCurrentPage().refreshPage();
                    }
                } else {
                    pageManager.onOptionsItemSelected(currentMenuType, item);
                }
            } else {
                pageManager.onOptionsItemSelected(currentMenuType, item);
            }
        }
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * 处理个股日记消息
     */
    private void handleStockDiaryIntent(Intent intent) {
        // Only ACCESS STOCK_DIARY with info that has a url posts WHAT_STOCK_DIARY, which opens
        // frame 2804 with that url. The finally block removes both keys from the bundle, on the
        // early returns too.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        try {
            String access = bundle.getString(ACCESS_KEY);
            if (!"STOCK_DIARY".equals(access)) {
                return;
            }
            // A STOCK_DIARY_INFO value of another type throws ClassCastException out of this
            // method after the finally block has run.
            StockDiaryInfo stockDiaryInfo = (StockDiaryInfo) bundle.getSerializable("STOCK_DIARY_INFO");
            if (stockDiaryInfo != null && stockDiaryInfo.getUrl() != null) {
                Message msg = Message.obtain();
                msg.obj = stockDiaryInfo;
                msg.what = MainHandler.WHAT_STOCK_DIARY;
                handler.sendMessage(msg);
            }
        } finally {
            bundle.remove(ACCESS_KEY);
            bundle.remove("STOCK_DIARY_INFO");
        }
    }

    private FeedBackStyle createFeedbackStyle() {
        // Colours and the item drawable are resolved through ThemeManager, so the feedback dialog
        // follows the current theme.
        FeedBackStyle feedBackStyle = new FeedBackStyle();
        feedBackStyle.setState(ThemeManager.getColor(this, R.color.text_dark_color));
        feedBackStyle.setType(ThemeManager.getColor(this, R.color.feedback_bg));
        feedBackStyle.setId(ThemeManager.getDrawableRes(this,
                R.drawable.feedback_item));
        return feedBackStyle;
    }

    /**
     * 处理新股申购push
     * @param intent
     */
    private void handleApplyNotice(Intent intent) {
        // Only ACCESS APPLY_NOTICE is handled. ApplyNoticeManager fills the message from the stock
        // info and the TYPE extra, and the message is sent to handler. The three keys are removed
        // afterwards, but not on the early return for another ACCESS value.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null && !BundleUtils.isEmpty(bundle)) {
            String access = BundleUtils.getString(bundle, ACCESS_KEY);
            if (!"APPLY_NOTICE".equals(access)) {
                return;
            }
            String type = BundleUtils.getString(bundle, "TYPE");
            ApplyStockInfo applyStockInfo = (ApplyStockInfo) BundleUtils.getParcelable(
                    bundle, "APPLY_NOTICE_INFO");
            if (applyStockInfo != null) {
                Message msg = Message.obtain();
                ApplyNoticeManager.getInstance().fillMessage(applyStockInfo, msg, type);
                handler.sendMessage(msg);
            }
            BundleUtils.remove(bundle, "APPLY_NOTICE_INFO");
            BundleUtils.remove(bundle, ACCESS_KEY);
            BundleUtils.remove(bundle, "TYPE");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PushService.getInstance().clearContext();
        pageState.state = PageState.STATE_PAUSED;
        // After a return from landscape, the data manager and real-time data keep running through
        // this pause. Any other pause recycles and stops them.
        if (!hasFlag(FLAG_LANDSCAPE_RETURN)) {
            if (dataManager != null) {
                dataManager.recycle();
            }
            MiddlewareProxy.requestStopRealTimeData();
        }
        // 注销首页home键的广播
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch covers a pause with no matching registration in onResume.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved portrait frame survives the pause only while it is still the page on screen.
        if (portraitFrame != null && MiddlewareProxy.getUiManager() != null) {
            PageController curController = MiddlewareProxy.getUiManager().getCurrentPage();
            if (curController != null && portraitFrame.getIndex() != curController.getFrameId()) {
                portraitFrame = null;
            }
        }
        pauseTime = System.currentTimeMillis();
    }

    private void reattachListener() {
        // Puts pageManager back as the bridge's UI manager. When the current UI manager is a
        // RuntimeUiManager, the bridge's listeners are cleared first.
        CommunicationBridge bridge = (CommunicationBridge) SessionController.getInstance();
        if (MiddlewareProxy.getUiManager() instanceof RuntimeUiManager) {
            bridge.clearListeners();
        }
        bridge.setUiManager(pageManager);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, and the page manager may change the menu type.
        // Below SDK 14 the menu is shown only if it is not already showing.
        buildOptionsMenu(menu);
        if (pageManager != null) {
            currentMenuType = pageManager.prepareMenu(currentMenuType);
        }
        if (Build.VERSION.SDK_INT < 14) {
            return !isMenuShowing();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        // Clears the landscape-changing mark set by changeToLandscape, attaches the UI manager
        // again, and opens any new jump from another app that brought this screen back.
        super.onRestart();
        if (SessionController.getInstance() != null) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.isRestoring();
                runtimeDataManager.isLandscapePending();
                runtimeDataManager.setLandscapeChanging(false);
            }
        }
        pageState.state = PageState.STATE_RESTARTED;
        ((CommunicationBridge) dataManager).setUiManager(pageManager);
        handleJumpFromOtherApp();
    }

    @Override
    public void onResume() {
        // Order: attach the UI again; clear FLAG_STOPPED and cancel a pending
        // WHAT_FINISH_ACTIVITY, so a scheduled finish does not run after the user returns;
        // register the home-key receiver that onPause removes; then handle dialogs and the resume
        // refresh.
        super.onResume();
        // 非服务模式
        if (CommunicationService.getInstance() == null && dataManager != null) {
            dataManager.onShow();
        }
        reattachListener();
        ActivityHelper.from(this).onResumeFrame(getFrameLayout());
        flags &= ~FLAG_STOPPED;
        handler.removeMessages(MainHandler.WHAT_FINISH_ACTIVITY);
        MiddlewareProxy.notifyScreenOnResume();
        PushService.getInstance().setContext(this);
        homeKeyReceiver = new HomeKeyEventBroadCastReceive();
        IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, mFilter);
        pageState.state = PageState.STATE_RESUMED;
        checkPendingDialog();
        onResumeFlags();
        // If the push manager is not running, it is started one second later.
        if (!IpushManager.getInstance().isRunning()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IpushManager.getInstance().start();
                }
            }, ONE_SECOND_MS);
        }
        // The announcement joins the main queue, and showNext then shows the next dialog there,
        // which may be one queued earlier.
        DeviceUtils.bindDialogQueue(this, dialogQueue);
        dialogQueue.add(AnnouncementDialogHelper.showNotice(this));
        dialogQueue.showNext();
        pauseTime = 0;
        DaReporter.report(false);
    }

    private void checkPendingDialog() {
        // A pending url is shown as a notice only when the bridge's wxts records for the user have
        // at least four entries, entry 0 equals the url, entry 2 is the text false, and entry 3
        // does not start with @. Example: records [u, x, false, Hello] with pending url u show
        // Hello. The pending url is cleared whenever it was non-empty, whether shown or not.
        RuntimeDataManager dataManager2 = MiddlewareProxy
                .getmRuntimeDataManager();
        if (dataManager2 != null) {
            final String pendingUrl = dataManager2.getPendingUrl();
            if (!TextUtils.isEmpty(pendingUrl)) {
                CommunicationBridge bridge = (CommunicationBridge) SessionController.getInstance();
                UserInfo ui = MiddlewareProxy.getUserInfo();
                if (bridge != null && ui != null) {
                    List<String> wxtsRecords = (List<String>) bridge.getWxtsRecords(ui.getUserId());
                    if (wxtsRecords != null && wxtsRecords.size() >= 4) {
                        String url0 = wxtsRecords.get(0);
                        String show2 = wxtsRecords.get(2);
                        String text = wxtsRecords.get(3);
                        if (TextUtils.equals(pendingUrl, url0)
                                && TextUtils.equals("false", show2)
                                && !text.startsWith("@")) {
                            subscribeDialog(NoticeDialogHelper
                                    .showNoticeObservable(this, bridge, ui.getUserId(), pendingUrl, text));
                        }
                    }
                }
                dataManager2.setPendingUrl(null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the killed marker is saved, and super is not called, so no view state goes into the
        // bundle. Any recreation from this bundle makes onCreate go to the logo activity.
        outState.putBoolean(SaveStateKeys.KILLED_KEY, true);
    }

    @Override
    public void onStart() {
        // The session state is set to false here and to true in onDestroy. closeWeiTuoSession runs
        // before super.onStart, and the stored brightness is applied through WHAT_BRIGHTEN_SCREEN.
        AmLog.print(TAG, "Hexin -> onStart ->  ");
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            communicationService.updateSessionState(false);
        }
        HexinApplication hexinApplication = (HexinApplication) getApplicationContext();
        hexinApplication.closeWeiTuoSession();
        super.onStart();
        if (handler != null) {
            handler.sendEmptyMessage(MainHandler.WHAT_BRIGHTEN_SCREEN);
        }
        pageState.state = PageState.STATE_STARTED;
    }

    @Override
    public void onStop() {
        // onStopFrame runs only after onUserLeaveHint, and the mark is reset here.
        if (isUserLeave) {
            isUserLeave = false;
            ActivityHelper.from(this).onStopFrame(getFrameLayout());
        }
        clearToasts();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        // A pending frame refresh drops the page manager's pending jump, and the refresh mark is
        // cleared.
        if (Build.VERSION.SDK_INT >= 14 && runtimeDataManager != null
                && runtimeDataManager.isNeedRefreshFrame()
                && getFragmentManager() != null) {
            pageManager.clearPendingJump();
            runtimeDataManager.setNeedRefreshFrame(false);
        }
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            boolean needBroadcast = true;
            RuntimeDataManager currentDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // No push service start while restoring or while a landscape change is pending.
            // Otherwise the service starts when ping_record_available is non-zero.
            if (currentDataManager != null
                    && (currentDataManager.isRestoring() || currentDataManager
                    .isLandscapePending())) {
                needBroadcast = false;
            }
            if (needBroadcast) {
                FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
                int isAvailableFix = 0;
                if (functionManager != null) {
                    isAvailableFix = functionManager.getIntOrDefault("ping_record_available", 0);
                }
                if (isAvailableFix != 0) {
                    communicationService.initPushService();
                }
            }
        } else {
            AmLog.logDebug(TAG, "CommunicationService is null ");
        }
        super.onStop();
        // After stopping, orientation no longer follows the sensor; onNewIntent sets portrait
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        if (pageState != null) {
            pageState.state = PageState.STATE_STOPPED;
        }
    }

    private void clearToasts() {
        ToastUtil.cancelAll();
    }

    @Override
    public void onUserLeaveHint() {
        // Marks a leave started by the user for onStop, and calls restartWeiTuoTimer on the
        // application.
        isUserLeave = true;
        HexinApplication hexinApplication = (HexinApplication) getApplicationContext();
        hexinApplication.restartWeiTuoTimer();
        AmLog.print(TAG, "LandscapeActivity -> onUserLeaveHint==================");
        super.onUserLeaveHint();
    }

    /**
     * 初始化相关组件
     */
    private void initComponents() {
        // The queues are created before pageManager, which receives the handler. The session
        // controller is then bound to pageManager, shown, and has its listeners cleared before the
        // manager's own init runs. The receivers registered here are unregistered in
        // releaseResources.
        dialogQueue = DialogQueueFactory.createDialogQueue(this);
        secondaryDialogQueue = DialogQueueFactory.createQueue();
        tertiaryDialogQueue = DialogQueueFactory.createQueue();
        pageManager = new MainUiManager(this, handler);
        dataManager = SessionController.getInstance();
        ((CommunicationBridge) dataManager).setUiManager(pageManager);
        dataManager.onShow();
        dataManager.clearListeners();
        ConfigManager.getInstance().init();
        pageManager.init();
        if (MiddlewareProxy.getFunctionManager() != null) {
            // autoTest defaults to 1, so without this key killProcessIfNeeded never kills the
            // process.
            autoTest = MiddlewareProxy.getFunctionManager().getIntOrDefault(
                    "is_autotest", 1);
            logLocal = MiddlewareProxy.getFunctionManager().getIntOrDefault(
                    "is_loglocal", 0);
            AmLog.enableByCode(logLocal);
        }
        batteryLowReceiver = new BetteryLowReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        registerReceiver(batteryLowReceiver, batteryFilter);
        quitReceiver = new QuitWeiTuoReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(quitReceiver, filter);
        jumpReceiver = new JumpFromOtherAppReceiver();
        IntentFilter jumpFilter = new IntentFilter();
        jumpFilter.addAction("com.evtanix.plat.android.jumpfromotherapp");
        registerReceiver(jumpReceiver, jumpFilter);
        fileRetryReceiver = new FileRetryConnectionChangeReceiver();
        IntentFilter fileRetryFilter = new IntentFilter();
        // Two receivers listen for connectivity changes: the file-retry receiver and
        // ConnectionChangeReceiver.
        fileRetryFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(fileRetryReceiver, fileRetryFilter);
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionReceiver = new ConnectionChangeReceiver(), connectionFilter);
    }

    private void initRazor() {
        // ActionNavigator is enabled only when is_use_razor is non-zero. The app start event is
        // recorded in both cases, and failures are printed.
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        int razorOpened = 0;
        if (manager != null) {
            razorOpened = manager.getIntOrDefault("is_use_razor", 0);
        }
        try {
            if (razorOpened == 0) {
                ActionNavigator.setEnabled(this, false);
            } else {
                ActionNavigator.setEnabled(this, true);
            }
            ActionNavigator.recordEvent(this, R.array.event_app_start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPending() {
        // Clears the waiting dialogs in all three queues. currentDialog is not touched.
        DialogQueue queue = dialogQueue;
        if (queue != null) {
            queue.clear();
        }
        DialogQueue secondary = secondaryDialogQueue;
        if (secondary != null) {
            secondary.clear();
        }
        DialogQueue tertiary = tertiaryDialogQueue;
        if (tertiary != null) {
            tertiary.clear();
        }
    }

    /**
     * Returns an empty string when there is no intent or no extras, but null when the key is
     * missing from the extras. Callers test with TextUtils.isEmpty, which covers both.
     */
    private String getIntentExtra(String key) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                return bundle.getString(key);
            }
        }
        return "";
    }

    private void handleJumpUrl() {
        // Runs from WHAT_RUN_JUMPURL, which onCreate sends. A jumpurl extra goes to JumpSdkManager
        // when it is a listed component jump; otherwise it goes to JumpUtils.jumpWithCheck with
        // the title extra.
        String url = getIntentExtra("jumpurl");
        if (!TextUtils.isEmpty(url)) {
            // 九宫格快捷入口，跳到内部组件
            if (handleJiuGongGe(url)) {
                return;
            }
            JumpUtils.jumpWithCheck(this, url, getIntentExtra("title"), false);
        }
    }

    /**
     * 九宫格跳转到配置中的组件时，用webid跳转
     * @return 是否用webid跳转成功
     */
    private boolean handleJiuGongGe(String url) {
        // Only component-jump URLs whose web id is in firstpage_jiugongge_jump_sdk_filters open
        // through the SDK. Any other URL returns false.
        if (HxURLIntent.isComponentJumpAction(url)) {
            String webId = JumpHelper.findWebId(url);
            String[] opFilters = getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String opWebId : opFilters) {
                if (opWebId.equals(webId)) {
                    JumpSdkManager.getInstance().openComponent(webId, url);
                    return true;
                }
            }
        }
        return false;
    }

    private void handleLaunchIntent() {
        // Called from updateTabs, after the tabs exist. onNewIntent calls the same three handlers
        // for later intents.
        Intent intent = getIntent();
        handlePushIntent(intent);
        handleStockDiaryIntent(intent);
        handlePushSdkIntent(intent);
    }

    private void handlePushSdkIntent(Intent intent) {
        Bundle bundle = intent != null ? intent.getExtras() : null;
        // Does nothing unless push is enabled. A bundle that HxPush can convert goes to
        // handlePushResponse. Otherwise only the delivery action with the ok message is accepted,
        // and the id taken from the parcel goes to WHAT_HANDLE_PUSH one second later.
        if (bundle == null || bundle.isEmpty() || !PushCoreInitializer.isPushEnabled()) {
            return;
        }
        try {
            PushResponse pushResponse = HxPush.convertResponse(bundle);
            if (pushResponse != null) {
                handlePushResponse(pushResponse);
                return;
            }
            String action = bundle.getString("com.evtanix.push.action");
            String msg = bundle.getString("com.evtanix.push.msg");
            if ("com.evtanix.action.delivery.extra".equals(action)
                    && "com.evtanix.push.msg.ok".equals(msg)) {
                // result starts at -1, so a parcel that is missing or is not a PushResponse ends
                // the method. A parcel result of 0 or less is replaced by the converter's value,
                // and a final value below 0 drops the push.
                int result = -1;
                if (bundle.getParcelable("com.evtanix.push.extra.push") instanceof PushResponse) {
                    PushResponse pushMessage = (PushMessage) bundle.getParcelable("com.evtanix.push.extra.push");
                    if (pushMessage != null) {
                        result = pushMessage.getResult();
                    }
                    if (result <= 0) {
                        result = PushConverter.getInstance().getResult(pushMessage);
                    }
                }
                if (result < 0 || MiddlewareProxy.getmRuntimeDataManager() == null) {
                    return;
                }
                MiddlewareProxy.getmRuntimeDataManager().setPushReceived(true);
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = MainHandler.WHAT_HANDLE_PUSH;
                handler.sendMessageDelayed(message, ONE_SECOND_MS);
            } else {
                AmLog.print(TAG, "Hexin -> processPushSdkIntent, message is error or not from sdk push");
            }
        } finally {
            // Removed on every path, including after a converted response.
            bundle.remove(ACCESS_KEY);
            bundle.remove("com.evtanix.push.extra.push");
        }
    }

    private void handlePushResponse(PushResponse message) {
        // The response's own result is used when it is positive; otherwise PushConverter supplies
        // one. Example: a result of 0 with a converter value of 12 posts WHAT_HANDLE_PUSH with 12
        // one second later, while -1 from both drops the push.
        int pushDbId = message.getResult();
        if (pushDbId <= 0) {
            pushDbId = PushConverter.getInstance().getResult(message);
        }
        if (pushDbId < 0) {
            return;
        }
        if (MiddlewareProxy.getmRuntimeDataManager() == null) {
            return;
        }
        MiddlewareProxy.getmRuntimeDataManager().setPushReceived(true);
        Message msg = handler.obtainMessage();
        msg.obj = pushDbId;
        msg.what = MainHandler.WHAT_HANDLE_PUSH;
        handler.sendMessageDelayed(msg, ONE_SECOND_MS);
    }

    /**
     * 处理推送消息。
     *
     * <pre>
     * 1、检验intent是否来自于推送。
     * 2、从推送消息中取得pushId以及推送消息类型。
     * 3、启动处理推送消息的过程。
     * </pre>
     *
     * @param intent
     */
    private void handlePushIntent(Intent intent) {
        // SCREENSHOT opens the screenshot feedback page and then returns, because it is not PUSH.
        // A PUSH without PUSH_ID (which defaults to -1), or without a runtime manager, is ignored.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        try {
            String access = bundle.getString(ACCESS_KEY);
            if ("SCREENSHOT".equals(access)) {
                handleScreenshot(intent);
            }
            if (!PUSH_ACCESS_VALUE.equals(access)) {
                return;
            }
            int pushId = bundle.getInt("PUSH_ID", -1);
            if (pushId < 0 || MiddlewareProxy.getmRuntimeDataManager() == null) {
                return;
            }
            MiddlewareProxy.getmRuntimeDataManager().setPushReceived(true);
            // XGTS messages only trigger a push check; any other type is handled by its id. Both
            // wait one second.
            if ("XGTS".equals(bundle.getString("MSGTYPE"))) {
                Message message = Message.obtain();
                message.what = MainHandler.WHAT_CHECK_PUSH;
                handler.sendMessageDelayed(message, ONE_SECOND_MS);
            } else {
                Message message = Message.obtain();
                message.obj = pushId;
                message.what = MainHandler.WHAT_HANDLE_PUSH;
                handler.sendMessageDelayed(message, ONE_SECOND_MS);
            }
        } finally {
            bundle.remove(ACCESS_KEY);
            bundle.remove("PUSH_ID");
            bundle.remove("MSGTYPE");
        }
    }

    /**
     * 创建一个PendingIntent，用于开始推送
     */
    public static PendingIntent createPushPendingIntent(Context context) {
        // Request code 132 with FLAG_UPDATE_CURRENT means repeated calls return the same
        // PendingIntent with its extras updated. An alarm set with it therefore replaces an
        // earlier alarm for the same target instead of adding one.
        Intent intent = new Intent(context, CommunicationService.class);
        intent.putExtra("hexin_connect_push_flag_key", "hexin_connect_push_flag");
        intent.putExtra("hexin_exit_intent_startpush_flag_key", "hexin_exit_intent_startpush_flag");
        return PendingIntent.getService(context, 132, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void onResumeFlags() {
        // The refresh runs only after the tabs are built (FLAG_CHECK_RESUME), when the state is
        // not locked, and when shouldResumeRefresh allows it. With a landscape change pending,
        // null is sent instead of the saved portrait frame, which is kept. A locked state skips
        // one refresh and is unlocked here.
        if (hasFlag(FLAG_CHECK_RESUME) && !pageState.locked && shouldResumeRefresh()) {
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                if (!manager.isLandscapePending()) {
                    dataManager.handleRequest(portraitFrame);
                    portraitFrame = null;
                } else {
                    dataManager.handleRequest(null);
                }
                manager.setLandscapeChanging(false);
            }
        } else if (pageState.locked) {
            pageState.locked = false;
        }
        // shouldResumeRefresh above has already read the resume-check mark left by the previous
        // resume. The mark is cleared here and set again only if this resume follows a return from
        // landscape.
        clearFlagBits(FLAG_RESUME_CHECK);
        if (hasFlag(FLAG_LANDSCAPE_RETURN)) {
            addFlag(FLAG_RESUME_CHECK);
            // FLAG_LANDSCAPE_RETURN stays set for 500 ms, so an onPause right after this resume
            // does not recycle the data manager.
            UiThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearFlag(Hexin.this, FLAG_LANDSCAPE_RETURN);
                }
            }, ANIMATION_DELAY_MS);
        }
    }

    private boolean shouldResumeRefresh() {
        // Only a resume marked by the previous one (FLAG_RESUME_CHECK) is tested against the gap.
        // Such a resume clears FLAG_LANDSCAPE_RETURN and refreshes only if at least 1500 ms have
        // passed since the last call. Example: last call at 10000 and now 11000 gives a gap of
        // 1000, so no refresh; now 12000 gives 2000, so a refresh. The time is stored on every
        // call.
        long time = System.currentTimeMillis();
        AmLog.logInfo("Hexin", "resume gap = " + (time - lastResumeTime));
        boolean doRefresh;
        if (hasFlag(FLAG_RESUME_CHECK)) {
            clearFlagBits(FLAG_LANDSCAPE_RETURN);
            if (time - lastResumeTime < RESUME_GAP_MS) {
                doRefresh = false;
            } else {
                doRefresh = true;
            }
        } else {
            doRefresh = true;
        }
        lastResumeTime = time;
        return doRefresh;
    }

    private void showSdcardDialog() {
        // Shown directly, not through a queue. It is reached from WHAT_VERSION_UPDATE when
        // external storage cannot be used.
        final Dialog dialog = DialogFactory.createDialog(Hexin.this,
                getResources().getString(R.string.notice), getResources()
                        .getString(R.string.needSdcard), getResources()
                        .getString(R.string.label_ok_key));
        if (dialog != null) {
            Button ok = (Button) dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * The dialog either takes over the main queue at once, which needs a current dialog and
     * permission to pause it, or waits in the secondary queue, which shows its dialogs one at a
     * time. Waiting dialogs are made non-cancelable.
     */
    private void showDialogInQueue(final DialogWrapper dw, int tag) {
        if (dw != null) {
            // markShown records the tag on the wrapper before it is routed.
            dw.markShown(true, tag);
            if (dialogQueue.getCurrent() != null && canPauseDialog(dw, tag)) {
                // 可以中止当前对话框显示
                dialogQueue.add(dw);
                dialogQueue.showNext();
            } else {
                dw.setCancelable(false);
                secondaryDialogQueue.add(dw); // 当前对话框执行完再显示
                if (secondaryDialogQueue.getCurrent() == null) {
                    // none of these is shown: the first shows now, the next as each is done
                    secondaryDialogQueue.showNext();
                }
            }
        }
    }

    private boolean canPauseDialog(@NonNull DialogWrapper wrapper, int type) {
        // Type 25 can never pause the current dialog. Other types can, unless their args set
        // can_be_paused to false; no args, or no such key, count as true.
        Bundle bundle = wrapper.getArgs();
        boolean canBePaused = bundle != null && bundle.containsKey("can_be_paused")
                ? bundle.getBoolean("can_be_paused") : true;
        return type != 25 && canBePaused;
    }

    private void dispatchDialogMessage(Message msg, int tag) {
        // Builds a dialog for msg.what. Types 10, 29 and 39 are shown at once through
        // showDialogEntry (10 and 29 only when not finishing) and leave dialogWrapper null, so the
        // queue step at the end does nothing for them. Types 25, 34, 35 and 38 go through
        // showDialogInQueue unless auto test is on. An unknown what reaches that step with null,
        // and nothing happens.
        if (msg == null) {
            return;
        }
        DialogWrapper dialogWrapper = null;
        switch (msg.what) {
            case 10: {
                if (!isFinishing()) {
                    Bundle bundle = (Bundle) msg.obj;
                    String tipTitle = bundle.getString("tipDialogTitle");
                    String tipBody = bundle.getString("tipDialogBody");
                    showDialogEntry(TipDialogFactory.createDialog(this,
                            (CommunicationBridge) dataManager, tipTitle, tipBody, tag,
                            bundle), tag);
                }
                break;
            }
            case 25: {
                if (!isFinishing()) {
                    Bundle bundle = (Bundle) msg.obj;
                    String pushBody = bundle.getString("pushDialogBody");
                    dialogWrapper = PushDialogFactory.createDialog(this, bundle.getString("pushDialogTitle"),
                        pushBody, getResources().getString(R.string.button_close),
                        getResources().getString(R.string.button_lookover),
                        bundle.getInt("push_db_id"), 25, false, bundle);
                    dialogWrapper.setPriority(2);
                    // Tag 25 makes canPauseDialog refuse, so push dialogs of this type wait in the
                    // secondary queue.
                    tag = 25;
                }
                break;
            }
            case 29: {
                if (!isFinishing()) {
                    Bundle bundle = (Bundle) msg.obj;
                    String tipTitle = bundle.getString("tipDialogTitle");
                    String tipBody = bundle.getString("tipDialogBody");
                    showDialogEntry(NonCancelableTipDialogFactory.createDialog(this,
                            (CommunicationBridge) dataManager, tipTitle, tipBody, tag,
                            bundle), tag);
                }
                break;
            }
            case 34: {
                Bundle bundle = (Bundle) msg.obj;
                String pushTitle = bundle.getString("pushDialogTitle");
                String pushBody = bundle.getString("pushDialogBody");
                String pushDbId = bundle.getString("push_db_id");
                String pushType = bundle.getString("pushType");
                Dialog dialog = PushService.getInstance().createPushDialog(this, pushTitle, pushBody,
                        pushType, pushDbId, false);
                // For types 34, 35 and 38 the tag becomes the hash of the body text, so two
                // messages with the same body carry the same tag. A null body gives 0.
                tag = hashOfBody(pushBody, tag);
                dialogWrapper = new DialogWrapper(dialog).setStyle(10, true);
                break;
            }
            case 35: {
                Bundle bundle = (Bundle) msg.obj;
                String pushBody = bundle.getString("pushDialogBody");
                String pushBtnText = bundle.getString("xgts_btn_name");
                tag = hashOfBody(pushBody, tag);
                // Falls back to a fixed button text when xgts_btn_name is empty.
                String buttonText = TextUtils.isEmpty(pushBtnText) ? "查看" : pushBtnText;
                dialogWrapper = PushDialogFactory.createDialog(this, bundle.getString("pushDialogTitle"),
                    pushBody, getResources().getString(R.string.button_close),
                    buttonText, 0, 35, false, bundle)
                    .setStyle(10, true);
                break;
            }
            case 38: {
                Bundle bundle = (Bundle) msg.obj;
                String pushBody = bundle.getString("pushDialogBody");
                String pushType = bundle.getString("pushType");
                tag = hashOfBody(pushBody, tag);
                // WeituoPushDialogFactory is passed true when pushType is the string 2.
                dialogWrapper = WeituoPushDialogFactory.create(this, pushBody, "2".equals(pushType))
                    .setStyle(10, true);
                break;
            }
            case 39: {
                Bundle bundle = (Bundle) msg.obj;
                showDialogEntry(PushDialogFactory.createDialog(this, bundle.getString("tipDialogTitle"),
                        bundle.getString("tipDialogBody"), null,
                        getResources().getString(R.string.button_ok), 0, 39, true, bundle), tag);
                break;
            }
            default:
                break;
        }
        if (AutoTestSwitch.isAutoTestOpen()) {
            return;
        }
        showDialogInQueue(dialogWrapper, tag);
    }

    private int hashOfBody(String pushBody, int tag) {
        // The result depends only on the body: its String hashCode, or 0 for null.
        return pushBody == null ? 0 : pushBody.hashCode();
    }

    private void releaseResources() {
        // Drops every pending handler message and runnable first, so nothing posted earlier runs
        // against a destroyed screen. The five receivers from initComponents are unregistered only
        // if they were created; on the killed path none was. Fresco is shut down last.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            LoginState.getInstance().removeHandler(handler);
        }
        destroySlidingDrawer();
        if (batteryLowReceiver != null) {
            unregisterReceiver(batteryLowReceiver);
        }
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
        if (jumpReceiver != null) {
            unregisterReceiver(jumpReceiver);
        }
        if (fileRetryReceiver != null) {
            unregisterReceiver(fileRetryReceiver);
        }
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        HexinApplication hexinApplication = (HexinApplication) Hexin.this
                .getApplication();
        hexinApplication.closeWeiTuoSession();
        MiddlewareProxy.notifyUserInfoExitApp();
        DialogQueueFactory.release(this);
        IpushManager.release();
        Fresco.shutDown();
    }

    public void showDialogEntry(DialogWrapper wrapper, int param) {
        // Only one dialog is shown through this path at a time: the previous one is dismissed
        // before the new wrapper is stored and shown. A null wrapper changes nothing.
        if (wrapper != null) {
            DialogWrapper previous = currentDialog;
            if (previous != null) {
                previous.dismiss();
            }
            currentDialog = wrapper;
            wrapper.show();
        }
    }

    public int getMenuType() {
        return pageState.state;
    }

    public boolean isIdle() {
        // Idle means no queue has a pending dialog, the direct dialog is absent or hidden, and the
        // page is neither paused nor stopped.
        if (!dialogQueue.hasPending() && !secondaryDialogQueue.hasPending()
                && !tertiaryDialogQueue.hasPending()) {
            DialogWrapper dialog = currentDialog;
            if (dialog == null || dialog.getDialog() == null
                    || !currentDialog.getDialog().isShowing()) {
                int state = pageState.state;
                if (state != PageState.STATE_PAUSED && state != PageState.STATE_STOPPED) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasFlag(int flag) {
        // True only if every bit of flag is set. With flags at 0b11, hasFlag(0b10) is true and
        // hasFlag(0b110) is false.
        return (flags & flag) == flag;
    }

    public boolean isPagePaused() {
        return pageState.state == PageState.STATE_PAUSED;
    }

    /**
     * Busy: the page state is locked, or the activity is in the background (as
     * onConfigurationChanged checks).
     */
    public boolean isBusyState() {
        return pageState.locked || pageState.isBackgroundState();
    }

    public boolean isPageResumed() {
        return pageState.state == PageState.STATE_RESUMED;
    }

    /**
     * The root of the window's content when it is a RelativeLayout (pop-ups anchor to views in
     * it), else null.
     */
    public RelativeLayout getRootLayout() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View root = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
        return root instanceof RelativeLayout ? (RelativeLayout) root : null;
    }

    public boolean isInBackground() {
        return pageState.isBackgroundState();
    }

    public boolean hasPendingFlags() {
        return flags != 1;
    }

    private void addFlag(int flag) {
        // OR sets the bits; for example, 1 | 0b100000 gives 0b100001.
        flags = flag | flags;
    }

    private void clearFlagBits(int flag) {
        // AND with the complement clears only those bits; for example, 0b100011 with 0b10 gives
        // 0b100001.
        flags = ~flag & flags;
    }

    @Override
    public void showPageDialog(final PageController controller) {
        // Shows the dialog of a controller that implements DialogHolder through the tertiary
        // queue, once per frame id: a frame already in that queue is skipped. Nothing happens
        // while finishing or while the app exits. On dismiss the controller is told, and RESUME is
        // returned to the queue.
        if (controller != null && !isFinishing() && !MiddlewareProxy.isAppExiting()) {
            int frameId = controller.getFrameId();
            if (tertiaryDialogQueue.contains(frameId)) {
                return;
            }
            if (controller instanceof DialogHolder) {
                Dialog dialog = ((DialogHolder) controller).getDialog();
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                    DialogWrapper wrapper = new DialogWrapper(dialog);
                    wrapper.setId(frameId).setDismissListener(new DismissListener() {
                        @Override
                        public DismissTag onDismiss(DialogWrapper dialogWrapper, Dialog shownDialog) {
                            ((DialogHolder) controller).onDismiss(shownDialog);
                            return DismissTag.RESUME;
                        }
                    });
                    tertiaryDialogQueue.add(wrapper);
                    tertiaryDialogQueue.showNext();
                }
            }
        }
    }

    /** 自定义各种Handler */
    public class MainHandler extends Handler {
        /**
         * Private codes for handleMessage. A message from any other sender is handled only if it
         * uses the same numbers.
         */
        private static final int WHAT_TOAST = 2;
        private static final int WHAT_TOGGLE_TAB = 3;
        /** 初始化首页图标 */
        private static final int WHAT_SET_TAB_ICON = 4;
        private static final int WHAT_COMMON_FINISH = 7;
        /** 实现帧跳转 */
        private static final int WHAT_GOTO_FRAME = 8;
        private static final int WHAT_NOTIFY_TOAST = 9;
        private static final int WHAT_SET_ORIENTATION = 11;
        private static final int WHAT_UPDATE_COOKIE = 12;
        private static final int WHAT_PROGRESS_START = 13;
        private static final int WHAT_PROGRESS_FINISH = 14;
        private static final int WHAT_PROGRESS_CANCEL = 15;
        private static final int WHAT_RESET_TAB_INDEX = 17;
        private static final int WHAT_BRIGHTEN_SCREEN = 23;
        /**
         * 处理真实推送
         */
        private static final int WHAT_HANDLE_PUSH = 26;
        /** 版本更新 */
        private static final int WHAT_VERSION_UPDATE = 27;
        private static final int WHAT_RUN_PARAMS = 28;
        private static final int WHAT_FINISH_ACTIVITY = 29;
        private static final int WHAT_STOCK_DIARY = 30;
        private static final int WHAT_LOGIN_SUCESSFUL = 32;
        private static final int WHAT_REFRESH_TRADESTATE = 36;
        private static final int WHAT_APPLY_NOTICE = 41;
        private static final int WHAT_SWITCH_TAB = 43;
        private static final int WHAT_RUN_PENDING_ACTION = 44;
        private static final int WHAT_RUN_JUMPURL = 48;
        private static final int WHAT_CHECK_PUSH = 49;
        private static final int WHAT_POP_DIALOGQUEUE = 50;
        private static final int WHAT_SHARE_FILE = 51;
        /**
         * A single progress dialog shared by the START, FINISH and CANCEL messages.
         */
        public ProgressDialog progressDialog = null;

        @Override
        public void handleMessage(Message msg) {
            // Once WHAT_COMMON_FINISH has set FLAG_CONFIG_LOCK, every later message is dropped,
            // including ones that were already queued.
            if (hasFlag(FLAG_CONFIG_LOCK)) {
                return;
            }
            switch (msg.what) {
                case WHAT_TOAST: {
                        String toastBody = ((Bundle) msg.obj).getString("toastBody");
                        if (toastBody != null && !toastBody.equals("")) {
                            Toast.makeText(Hexin.this, toastBody, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case WHAT_TOGGLE_TAB: {
                        // The index and direction come in the message's data bundle, not in obj.
                        Bundle data = msg.getData();
                        int toTabIndex = data.getInt("toTabIndex");
                        boolean isGoBack = data.getBoolean("isGoBack");
                        selectTab(toTabIndex);
                        switchTabOf(Hexin.this, toTabIndex, isGoBack);
                    }
                    break;
                case WHAT_SET_TAB_ICON: {
                        List<PageModel> tabItems = (List<PageModel>) msg.obj;
                        setTabIcons(Hexin.this, tabItems);
                    }
                    break;
                case WHAT_COMMON_FINISH: {
                        // Releases the dialog manager and the session, locks the handler, then
                        // finishes.
                        DialogManager.getInstance().release(HexinApplication.getInstance());
                        addFlagWrap(Hexin.this, FLAG_CONFIG_LOCK);
                        if (getDataManager(Hexin.this) != null) {
                            getDataManager(Hexin.this).onHide();
                        }
                        SessionController.release();
                        Hexin.this.finish();
                    }
                    break;
                case WHAT_GOTO_FRAME: {
                        GotoFrameAction action = (GotoFrameAction) msg.obj;
                        pageManager.dispatchRequest(action);
                    }
                    break;
                case WHAT_NOTIFY_TOAST: {
                        Bundle bundle = (Bundle) msg.obj;
                        String toastBody = bundle.getString("toastBody");
                        if (toastBody != null && !toastBody.equals("")) {
                            boolean toastInCenter = bundle.getBoolean("toastInCenter", false);
                            // Short toasts last 2000 ms and the default is 4000 ms.
                            int duration = bundle.getBoolean("toastLengthShort", false) ? 2000 : 4000;
                            try {
                                CustomToast customToast = ToastUtil.makeText(Hexin.this, toastBody,
                                        duration, 0);
                                if (toastInCenter) {
                                    customToast.setGravity(Gravity.CENTER);
                                }
                                customToast.show();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case WHAT_SET_ORIENTATION: {
                        int orientation = msg.getData().getInt("screenOrientation");
                        Hexin.this.setRequestedOrientation(orientation);
                    }
                    break;
                case WHAT_UPDATE_COOKIE: {
                        String zxurl = msg.getData().getString("zixunCookieUrl");
                        new CookieUpdateWebView(Hexin.this).loadCookieUrl(zxurl);
                    }
                    break;
                case WHAT_PROGRESS_START: {
                        // A progress dialog that is already showing is kept. The branch that reads
                        // the cancel listener is then skipped, so the listener in this message is
                        // not applied; only a newly shown dialog receives it.
                        DialogInterface.OnCancelListener cancelListener = null;
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            cancelListener = (DialogInterface.OnCancelListener) msg.obj;
                            Bundle bundle = msg.getData();
                            String progressDialigBody = bundle
                                    .getString("progressDialigBody");
                            String progressDialigTitle = bundle
                                    .getString("progressDialigTitle");
                            // Indeterminate and cancelable, so back cancels the dialog and runs
                            // the listener.
                            progressDialog = ProgressDialog.show(Hexin.this, progressDialigTitle,
                                    progressDialigBody, true, true);
                        }
                        if (cancelListener != null) {
                            progressDialog.setOnCancelListener(cancelListener);
                        }
                    }
                    break;
                case WHAT_PROGRESS_FINISH:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case WHAT_PROGRESS_CANCEL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    break;
                case WHAT_RESET_TAB_INDEX: {
                        int currentTabIndex = msg.getData().getInt("resetTabIndex");
                        pageManager.onTabSelected(currentTabIndex);
                    }
                    break;
                case WHAT_BRIGHTEN_SCREEN: {
                        SharedPreferences setting = getSharedPreferences(
                                "electric_setting.dat", Context.MODE_PRIVATE);
                        if (setting != null) {
                            // A stored value is divided by 255 to get the window's 0..1 range; for
                            // example, 128 gives about 0.502. The default of -1 leaves the
                            // brightness unchanged.
                            int brighten = setting.getInt("brighten", -1);
                            if (brighten != -1) {
                                WindowManager.LayoutParams lp = Hexin.this
                                        .getWindow().getAttributes();
                                lp.screenBrightness = brighten / 255f;
                                Hexin.this.getWindow().setAttributes(lp);
                            }
                        }
                    }
                    break;
                case WHAT_HANDLE_PUSH: {
                        // obj must be an Integer. handlePushIntent, handlePushSdkIntent and
                        // handlePushResponse post the id boxed.
                        int pushDbId = (Integer) msg.obj;
                        PushService.getInstance().handleMessage(pushDbId);
                    }
                    break;
                case WHAT_VERSION_UPDATE: {
                        // Without a usable sdcard, a notice is shown and the upgrade service is
                        // skipped.
                        if (!HexinUtils.isCanUseSdcard()) {
                            showSdcardError(Hexin.this);
                            return;
                        }
                        Bundle handleminfo = msg.getData();
                        Intent intent = new Intent(Hexin.this, AppUpgradeService.class);
                        intent.putExtras(handleminfo);
                        Hexin.this.startService(intent);
                    }
                    break;
                case WHAT_RUN_PARAMS: {
                        Intent intent = new Intent(Hexin.this, AppUpgradeService.class);
                        intent.putExtra("ad_flag", (Integer) msg.obj);
                        Hexin.this.startService(intent);
                    }
                    break;
                case WHAT_FINISH_ACTIVITY:
                    // FLAG_STOPPED tells onDestroy to schedule the push alarm. If the user comes
                    // back first, onResume cancels this message.
                    addFlagWrap(Hexin.this, FLAG_STOPPED);
                    Hexin.this.finish();
                    break;
                case WHAT_STOCK_DIARY: {
                        StockDiaryInfo info = (StockDiaryInfo) msg.obj;
                        ActionRequest2 act = new GotoFrameAction(1, 2804);
                        act.setBody(new SubStateMessage(19, info.getUrl()));
                        MiddlewareProxy.executorAction(act);
                    }
                    break;
                case WHAT_LOGIN_SUCESSFUL:
                    // Stops LoginState from sending to this handler after a successful login.
                    LoginState.getInstance().removeHandler(getHandler(Hexin.this));
                    break;
                case WHAT_REFRESH_TRADESTATE: {
                        RuntimeDataManager runtimeDataManager = SessionController.getInstance()
                                .getRuntimeDataManager();
                        int useNewXgsg = MiddlewareProxy.getFunctionManager()
                                .getIntOrDefault("wt_use_xgsg_new", 0);
                        // The target page is 3848, or 3021 when wt_use_xgsg_new equals
                        // SPECIAL_FLAG_VALUE. When no login is required it goes through frame
                        // 2602, with the page in a type 5 message. Otherwise the UI manager
                        // dispatches the page directly.
                        int pageNum = 3848;
                        if (useNewXgsg == SPECIAL_FLAG_VALUE) {
                            pageNum = 3021;
                        }
                        if (!runtimeDataManager.isLoginRequired()) {
                            ActionRequest2 reqH = new GotoFrameAction(1, 2602);
                            reqH.setBody(new SubStateMessage(5, pageNum));
                            MiddlewareProxy.executorAction(reqH);
                        } else {
                            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                            if (uiManager != null) {
                                uiManager.dispatchRequest(new GotoFrameAction(0, pageNum));
                            }
                        }
                    }
                    break;
                case WHAT_APPLY_NOTICE:
                    // obj is only checked for null; the count comes from ApplyNoticeManager.
                    if ((ApplyStockInfo) msg.obj != null) {
                        int count = ApplyNoticeManager.getInstance().getNoticeCount();
                        ApplyNotifier.getInstance().showNotice(count);
                    }
                    break;
                case WHAT_SWITCH_TAB: {
                        Bundle bundle = (Bundle) msg.obj;
                        int tabIndex = bundle.getInt("tabIndex");
                        int pageId = bundle.getInt("pageId");
                        // Only a MainUiManager can update a tab. With any other UI manager the
                        // message is ignored.
                        if (MiddlewareProxy.getUiManager() instanceof MainUiManager) {
                            ((MainUiManager) MiddlewareProxy.getUiManager())
                                    .updateTab(tabIndex, pageId);
                        }
                    }
                    break;
                case WHAT_RUN_PENDING_ACTION:
                    GlobalActionUtil.getInstance().processPendingAction(Hexin.this);
                    break;
                case WHAT_RUN_JUMPURL:
                    handleJumpUrlNow(Hexin.this);
                    break;
                case WHAT_CHECK_PUSH:
                    PushCheck.checkPush();
                    break;
                case WHAT_POP_DIALOGQUEUE:
                    getDialogQueue(Hexin.this).showNext();
                    break;
                case WHAT_SHARE_FILE: {
                        Object obj = msg.obj;
                        if (obj instanceof String) {
                            ShareHelper.handleJumpUri(Hexin.this, (String) obj, "", "");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The static accessors below let the nested handler, listeners and tasks reach the private
     * members of a given instance.
     */
    public static Handler getHandler(Hexin activity) {
        return activity.handler;
    }

    public static FeedBackStyle getFeedbackStyle(Hexin activity) {
        return activity.createFeedbackStyle();
    }

    public static void clearFlag(Hexin activity, int param) {
        activity.clearFlagBits(param);
    }

    public static void dispatchDialogMessageStatic(Hexin hexin, Message message, int typecode) {
        hexin.dispatchDialogMessage(message, typecode);
    }

    public static boolean checkTabCurrent(Hexin activity, int tabId) {
        return activity.isTabCurrent(tabId);
    }

    public static void clearViewsOf(Hexin activity, View[] views) {
        activity.clearViews(views);
    }

    public static void triggerWelcomeAction(Hexin activity) {
        activity.sendWelcomeAction();
    }

    public static void showDialogInQueueOf(Hexin activity, DialogWrapper wrapper, int tag) {
        activity.showDialogInQueue(wrapper, tag);
    }

    public static void setTabIcons(Hexin activity, List<PageModel> tabs) {
        activity.updateTabs(tabs);
    }

    public static DialogQueue getDialogQueue(Hexin activity) {
        return activity.dialogQueue;
    }

    public static void switchTabOf(Hexin activity, int tabIndex, boolean isGoBack) {
        activity.switchTab(tabIndex, isGoBack);
    }

    public static void addFlagWrap(Hexin activity, int flag) {
        activity.addFlag(flag);
    }

    public static SessionController getDataManager(Hexin activity) {
        return activity.dataManager;
    }

    public static void showSdcardError(Hexin activity) {
        activity.showSdcardDialog();
    }

    public static void handleJumpUrlNow(Hexin activity) {
        activity.handleJumpUrl();
    }

    public static BadgeView getBadgeView(Hexin activity) {
        return activity.badgeView;
    }

    private void updateTabs(List<PageModel> tabs) {
        // Adds one tab item per model, using a default image when the icon name has no drawable. A
        // square badge of window width / 30 is attached to the first tab, for example 36 px on a
        // 1080 px screen. Once the tabs exist, it selects tab 0, shows it, handles the launch
        // intent, sets FLAG_CHECK_RESUME so that onResume may refresh, and handles scheme links
        // and jumps from other apps.
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            PageModel tab = tabs.get(i);
            int iconId = ResourceUtil.getDrawableId(tab.getIconName(), R.drawable.default_image);
            addTabItem(tab.getTitle(), getResources().getDrawable(iconId));
            if (i == 0 && BadgeHelper.isEnabled()) {
                View icon = getTabContainer().getChildAt(i).findViewById(R.id.icon);
                badgeView = new BadgeView(this);
                int badgeSize = HexinUtils.getWindowWidth() / 30;
                badgeView.setTargetView(icon);
                badgeView.setHeight(badgeSize);
                badgeView.setWidth(badgeSize);
                badgeView.setText(null);
            }
        }
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        int showRedDot = functionManager != null ? functionManager.getIntOrDefault("push_tab_show_reddot", 0) : 0;
        // The badge listener is added only when push_tab_show_reddot is 0. It shows a single space
        // as the dot and clears the text to hide it.
        if (BadgeHelper.isEnabled() && showRedDot == 0) {
            BadgeHelper.getInstance().addListener(new BadgeHelper.BadgeListener() {
                @Override
                public void notifyBadgeUpdate(Boolean show, Object data) {
                    if (getBadgeView(Hexin.this) == null) {
                        return;
                    }
                    if (show) {
                        getBadgeView(Hexin.this).setText(" ");
                    } else {
                        getBadgeView(Hexin.this).setText(null);
                    }
                }
            });
        }
        selectTab(0);
        pageManager.onStatusChanged(this);
        pageManager.showCurrentTab();
        handleLaunchIntent();
        addFlag(FLAG_CHECK_RESUME);
        handleSchemeIntent();
        handleJumpFromOtherApp();
    }

    /** The other app's jump that has opened its page already. */
    private ComponentInfo handledJump;

    /**
     * Another app's jump (JumpFromOtherAppReceiver) opens its target page for its stock, once: as
     * Hexin builds its tabs, or as the jump brings a running Hexin to the front (onRestart). The
     * jump stays pending so that leaving goes back to that app (jumpToOtherApp).
     */
    private void handleJumpFromOtherApp() {
        ComponentInfo jump = JumpFromOtherAppReceiver.pendingJump;
        // Comparing identity with handledJump stops the same pending jump from opening twice, for
        // example once in updateTabs and again in onRestart. A jump without a stock code never
        // opens.
        if (jump != null && jump != handledJump && !TextUtils.isEmpty(jump.getStockCode())) {
            handledJump = jump;
            sendPushAction(String.valueOf(jump.getTargetPageId()), jump.getStockCode());
        }
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void queueDialog(DialogWrapper dialog) {
        // Added to the main queue without being shown; it appears when showNext runs.
        dialogQueue.add(dialog);
    }

    public void subscribeDialog(Observable<DialogWrapper> observable) {
        // Dialogs arrive on the main scheduler. A pending one goes to the main queue, and any
        // other one goes through showDialogInQueue with its own tag. Errors are only logged.
        if (observable != null) {
            observable.observeOn(MainScheduler.getScheduler())
                    .subscribe(new DialogConsumer(this), new ErrorConsumer());
        }
    }

    public static class ErrorConsumer implements RxConsumer<Throwable> {
        private ErrorConsumer() {
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            AmLog.logStackTrace(new Exception(throwable));
        }
    }

    public static class DialogConsumer implements RxConsumer<DialogWrapper> {
        /**
         * A weak reference, so a subscription does not keep a finished activity alive. A cleared
         * reference or a finishing activity drops the dialog.
         */
        public WeakReference<Hexin> controllerRef;

        public DialogConsumer(Hexin controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void accept(DialogWrapper dialog) throws Exception {
            Hexin controller = controllerRef.get();
            if (controller != null && !controller.isFinishing() && dialog != null) {
                if (dialog.isPending()) {
                    controller.queueDialog(dialog);
                } else {
                    showDialogInQueueOf(controller, dialog, dialog.getTag());
                }
            }
        }
    }

    private boolean hasNotifications() {
        // True when the current page has at least one string pair; onKeyDown then lets the menu
        // key through.
        MainUiManager manager = pageManager;
        if (manager == null) {
            return false;
        }
        Iterator<StringPair> iterator = manager.getCurrentPage().getPairs();
        return iterator != null && iterator.hasNext();
    }

    @Override
    public void onBackPressed() {
    }

    private boolean jumpToOtherApp() {
        // Returns true only when the pending jump is valid, names a package and an activity, and
        // hasIntentActivity reports 2. The pending jump is cleared before its launcher activity
        // starts in a new task, so this happens only once.
        ComponentInfo pendingJump = JumpFromOtherAppReceiver.pendingJump;
        if (pendingJump != null && pendingJump.isValid()) {
            String packagename = pendingJump.getPackageName();
            String activity = pendingJump.getActivityName();
            if (activity != null && packagename != null
                    && HexinUtils.hasIntentActivity(packagename, activity, this) == 2) {
                JumpFromOtherAppReceiver.pendingJump = null;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packagename, activity));
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public static boolean isLoggedIn() {
        // Logged in means a user that is not temporary and has a non-empty session id.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !userInfo.isTemporary()
            && !TextUtils.isEmpty(userInfo.getSessionId());
    }

    public void setMenuType(int type) {
        currentMenuType = type;
    }

    /**
     * 将app转到后台运行
     */
    private void moveToBack() {
        moveTaskToBack(true);
    }

    private void savePushSetting(boolean isNewPush) {
        // Stores the flag under the user id, or under is_new_push when no user is known. commit
        // writes synchronously.
        SharedPreferences setting = getSharedPreferences("push_setting.dat",
                Context.MODE_PRIVATE);
        if (setting != null) {
            SharedPreferences.Editor editor = setting.edit();
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                editor.putBoolean(userInfo.getUserId(), isNewPush);
            } else {
                editor.putBoolean("is_new_push", isNewPush);
            }
            editor.commit();
        }
    }

    private void schedulePushAlarm() {
        // open_push defaults to true. When it is on, a wake-up alarm fires the push service 1500
        // ms later in elapsed time; when it is off, the heartbeat alarm is cancelled. The finally
        // block runs in every case: it shuts down the thread pool and push and may then kill the
        // process, so code after this call may never run.
        try {
            SharedPreferences setting = getSharedPreferences("push_setting.dat",
                    Context.MODE_PRIVATE);
            boolean openPush = setting != null ? setting.getBoolean("open_push", true) : true;
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (openPush) {
                // 快速连接,启动推送
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + PUSH_ALARM_DELAY_MS,
                        createPushPendingIntent(this));
            } else {
                am.cancel(PushService.getInstance().getHeartbeatPendingIntent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ThreadPool.shutdown();
            HxPush.destroy();
            killProcessIfNeeded();
        }
    }

    private void killProcessIfNeeded() {
        // Kills the process only when autoTest is 0 (config is_autotest, default 1) and the
        // activity did not start from a killed process. The communication service is stopped
        // first.
        if (autoTest == 0 && !hasFlag(FLAG_KILLED)) {
            stopService(new Intent(this, CommunicationService.class));
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void reportPush(String content, int pushId) {
        // For example, id 42 gives the label push_42.
        StatisticsUtil.reportClick(1, content, false, null, null,
                new CbasInfo("", "", String.format("push_%d", Integer.valueOf(pushId))));
    }

    public int getMenuTypeValue() {
        return currentMenuType;
    }

    /**
     * 启动到登录页面后，需要清除onekeyloginflag 避免登录页面被跳转2次
     */
    public void clearOneKeyFlag() {
        PreferenceUtil.putBoolean("sp_status",
            "login_onekey_show_flag", false);
    }

    /**
     * 获取"一键登录"的标志
     * @return true：需要弹出登录页；false：不需要弹出登录页
     */
    public boolean isOneKeyLoginShown() {
        // Defaults to true, so on a fresh install the one-key login check runs once.
        return PreferenceUtil.getBoolean("sp_status",
            "login_onekey_show_flag", true);
    }

    /**
     * Runs on the thread pool. It fetches the one-key login switch and posts the welcome action to
     * the main thread when isopen is non-zero. A response that is not valid JSON also posts it, so
     * a parse failure opens the login page.
     */
    private class QuickLoginTask implements Runnable {

        @Override
        public void run() {
            String ret = HexinUtils.requestJsonString(getString(R.string.onekey_login_url));
            try {
                if (new JSONObject(ret).optInt("isopen") != 0 && getHandler(Hexin.this) != null) {
                    getHandler(Hexin.this).post(new Runnable() {
                        @Override
                        public void run() {
                            triggerWelcomeAction(Hexin.this);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                getHandler(Hexin.this).post(new Runnable() {
                    @Override
                    public void run() {
                        triggerWelcomeAction(Hexin.this);
                    }
                });
            }
        }
    }

    /**
     * 启动时的一键登录判断
     */
    private void checkOneKeyLogin() {
        // Goes on only when the communication service exists and isPrimaryReady returns true.
        if (CommunicationService.getInstance() != null ? !CommunicationService.getInstance().isPrimaryReady() : true) {
            return;
        }
        // A temporary user goes through the login check once, because the flag is cleared before
        // the request. A user who is not temporary only has the flag cleared.
        if (MiddlewareProxy.isUserInfoTemp()) {
            if (isOneKeyLoginShown()) {
                clearOneKeyFlag();
                requestOneKeyLoginSwitch();
            }
        } else {
            clearOneKeyFlag();
        }
    }

    private void requestOneKeyLoginSwitch() {
        ThreadPool.getExecutor().execute(new QuickLoginTask());
    }

    /**
     * A count of -1 or a prompt shown before disables the prompt. At or above 80 starts, the
     * dialog is shown 5 s later. Below that, the count is increased.
     */
    private void showFeedbackIfNeeded() {
        int count = getAppStartCount();
        if (count == -1 || PreferenceUtil.getBoolean(this, "sp_firstpage", "sp_key_has_show_feedback", false)) {
            return;
        }
        if (count >= FEEDBACK_START_THRESHOLD) {
            Handler mainHandler = this.handler;
            if (mainHandler != null) {
                // The shown flag is written when the dialog appears, so the dialog never shows
                // again, whichever button is chosen.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtil.putBoolean(Hexin.this, "sp_firstpage",
                            "sp_key_has_show_feedback", true);
                        FeedbackDialog.show(Hexin.this,
                                R.style.JiaoYiDialog, new ViewLifecycle() {
                                    @Override
                                    public void onStart() {
                                        StatisticsUtil.recordEvent("feedback.refuse", 1);
                                    }

                                    @Override
                                    public void onStop() {
                                        StatisticsUtil.recordEvent("feedback.support", 1);
                                        if (!FeedbackDialog.isFeedbackSupported(Hexin.this.getBaseContext(),
                                            Hexin.this.getPackageName())) {
                                            MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
                                        }
                                    }

                                    @Override
                                    public boolean isActive() {
                                        StatisticsUtil.recordEvent("feedback.stamp", 1);
                                        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                                            MiddlewareProxy.getmRuntimeDataManager().setStampShown(true);
                                        }
                                        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
                                        return true;
                                    }
                                }, getFeedbackStyle(Hexin.this));
                    }
                }, 5000L);
            }
        } else {
            // Example: a stored 79 becomes 80. On the next start the prompt is scheduled, and the
            // count stays at 80.
            count++;
            PreferenceUtil.putInt(this, "sp_firstpage",
                "sp_key_app_start_count", count);
        }
    }

    /**
     * The first run is a stored count of 0 or less. The launch is counted, or the rate prompt
     * shown once the count has reached 80 (showFeedbackIfNeeded).
     */
    private void recordAppStart() {
        int count = getAppStartCount();
        if (count <= 0) {
            ActionNavigator.recordEvent(this, R.array.event_app_first_run);
        }
        showFeedbackIfNeeded();
    }

    private int getAppStartCount() {
        // Defaults to 0 when nothing is stored, so a first run reads 0.
        return PreferenceUtil.getInt(HexinApplication.getInstance(), "sp_firstpage",
            "sp_key_app_start_count", 0);
    }

    private void goToLogoActivity() {
        // Started from onCreate when the activity was recreated from saved state; this activity
        // then finishes.
        startActivity(new Intent(this, AndroidLogoActivity.class));
        finish();
    }

    /**
     * 跳转到登录界面
     */
    private void sendWelcomeAction() {
        // Opens activity 4 through a GotoActivityAction that carries a type 25 message with no
        // data.
        SubStateMessage tableRow = new SubStateMessage(25, null);
        ActionRequest2 act = new GotoActivityAction(1, 4, false);
        act.setBody(tableRow);
        MiddlewareProxy.executorAction(act);
    }

    private void saveCompressedImage(String uri) {
        // The compressed file is registered with the media store as a JPEG, whatever its source
        // format.
        insertImageToGallery(HexinUtils.compressFile(uri));
    }

    private void insertImageToGallery(File file) {
        // Only DATA and MIME_TYPE are set on the new row.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 加载截屏页面
     */
    private void handleScreenshot(Intent intent) {
        // Loads the screenshot and hands it to ScreenShotBackImg through an interface that returns
        // the loaded bitmap. It then opens frame 2804 on the feedback page url with isForm=phone
        // and deletes the screenshot. If loading throws IOException, the page is not opened and
        // nothing is deleted.
        Uri uri = intent.getData();
        try {
            final Bitmap bitmap = uri == null ? null : MediaStore.Images.Media.getBitmap(
                getContentResolver(), uri);
            ScreenShotBackImg.setScreenShotBackImgInterface(
                new ScreenShotBackImg.ScreenShotBackImgInterface() {
                @Override
                public Bitmap getScreenShotBackImg() {
                    return bitmap;
                }
            });
            ActionRequest2 action = new GotoFrameAction(7501, 2804);
            action.setBody(new BridgeMessage(19,
                    getResources().getString(R.string.feedback_page_url) + "?isForm=phone"));
            MiddlewareProxy.executorAction(action);
            // 删除截屏
            if (uri != null) {
                getContentResolver().delete(uri, null, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ViewGroup getContentParent() {
        // Null when pageContent has no ViewGroup parent.
        return (pageContent.getParent() instanceof ViewGroup) ? ((ViewGroup) pageContent
            .getParent()) : null;
    }

    private void refreshUi() {
        // Resets every tab on destroy, but only if the current UI manager is a MainUiManager.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager() instanceof MainUiManager) {
            ((MainUiManager) MiddlewareProxy.getUiManager()).resetAllTabs();
        }
    }

    private boolean wasKilled(Bundle savedInstanceState) {
        // True only for a saved bundle written by onSaveInstanceState; a fresh launch passes null.
        boolean killed = false;
        if (savedInstanceState != null) {
            killed = savedInstanceState.getBoolean(SaveStateKeys.KILLED_KEY, false);
        }
        return killed;
    }

    private boolean isDownloadsUri(Uri uri) {
        // This check and the three below compare the uri's authority with a fixed provider
        // authority.
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    private boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    private boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents"
                .equals(uri.getAuthority());
    }

    private boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri
                .getAuthority());
    }

    private String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the _data column of the first row, or null when the query gives no cursor or no
        // rows. The cursor is closed on every path. A provider without a _data column makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getPathFromUri(Context context, Uri uri) {
        // On SDK 19 and above, document uris are resolved by provider. External storage gives a
        // path only for the primary volume, so primary:DCIM/a.jpg becomes the storage directory
        // plus /DCIM/a.jpg. Downloads query public_downloads by numeric id, and media documents
        // query the image, video or audio table by _id. Other uris: a content uri is queried (the
        // photos provider gives its last segment instead), and a file uri gives its path. Anything
        // else returns null.
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        Uri contentUri = null;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageUri(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if (isDownloadsUri(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    return queryDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId)), null, null);
                }
                if (isMediaUri(uri)) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // Example: image:1234 queries the images table with _id=1234. An unknown type
                    // leaves contentUri null.
                    return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }
                return queryDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    public void startLandscapeWithBundle(int landscapeId, StockItem item, boolean isSnapshot,
                                    Bundle bundle) {
        // Works like startLandscapeActivity, except that PIP follows isSnapshot and the extra
        // bundle is merged last. Its keys override the ones set here, so a stockCode in bundle
        // replaces the item's code.
        Intent it = new Intent();
        it.setClass(this, LandscapeActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Bundle data = new Bundle();
        data.putInt("landscapeFrameId", landscapeId);
        data.putBoolean("PIP", isSnapshot); // 画中画
        if (item != null) {
            data.putString("stockCode", item.code);
            data.putString("stockName", item.name);
            data.putString("stockMarket", item.marketId);
        }
        if (bundle != null) {
            data.putAll(bundle);
        }
        it.putExtras(data);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        ActionRequest2 action = new GotoFrameAction(1, 2829);
        action.setBody(new BridgeMessage(92, it));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Bundle variant of changeToLandscape. The only other difference is that NaviBarPage controllers are
     * not hidden before leaving.
     */
    public void changeToLandscapeWithBundle(final StockItem param, Bundle bundle) {
        Page page = pageManager.getCurrentPage();
        if (page == null) {
            return;
        }
        int portraitFrameId = page.getFrameId();
        int landscapeFrameId = PageMapping.getPageForDirection(portraitFrameId, 0);
        AmLog.logInfo("sendlog",
                "Hexin onChangeToLandscape portraitFrameId=" + portraitFrameId
                        + ", landFrameId=" + landscapeFrameId);
        // As in changeToLandscape, 0 means no landscape page exists, and nothing happens.
        if (landscapeFrameId != 0) {
            String stockCode = page.getStockCode();
            String stockName = page.getStockName();
            if (!HexinUtils.isStockNameAvailable(stockName)) {
                if (param != null) {
                    stockName = param.name;
                }
            }
            String marketId = page.getMarketId();
            if (!HexinUtils.isMarketIdAvailable(marketId)) {
                if (param != null) {
                    marketId = param.marketId;
                }
            }
            PageController controller = pageManager.getController();
            if (controller instanceof Page) {
                Page page1 = (Page) controller;
                page1.onPageLeave();
            }
            if (controller instanceof HexinPage) {
                HexinPage page1 = (HexinPage) controller;
                page1.onPageHide();
            }
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                manager.setLandscapeChanging(true);
            }
            MiddlewareProxy.setIsGoingToLand(true);
            startLandscapeWithBundle(landscapeFrameId, new StockItem(stockName, stockCode,
                    marketId), false, bundle);
        }
    }

    public void postUiMessage(final Message message, final int typecode) {
        // runOnUiThread runs the dispatch at once when called on the UI thread and posts it
        // otherwise. Either way, dialogs are built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchDialogMessageStatic(Hexin.this, message, typecode);
            }
        });
    }


    /** Whether a home activity (BaseHomeActivity) stands in front of this one. */
    public boolean isHomeActivityOnTop() {
        Activity home = ActivityHelper.getHomeActivity();
        // A home activity that is finishing counts as absent.
        return home != null && !home.isFinishing();
    }
}
