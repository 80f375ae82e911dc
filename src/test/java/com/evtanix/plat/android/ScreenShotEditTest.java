/*
 * Drives the screenshot flow end to end. A row and a PNG file are put into the media store, and a
 * content change on that row makes the app show its ScreenShotToast window. Tapping the toast
 * starts PhotoEditActivity, which the test builds itself from the recorded intent. typeText drives
 * the editor's text popup, and the undo button's enabled state shows whether an edit was kept. The
 * saved file is then read back from the Hexin_image directory and scanned for red pixels, and the
 * save page's text is checked.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.photoedit.PhotoEditSavePage;
import com.evtanix.android.photoedit.ScreenShotToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 81: a screenshot taken over the app is offered by its toast; the toast opens the photo editor on the picture,
 * an empty text adds nothing, a text typed in is drawn on it, and save writes the edited picture and shows its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotEditTest {

    @Test
    public void screenshotToastOpensEditorAndSaveWritesTheText() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartMain.warmGraphics();
        StartMain.installSigningCertificate();
        // setup runs the activity through create, start and resume; the 2 second idle that follows
        // runs main-looper work posted with delays up to that long.
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The system saves a white screenshot into the image store, which tells of it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        ContentResolver store = hexin.getContentResolver();
        Uri shot = store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap picture = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        File file;
        // The DATA column holds the file path that the provider assigned to the new row, and the
        // test writes the picture there itself.
        try (Cursor row = store.query(shot, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            file = new File(row.getString(0));
        }
        // mkdirs returns false when the directory already exists, so this assertion expects a
        // fresh storage tree.
        assertTrue(file.getParentFile().mkdirs());
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Frames wait for the clock, so the toast's countdown stands still until it is tapped.
        ShadowChoreographer.setPaused(true);
        // Observers registered on the media store hear of the new image; the idle that follows
        // runs their callbacks on the main looper.
        store.notifyChange(shot, null);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(hexin.getWindowManager());
        ScreenShotToast toast = null;
        // Robolectric's window manager shadow lists the views added as windows; if several are
        // toasts, the last match wins.
        for (View view : windows.getViews()) {
            if (view instanceof ScreenShotToast) {
                toast = (ScreenShotToast) view;
            }
        }
        assertNotNull("the screenshot's toast shows over the app", toast);
        assertEquals("编辑截图", ((TextView) toast.findViewById(R.id.toast_title)).getText().toString());
        assertNotNull(((ImageView) toast.findViewById(R.id.scale_iv)).getDrawable());

        toast.performClick();
        // The tap comes while frames are paused, so the countdown cannot dismiss the toast first;
        // frames resume only after the tap.
        ShadowChoreographer.setPaused(false);
        // Robolectric records started activities instead of launching them, which is why the
        // editor is built from this intent below.
        Intent edit = shadowOf(hexin).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertFalse("the toast goes", windows.getViews().contains(toast));
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View undo = editor.findViewById(R.id.photo_edit_undo);

        // An empty text is not added.
        typeText(editor, "");
        // Worked case: after the empty text the undo button stays disabled, so no edit step was
        // recorded; after 涨停 it is enabled.
        assertFalse("nothing to undo after an empty text", undo.isEnabled());
        typeText(editor, "涨停");
        assertTrue(undo.isEnabled());

        editor.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // listFiles returns null if the directory is missing, which would fail here with a
        // NullPointerException rather than an assertion.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Hexin_image").listFiles();
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(320, result.getWidth());
        int red = 0;
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                int pixel = result.getPixel(x, y);
                // Background pixels are white, with green 255, and are not counted; only strongly
                // red pixels with little green are, so more than 20 shows that red text was drawn.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 120) {
                    red++;
                }
            }
        }
        assertTrue("the text is drawn on the saved picture: " + red, red > 20);
        PhotoEditSavePage savePage = (PhotoEditSavePage) StartTest.find(editor.getWindow().getDecorView(),
                PhotoEditSavePage.class);
        assertNotNull("the save page shows", savePage);
        assertEquals("图片已保存到相册",
                ((TextView) savePage.findViewById(R.id.photo_edit_save_ok_tv)).getText().toString());
    }

    /** The text tool, the text typed into its input, then OK. */
    private static void typeText(Activity editor, String text) {
        // Each idle lets the popup open, and then lets the OK tap take effect, before the caller
        // checks the undo button.
        editor.findViewById(R.id.photo_edit_tools_text_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(input.isShowing());
        ((EditText) input.getContentView().findViewById(R.id.photo_edit_text_et)).setText(text);
        input.getContentView().findViewById(R.id.photo_edit_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
