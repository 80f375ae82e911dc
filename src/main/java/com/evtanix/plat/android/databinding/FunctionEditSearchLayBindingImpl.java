/*
 * Implements the search-input binding with no variables. Its only work is one styling pass that
 * sets the input's background, text colour and hint colour and the content frame's background
 * colour. The constructor maps three views, clears their tags and calls invalidateAll, which sets
 * bit 0x1. executeBindings consumes that bit, so the styling repeats only when invalidateAll is
 * called again.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class FunctionEditSearchLayBindingImpl extends FunctionEditSearchLayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with all bits set, then the constructor's invalidateAll narrows it to 0x1, the only
     * bit executeBindings checks.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout contentFrame;

    public FunctionEditSearchLayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the search layout (the root), 1 the content frame and 2 the search
        // input, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }
    private FunctionEditSearchLayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EditText) bindings[2]
                , (LinearLayout) bindings[0]
        );
        // Needed before executeBindings, which goes through the binding component's adapters for
        // every styling step.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.searchInput.setTag(null);
        this.searchLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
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
        switch (localFieldId) {
        }
        // No observable fields exist here (local field count 0), so a field change never causes a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taken and cleared under the lock, so an invalidateAll that arrives during binding is
        // kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // bind views
            mBindingComponent.getViewBindingAdapter().setBackgroundDrawable((IComponent) mBindingComponent, this.searchInput, R.drawable.function_edit_search_bg);
            // bind adapters
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.searchInput, R.color.text_dark_color);
            mBindingComponent.getEditTextBindingAdapter().setHintTextColor((IComponent) mBindingComponent, this.searchInput, R.color.search_hint_textcolor);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.contentFrame, R.color.new_while);
        }
    }
}
