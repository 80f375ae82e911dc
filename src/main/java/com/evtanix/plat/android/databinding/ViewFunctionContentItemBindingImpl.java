/*
 * Applies fixed colors to a section of the function list: a background and text color on the
 * title, and a background on the list. The root view is a FunctionListView. The binding holds no
 * variables and watches no observables. Its only dirty bit is 0x1, set by invalidateAll, and
 * executeBindings does its work only on that full rebind.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ViewFunctionContentItemBindingImpl extends ViewFunctionContentItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final com.evtanix.android.component.function.edit.FunctionListView rootLayout;

    public ViewFunctionContentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three slots: 0 is the root FunctionListView, 1 is the title and 2 is the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewFunctionContentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 observable fields is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Fails early without a binding component, because all three color calls go through
        // mBindingComponent.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.title.setTag(null);
        this.list.setTag(null);
        this.rootLayout = (com.evtanix.android.component.function.edit.FunctionListView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in use, so each call reapplies all three colors.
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
        // After a pass clears the flags, only another invalidateAll sets 0x1 again. The colors are
        // therefore written once per full rebind.
        if ((dirtyFlags & 0x1L) != 0) {

            // Colors are passed as resource ids to the component's adapters, with the component
            // cast to IComponent.
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.title, R.color.gray_F5F5F5);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.title, R.color.function_edit_header_text_color);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.list, R.color.new_firstpage_node_bg);
        }
    }
    // dirty flag: 0x1 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
