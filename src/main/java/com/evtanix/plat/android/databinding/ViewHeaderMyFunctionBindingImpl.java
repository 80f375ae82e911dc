/*
 * Binds the view_header_my_function layout, which has no variables or observed fields: one bind
 * pass applies a background colour and the same header text colour to three text views. The
 * constructor sorts six found views into private fields and the three public ones, then calls
 * invalidateAll. executeBindings takes and clears the single dirty bit under the lock and applies
 * every colour only when that bit was set.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ViewHeaderMyFunctionBindingImpl extends ViewHeaderMyFunctionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // line2 is found by id and placed in slot 5, the last of the six.
        sViewsWithIds.put(R.id.line2, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ViewHeaderMyFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 to 4 come from tagged views and 5 is line2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewHeaderMyFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5, 3 and 4 fill line2View, leftTextView and rightTextView, in the order of the
        // superclass constructor.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Throws if the component is null; all four colour calls in executeBindings go through it.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Tags are cleared on the left and right text views as on the private views; line2View,
        // which is found by id, is left unchanged.
        this.leftTextView.setTag(null);
        this.rightTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 0, the only bit this binding uses.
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
            // Returns true for every id and keeps no value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so only invalidateAll marks the binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All four colour calls depend on bit 0: the root's child LinearLayout gets the
        // background, and mboundView2, left and right share one text colour.
        if ((dirtyFlags & 0x1L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setBackgroundColorRes((IComponent) this.mBindingComponent, this.mboundView1,
                R.color.new_while);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) this.mBindingComponent, this.mboundView2,
                R.color.function_edit_header_text_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) this.mBindingComponent, this.leftTextView,
                R.color.function_edit_header_text_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) this.mBindingComponent, this.rightTextView,
                R.color.function_edit_header_text_color);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
