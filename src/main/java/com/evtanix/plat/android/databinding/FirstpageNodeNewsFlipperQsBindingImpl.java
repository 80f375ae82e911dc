/*
 * Concrete binding for the news flipper layout: the constructor maps the root into slot 0 and the
 * flipper into slot 1 of a two-slot array and passes the flipper on; setEntity only stores the
 * item and executeBindings writes nothing, so the views are not changed by the binding.
 */
package com.evtanix.plat.android.databinding;

import android.widget.AdapterViewFlipper;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.qs.NewsFlipperNodeQs;
import com.evtanix.plat.android.R;

/**
 * Binds the views of firstpage_node_news_flipper_qs by id; the layout binds no expressions.
 */
public class FirstpageNodeNewsFlipperQsBindingImpl extends FirstpageNodeNewsFlipperQsBinding {

    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Maps the view id to its slot; the flipper is slot 1, and slot 0 belongs to the root.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.flipper, 1);
    }

    @NonNull
    private final NewsFlipperNodeQs rootView;

    public FirstpageNodeNewsFlipperQsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private FirstpageNodeNewsFlipperQsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AdapterViewFlipper) bindings[1]
        );
        // The layout's root must be a NewsFlipperNodeQs, or this cast throws.
        this.rootView = (NewsFlipperNodeQs) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void setEntity(@Nullable unnamed.FirstPageItem entity) {
        // Only stores the item; no rebind is requested here.
        this.mEntity = entity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The only variable is entity; any other id is not set.
        if (variable == null || variable instanceof unnamed.FirstPageItem) {
            // A null variable also reaches this line and clears the entity; true tells the caller
            // the value was taken.
            setEntity((unnamed.FirstPageItem) variable);
            return true;
        }
        // Returns false for a value of any other type, which is left unset.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
    }
}
