package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Screenshots for sharing: takes a picture of the screen on show and tells the page that asked
 * when it is ready; the page then shares the picture.
 */
public class ShareManager {

    /** Told when the screenshot asked for is ready. */
    public interface ScreenShotListener {
        void screenShotFinished();
    }

    private static ScreenShotListener listener;
    private static Bitmap lastShot;

    public static void setListener(ScreenShotListener screenShotListener) {
        listener = screenShotListener;
    }

    /**
     * Takes the screenshot on the UI thread after the current frame is drawn; url is the app's
     * download page, which the share window adds itself.
     */
    public static void startScreenshot(final Context context, String url) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastShot = takeScreenshot(context);
                ScreenShotListener current = listener;
                listener = null;
                if (current != null) {
                    current.screenShotFinished();
                }
            }
        });
    }

    /** The screenshot taken for the share (handed over once), or a new one when none waits. */
    public static Bitmap capture(Context context) {
        Bitmap shot = lastShot != null && !lastShot.isRecycled() ? lastShot : takeScreenshot(context);
        lastShot = null;
        return shot;
    }

    private static Bitmap takeScreenshot(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : MiddlewareProxy.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
