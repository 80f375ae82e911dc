package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds. Type 0 shows it at the bottom of the screen,
 * type 1 in the middle, type 2 at the top; other types keep the bottom. It is shown only while the
 * check set in ToastUtil allows toasts. Shown from another thread (a request's status), it is shown on the main thread.
 */
public class CustomToast {

    private static final int SHORT_MILLIS = 2000;

    private final Context context;
    private final String text;
    private int duration;
    private final int type;
    private int gravity = -1;
    private Toast toast;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public CustomToast(Context context, String text, int duration, int type) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.type = type;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::show);
            return;
        }
        if (context == null || !ToastUtil.isToastAllowed()) {
            return;
        }
        cancel();
        TextView view = new TextView(context);
        view.setText(text);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(0xcc000000);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration > SHORT_MILLIS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        int g = gravity;
        if (g == -1) {
            g = type == 1 ? Gravity.CENTER : (type == 2 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                    : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        toast.setGravity(g, 0, type == 1 ? 0 : pad * 4);
        toast.show();
        ToastUtil.onShown(this);
        handler.postDelayed(hideTask, duration);
    }

    public void cancel() {
        handler.removeCallbacks(hideTask);
        if (toast != null) {
            toast.cancel();
            toast = null;
            ToastUtil.onHidden(this);
        }
    }
}
