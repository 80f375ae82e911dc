package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

/**
 * The layouts' binding adapters for text views: themed text colours (resource ids), a highlighted
 * match and text with a picture in place of a key.
 */
public class TextViewBindingAdapter {

    public void setTextColor(IComponent component, TextView view, int colorRes) {
        view.setTextColor(ThemeManager.getColor(view.getContext(), colorRes));
    }

    public void setTextColorRes(IComponent component, TextView view, int colorRes) {
        setTextColor(component, view, colorRes);
    }

    public void setThemeTextColor(IComponent component, TextView view, int colorRes) {
        setTextColor(component, view, colorRes);
    }

    /** Every occurrence of match in the view's text in the colour given (ignoring case). */
    public void setHighlightText(IComponent component, TextView view, String match, int colorRes) {
        CharSequence text = view.getText();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(match)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int color = ThemeManager.getColor(view.getContext(), colorRes);
        String lower = text.toString().toLowerCase();
        String key = match.toLowerCase();
        int start = lower.indexOf(key);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
        view.setText(spannable);
    }

    /**
     * The text of textRes with the picture drawableRes (widthRes by heightRes dimensions) in place
     * of the key string keyRes; themed picks the night picture in the night theme.
     */
    public void setImageSpanText(IComponent component, TextView view, int textRes, int drawableRes, int widthRes,
                                 int heightRes, boolean themed, int keyRes) {
        Context context = view.getContext();
        String text = context.getString(textRes);
        String key = context.getString(keyRes);
        int index = text.indexOf(key);
        if (index < 0) {
            view.setText(text);
            return;
        }
        Drawable drawable = context.getResources().getDrawable(
                themed ? ThemeManager.getDrawableRes(context, drawableRes) : drawableRes, context.getTheme());
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(widthRes),
                context.getResources().getDimensionPixelSize(heightRes));
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ImageSpan(drawable), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }
}
