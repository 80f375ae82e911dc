/*
 * Binds the search variant of the function-edit page: it unpacks views and three included layouts
 * from the array built by mapBindings into the base class fields, then applies fixed background
 * colors through the binding component's view adapter. One long, mDirtyFlags, records what must be
 * redone: bit 0x4 comes from invalidateAll, bits 0x1 and 0x2 from changes reported by the two
 * included search bindings. hasPendingBindings and executeBindings read that mask under the same
 * lock and then defer to the included bindings, so rebinding this page also flushes its children.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;

import unnamed.BindingComponent;

public class PageFunctionEditWithSearchBindingImpl extends PageFunctionEditWithSearchBinding  {

    /**
     * Per parent slot, lists the included layouts inside it: slot 0 holds the two search layouts
     * in slots 3 and 5, and slot 1 holds the header in slot 4. The 9 given to IncludedLayouts
     * matches the 9 slots given to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"function_edit_search_lay", "function_result_search_lay"},
            new int[] {3, 5},
            new int[] {com.evtanix.plat.android.R.layout.function_edit_search_lay, com.evtanix.plat.android.R.layout.function_result_search_lay});
        sIncludes.setIncludes(1, 
            new String[] {"view_header_my_function"},
            new int[] {4},
            new int[] {com.evtanix.plat.android.R.layout.view_header_my_function});
        // These views are found by resource id rather than by binding tag, and each id is mapped
        // to its slot in the bindings array, here 6, 7 and 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.evtanix.plat.android.R.id.rlv_function_parent_scroll, 6);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.rlv_function_content_scroll, 7);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.rlv_more_list, 8);
    }
    // views
    @NonNull
    private final com.evtanix.android.component.function.edit.FunctionEditPageWithSearch functionEditPage;
    @Nullable
    private final com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding mboundView4;

    public PageFunctionEditWithSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns a 9-entry array, which the private
        // constructor below reads by slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PageFunctionEditWithSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two cases in onFieldChange.
        // Each cast pulls a view from its slot, so this order must agree with sIncludes and
        // sViewsWithIds.
        super(bindingComponent, root, 2
            , (com.evtanix.plat.android.databinding.FunctionEditSearchLayBinding) bindings[3]
            , (com.evtanix.plat.android.databinding.FunctionResultSearchLayBinding) bindings[5]
            , (com.evtanix.android.view.FunctionContentScrollView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Throws when no binding component was supplied, since executeBindings dereferences
        // mBindingComponent for every background color.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        // Registering the included bindings as contained ties them into this binding's invalidate
        // and rebind cycle.
        setContainedBinding(this.searchLayout);
        setContainedBinding(this.searchResultLayout);
        this.functionEditPage = (com.evtanix.android.component.function.edit.FunctionEditPageWithSearch) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view.
        this.functionEditPage.setTag(null);
        this.mboundView4 = (com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) bindings[4];
        setContainedBinding(this.mboundView4);
        this.functionList.setTag(null);
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so it replaces the all-ones starting mask with 0x4 and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting exactly 0x4 discards any pending 0x1 or 0x2 bits, since 0x4 already triggers the
        // full pass. The children are invalidated too, so they rebind together with the page.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        searchLayout.invalidateAll();
        mboundView4.invalidateAll();
        searchResultLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own mask is checked first, then each included binding, and any non-zero
        // result means there is pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (searchLayout.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (searchResultLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variableId, so a caller cannot detect an
        // unknown id here.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner down so that the included bindings observe with the page's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        searchLayout.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
        searchResultLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the result search binding and 1 is the edit search binding, and any
        // other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeResultSearchLay((com.evtanix.plat.android.databinding.FunctionResultSearchLayBinding) object, fieldId);
            case 1 :
                return onChangeEditSearchLay((com.evtanix.plat.android.databinding.FunctionEditSearchLayBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeResultSearchLay(com.evtanix.plat.android.databinding.FunctionResultSearchLayBinding ResultSearchLay, int fieldId) {
        // Only fieldId 0 dirties the page, by setting bit 0x1. Other field ids return false and
        // request nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditSearchLay(com.evtanix.plat.android.databinding.FunctionEditSearchLayBinding EditSearchLay, int fieldId) {
        // Same pattern, with bit 0x2 for the edit search binding.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The mask is copied and cleared under the lock, so a change reported during binding sets
        // a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x4 repaints the backgrounds. Example: after onChangeEditSearchLay the mask is
        // 0x2, and 0x2 & 0x4 is 0, so the colors are skipped and only the included bindings run.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.functionEditPage, com.evtanix.plat.android.R.color.firstpage_node_bg);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.functionList, com.evtanix.plat.android.R.color.new_while);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.containerLayout, com.evtanix.plat.android.R.color.firstpage_node_bg);
        }
        // Included bindings run on every pass, whichever bits were set.
        executeBindingsOn(searchLayout);
        executeBindingsOn(mboundView4);
        executeBindingsOn(searchResultLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
