/*
 * Binds a FunctionItem to a list row: an icon loaded from its icon URL, its name, and its match
 * string highlighted in that name. setItem registers the item as observed field 0, stores it and
 * sets bit 0x1, and onFieldChange forwards changes of that item to onItemChanged, which sets the
 * same bit. executeBindings takes and clears the flags and refreshes the icon and texts when bit
 * 0x1 or 0x2 is set. It applies the fixed background and text colours only on 0x2, the bit
 * invalidateAll sets.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class FunctionEditSearchListItemBindingImpl extends FunctionEditSearchListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final android.widget.ImageView iconView;
    @NonNull
    private final android.widget.TextView nameView;
    @NonNull
    private final View dividerView;

    public FunctionEditSearchListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the root layout, 1 the content layout, 2 the icon, 3 the name text and 4
        // the divider, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }
    private FunctionEditSearchListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the slot that setItem's updateRegistration(0, ...)
        // uses.
        super(bindingComponent, root, 1
                );
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.dividerView = (View) bindings[4];
        this.dividerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone suffices, because executeBindings masks the text block with 0x3, so a
                // full refresh also reloads the item values.
                mDirtyFlags = 2L;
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
            // Any id but this one returns false and leaves the binding unchanged.
            if (12 == variableId) {
                setItem((FunctionItem) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable FunctionItem Item) {
        // Moves the change registration from the previous item to this one before storing it, so
        // edits to a replaced item no longer mark this row dirty.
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
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists; any other id falls through to false.
                return onItemChanged((FunctionItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(FunctionItem Item, int fieldId) {
        // field id 0 means every property of the item changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class a rebind is needed. Example: a whole-item change
            // sets 0x1, and the next pass sees 0x1 & 0x3 non-zero and refreshes icon and texts,
            // while 0x1 & 0x2 is zero, so the colours are not reapplied.
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a setItem during binding is applied on the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.component.function.edit.FunctionItem item = this.mItem;
        String itemMatchStr = null;
        String itemName = null;
        String itemIcon_url = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item all three values stay null and are passed as null to the icon,
                // text and highlight adapters.
                if (item != null) {
                    // read item.matchStr
                    itemMatchStr = item.getMatchStr();
                    // read item.name
                    itemName = item.getName();
                    // read item.icon_url
                    itemIcon_url = item.getIcon_url();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // bind views
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.contentLayout, R.color.new_while);
            // bind adapters
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.nameView, R.color.main_text_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.dividerView, R.color.list_divide_color);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // bind views
            mBindingComponent.getImageViewBindingAdapter().setImageUrl((IComponent) mBindingComponent, this.iconView, itemIcon_url);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, itemName);
            // bind adapters
            mBindingComponent.getTextViewBindingAdapter().setHighlightText((IComponent) mBindingComponent, this.nameView, itemMatchStr, R.color.new_red);
        }
    }
}
