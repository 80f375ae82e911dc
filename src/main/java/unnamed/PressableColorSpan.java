/*
 * A clickable text span that paints its text and background in one of two colour pairs, chosen by
 * the pressed flag that setPressed stores. Clicks reach the abstract onSpanClick only while the
 * widget is attached to a window. Underlining is off unless setUnderlined turns it on.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;

public abstract class PressableColorSpan extends ClickableSpan implements Pressable {

    private boolean underlined = false;
    @ColorInt
    private int pressedBackgroundColor;
    private boolean pressed;
    @ColorInt
    private int normalBackgroundColor;
    @ColorInt
    private int normalTextColor;
    @ColorInt
    private int pressedTextColor;

    /**
     * The four colour resources are resolved to colour ints once, here; afterwards only the two
     * text colours can be replaced, through their setters.
     */
    public PressableColorSpan(Context context, @ColorRes int normalTextColorRes, @ColorRes int pressedTextColorRes,
                              @ColorRes int normalBackgroundColorRes, @ColorRes int pressedBackgroundColorRes) {
        this.normalTextColor = AttrUtil.getColor(context, normalTextColorRes);
        this.pressedTextColor = AttrUtil.getColor(context, pressedTextColorRes);
        this.normalBackgroundColor = AttrUtil.getColor(context, normalBackgroundColorRes);
        this.pressedBackgroundColor = AttrUtil.getColor(context, pressedBackgroundColorRes);
    }

    public abstract void onSpanClick(View view);

    @Override
    public void setPressed(boolean isSelected) {
        this.pressed = isSelected;
    }

    public int getNormalBackgroundColor() {
        return normalBackgroundColor;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getPressedBackgroundColor() {
        return pressedBackgroundColor;
    }

    public int getPressedTextColor() {
        return pressedTextColor;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setNormalTextColor(@ColorInt int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setPressedTextColor(@ColorInt int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    @Override
    public final void onClick(View widget) {
        if (ViewCompat.isAttachedToWindow(widget)) {
            onSpanClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // One flag picks both the text and the background colour, e.g. pressed true gives
        // pressedTextColor on pressedBackgroundColor.
        tp.setColor(pressed ? pressedTextColor : normalTextColor);
        tp.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        tp.setUnderlineText(underlined);
    }
}
