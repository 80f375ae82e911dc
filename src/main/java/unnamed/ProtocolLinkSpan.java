package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * A protocol title in a text: drawn in its colour without underline; a click opens the protocol
 * page through its action and tells the listener the protocol has now been clicked.
 */
public class ProtocolLinkSpan extends ClickableSpan {

    private final int color;
    private final GotoFrameAction action;
    private ProtocolCheckListener checkListener;

    public ProtocolLinkSpan(int color, GotoFrameAction action) {
        this.color = color;
        this.action = action;
    }

    public void setCheckListener(ProtocolCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
        if (checkListener != null) {
            checkListener.onCheckChanged(false);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
