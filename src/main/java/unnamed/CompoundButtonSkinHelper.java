/*
 * Keeps the button drawable resource of a CompoundButton and reapplies it when the skin changes.
 * loadAttributes or setButtonResId set the id, and applySkin turns it into the button's drawable.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.evtanix.lib.hxui.R;

public class CompoundButtonSkinHelper extends CompoundButtonHelper {
    private int buttonResId = 0;
    private final CompoundButton compoundButton;

    public CompoundButtonSkinHelper(CompoundButton compoundButton) {
        this.compoundButton = compoundButton;
    }

    @Override
    public void applySkin() {
        CompoundButton compoundButton = this.compoundButton;
        // The resolved id replaces the stored one. A result of 0 leaves the current drawable
        // untouched.
        int resolved = resolveButtonResId(this.buttonResId);
        this.buttonResId = resolved;
        if (resolved != 0) {
            compoundButton.setButtonDrawable(AttrUtil.getDrawable(compoundButton.getContext(), this.buttonResId));
        }
    }

    public void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray typedArray = this.compoundButton.getContext().obtainStyledAttributes(attributeSet, R.styleable.HXUISkinCompoundButtonHelper, defStyleAttr, 0);
        // Recycled in finally so the TypedArray is released even if reading fails; applySkin runs
        // only after that.
        try {
            int index = R.styleable.HXUISkinCompoundButtonHelper_android_button;
            if (typedArray.hasValue(index)) {
                this.buttonResId = typedArray.getResourceId(index, 0);
            }
        } finally {
            typedArray.recycle();
        }
        applySkin();
    }

    public void setButtonResId(int buttonResId) {
        this.buttonResId = buttonResId;
        applySkin();
    }
}
