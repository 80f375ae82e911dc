/*
 * Binds a notice dialog layout from three values: a subtitle, a notice layout-parameter object and
 * a title. Each setter stores its value, sets one bit in a dirty mask and requests a rebind.
 * executeBindings later consumes the mask and copies only the changed values onto the views. A
 * fourth bit, set by invalidateAll, applies fixed colours to the root, the text views and four
 * dividers. The constructor maps twelve view slots, clears their tags and invalidates, so the
 * first pass paints the colours. Every read or write of the mask happens under the instance lock,
 * so a setter and a binding pass never see a half-updated mask.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;
import unnamed.LayoutParam;

public class DialogNoticeViewBindingImpl extends DialogNoticeViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // No included sub-layouts, so every view is resolved from this hierarchy alone.
        includedLayouts = null;
        // Only the scroll view is located by resource id, into slot 11; the remaining slots are
        // filled from views carrying binding tags.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.scrollView, 11);
    }

    // views
    @NonNull
    private final TextView messageView;

    // Dirty Flags
    private long dirtyFlags = -1L;

    /**
     * Collects the 12 binding slots (indices 0 to 11) from the root and hands them to the private
     * constructor.
     */
    public DialogNoticeViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
    }

    private DialogNoticeViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the parent constructor's parameter order; index 3 is skipped here
        // because the message view is kept in a private field. A local field count of 0 means no
        // observable object is watched.
        super(bindingComponent, root, 0,
            (LinearLayout) bindings[0],
            (TextView) bindings[1],
            (TextView) bindings[9],
            (LinearLayout) bindings[5],
            (TextView) bindings[6],
            (TextView) bindings[7],
            (ScrollView) bindings[11],
            (View) bindings[2],
            (View) bindings[4],
            (View) bindings[8],
            (View) bindings[10]
        );
        // executeBindings reaches every colour and layout adapter through mBindingComponent, so a
        // missing component is reported at construction rather than during a later pass.
        this.ensureBindingComponentIsNotNull(BindingComponent.class);
        // Mapping is finished, so the binding tags on these views are no longer needed.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.messageView = (TextView) bindings[3];
        this.messageView.setTag(null);
        this.contentLayout.setTag(null);
        this.bodyText1.setTag(null);
        this.bodyText2.setTag(null);
        this.divider1.setTag(null);
        this.divider2.setTag(null);
        this.divider3.setTag(null);
        this.divider4.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // After this call the mask holds only the colour bit, so the first pass applies colours
        // and leaves the texts to the setters.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the bit executeBindings tests for the fixed colours, and each value mask
                // also includes it.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the colour bit, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 21, 26 and 39 are accepted; each branch casts the value, so an object of the
        // wrong type throws ClassCastException.
        if (21 == variableId) {
            setSubtitle((String) variable);
        }
        else if (26 == variableId) {
            setNoticeData((LayoutParam) variable);
        }
        else if (39 == variableId) {
            setTitle((String) variable);
        }
        else {
            // Unknown ids return false so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        // The value is stored before bit 0x1 is raised, so a pass that sees the bit also sees the
        // new value; in executeBindings, bit 0x1 sets the message view's text from this value.
        this.subtitle = Subtitle;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding under the same id that setVariable maps to the
        // subtitle.
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setNoticeData(@Nullable LayoutParam NoticeData) {
        // Bit 0x2 makes executeBindings apply this one parameter object to both the subtitle view
        // and the content layout.
        this.noticeData = NoticeData;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        // Bit 0x4 drives the title view's text.
        this.title = Title;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no outside change ever marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear in one locked step; a setter that runs after this sets its bit again
        // and schedules another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each value is read once, so every view in this pass uses the same snapshot.
        java.lang.String Subtitle = subtitle;
        LayoutParam NoticeData = noticeData;
        java.lang.String Title = title;

        // Each mask pairs one value bit with the colour bit 0x8 (0x9, 0xa, 0xc). Example: after
        // only setTitle, dirtyFlags is 0x4; 0x4 & 0xc is nonzero, so only the title is set. After
        // invalidateAll alone, 0x8 makes all three masks nonzero.
        long dirtyFlagsAnd9 = dirtyFlags & 0x9L;
        long dirtyFlagsAnd10 = dirtyFlags & 0xaL;
        long dirtyFlagsAnd12 = dirtyFlags & 0xcL;

        // Colour resource ids go to the component's adapters, and the component itself is passed
        // as the first argument.
        if ((dirtyFlags & 0x8L) != 0) {
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.rootLayout, R.color.global_bg);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.titleText, R.color.text_dark_color);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.subtitleText, R.color.new_blue);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.messageView, R.color.text_dark_color);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.bodyText1, R.color.new_blue);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.bodyText2, R.color.new_blue);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.divider1, R.color.list_divide_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.divider2, R.color.list_divide_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.divider3, R.color.list_divide_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundColor((IComponent) mBindingComponent, this.divider4, R.color.list_divide_color);
        }
        if (dirtyFlagsAnd12 != 0) {
            // Runs when bit 0x4 (title set) or bit 0x8 (full invalidation) is present.
            TextViewBindingAdapter.setText(this.titleText, Title);
        }
        if (dirtyFlagsAnd10 != 0) {
            // Runs for bit 0x2 or 0x8; the same parameter object is applied to two different
            // views.
            mBindingComponent.getViewBindingAdapter().setLayoutParam((IComponent) mBindingComponent, this.subtitleText, NoticeData);
            mBindingComponent.getViewBindingAdapter().setLayoutParam((IComponent) mBindingComponent, this.contentLayout, NoticeData);
        }
        if (dirtyFlagsAnd9 != 0) {
            // Bit 0x1 or 0x8: the message view shows the value stored by setSubtitle.
            TextViewBindingAdapter.setText(this.messageView, Subtitle);
        }
    }
}
