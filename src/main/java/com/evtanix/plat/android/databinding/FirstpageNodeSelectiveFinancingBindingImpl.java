/*
 * Concrete binding for the selective financing layout: the constructor collects the views into a
 * five-slot array, the root in slot 0 and the four ids in slots 1 to 4 by viewIdMap, and passes
 * them to the base class; with no variables, the binding hooks do nothing.
 */
package com.evtanix.plat.android.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.qs.SelectiveFinancingNode;
import com.evtanix.plat.android.R;

/**
 * Binds the views of firstpage_node_selective_financing by id; the layout binds no expressions.
 */
public class FirstpageNodeSelectiveFinancingBindingImpl extends FirstpageNodeSelectiveFinancingBinding {

    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Keys are view ids and values their slot in the bindings array; slot 0 is kept for the
        // root.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.layout_title, 1);
        viewIdMap.put(R.id.tv_title, 2);
        viewIdMap.put(R.id.iv_more, 3);
        viewIdMap.put(R.id.recycler_view, 4);
    }

    @NonNull
    private final SelectiveFinancingNode rootView;

    public FirstpageNodeSelectiveFinancingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots are one for the root plus four ids; null means no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private FirstpageNodeSelectiveFinancingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (RecyclerView) bindings[4]
        );
        // The layout's root must be a SelectiveFinancingNode, or this cast throws.
        this.rootView = (SelectiveFinancingNode) bindings[0];
        // Clears the layout's binding tag; setRootTag then stores this binding on the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        // Requests a first binding pass, but executeBindings is empty, so nothing is written to
        // the views.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
