/*
 * Binds one YunyingItem into a layout of a ConstraintLayout root and one ImageView, handing the
 * item's imgUrl to the binding component's ImageViewBindingAdapter. setItem and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock, and it updates the image when either bit is set. The item itself is not
 * observed, so edits inside it appear only after setItem or invalidateAll runs again.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;

import unnamed.ImageViewBindingAdapter;

public class GalleryNodeItemBindingImpl extends GalleryNodeItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public GalleryNodeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array: index 0 is the root, index 1 the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GalleryNodeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // Throws at construction when no binding component is supplied, since executeBindings
        // calls mBindingComponent without a null check.
        ensureBindingComponentIsNotNull(ImageViewBindingAdapter.class);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with just the full-rebind bit 0x2, so the first pass
        // loads the image.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (35 == variableId) {
            setItem((com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock means a setItem arriving mid-pass sets fresh
            // bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem item = mItem;
        java.lang.String itemImgUrl = null;

        // After setItem alone dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the URL is reread. A
        // null item leaves itemImgUrl null, and that null still reaches the adapter.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    itemImgUrl = item.imgUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mBindingComponent.getImageViewBindingAdapter().setImageUrl((IComponent) this.mBindingComponent, this.mboundView1, itemImgUrl);
        }
    }
    // bit 0: item replaced, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
