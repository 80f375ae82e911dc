/*
 * Concrete binding for page_function_edit_zy. It fills the base class's header, title and two list
 * fields from a 9-slot array built by mapBindings, keeps the root, an inner LinearLayout and an
 * included header binding in private fields, and paints both lists with one background color. It
 * observes no fields, so its only dirty bit is 0x1, set by invalidateAll. executeBindings clears
 * that bit, applies the colors, then runs the header binding.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;

import unnamed.BindingComponent;

public class PageFunctionEditZyBindingImpl extends PageFunctionEditZyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1 holds the header include in slot 4. The remaining views are looked up by id into
        // slots 5 to 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"view_header_my_function"},
            new int[] {4},
            new int[] {com.evtanix.plat.android.R.layout.view_header_my_function});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.evtanix.plat.android.R.id.llv_header, 5);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.iv_back, 6);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.tv_title, 7);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.tv_operate, 8);
    }
    // views
    @NonNull
    private final com.evtanix.android.component.function.edit.FunctionEditPageZY mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding mboundView4;

    public PageFunctionEditZyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the 9-slot array that the private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PageFunctionEditZyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields is why onFieldChange always returns false. The slot order here must
        // agree with sViewsWithIds, e.g. iv_back is slot 6 and tv_title is slot 7.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Throws when the component is null, since executeBindings uses it for both colors.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.mboundView0 = (com.evtanix.android.component.function.edit.FunctionEditPageZY) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) bindings[4];
        // Makes the header a child binding, so invalidation and execution reach it together with
        // this page.
        setContainedBinding(this.mboundView4);
        this.rlvFunctionFirstList.setTag(null);
        this.rlvFunctionSecondList.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, replacing the all-ones mask with 0x1 and scheduling
        // the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending when this binding's own bit is set or when the header still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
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
        // Colors are applied only on passes that follow invalidateAll. A pass caused only by the
        // header finds the mask at 0 and skips them.
        if ((dirtyFlags & 0x1L) != 0) {
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.rlvFunctionFirstList, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.rlvFunctionSecondList, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
        }
        // Runs the header's own pending bindings on every pass.
        executeBindingsOn(mboundView4);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
