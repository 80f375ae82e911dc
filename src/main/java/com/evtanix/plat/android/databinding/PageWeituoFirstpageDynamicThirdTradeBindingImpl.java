/*
 * Binds the third-party trade first page to its views and applies fixed theme colors and drawables
 * through the binding component's adapters. The constructor maps 30 views, hands 26 of them to the
 * base class, keeps four as private fields and clears their mapping tags. It then calls
 * invalidateAll, so the first executeBindings pass styles everything. No data variable is
 * observed, so the only dirty bit is 0x1; invalidateAll sets it and executeBindings clears it,
 * both under the instance lock.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class PageWeituoFirstpageDynamicThirdTradeBindingImpl extends PageWeituoFirstpageDynamicThirdTradeBinding {

    /**
     * No included layouts, so mapBindings only walks plain views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots in the bindings array; slots 12 to 29 are listed here, and slots
        // below 12 are not.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bind_layout, 12);
        sViewsWithIds.put(R.id.weituo_host, 13);
        sViewsWithIds.put(R.id.account_layout, 14);
        sViewsWithIds.put(R.id.qs_logo_image, 15);
        sViewsWithIds.put(R.id.qs_name_text, 16);
        sViewsWithIds.put(R.id.account_text, 17);
        sViewsWithIds.put(R.id.img_click_zone, 18);
        sViewsWithIds.put(R.id.arrow_image, 19);
        sViewsWithIds.put(R.id.more_account_click_zone, 20);
        sViewsWithIds.put(R.id.more_account_bg, 21);
        sViewsWithIds.put(R.id.more_account_txt, 22);
        sViewsWithIds.put(R.id.line22, 23);
        sViewsWithIds.put(R.id.line23, 24);
        sViewsWithIds.put(R.id.line2, 25);
        sViewsWithIds.put(R.id.line3, 26);
        sViewsWithIds.put(R.id.weituo_host_layout, 27);
        sViewsWithIds.put(R.id.line1, 28);
        sViewsWithIds.put(R.id.exit_btn, 29);
    }
    /**
     * Slot 0, the root of the layout; its tag is set to "page" rather than cleared.
     */
    @NonNull
    private final com.evtanix.android.weituo.component.dynamicwt.DynamicWeiTuoFirstPageThirdTrade thirdTradeView;
    @NonNull
    private final android.widget.LinearLayout hostLayout;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.LinearLayout menuBackground;
    // pending rebind flags; bit 0 rebinds all resource attributes
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks the root once and fills a 30-slot array, which the private constructor
     * then splits into typed fields.
     */
    public PageWeituoFirstpageDynamicThirdTradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private PageWeituoFirstpageDynamicThirdTradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // handle; the views that follow are positional and must keep the order of the base
        // constructor.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.view.View) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[5]
            , (com.evtanix.android.view.SelfFontTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[29]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[21]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt) bindings[13]
            , (android.widget.LinearLayout) bindings[27]
            );
        // Fails early when no binding component was supplied, since executeBindings casts
        // mBindingComponent to IComponent and calls its adapters.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        // Clearing the tags used for mapping frees each view's tag for other use.
        this.contentLayout.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.outerLayout.setTag(null);
        this.menuLayout.setTag(null);
        this.menuItemText.setTag(null);
        this.thirdTradeView = (com.evtanix.android.weituo.component.dynamicwt.DynamicWeiTuoFirstPageThirdTrade) bindings[0];
        this.thirdTradeView.setTag("page");
        this.hostLayout = (android.widget.LinearLayout) bindings[1];
        this.hostLayout.setTag(null);
        this.divider = (android.view.View) bindings[3];
        this.divider.setTag(null);
        this.menuBackground = (android.widget.LinearLayout) bindings[7];
        this.menuBackground.setTag(null);
        this.upperRecyclerView.setTag(null);
        this.lowerRecyclerView.setTag(null);
        // Stores this binding in the root's tag so the library can find it again from the view.
        setRootTag(root);
        // Marks every resource binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x1 already covers every binding in this class.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings resets the flags to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        // Takes the flags and clears them under the lock, then applies views outside it; an
        // invalidateAll during the pass sets 0x1 again and causes another pass rather than being
        // lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // After invalidateAll the flags are 0x1, so 0x1 & 0x1 is non-zero and all ten adapter
        // calls run; a pass with flags 0 does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            // Resources are passed as IDs together with the component, and how they are resolved
            // is left to the adapter.
            mBindingComponent.getViewBindingAdapter()
                    .setBackground((IComponent) mBindingComponent, this.actionButton, R.drawable.button_dynamic_wt_selector);
            mBindingComponent.getTextViewBindingAdapter()
                    .setTextColor((IComponent) mBindingComponent, this.actionButton, R.color.new_red);
            mBindingComponent.getTextViewBindingAdapter()
                    .setTextColor((IComponent) mBindingComponent, this.titleText, R.color.wt_login_text_tip_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.menuLayout, R.color.menu_bg_color);
            mBindingComponent.getTextViewBindingAdapter()
                    .setTextColor((IComponent) mBindingComponent, this.menuItemText, R.color.text_dark_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackground((IComponent) mBindingComponent, this.menuItemText, R.drawable.weituo_firstpage_menu_item_seletor);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.divider, R.color.list_divide_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.menuBackground, R.color.menu_bg_color);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.upperRecyclerView, R.color.webview_backgroud);
            mBindingComponent.getViewBindingAdapter()
                    .setBackgroundColor((IComponent) mBindingComponent, this.lowerRecyclerView, R.color.webview_backgroud);
        }
    }
}
