/*
 * Concrete binding for the floating-node layout. It declares no variables or expressions, so it
 * only resolves views and keeps the dirty-flag bookkeeping the base class expects. The constructor
 * takes the root FirstPageFloatingNode and the grid RecyclerView from two binding slots, then
 * calls invalidateAll; the resulting pass just clears the flag.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.firstpage.qs.FirstPageFloatingNode;
import com.evtanix.plat.android.R;

public class FirstpageFloatingNodeBindingImpl extends FirstpageFloatingNodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // The grid list is found by its id into slot 1; slot 0 is the tagged root.
        viewIdMap.put(R.id.rlv_grid_list, 1);
    }

    // views
    @NonNull
    private final FirstPageFloatingNode floatingNode;

    // Dirty Flags
    private long dirtyFlags = -1L;

    public FirstpageFloatingNodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    private FirstpageFloatingNodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is registered.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
        );
        // The root is kept privately and its binding tag is cleared.
        this.floatingNode = (FirstPageFloatingNode) bindings[0];
        this.floatingNode.setTag(null);
        // Stores this binding on the root so it can be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole layout; it only makes hasPendingBindings true until
                // the next pass.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        // No views are updated; clearing the mask lets hasPendingBindings report false after the
        // pass.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
