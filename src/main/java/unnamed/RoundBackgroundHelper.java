/*
 * Reads round-button styling from XML attributes and turns it into a RoundButtonDrawable that
 * becomes the view's background. loadAttributes must run first to fill the fields. It stores
 * colours as resource ids and ends by calling applySkin. applySkin resolves those ids against the
 * view's context on each call, so calling it again after a skin change rebuilds the drawable with
 * new colours.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;

public class RoundBackgroundHelper implements SkinAttributeApplier {
    private int backgroundColorRes;
    private int borderColorRes;
    private int borderWidth;
    /**
     * Once applySkin clears this for any nonzero radius it stays false on later calls, since only
     * loadAttributes sets it again.
     */
    private boolean radiusAdjustBounds;
    private int radius;
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private int radiusBottomRight;
    private View view;

    public RoundBackgroundHelper(View view) {
        this.view = view;
    }

    @Override // unnamed.SkinAttributeApplier
    public void applySkin() {
        RoundButtonDrawable drawable = new RoundButtonDrawable();
        ColorStateList backgroundColors = AttrUtil.getColorStateList(this.view.getContext(), this.backgroundColorRes);
        ColorStateList borderColors = AttrUtil.getColorStateList(this.view.getContext(), this.borderColorRes);
        drawable.setBackgroundColors(backgroundColors);
        drawable.setBorder(this.borderWidth, borderColors);
        int i = this.radiusTopLeft;
        // Any positive per-corner radius takes over from the uniform radius.
        if (i > 0 || this.radiusTopRight > 0 || this.radiusBottomLeft > 0 || this.radiusBottomRight > 0) {
            // Each corner gives two equal entries in the order top-left, top-right, bottom-right,
            // bottom-left; for example radiusTopLeft 8 alone yields {8,8,0,0,0,0,0,0}.
            drawable.setCornerRadii(new float[]{i, i, (float) this.radiusTopRight, (float) this.radiusTopRight, (float) this.radiusBottomRight, (float) this.radiusBottomRight, (float) this.radiusBottomLeft, (float) this.radiusBottomLeft});
            this.radiusAdjustBounds = false;
        } else {
            drawable.setCornerRadius((float) this.radius);
            // Bounds-based rounding keeps its configured value only when no radius at all is set.
            if (this.radius > 0) {
                this.radiusAdjustBounds = false;
            }
        }
        drawable.setRadiusAdjustBounds(this.radiusAdjustBounds);
        ViewUtil.setBackground(this.view, drawable);
    }

    @Override // unnamed.SkinAttributeApplier
    public void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray obtainStyledAttributes = this.view.getContext().obtainStyledAttributes(attributeSet, R.styleable.HXUIRoundButton, defStyleAttr, 0);
        // When an attribute is absent, both colours default to hxui_common_color_text2 and every
        // size to 0 px.
        this.backgroundColorRes = obtainStyledAttributes.getResourceId(R.styleable.HXUIRoundButton_hxui_backgroundColor, R.color.hxui_common_color_text2);
        this.borderColorRes = obtainStyledAttributes.getResourceId(R.styleable.HXUIRoundButton_hxui_borderColor, R.color.hxui_common_color_text2);
        this.borderWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_borderWidth, 0);
        this.radiusAdjustBounds = obtainStyledAttributes.getBoolean(R.styleable.HXUIRoundButton_hxui_isRadiusAdjustBounds, false);
        this.radius = obtainStyledAttributes.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radius, 0);
        this.radiusTopLeft = obtainStyledAttributes.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopLeft, 0);
        this.radiusTopRight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopRight, 0);
        this.radiusBottomLeft = obtainStyledAttributes.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomLeft, 0);
        this.radiusBottomRight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomRight, 0);
        // The TypedArray is recycled before applySkin, which needs only the values already copied
        // into fields.
        obtainStyledAttributes.recycle();
        applySkin();
    }
}
