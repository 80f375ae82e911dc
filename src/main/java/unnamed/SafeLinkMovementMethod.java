/*
 * Link movement method that passes each touch to a shared TouchHandler first and falls back to
 * plain text touch handling. LinkMovementMethod's own link handling is not called.
 */
package unnamed;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SafeLinkMovementMethod extends LinkMovementMethod {

    private static SafeLinkMovementMethod sInstance;
    /**
     * Static, so every instance shares one TouchHandler.
     */
    private static TouchHandler touchHandler = new TouchHandler();

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new SafeLinkMovementMethod();

        return sInstance;
    }

    /**
     * 先交给TouchHandler处理，未处理时按普通文本触摸处理
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return touchHandler.handleTouch(widget, buffer, event)
                || Touch.onTouchEvent(widget, buffer, event);
    }

}
