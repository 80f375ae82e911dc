/*
 * Shows a content view as its own window through WindowManager, centred and wrap-content unless
 * changed. show and dismiss may be called from any thread; off the main looper they post their
 * work to a main-thread handler, so calls from one background thread run in order. A dismiss drops
 * the content view, so setContentView is needed before the next show. The static isWindowShown
 * flag is shared by every instance and reflects the last show or dismiss from any of them.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public abstract class WindowHelper
{
    public final Context context;
    public final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    public View contentView;
    public Handler handler;

    private boolean attached;

    public static boolean isWindowShown = false;  // 当前是否有窗口显示

    public WindowHelper(Context context)
    {
        this.context = context;
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");

        handler = new Handler(Looper.getMainLooper());

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setLayoutParams(WindowManager.LayoutParams lp)
    {
        // Copies fields into the existing params object; the passed object itself is not kept.
        layoutParams.copyFrom(lp);
    }

    public void setContentView(View view)
    {
        contentView = view;
    }

    public void setGravity(int gravity)
    {
        layoutParams.gravity = gravity;
    }

    public void show()
    {
        if (Looper.myLooper() != Looper.getMainLooper()) // off UI thread
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WindowHelper.this.addView();
                }
            });
        else
        {
            addView();
        }
    }

    public void dismiss()
    {
        if (Looper.myLooper() != Looper.getMainLooper()) // off UI thread
        {
            handler.post(dismissRunnable);
        } else {
            dismissRunnable.run();
        }
    }

    public final Runnable dismissRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            WindowHelper.this.removeView();
        }
    };

    synchronized private void removeView()
    {
        if (contentView == null)
        {
            return;
        }
        isWindowShown =false;
        try
        {
            windowManager.removeView(contentView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cleared in finally so that the state resets even if removal threw.
            contentView = null;
            attached = false;
        }
    }

    private void addView()
    {
        if (contentView == null)
        {
            return;
        }
        isWindowShown = true;
        // Showing again while attached only makes the view visible instead of adding it twice.
        if (this.attached)
        {
            if (contentView != null)
            {
                contentView.setVisibility(View.VISIBLE);
            }
            return;
        }

        try
        {
            windowManager.addView(contentView, layoutParams);
        }
        catch (RuntimeException e)
        {
            // A failed add clears the content view and the flag, so a retry needs setContentView
            // again.
            contentView = null;
            isWindowShown = false;
            e.printStackTrace();
            return;
        }
        attached = true;
    }

}
