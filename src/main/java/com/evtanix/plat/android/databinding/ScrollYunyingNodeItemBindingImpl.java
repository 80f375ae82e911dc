/*
 * Binds one YunyingItem to a row of views: its image URL goes to iconImage, its secondTitle to
 * nodeText and its title to nodeLabel. setNodeData, or setVariable with id 35, stores the item,
 * sets dirty bit 0x1 and schedules a rebind. invalidateAll sets bit 0x2 instead. executeBindings
 * then copies and clears the flags under the object lock and writes the values to the views. Both
 * bits fall under the same 0x3 mask, so either one refreshes all three views.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.ImageViewBindingAdapter;

public class ScrollYunyingNodeItemBindingImpl extends ScrollYunyingNodeItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Sends the scroll_yunying_layout view, which is found by id, to slot 4 of the array that
     * mapBindings fills, so the constructor can pass bindings[4] to the base class.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.scroll_yunying_layout, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ScrollYunyingNodeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns a 5-slot array: slot 0 is the root LinearLayout,
        // slots 1 to 3 are the bound views and slot 4 is the layout found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ScrollYunyingNodeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (com.evtanix.android.view.AutoScaleTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Fails early when no binding component was supplied, because executeBindings can reach
        // the image adapter only through mBindingComponent.
        ensureBindingComponentIsNotNull(ImageViewBindingAdapter.class);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find each view.
        this.rootLayout.setTag(null);
        this.iconImage.setTag(null);
        this.nodeText.setTag(null);
        this.nodeLabel.setTag(null);
        // Stores this binding on the root view, then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them. The value 0x2 still passes the
                // 0x3 mask in executeBindings, so all three views are refreshed.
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
            setNodeData((com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNodeData(@Nullable com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem NodeData) {
        this.mNodeData = NodeData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable 35 changed. The views change only when the
        // scheduled executeBindings runs.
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
            // Copying and zeroing the flags under one lock means a setter that runs during this
            // pass sets a fresh bit and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem nodeData = mNodeData;
        java.lang.String secondTitleNodeData = null;
        java.lang.String titleNodeData = null;
        java.lang.String imgUrlNodeData = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all three values null, so the image adapter gets a null URL
                // and both text views get null text.
                if (nodeData != null) {
                    // read nodeData.secondTitle
                    secondTitleNodeData = nodeData.secondTitle;
                    // read nodeData.title
                    titleNodeData = nodeData.title;
                    // read nodeData.imgUrl
                    imgUrlNodeData = nodeData.imgUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The component is cast to IComponent for this adapter call, so it must implement that
            // type or this line throws ClassCastException.
            this.mBindingComponent.getImageViewBindingAdapter().setImageUrl((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.iconImage, imgUrlNodeData);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nodeText, secondTitleNodeData);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nodeLabel, titleNodeData);
        }
    }
    // dirty flag: 0x1 node data set, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
