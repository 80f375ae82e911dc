package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.photoedit.ScreenShotToast;
import com.evtanix.plat.android.R;

/**
 * A screenshot just taken: shows ScreenShotToast with its picture over the activity in front for
 * the toast's countdown; a tap on the toast opens the photo editor on the picture, and the toast
 * goes when the countdown ends.
 */
public class ScreenShotAction implements View.OnClickListener {
    private final Activity activity;
    private final String imagePath;
    private ScreenShotToast toast;

    public ScreenShotAction(Activity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    /** No toast when the picture can't be read. */
    public void show() {
        toast = (ScreenShotToast) LayoutInflater.from(activity).inflate(R.layout.toast_screen_shot, null);
        if (!toast.setImg(imagePath)) {
            return;
        }
        toast.setOnClickListener(this);
        activity.getWindowManager().addView(toast, toast.getWindowLayoutParams());
        toast.startAnimator(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra(PhotoEditActivity.EXTRA_IMAGE_PATH, imagePath);
        activity.startActivity(intent);
        toast.stopAnimator();
    }

    /** The toast's countdown ended or was stopped: the toast goes. */
    public void onToastFinished() {
        if (toast != null && toast.getParent() != null) {
            activity.getWindowManager().removeView(toast);
        }
    }
}
