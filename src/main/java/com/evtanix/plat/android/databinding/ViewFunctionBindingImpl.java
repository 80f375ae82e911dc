/*
 * Binds one FunctionItem to a grid cell. Its name and icon URL go to nameView and iconView, its
 * operationViewResId to the icon ImageView and its background to innerLayout, and a fixed text
 * color is also applied. setItem registers the item in observed slot 0, so changes to its fields
 * arrive through onFieldChange and onItemFieldChange as separate dirty bits. executeBindings
 * copies and clears the bits under the lock, reads only the item properties whose masks match and
 * writes only the matching views. Bit 0x1 means a new item, 0x2 and 0x4 mean changes to field ids
 * 1 and 27, and 0x8 means a full rebind.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ViewFunctionBindingImpl extends ViewFunctionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Puts the llv_container view into slot 5, which the constructor passes to the base class
        // as container.
        sViewsWithIds.put(R.id.llv_container, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ImageView iconView;
    @NonNull
    private final com.evtanix.android.view.AutoScaleTextView nameView;
    @NonNull
    private final android.widget.LinearLayout innerLayout;

    public ViewFunctionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are six slots: 0 is rootLayout, 1 innerLayout, 2 iconView, 3 icon, 4 nameView and
        // 5 container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewFunctionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, index 0, which setItem fills through
        // updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Fails early without a binding component, because every adapter call in executeBindings
        // goes through mBindingComponent.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.icon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.innerLayout = (android.widget.LinearLayout) bindings[1];
        this.innerLayout.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[2];
        this.iconView.setTag(null);
        this.nameView = (com.evtanix.android.view.AutoScaleTextView) bindings[4];
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 matches the 0x9, 0xb and 0xd masks as well as 0x8 itself, so a full rebind
                // writes every view.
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
        if (12 == variableId) {
            setItem((com.evtanix.android.component.function.edit.FunctionItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.evtanix.android.component.function.edit.FunctionItem Item) {
        // Moves the change listener from the previous item to this one. Without this, later field
        // changes on the item would never reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so changes arriving for any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onItemFieldChange((com.evtanix.android.component.function.edit.FunctionItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemFieldChange(FunctionItem Item, int fieldId) {
        // Field id 0 sets the same bit as setItem, so every view that depends on the item is
        // rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Other field ids return false, which tells the caller that no rebind is needed.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        com.evtanix.android.component.function.edit.FunctionItem item = mItem;
        java.lang.String itemIcon_url = null;
        // When item is null, these defaults are passed on: null for the name and URL, and 0 for
        // the resource id and the background.
        int itemBackground = 0;
        int itemOperationViewResId = 0;

        // 0xf is the union of all four bits. Each property read below uses a narrower mask.
        if ((dirtyFlags & 0xfL) != 0) {


                // Example: setItem alone leaves 0x1. Since 0x1 & 0x9, 0x1 & 0xd and 0x1 & 0xb are
                // all non-zero, all four properties are read. But 0x1 & 0x8 is 0, so the text
                // color is not reapplied.
                if ((dirtyFlags & 0x9L) != 0) {
                    if (item != null) {
                        // read item.name
                        itemName = item.getName();
                        // read item.icon_url
                        itemIcon_url = item.getIcon_url();
                    }
                }


                if ((dirtyFlags & 0xdL) != 0) {
                    if (item != null) {
                        // read item.operationViewResId
                        itemOperationViewResId = item.getOperationViewResId();
                    }
                }


                if ((dirtyFlags & 0xbL) != 0) {
                    if (item != null) {
                        // read item.background
                        itemBackground = item.getBackground();
                    }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // icon and iconView are separate ImageViews: this one gets a drawable resource id,
            // while iconView gets a URL.
            this.mBindingComponent.getImageViewBindingAdapter().setImageResource((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.icon, itemOperationViewResId);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Each adapter call casts mBindingComponent to IComponent, so the supplied component
            // must implement that type.
            this.mBindingComponent.getViewBindingAdapter().setBackground((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.innerLayout, itemBackground);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.mBindingComponent.getImageViewBindingAdapter().setImageUrl((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.iconView, itemIcon_url);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, itemName);
        }
        // Only a full rebind reaches this block, so item changes never reapply the color.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.nameView, R.color.function_edit_griditem_text);
        }
    }
    // dirty flag: 0x1 item, 0x2 item field 1, 0x4 item field 27, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
