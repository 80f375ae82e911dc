/*
 * Concrete binding for page_node_jxlc. It maps a 4-slot tree, keeps the root LinearLayout
 * privately and hands the icon, list and text view to the base class. It has no includes and no
 * observed fields, so a single dirty bit, 0x1, set by invalidateAll, decides whether
 * executeBindings paints the root background and the text color.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;

import unnamed.BindingComponent;

public class PageNodeJxlcBindingImpl extends PageNodeJxlcBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Only the icon and the list are found by id, in slots 2
        // and 3; slots 0 and 1 are the views whose tags are cleared in the constructor.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.evtanix.plat.android.R.id.iv_icon, 2);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.rv_lcjx, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PageNodeJxlcBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PageNodeJxlcBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // executeBindings dereferences the component, so a null one fails here rather than at bind
        // time.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own mask is checked, because it contains no child bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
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
        // Both calls run only after invalidateAll. With the mask at 0, the pass does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.mboundView0, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) this.mBindingComponent, this.textView, com.evtanix.plat.android.R.color.text_dark_color);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
