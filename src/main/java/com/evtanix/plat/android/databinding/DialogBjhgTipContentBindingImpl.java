/*
 * Connects the tip dialog's views to a DialogEventHandler. setTipData marks bit 0x1 and
 * invalidateAll marks bit 0x2. executeBindings clears those bits under the lock, hands the handler
 * to the close button and the icon for either bit, and rebuilds the image-span text of
 * contentText2 only for bit 0x2. The constructor requires a binding component because every step
 * of executeBindings goes through its adapters.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.DialogEventHandler;
import unnamed.TextViewBindingAdapter;

public class DialogBjhgTipContentBindingImpl extends DialogBjhgTipContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llv_container, 4);
        sViewsWithIds.put(R.id.tv_content1, 5);
        sViewsWithIds.put(R.id.cb_no_more_display, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogBjhgTipContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogBjhgTipContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root LinearLayout, 1 is contentText2, 2 is closeButton, 3 is iconView, 4
        // is llvContainer, 5 is tvContent1 and 6 is cbNoMoreDisplay.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        ensureBindingComponentIsNotNull(TextViewBindingAdapter.class);
        // Only the tag-found views have binding tags to clear; the views found by id are left
        // untouched.
        this.closeButton.setTag(null);
        this.iconView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentText2.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2; since 0x2 & 0x3 is non-zero, the first
        // pass also attaches the handler.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26, the one setTipData reports through notifyPropertyChanged, is
        // accepted; other ids return false.
        if (26 == variableId) {
            setTipData((DialogEventHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTipData(@Nullable DialogEventHandler TipData) {
        this.tipData = TipData;
        synchronized(this) {
            // Sets only bit 0x1, so replacing the handler does not rebuild the image-span text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DialogEventHandler tipData = this.tipData;

        if ((dirtyFlags & 0x3L) != 0) {

            // The same handler, possibly null, is passed to both views.
            mBindingComponent.getViewBindingAdapter().setDialogHandler((IComponent) mBindingComponent, this.closeButton, tipData);
            mBindingComponent.getViewBindingAdapter().setDialogHandler((IComponent) mBindingComponent, this.iconView, tipData);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // All arguments here are fixed resource ids and a flag, so this call runs only on a
            // full invalidate, such as the one in the constructor.
            mBindingComponent.getTextViewBindingAdapter().setImageSpanText((IComponent) mBindingComponent, this.contentText2, R.string.dialog_bjhg_tip_content_text2, R.drawable.bjhg_4_pic, R.dimen.dp_28, R.dimen.dp_39, true, R.string.replace_key_n);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tipData
        flag 1 (0x2L): null
    flag mapping end*/
}
