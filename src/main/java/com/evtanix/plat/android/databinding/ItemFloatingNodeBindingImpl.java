/*
 * Keeps an ItemFloatingNodeBinding layout in step with a DynamicDataBean: the bean's status value
 * picks the icon resource, its title fills titleView, and titleView gets a fixed text color.
 * setData registers the bean in observable slot 0 and marks it replaced. Later property changes
 * reach onFieldChange and onChangeData, which map field ids 0, 9 and 39 to dirty bits.
 * executeBindings reads and clears those bits, and each mask limits which getter runs and which
 * view is touched.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.ImageViewBindingAdapter;

public class ItemFloatingNodeBindingImpl extends ItemFloatingNodeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemFloatingNodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 the icon, 2 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFloatingNodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 matches the single observable slot used by updateRegistration(0,
        // ...).
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        ensureBindingComponentIsNotNull(ImageViewBindingAdapter.class);
        this.iconView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set here, yet every mask in executeBindings includes it, so a
                // full rebind refreshes icon, title and text color together.
                mDirtyFlags = 0x8L;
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
        if (7 == variableId) {
            setData((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean Data) {
        // Moves the listener from any previous bean to this one, so changes in the old bean stop
        // marking this binding dirty; a null bean just drops the listener.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean Data, int fieldId) {
        boolean result = false;
        // Field id 0 stands for a whole-object change and is counted like a new bean, dirtying
        // both title and icon.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a rebind for this change.
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return result;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean data = mData;
        java.lang.String dataTitle = null;
        int dataStatusValue = 0;

        // Example: a change with field id 39 sets 0x4. Because 0x4 & 0xd is nonzero, getTitle
        // runs, while 0x4 & 0xb is zero, so the icon is left alone. With a null bean the title
        // stays null and the status value stays 0.
        if ((dirtyFlags & 0xfL) != 0) {
                if ((dirtyFlags & 0xdL) != 0 && data != null) {
                    dataTitle = data.getTitle();
                }
                if ((dirtyFlags & 0xbL) != 0 && data != null) {
                    dataStatusValue = data.getStatusValue();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.mBindingComponent.getImageViewBindingAdapter().setImageResource((IComponent) this.mBindingComponent, this.iconView, dataStatusValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, dataTitle);
        }
        // The color is a constant, so it is applied only on a full rebind, never on bean changes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) this.mBindingComponent, this.titleView, R.color.btn_text_color);
        }
    }
    // bit 0: data replaced, bits 1-2: observed data fields, bit 3: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
