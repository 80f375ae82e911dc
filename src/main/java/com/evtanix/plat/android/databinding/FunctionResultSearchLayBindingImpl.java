/*
 * Implements the search result binding with no variables: one styling pass sets the message text
 * colour and the content layout's background colour. mapBindings locates the views into seven
 * slots, partly through the id table built in the static block, and they are handed to the base
 * constructor. The message view stays private to this class. invalidateAll sets bit 0x1, which
 * executeBindings consumes, so the styling reruns only on a later invalidateAll.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class FunctionResultSearchLayBindingImpl extends FunctionResultSearchLayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * All bits are set at first; the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Views with an id but no binding expression are mapped to slots 3 to 6 here. These
        // indexes have to match the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_list, 3);
        sViewsWithIds.put(R.id.search_blankview, 4);
        sViewsWithIds.put(R.id.search_clear_icon, 5);
        sViewsWithIds.put(R.id.search_clear_button, 6);
    }

    @NonNull
    private final android.widget.TextView messageView;

    public FunctionResultSearchLayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: 0 is the root, 1 the content layout, 2 the message, 3 the list, 4 the blank
        // view, 5 the clear icon and 6 the clear button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }
    private FunctionResultSearchLayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (View) bindings[4]
                , (RecyclerView) bindings[3]
                , (LinearLayout) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (View) bindings[6]
        );
        // executeBindings reaches both styling adapters through mBindingComponent, so a missing
        // component fails here instead of mid-bind.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        // Only the root, message and content views get their tags cleared. Slots 3 to 6 were found
        // through sViewsWithIds and get no setTag call.
        this.rootLayout.setTag(null);
        this.messageView = (TextView) bindings[2];
        this.messageView.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
        // No observed fields exist (local field count 0), so this always reports no change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset under the lock, so an invalidateAll during binding is kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // bind adapters
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.messageView, R.color.assist_text_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.contentLayout, R.color.global_bg);
        }
    }
}
