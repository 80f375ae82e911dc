/*
 * Fills the item row's views from a DatacenterNodeQsJh.ItemData. setItem and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the object lock and applies only the groups they select: the item-dependent image,
 * visibility and texts for either bit, and the fixed background and text colour only for bit 0x2.
 * All image and resource work goes through adapters on the binding component, which the
 * constructor requires.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class DataCenterNodeItemJhBindingImpl extends DataCenterNodeItemJhBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public DataCenterNodeItemJhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views from the root by their binding tags: slot 0 is the root
        // LinearLayout, 1 the RelativeLayout, 2 the icon, 3 the subtitle and 4 the title. No view
        // is found by id, so sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DataCenterNodeItemJhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Fails construction when no binding component was supplied, since executeBindings calls
        // every adapter through mBindingComponent.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2, so the first pass applies both the item
        // group and the fixed resources.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone triggers every group: 0x2 & 0x3 is non-zero for the item views, and
                // 0x2 & 0x2 is non-zero for the fixed resources.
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
        // Only variable id 8 is accepted, the same id setItem passes to notifyPropertyChanged. Any
        // other id returns false and changes nothing.
        if (8 == variableId) {
            setItem((com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh.ItemData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh.ItemData Item) {
        this.item = Item;
        synchronized(this) {
            // Sets only bit 0x1, so a new item rebinds the image, visibility and texts but does
            // not reapply the background and text colour.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
            // Because the flags are taken and cleared under the lock, a setItem call during
            // binding sets fresh bits and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemImgUrl = null;
        int itemTitleVisibility = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemSecondTitle = null;
        com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh.ItemData item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, every value stays null and the visibility stays 0
                // (View.VISIBLE), so the title view is shown with no text.
                if (item != null) {
                    // read item.imgUrl
                    itemImgUrl = item.imgUrl;
                    // read item.getSecondTitleVisibility()
                    itemTitleVisibility = item.getSecondTitleVisibility();
                    // read item.title
                    itemTitle = item.title;
                    // read item.secondTitle
                    itemSecondTitle = item.secondTitle;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            mBindingComponent.getImageViewBindingAdapter().setImageUrl((IComponent) mBindingComponent, this.icon, itemImgUrl);
            // The title view shows item.secondTitle and follows getSecondTitleVisibility, while
            // the subtitle view shows item.title.
            this.title.setVisibility(itemTitleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemSecondTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            mBindingComponent.getViewBindingAdapter().setBackgroundRes((IComponent) mBindingComponent, this.mboundView1, R.drawable.firstpage_node_select_bg);
            mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.subtitle, R.color.text_dark_color);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
