/*
 * Fills a list row from a DynamicDataBean. The title goes to titleView, the label is loaded as an
 * image URL into iconView, and the description and its visibility drive badgeView, while fixed
 * colors and a background go to the title, badge, root and a divider view. setData observes the
 * bean in slot 0. onChangeData turns field ids 0, 15, 39 and 4 into dirty bits 0x1 to 0x8, and
 * invalidateAll sets 0x10. executeBindings clears the bits and uses per-view masks, so each change
 * rereads only the getters it affects.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ItemListviewForDynamicWtFirstpageGzBindingImpl extends ItemListviewForDynamicWtFirstpageGzBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views listed here are found by id rather than by binding tag and take slots 5 to 7. They
        // carry no expressions, so their tags are not cleared and executeBindings never updates
        // them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_clone, 5);
        sViewsWithIds.put(R.id.img_menu_notice, 6);
        sViewsWithIds.put(R.id.img_arrow, 7);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView4;

    public ItemListviewForDynamicWtFirstpageGzBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 to 4 are tagged views, 5 to 7 the id-mapped ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemListviewForDynamicWtFirstpageGzBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // Requires a component of type BindingComponent, because executeBindings calls three
        // adapters on it without a null check.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.badgeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is in every mask in executeBindings, so a full rebind refreshes all
                // views.
                mDirtyFlags = 0x10L;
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
        if (7 == variableId) {
            setData((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean Data) {
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean Data, int fieldId) {
        boolean result = false;
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return result;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataDescriptionVisibility = 0;
        com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean data = mData;
        java.lang.String dataTitle = null;
        java.lang.String dataLabel = null;
        java.lang.String dataDescription = null;

        if ((dirtyFlags & 0x1fL) != 0) {
                // With a null bean every getter is skipped. Visibility stays 0, which is
                // View.VISIBLE, and the texts and URL stay null, so clearing the bean shows an
                // empty badge rather than hiding it.
                if (data != null) {
                    if ((dirtyFlags & 0x15L) != 0) {
                        dataTitle = data.getTitle();
                    }
                    // Mask 0x11 holds only the replace and full bits, so visibility is reread only
                    // when a new bean is set or on a full rebind, not on any field change.
                    if ((dirtyFlags & 0x11L) != 0) {
                        dataDescriptionVisibility = data.getDescriptionVisibility();
                    }
                    if ((dirtyFlags & 0x13L) != 0) {
                        dataLabel = data.getLabel();
                    }
                    if ((dirtyFlags & 0x19L) != 0) {
                        dataDescription = data.getDescription();
                    }
                }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.badgeView.setVisibility(dataDescriptionVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.mBindingComponent.getImageViewBindingAdapter().setImageUrl((IComponent) this.mBindingComponent, this.iconView, dataLabel);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeView, dataDescription);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, dataTitle);
        }
        // These resources never depend on the bean, so they are applied on each full rebind. The
        // root gets a selector drawable, and the view at slot 4 gets the divider color.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) this.mBindingComponent, this.titleView, R.color.text_dark_color);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundResource((IComponent) this.mBindingComponent, this.mboundView0, R.drawable.weituo_firstpage_menu_item_seletor);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) this.mBindingComponent, this.mboundView4, R.color.list_divide_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) this.mBindingComponent, this.badgeView, R.color.new_red);
        }
    }
    // bit 0: data replaced, bits 1-3: observed data fields, bit 4: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
