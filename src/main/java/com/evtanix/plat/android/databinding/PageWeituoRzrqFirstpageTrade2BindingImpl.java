/*
 * Implements the rzrq first-page binding: it maps 25 views, one of them an included capital
 * layout, observes an AdsData.ContentData variable, and pushes that content's visibility flag,
 * icon URL and title into three views alongside fixed theme resources. setContentData and the
 * observer callbacks set bits in dirtyFlags and request a rebind. executeBindings takes and clears
 * those bits under the instance lock and applies only the groups whose mask matches. The nested
 * capitalBinding is invalidated, checked for pending work, given the lifecycle owner and executed
 * together with this binding.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class PageWeituoRzrqFirstpageTrade2BindingImpl extends PageWeituoRzrqFirstpageTrade2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 25 matches the slot count passed to mapBindings; the include sits inside slot 1
        // (outerLayout) and its binding lands in slot 13.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1, 
            new String[] {"view_weituo_firstpage_capital_rzrq"},
            new int[] {13},
            new int[] {R.layout.view_weituo_firstpage_capital_rzrq});
        // Views found only by ID fill slots 14 to 24.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.xy_scrollview, 14);
        sViewsWithIds.put(R.id.account_layout, 15);
        sViewsWithIds.put(R.id.qs_logo_image, 16);
        sViewsWithIds.put(R.id.qs_name_text, 17);
        sViewsWithIds.put(R.id.account_text, 18);
        sViewsWithIds.put(R.id.img_click_zone, 19);
        sViewsWithIds.put(R.id.arrow_image, 20);
        sViewsWithIds.put(R.id.multi_account_click_zone, 21);
        sViewsWithIds.put(R.id.more_account_txt, 22);
        sViewsWithIds.put(R.id.line1, 23);
        sViewsWithIds.put(R.id.rzrq_first_menu, 24);
    }
    @NonNull
    private final com.evtanix.android.weituo.rzrq.RzrqFirstPageTrade2 firstPageTrade;
    /**
     * Shown or hidden by the content's needShowInRzrq flag.
     */
    @NonNull
    private final android.widget.FrameLayout needShowContainer;
    /**
     * Loaded from the content's icon URL through the round-corner image adapter.
     */
    @NonNull
    private final android.widget.ImageView iconImage;
    /**
     * Gets the content's title and a fixed orange color.
     */
    @NonNull
    private final android.widget.TextView titleText5;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.LinearLayout menuBackground;
    @NonNull
    private final android.view.View bottomDivider;
    // pending rebind flags: 0x1 content data, 0x2 capital binding, 0x4 content data field 23, 0x8 all
    private long dirtyFlags = -1L;

    /**
     * Maps 25 slots in one walk of the tree, including the included layout's binding.
     */
    public PageWeituoRzrqFirstpageTrade2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private PageWeituoRzrqFirstpageTrade2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 declares two observed local fields, slot 0 for the content data and slot 1 for the
        // capital binding, matching the cases in onFieldChange; 18 views and bindings follow in
        // base-constructor order.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.view.View) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding) bindings[13]
            , (com.evtanix.android.view.ExpandAllListView) bindings[24]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.evtanix.android.view.SelfFontTextView) bindings[5]
            , (com.evtanix.android.view.ExpandMenuAllGridView) bindings[8]
            , (android.widget.ScrollView) bindings[14]
            );
        // Fails early without a binding component, since every adapter call casts it to
        // IComponent.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.actionButton.setTag(null);
        this.menuItemText.setTag(null);
        // Slot 0, the layout root.
        this.firstPageTrade = (com.evtanix.android.weituo.rzrq.RzrqFirstPageTrade2) bindings[0];
        this.firstPageTrade.setTag(null);
        this.needShowContainer = (android.widget.FrameLayout) bindings[10];
        this.needShowContainer.setTag(null);
        this.iconImage = (android.widget.ImageView) bindings[11];
        this.iconImage.setTag(null);
        this.titleText5 = (android.widget.TextView) bindings[12];
        this.titleText5.setTag(null);
        this.divider = (android.view.View) bindings[2];
        this.divider.setTag(null);
        this.menuBackground = (android.widget.LinearLayout) bindings[6];
        this.menuBackground.setTag(null);
        this.bottomDivider = (android.view.View) bindings[7];
        this.bottomDivider.setTag(null);
        // Makes this binding the container of capitalBinding, so rebind requests from the nested
        // binding are routed through this one.
        setContainedBinding(this.capitalBinding);
        this.outerLayout.setTag(null);
        this.menuLayout.setTag(null);
        this.titleText.setTag(null);
        this.menuGrid.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; it passes both the 0xd and 0x9 masks in
                // executeBindings, so every group runs.
                dirtyFlags = 0x8L;
        }
        // The nested binding is invalidated too, or its views would keep stale values after a full
        // refresh.
        capitalBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included layout counts as pending here.
        if (capitalBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ID 5 is the same ID that setContentData reports through notifyPropertyChanged;
        // any other ID returns false so the caller knows this layout has no such variable, and a
        // value of the wrong type fails the cast.
        if (5 == variableId) {
            setContentData((com.evtanix.android.component.push.base.AdsData.ContentData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContentData(@Nullable com.evtanix.android.component.push.base.AdsData.ContentData ContentData) {
        // Moves the slot 0 observer from the old content to the new one (null just removes it),
        // before the value is stored, so later field changes on the new object reach
        // onFieldChange.
        updateRegistration(0, ContentData);
        this.mContentData = ContentData;
        synchronized(this) {
            // 0x1 refreshes every read from the content, since the whole object changed.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        // Schedules executeBindings rather than running it now, so several changes can share one
        // pass.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onContentDataChanged((com.evtanix.android.component.push.base.AdsData.ContentData) object, fieldId);
            case 1 :
                return onCapitalBindingChanged((com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 means the whole object changed and sets 0x1; field 23 sets only 0x4; any other field
     * is ignored and returns false.
     */
    private boolean onContentDataChanged(com.evtanix.android.component.push.base.AdsData.ContentData ContentData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 23: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Only field 0 counts; it sets 0x2 and returns true so a pass runs, and that pass ends by
     * executing the nested binding.
     */
    private boolean onCapitalBindingChanged(com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding capitalBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to the included layout so its lifecycle-aware bindings follow the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        capitalBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        // Snapshot-and-clear under the lock: changes made while views are being updated set new
        // bits and lead to another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults apply when contentData is null: the container gets false, and the icon
        // and title get null.
        boolean needShowInRzrqContentDataNeedShowInRzrq = false;
        java.lang.String contentDataIconurl = null;
        java.lang.String contentDataTitle = null;
        com.evtanix.android.component.push.base.AdsData.ContentData contentData = mContentData;

        // 0xd is 0x1 | 0x4 | 0x8, the bits that can change the visibility flag.
        if ((dirtyFlags & 0xdL) != 0) {
                if (contentData != null) {
                    // read contentData.needShowInRzrq
                    needShowInRzrqContentDataNeedShowInRzrq = contentData.isNeedShowInRzrq();
                }
        }
        // 0x9 is 0x1 | 0x8, so a field 23 change alone (flags 0x4) gives 0x4 & 0x9 = 0 and skips
        // the icon and title, while 0x4 & 0xd = 0x4 still refreshes visibility.
        if ((dirtyFlags & 0x9L) != 0) {
                if (contentData != null) {
                    // read contentData.iconurl
                    contentDataIconurl = contentData.getIconurl();
                    // read contentData.title
                    contentDataTitle = contentData.getTitle();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            mBindingComponent.getViewBindingAdapter()
                    .setVisibility((IComponent) mBindingComponent, this.needShowContainer, needShowInRzrqContentDataNeedShowInRzrq);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            mBindingComponent.getImageViewBindingAdapter()
                    .setUseRoundCorner((IComponent) mBindingComponent, this.iconImage, contentDataIconurl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText5, contentDataTitle);
        }
        // Fixed theme resources are applied only on a full invalidate, never on content changes.
        if ((dirtyFlags & 0x8L) != 0) {
            mBindingComponent.getViewBindingAdapter()
                    .setBackground((IComponent) mBindingComponent, this.actionButton, R.drawable.button_dynamic_wt_selector);
            mBindingComponent.getViewBindingAdapter()
                    .setBackground((IComponent) mBindingComponent, this.menuItemText, R.drawable.weituo_firstpage_menu_item_seletor);
            mBindingComponent.getTextViewBindingAdapter()
                    .setTextColor((IComponent) mBindingComponent, this.menuItemText, R.color.text_dark_color);
            mBindingComponent.getTextViewBindingAdapter()
                    .setTextColor((IComponent) mBindingComponent, this.titleText5, R.color.orange_FF801A);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.divider, R.color.list_divide_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.menuBackground, R.color.menu_bg_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.bottomDivider, R.color.list_divide_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.menuLayout, R.color.menu_bg_color);
            mBindingComponent.getTextViewBindingAdapter()
                    .setTextColor((IComponent) mBindingComponent, this.titleText, R.color.wt_login_text_tip_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.menuGrid, R.color.menu_bg_color);
        }
        // Runs the included layout's pending bindings after this one's, whatever bits were set.
        executeBindingsOn(capitalBinding);
    }
}
