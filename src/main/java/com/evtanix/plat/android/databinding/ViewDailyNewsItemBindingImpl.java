/*
 * Puts the title of a FirstPageContentData into a single text view and sets that view's text
 * color. setContent, or setVariable with id 5, stores the content, sets dirty bit 0x1 and
 * schedules a rebind, while invalidateAll sets bit 0x2. executeBindings splits the work by bit.
 * Only 0x2 applies the text color from R.color.text_dark_color, and either bit rewrites the title
 * text.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.TextViewBindingAdapter;

public class ViewDailyNewsItemBindingImpl extends ViewDailyNewsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; mapBindings finds both views by their binding slots alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleView;

    public ViewDailyNewsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills two slots: slot 0 is the root LinearLayout and slot 1 is the title
        // TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewDailyNewsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 here means no observable fields are watched, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            );
        // Fails early without a binding component, because the color adapter is reached only
        // through mBindingComponent.
        ensureBindingComponentIsNotNull(TextViewBindingAdapter.class);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flags to 0x2 so the first pass applies the color as well as the title.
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
        if (5 == variableId) {
            // The cast throws ClassCastException if id 5 is given an object of another type.
            setContent((com.evtanix.android.component.firstpage.data.FirstPageContentData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContent(@Nullable com.evtanix.android.component.firstpage.data.FirstPageContentData Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so the whole pass works from one value.
        com.evtanix.android.component.firstpage.data.FirstPageContentData content = mContent;
        java.lang.String contentTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null content leaves contentTitle null, and the title view is set to null text.
                if (content != null) {
                    // read content.title
                    contentTitle = content.getTitle();
                }
        }
        // Example: after setContent alone, dirtyFlags is 0x1 and 0x1 & 0x2 is 0, so the color call
        // is skipped and only the text is rewritten.
        if ((dirtyFlags & 0x2L) != 0) {

            // Passes the color resource id to the component's TextViewBindingAdapter, with the
            // component cast to IComponent.
            this.mBindingComponent.getTextViewBindingAdapter().setTextColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.titleView, R.color.text_dark_color);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, contentTitle);
        }
    }
    // dirty flag: 0x1 content set, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
