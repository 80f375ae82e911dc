package com.evtanix.plat.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.QuoteServer;

/**
 * README's start command: runs the program in Robolectric, its host here. It launches the launcher activity, answers the
 * privacy dialog and the permission request as a user would (agree, allow), starts the services the app asks for and
 * follows the activities it starts; each screen it passes is saved as a PNG under target/start/ and its texts are printed.
 * Not a test (surefire's default includes leave it out); run it with -Dtest=StartMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {

    static final String PACKAGE = "com.evtanix.plat.android";
    static final String MAIN = "com.evtanix.plat.android.Hexin";
    private static final int[] AGREE_IDS = {R.id.ok_btn, R.id.tv_dialog_base_ok, android.R.id.button1};

    private static final java.util.Map<Object, java.util.Map<String, Service>> RUNNING = new java.util.WeakHashMap<>();

    private static Intent lastStart;

    private final File out = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        QuoteServer server = startServer();
        ContentHosts.start();
        startPushServer();
        Activity last = run(this, 60);
        System.out.println("START: reached " + last.getClass().getName() + ", current page "
                + com.evtanix.middleware.MiddlewareProxy.getCurrentPageId());
        if (last instanceof Hexin) {
            openStock(last, server.market.stocks.keySet().iterator().next());
        }
    }

    /** As a user: the home page's search bar, the code typed, the first stock listed tapped; shoots the stock page. */
    private void openStock(Activity hexin, String code) throws Exception {
        View window = hexin.getWindow().getDecorView();
        window.findViewById(R.id.new_title_search).performClick();
        idle(hexin, 1, a -> false);
        ((android.widget.EditText) window.findViewById(R.id.stock_search_editview)).setText(code);
        android.widget.ListView results = window.findViewById(R.id.stock_search_history);
        idle(hexin, 10, a -> results.getChildCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        idle(hexin, 10, a -> com.evtanix.middleware.MiddlewareProxy.getCurrentPageId() == 2205);
        idle(hexin, 5, a -> false);
        shoot("stock-" + code, window);
        System.out.println("START: stock page of " + code + ", current page "
                + com.evtanix.middleware.MiddlewareProxy.getCurrentPageId());
    }

    /** Runs the start from the launcher activity for at most the given seconds; returns the last activity it reached. */
    static Activity run(StartMain host, int seconds) throws Exception {
        warmGraphics();
        installSigningCertificate();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        Activity activity = host.launch(launch);
        Dialog answered = null;
        Object asked = null;
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                host.shoot("dialog", dialog.getWindow().getDecorView());
                answered = dialog;
                // The start's own questions (privacy, permission) are answered; on the main screen a
                // dialog (the signature check's) stays, and the run goes on behind it.
                if (!MAIN.equals(activity.getClass().getName())) {
                    host.agree(dialog);
                }
                continue;
            }
            Object request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != asked) {
                asked = request;
                host.allow(activity);
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                host.startService(service);
                continue;
            }
            if (!activity.isFinishing() && StartTest.find(activity.getWindow().getDecorView(),
                    com.evtanix.android.view.GuideView.class) != null) {
                host.shoot("guide", activity.getWindow().getDecorView());
                passGuide(activity);
                continue;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                host.shoot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                try {
                    activity = host.launch(next);
                } catch (RuntimeException e) {
                    System.out.println("START: " + next.getComponent().getClassName() + " stopped: " + e);
                    e.printStackTrace(System.out);
                    return activity;
                }
            }
        }
        host.shoot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * The first-run guide over the splash, as a user goes through it: pages on to its last picture and taps it. Returns
     * the guide's pictures, or 0 when no guide shows.
     */
    static int passGuide(Activity activity) {
        com.evtanix.android.view.GuideView guide = (com.evtanix.android.view.GuideView) StartTest.find(
                activity.getWindow().getDecorView(), com.evtanix.android.view.GuideView.class);
        if (guide == null) {
            return 0;
        }
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.container);
        int pages = pager.getAdapter().getCount();
        pager.setCurrentItem(pages - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.pageViews.get(pages - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pages;
    }

    /** The quote server's stand-in, started in-process where address.xml points (the host's part). */
    static QuoteServer startServer() throws Exception {
        QuoteServer server = new QuoteServer(new File("."));
        server.start();
        return server;
    }

    private static push.PushServer pushServer;

    /** The push server's stand-in, started once in-process where address.xml's push entry points (the host's part). */
    static synchronized push.PushServer startPushServer() throws Exception {
        if (pushServer == null) {
            pushServer = new push.PushServer(new File("."));
            try {
                pushServer.start();
            } catch (java.net.BindException e) {
                // a test class in another sandbox (its own copy of this class) already started it
            }
        }
        return pushServer;
    }

    /**
     * Opens Hexin with the intent, starts the services it asks for (as the system does) and lets the main looper and
     * the session's threads run until the condition holds or the seconds pass.
     */
    static Activity openHexin(Intent intent, int seconds, java.util.function.Predicate<Activity> until) throws Exception {
        warmGraphics();
        installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class, intent).setup().get();
        idle(hexin, seconds, until);
        return hexin;
    }

    /** The launcher's part, then the main screen: the connection service runs before Hexin starts; 2 s of its looper. */
    static Activity startHexin() throws Exception {
        warmGraphics();
        installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return hexin;
    }

    /**
     * Runs the main looper and the services the app starts, until the condition holds or the seconds pass. As the
     * system does, each start is a message of its own: one per step, with the app's threads running in between (a
     * session that a start opens has begun connecting before the next start closes it).
     */
    static boolean idle(Activity activity, int seconds, java.util.function.Predicate<Activity> until) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                new StartMain().startService(service);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (until.test(activity)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Whether the app's main session to the quote server has authenticated, once the starts the app asked for are
     * handled (each reconnects the session, and its authentication renews the user's info).
     */
    static boolean authed(Activity activity) {
        CommunicationService service = CommunicationService.getInstance();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null
                && service != null && service.getConnection() != null
                && service.getConnection().isSessionAuthed(0);
    }

    /** The texts shown in the view's tree. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /**
     * The host's part of the native graphics: one buffer copy on the main thread before the app starts. Robolectric's
     * native graphics look up java.nio's buffer classes when a thread first needs them, and from one of the app's
     * threads the look-up fails and ends the JVM (JniConstants: Class not found: java/nio/FloatBuffer).
     */
    static void warmGraphics() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** The host's part of an install: the package carries a signing certificate (a test one, not the app's). */
    static void installSigningCertificate() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(PACKAGE);
        try (InputStream in = StartMain.class.getResourceAsStream("/start-signing-cert.der")) {
            info.signatures = new Signature[] {new Signature(in.readAllBytes())};
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("START: activity " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Starts a service as the system does: created once per app, then each start is handed to it. Robolectric lists a
     * bind among the started services too: the intent that the app binds right after starting it with (the same
     * object, as CommunicationBridge.onShow does) creates the service if needed but is no start of its own.
     */
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Service running = RUNNING.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new java.util.HashMap<>())
                .get(name);
        boolean bind = intent == lastStart;
        lastStart = intent;
        if (running != null) {
            if (!bind) {
                running.onStartCommand(intent, 0, 1);
            }
            return;
        }
        System.out.println("START: service " + name);
        Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
        running = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        RUNNING.get(RuntimeEnvironment.getApplication()).put(name, running);
    }

    /** Clicks the dialog's agree (OK) button, as a user who accepts it would. */
    private void agree(Dialog dialog) {
        for (int id : AGREE_IDS) {
            View button = dialog.findViewById(id);
            if (button != null && button.isShown()) {
                System.out.println("START: dialog answered with \"" + textOf(button) + "\"");
                button.performClick();
                return;
            }
        }
    }

    /** Grants what the activity asked for and hands it the result, as the system's permission dialog does on "allow". */
    private void allow(Activity activity) {
        var request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("START: permissions allowed " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Saves a PNG of the view under target/start/ and prints the texts that show on it. */
    void shoot(String name, View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        out.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("START: screen " + file + " texts: " + texts);
    }

    static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(textOf(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String textOf(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : view.toString();
    }
}
