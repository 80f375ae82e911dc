package com.evtanix.plat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.PrewraningAddCondition;
import com.evtanix.android.component.UpdateForce;
import com.evtanix.android.component.UpdateFriendly;
import com.evtanix.android.component.UpdateInstall;
import com.evtanix.android.component.UpdateInstallForce;
import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;


/**
 * Job 78, app update: once the session authenticates, the app asks the server for its update file list; with the
 * server's data naming a newer forced version, frame 2050 shows the forced update page with the list's tip; with the
 * app's version current, the list is empty and no update page shows. The settings' 检查更新 shows a newer
 * non-forced version as the friendly update dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the update manager and session are singletons
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForcedUpdateTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void newerForcedVersionShowsItsTip() throws Exception {
        server.get().updates.data.setProperty("type", "upgrade_f");
        Activity hexin = openAuthed();
        StartMain.idle(hexin, 30, a -> updatePage(a) != null);
        UpdateForce page = updatePage(hexin);
        assertNotNull("the forced update page shows", page);
        assertEquals(server.get().updates.data.getProperty("tip"),
                ((TextView) page.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void currentVersionShowsNoUpdate() throws Exception {
        server.get().updates.data.setProperty("type", "upgrade_f");
        server.get().updates.data.setProperty("versioncode", String.valueOf(
                RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                        RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode));
        Activity hexin = openAuthed();
        File list = new File(hexin.getFilesDir(), "filelist.xml");
        assertTrue("the update check is answered", StartMain.idle(hexin, 30, a -> list.exists()));
        StartMain.idle(hexin, 2, a -> updatePage(a) != null);
        assertFalse("no update page", updatePage(hexin) != null);
    }

    /**
     * OK on the forced update page downloads the list's package from the HTTP host with a progress dialog; the
     * file's row is typed exe, so the code copies the finished file to the cache's 10jqka folder for install; the
     * forced install page (2814) then shows, and its install refuses the placeholder package (no signed APK).
     */
    @Test
    public void okDownloadsThePackage() throws Exception {
        ContentHosts.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.get().updates.data.setProperty("type", "upgrade_f");
        Activity hexin = openAuthed();
        StartMain.idle(hexin, 30, a -> updatePage(a) != null);
        updatePage(hexin).findViewById(R.id.btn_ok).performClick();
        File apk = new File(HexinUtils.getExternalCacheDir(), "10jqka/app.apk");
        boolean[] progress = {false};
        assertTrue("the package is downloaded", ContentHosts.await(() -> {
            progress[0] |= ShadowDialog.getLatestDialog() instanceof ProgressDialog;
            return apk.isFile();
        }));
        assertTrue("the download progress shows", progress[0]);
        assertEquals(new File("stubs/http/data/app.apk").length(), apk.length());
        assertTrue("the install page shows", StartMain.idle(hexin, 20, a -> installPage(a) != null));
        installPage(hexin).findViewById(R.id.btn_update).performClick();
        assertFalse("the placeholder is refused and deleted", apk.exists());
        // every shown dialog: the download's progress, or another answer, may show beside it
        assertTrue("the parse error shows", CreditBuyTest.dialogTexts().contains(hexin.getString(R.string.package_parse_error)));
    }

    /**
     * A download left half done (its progress file and part in the cache) is fetched from the start when the host
     * answers the resume with the whole file: the package is the host's file.
     */
    @Test
    public void okFetchesALeftPartAgainWhenTheHostSendsTheWholeFile() throws Exception {
        ContentHosts.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.get().updates.data.setProperty("type", "upgrade_f");
        Activity hexin = openAuthed();
        byte[] whole = Files.readAllBytes(new File("stubs/http/data/app.apk").toPath());
        Files.write(new File(hexin.getCacheDir(), "app.apk.tmp").toPath(), Arrays.copyOf(whole, 20));
        try (DataOutputStream progress = new DataOutputStream(new FileOutputStream(new File(hexin.getCacheDir(), "app.rbd")))) {
            progress.writeLong(20);
            progress.writeLong(whole.length);
            progress.writeLong(0);
        }
        StartMain.idle(hexin, 30, a -> updatePage(a) != null);
        updatePage(hexin).findViewById(R.id.btn_ok).performClick();
        File apk = new File(HexinUtils.getExternalCacheDir(), "10jqka/app.apk");
        assertTrue("the package is downloaded", ContentHosts.await(apk::isFile));
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
    }

    /**
     * The settings' 检查更新 asks the server at once; with the data naming a newer version of type upgrade (not
     * forced), the friendly update (2052) shows as a dialog with the list's tip; its OK downloads the package, whose
     * install prompt (2057) then shows, and its install refuses the placeholder.
     */
    @Test
    public void checkUpdateInSettingsShowsTheFriendlyUpdate() throws Exception {
        ContentHosts.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.get().updates.data.setProperty("type", "upgrade");
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        assertTrue("the session authenticates", StartMain.authed(hexin));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2282));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2282);
        SystemConfig settings = (SystemConfig) StartTest.find(hexin.getWindow().getDecorView(), SystemConfig.class);
        settings.findViewById(R.id.system_config_check_update).performClick();
        assertTrue("the friendly update shows", StartMain.idle(hexin, 20, a -> friendlyDialog() != null));
        assertEquals(server.get().updates.data.getProperty("tip"),
                ((TextView) friendlyDialog().findViewById(R.id.content)).getText().toString());

        // its OK downloads the package in the background; once it waits for install, the install prompt (2057) shows
        friendlyDialog().findViewById(R.id.btn_ok).performClick();
        File apk = new File(HexinUtils.getExternalCacheDir(), "10jqka/app.apk");
        assertTrue("the package is downloaded", ContentHosts.await(apk::isFile));
        assertTrue("the install prompt shows", StartMain.idle(hexin, 20,
                a -> StartTest.find(a.getWindow().getDecorView(), UpdateInstall.class) != null));
        StartTest.find(hexin.getWindow().getDecorView(), UpdateInstall.class).findViewById(R.id.btn_update).performClick();
        assertFalse("the placeholder is refused and deleted", apk.exists());
    }

    /**
     * The friendly update opens over the page shown: over the price warning a stock page's 预警 opened (2104), its
     * 以后再说 leaves the warning page on screen.
     */
    @Test
    public void laterLeavesTheWarningPage() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        assertTrue("the session authenticates", StartMain.authed(hexin));
        GotoFrameAction stockPage = new GotoFrameAction(1, 2205);
        stockPage.setParam(new BridgeMessage(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(stockPage);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        hexin.getWindow().getDecorView().findViewById(R.id.stock_prewarning).performClick();
        assertTrue("预警 opens the warning page", StartMain.idle(hexin, 10,
                a -> StartTest.find(a.getWindow().getDecorView(), PrewraningAddCondition.class) != null));
        connectBinding(hexin);
        assertTrue("the friendly update shows", StartMain.idle(hexin, 20, a -> friendlyDialog() != null));
        friendlyDialog().findViewById(R.id.btn_cancel).performClick();
        StartMain.idle(hexin, 1, a -> false);
        assertNotNull("the warning page shows again",
                StartTest.find(hexin.getWindow().getDecorView(), PrewraningAddCondition.class));
        assertTrue("with its conditions", StartMain.texts(hexin.getWindow().getDecorView()).contains("股价涨到"));
    }

    private static View friendlyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? StartTest.find(dialog.getWindow().getDecorView(), UpdateFriendly.class) : null;
    }

    private static View installPage(Activity activity) {
        return StartTest.find(activity.getWindow().getDecorView(), UpdateInstallForce.class);
    }

    /** Job 11: the list's logo is fetched from the HTTP host into the logo store, whose current logo is that picture. */
    @Test
    public void listedLogoGoesToTheLogoStore() throws Exception {
        ContentHosts.start();
        Activity hexin = openAuthed();
        assertTrue("the logo is stored", StartMain.idle(hexin, 30, a -> storedLogo(a) != null));
        byte[] logo = storedLogo(hexin);
        assertEquals(48, BitmapFactory.decodeByteArray(logo, 0, logo.length).getWidth());
    }

    /** The newest logo of the app's logo provider, as a caller reads it; null while there is none. */
    private static byte[] storedLogo(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(Uri.parse("content://com.evtanix.plat.android.logo/logos"),
                new String[] {"logocontext"}, null, null, "logoversion desc")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    /**
     * Opens the app until its session authenticates, and hands the app's binding its service as the system does
     * (Robolectric connects a binding with no binder): the session's listeners hear the authentication.
     */
    static Activity openAuthed() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 60,
                StartMain::authed);
        assertTrue("the session authenticates", StartMain.authed(hexin));
        connectBinding(hexin);
        return hexin;
    }

    /** Hands the app's binding its service as the system does: the session's listeners hear the authentication. */
    static void connectBinding(Activity hexin) {
        for (ServiceConnection binding : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            binding.onServiceConnected(new ComponentName(hexin, CommunicationService.class),
                    CommunicationService.getInstance().onBind(null));
        }
    }

    private static UpdateForce updatePage(Activity activity) {
        return (UpdateForce) StartTest.find(activity.getWindow().getDecorView(), UpdateForce.class);
    }
}
