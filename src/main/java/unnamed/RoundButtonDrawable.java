/*
 * Builds a RoundButtonDrawable from the HXUIRoundButton styled attributes. Background and border
 * colours default to the same common text colour, and the border width defaults to 0. Per-corner
 * radii take precedence over the uniform radius. Any explicit radius turns bounds adjustment off,
 * so it stays on only when the attribute asks for it and no radius is set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.evtanix.lib.hxui.R;

public class RoundButtonDrawable extends RoundDrawable {

    public RoundButtonDrawable() {
        // enabled is inherited and starts as true for every button drawable.
        enabled = true;
    }

    /**
     * 读取配置信息
     *
     * @param context      上下文
     * @param attrs        配置项集合
     * @param defStyleAttr defStyle
     * @return RoundButtonDrawable
     */
    public static RoundButtonDrawable fromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style resource is 0, so values come only from attrs and the defStyleAttr
        // theme attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HXUIRoundButton, defStyleAttr, 0);

        RoundButtonDrawable drawable = new RoundButtonDrawable();

        ColorStateList bgColor = ContextCompat.getColorStateList(context,
                a.getResourceId(R.styleable.HXUIRoundButton_hxui_backgroundColor, R.color.hxui_common_color_text2));

        ColorStateList brColor = ContextCompat.getColorStateList(context,
                a.getResourceId(R.styleable.HXUIRoundButton_hxui_borderColor, R.color.hxui_common_color_text2));
        int brSize = a.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_borderWidth, 0);

        boolean adjustBounds = a.getBoolean(R.styleable.HXUIRoundButton_hxui_isRadiusAdjustBounds, false);
        int radius = a.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radius, 0);
        int radiustopLeft = a.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopLeft, 0);
        int radiustopRight = a.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopRight, 0);
        int radiusbottomLeft = a.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomLeft, 0);
        int radiusbottomRight = a.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomRight, 0);

        // Every value is read before recycling, because the TypedArray must not be used
        // afterwards.
        a.recycle();

        drawable.setBackgroundColors(bgColor);
        drawable.setBorder(brSize, brColor);
        // A single non-zero corner is enough to switch to per-corner radii. The remaining corners
        // stay square at 0.
        if (radiustopLeft > 0 || radiustopRight > 0 || radiusbottomLeft > 0 || radiusbottomRight > 0) {
            // Holds x and y pairs in the order top-left, top-right, bottom-right, bottom-left. For
            // example, topLeft 8 gives [8,8,0,0,0,0,0,0].
            float[] radiuss = new float[8];
            radiuss[0] = radiuss[1] = radiustopLeft;
            radiuss[2] = radiuss[3] = radiustopRight;
            radiuss[4] = radiuss[5] = radiusbottomRight;
            radiuss[6] = radiuss[7] = radiusbottomLeft;
            drawable.setCornerRadii(radiuss);
            adjustBounds = false;
        } else {
            drawable.setCornerRadius(radius);
            // an explicit radius disables bounds adjustment
            adjustBounds = radius > 0 ? false : adjustBounds;
        }
        // Reaches true only when no radius of any kind was given and the attribute was true.
        drawable.setRadiusAdjustBounds(adjustBounds);
        return drawable;
    }

}
