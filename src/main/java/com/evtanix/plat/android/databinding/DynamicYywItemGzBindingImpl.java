/*
 * Fills a list item from one observable DynamicDataBean: two images, a title, a subtitle span and
 * the visibility of three views. setBean registers the bean as local field 0, so both a new bean
 * and later property changes on it set bits in a five-bit dirty mask. executeBindings calls the
 * bean's getters only for the groups whose bits are set, then pushes the results to the views. Bit
 * 0x10, set by invalidateAll, applies fixed text colours and the item background, and it is folded
 * into every bean group so a full invalidation rewrites everything. All mask updates happen under
 * the instance lock.
 */
package com.evtanix.plat.android.databinding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class DynamicYywItemGzBindingImpl extends DynamicYywItemGzBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // With no id-only views, every slot is filled from binding tags.
        viewIdMap = null;
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    // Dirty Flags
    private long dirtyFlags = -1L;

    public DynamicYywItemGzBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, 0 to 4: the root layout plus the four public views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    private DynamicYywItemGzBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the bean registration made in setBean.
        super(bindingComponent, root, 1,
            (ImageView) bindings[1],
            (ImageView) bindings[3],
            (TextView) bindings[2],
            (TextView) bindings[4]
        );
        this.ensureBindingComponentIsNotNull(BindingComponent.class);
        this.badgeView.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the fixed-resource bit; the bean bits 0x1 to 0x8 are left to setBean and
                // onBeanFieldChanged.
                dirtyFlags = 0x10L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the bean, is watched.
        switch (localFieldId) {
            case 0 :
                return onBeanFieldChanged((DynamicDataBean) object, fieldId);
        }
        return false;
    }
    private boolean onBeanFieldChanged(DynamicDataBean Bean, int fieldId) {
        // fieldId 0 means the whole bean changed and sets 0x1, which refreshes every bean group.
        // The other ids each map to one group: 15 to the label (0x2), 39 to the title (0x4), 37 to
        // the description (0x8). Returning true makes the base class schedule a rebind; any other
        // id returns false and nothing is redrawn.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 39: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 37: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7, the bean, is accepted.
        if (7 == variableId) {
            setBean((DynamicDataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable DynamicDataBean Bean) {
        // Moves the property listener from the previous bean to this one before the field is
        // replaced.
        updateRegistration(0, Bean);
        this.mBean = Bean;
        synchronized(this) {
            // 0x1 marks every bean-derived group dirty.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults remain when the bean is null and are still pushed to the views; a
        // visibility of 0 equals View.VISIBLE, so a null bean leaves those views shown with empty
        // text.
        int beanSubtitleVisibility = 0;
        int beanTitleVisibility = 0;
        java.lang.String beanIcon = null;
        int beanIconVisibility = 0;
        int beanIconBackground = 0;
        SpannableStringBuilder beanSubtitle = null;
        DynamicDataBean bean = mBean;
        java.lang.String beanTitle = null;

        // Example: if only the title changed, dirtyFlags is 0x4. 0x15 & 0x4 is nonzero, so the
        // title is reread and set. 0x11, 0x13 and 0x19 each give zero, so the images, visibilities
        // and subtitle are untouched.
        long dirtyFlagsAnd17 = dirtyFlags & 0x11L;
        long dirtyFlagsAnd21 = dirtyFlags & 0x15L;
        long dirtyFlagsAnd25 = dirtyFlags & 0x19L;

        // 0x1f covers all five bits; with none set, no getter is called.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x13: a new bean, a label change, or a full invalidation.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (bean != null) {
                        beanIcon = bean.getLabel();
                    }
            }
            // 0x11: visibilities and the icon resource are reread only for a new bean or a full
            // invalidation, since no bean field id maps to them.
            if ((dirtyFlags & 0x11L) != 0) {

                    if (bean != null) {
                        beanSubtitleVisibility = bean.getDescriptionVisibility();
                        beanIconVisibility = bean.getIconVisibility();
                        beanTitleVisibility = bean.getTitleVisibility();
                        beanIconBackground = bean.getIconResource();
                    }
            }
            // 0x19: a new bean, a description change, or a full invalidation.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (bean != null) {
                        beanSubtitle = bean.getDescriptionSpan();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (bean != null) {
                        beanTitle = bean.getTitle();
                    }
            }
        }
        // The label string is handed to the image adapter for the badge view.
        if ((dirtyFlags & 0x13L) != 0) {
            mBindingComponent.getImageViewBindingAdapter().setImageIcon((IComponent) mBindingComponent, this.badgeView, beanIcon);
        }
        // Applies the icon background and all three visibilities together. The title's visibility
        // goes through the component's adapter; the icon's and subtitle's use setVisibility
        // directly.
        if ((dirtyFlagsAnd17 & 0xffffffffffffffl) != 0) {
            mBindingComponent.getImageViewBindingAdapter().setBackgroundImage((IComponent) mBindingComponent, this.iconView, beanIconBackground);
            this.iconView.setVisibility(beanIconVisibility);
            mBindingComponent.getViewBindingAdapter().setVisibility((IComponent) mBindingComponent, this.titleView, beanTitleVisibility);
            this.subtitleView.setVisibility(beanSubtitleVisibility);
        }
        // Fixed colours and the item background are applied only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.titleView, R.color.text_dark_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundDrawable((IComponent) mBindingComponent, this.mboundView0, R.drawable.weituo_firstpage_menu_item_seletor);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.subtitleView, R.color.text_light_color);
        }
        if ((dirtyFlagsAnd21 & 0xffffffffffffffl) != 0) {
            TextViewBindingAdapter.setText(this.titleView, beanTitle);
        }
        if ((dirtyFlagsAnd25 & 0xffffffffffffffl) != 0) {
            // The description span is set as the subtitle text.
            TextViewBindingAdapter.setText(this.subtitleView, beanSubtitle);
        }
    }
}
