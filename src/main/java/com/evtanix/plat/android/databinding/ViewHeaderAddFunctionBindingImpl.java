/*
 * Binds the view_header_add_function layout, which has no variables and observes no fields, so its
 * only work is applying a background colour and a text colour once per full invalidation. The
 * constructor locates four views and schedules that bind through invalidateAll. executeBindings
 * then takes and clears the single dirty bit under the lock and applies both colours through the
 * binding component's adapters.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ViewHeaderAddFunctionBindingImpl extends ViewHeaderAddFunctionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The view with id line2 goes into slot 3 by id, which gives the array its fourth entry.
        sViewsWithIds.put(R.id.line2, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ViewHeaderAddFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 to 2 come from tagged views, and 3 is line2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewHeaderAddFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, because the layout declares no variables; bindings[3] becomes
        // line2View.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            );
        // Throws at construction if the component is missing; executeBindings reads adapters from
        // it without a null check.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets bit 0, so the colours are applied on the first pass.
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so no change ever sets a dirty bit from here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together, so a concurrent invalidateAll schedules a new
        // pass instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 comes only from invalidateAll, so the colours are reapplied only on full
        // invalidation.
        if ((dirtyFlags & 0x1L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setBackgroundColorRes((IComponent) this.mBindingComponent, this.mboundView1,
                R.color.gray_F5F5F5);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) this.mBindingComponent, this.mboundView2,
                R.color.function_edit_header_text_color);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
