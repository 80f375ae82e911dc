/*
 * Concrete binding for the gallery node layout, with no bound variables. Its only work is a pass
 * that sets the arrow image, the root background colour and two text colours through the
 * BindingComponent's adapters. The constructor resolves eight binding slots, checks that a
 * component exists, clears tags and invalidates, so the first executeBindings applies those
 * resources. Afterwards nothing sets the flag again except another invalidateAll.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.firstpage.qs.GalleryNodeQs;
import com.evtanix.android.component.gallery.GalleryRecyclerView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class FirstpageNodeGalleryBindingImpl extends FirstpageNodeGalleryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Four views are found only by id (slots 4 to 7). Slots 0 to 3 come from binding tags:
        // root, arrow, name and content.
        viewIdMap.put(R.id.cl_head_content, 4);
        viewIdMap.put(R.id.iv_icon, 5);
        viewIdMap.put(R.id.gl_middle_vertical, 6);
        viewIdMap.put(R.id.grv_gallery, 7);
    }

    // views
    @NonNull
    private final GalleryNodeQs rootView;

    // Dirty Flags
    private long dirtyFlags = -1L;

    public FirstpageNodeGalleryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }

    private FirstpageNodeGalleryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's order: head, guideline, gallery, arrow, icon, name,
        // content.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (Guideline) bindings[6]
            , (GalleryRecyclerView) bindings[7]
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[2]
            , (AutoAdaptContentTextView) bindings[3]
        );
        // executeBindings calls adapters on mBindingComponent, so a missing component is reported
        // here at construction.
        this.ensureBindingComponentIsNotNull(BindingComponent.class);
        // Only the tag-mapped views have binding tags to clear; the id-only views are left alone.
        this.arrowView.setTag(null);
        this.rootView = (GalleryNodeQs) bindings[0];
        this.rootView.setTag(null);
        this.nameView.setTag(null);
        this.contentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit stands for the fixed resources applied in executeBindings.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Snapshot and clear under the lock, so a concurrent invalidateAll either lands in
            // this pass or schedules the next one.
            this.dirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, so these resources are applied on the first pass
        // and after each full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            mBindingComponent.getImageViewBindingAdapter().setImageResource((IComponent) mBindingComponent, this.arrowView, R.drawable.weituo_firstpage_icon_arrow_right);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.rootView, R.color.new_firstpage_node_bg);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.nameView, R.color.text_dark_color);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.contentView, R.color.text_dark_color);
        }
    }
}
