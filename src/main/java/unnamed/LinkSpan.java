/*
 * Clickable text span that forwards taps to an optional ClickCallback and draws its text in the
 * theme's blue without underline.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * Span click event
 */
public class LinkSpan extends ClickableSpan {
    public interface ClickCallback {
        void onLinkClick();
    }

    private ClickCallback listener;

    public LinkSpan(ClickCallback listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super is not called, so none of the default link style applies; the colour is looked up
        // through ThemeManager on each draw-state update.
        paint.setUnderlineText(false);
        paint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.blue_4691EE));
    }
}
