/*
 * Binds one order row: the title, price, count, status and withdraw-enabled flag from an OrderInfo
 * header go into the row's views, and clicks on four views are routed to an OnOrderClickListener
 * along with a button type. Each setter stores its value, sets one bit in mDirtyFlags and asks for
 * a rebind. executeBindings then takes and clears the bits under the object lock. It applies theme
 * styling and listeners only on a full pass (bit 0x4), and header text whenever the header or
 * full-pass bit is set. Click callbacks read mItem and mHeader at click time rather than at bind
 * time.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.plat.android.R;

import unnamed.BindingComponent;
import unnamed.ClickListener;
import unnamed.ItemClickHandler;
import unnamed.ItemClickListener;

public class ItemListviewGznhgMyOrderBindingImpl extends ItemListviewGznhgMyOrderBinding implements ClickListener.Callback, ItemClickHandler.Callback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // R.id.right is the only view looked up by id rather than by binding tag; its slot, 9, is
        // passed to the base class as the second LinearLayout and is not retagged below.
        sViewsWithIds.put(R.id.right, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout2;
    @NonNull
    private final android.widget.Button withdrawButton;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener loanListener;
    @Nullable
    private final android.view.View.OnClickListener contentListener;
    @Nullable
    private final ItemClickListener withdrawListener;
    @Nullable
    private final ItemClickListener operationListener;

    public ItemListviewGznhgMyOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array (indices 0 to 9) from the view tree. Slot 0 is the
        // root and slot 8 the withdraw button, both kept here; the other slots go to the base
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemListviewGznhgMyOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        // executeBindings dereferences mBindingComponent for every theme and listener adapter, so
        // construction fails early with an IllegalStateException when no component was supplied.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        // Clearing the tags that mapBindings used to find each view leaves them free for other
        // use.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.withdrawButton = (android.widget.Button) bindings[8];
        this.withdrawButton.setTag(null);
        this.iconView.setTag(null);
        this.priceView.setTag(null);
        this.countView.setTag(null);
        this.statusView.setTag(null);
        setRootTag(root);
        // listeners
        loanListener = new ClickListener(this, 3);
        contentListener = new ClickListener(this, 1);
        withdrawListener = new ItemClickHandler(this, 4);
        operationListener = new ItemClickHandler(this, 2);
        // Sets the full-pass bit so the first executeBindings installs themes and listeners as
        // well as text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x4 alone still rewrites the header text, because
                // executeBindings tests the header fields against the mask 0x6.
                mDirtyFlags = 0x4L;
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
        // Variable ids 32 (item) and 7 (header) match the ids passed to notifyPropertyChanged in
        // the setters. Any other id returns false and changes nothing.
        if (32 == variableId) {
            setItem((com.evtanix.android.weituo.gznhg.GznhgMyOrder.OnOrderClickListener) variable);
        }
        else if (7 == variableId) {
            setHeader((com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.evtanix.android.weituo.gznhg.GznhgMyOrder.OnOrderClickListener Item) {
        // The listener is not registered as an observable, so nothing inside it is tracked; only a
        // new setItem call marks it dirty.
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 on its own matches neither mask in executeBindings, so the rebind it asks
            // for touches no view. The new listener still takes effect because the click callbacks
            // read mItem directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setHeader(@Nullable com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo Header) {
        this.mHeader = Header;
        synchronized(this) {
            // Bit 0x2 falls inside mask 0x6, so a new header rewrites all four texts and the
            // withdraw enabled state.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags inside one lock means a setter running during binding
        // sets a fresh bit that causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String headerTitlevalueView = null;
        boolean headerCanWithdrawvalueBoolean = false;
        // mHeader is read once, so all five values come from the same header object even if
        // setHeader runs meanwhile.
        com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo Header = mHeader;
        java.lang.String headerPricevalueView = null;
        java.lang.String headerWeituostatusvalueView = null;
        java.lang.String headerCountvalueView = null;

        // 0x6 covers the header bit (0x2) and the full-pass bit (0x4). For example, after
        // setHeader the flags are 0x2, and 0x2 & 0x6 = 0x2, so the fields are read.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null header the defaults stay in place: null strings clear the texts and
                // false disables the withdraw button below.
                if (Header != null) {
                    // read header.title
                    headerTitlevalueView = Header.title;
                    // read header.canWithdraw
                    headerCanWithdrawvalueBoolean = Header.canWithdraw;
                    // read header.price
                    headerPricevalueView = Header.price;
                    // read header.weituoStatus
                    headerWeituostatusvalueView = Header.weituoStatus;
                    // read header.count
                    headerCountvalueView = Header.count;
                }
        }
        // Styling and listener wiring run only after invalidateAll, not on each header change,
        // because neither depends on the header or the item.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(contentListener);
            this.mBindingComponent.getViewBindingAdapter().setThemeBackground((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.rootLayout, R.drawable.list_item_bg);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.titleView, R.color.user_center_dark_text);
            this.actionButton.setOnClickListener(loanListener);
            this.mBindingComponent.getViewBindingAdapter().setThemeBackground((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.actionButton, R.drawable.gznhg_my_order_load_btn_bg);
            // Unlike the row and the action button, the withdraw button and the icon get their
            // listeners through the component's view adapter.
            this.mBindingComponent.getViewBindingAdapter().setClickListener((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.withdrawButton, withdrawListener);
            this.mBindingComponent.getViewBindingAdapter().setThemeBackground((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.withdrawButton, R.drawable.gznhg_my_order_withdraw_btn_bg);
            this.mBindingComponent.getImageViewBindingAdapter().setThemeImage((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.iconView, R.drawable.gznhg_order_operation);
            this.mBindingComponent.getViewBindingAdapter().setClickListener((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.iconView, operationListener);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.priceView, R.color.user_center_dark_text);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.countView, R.color.user_center_dark_text);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.statusView, R.color.gznhg_product_list_rate_color);
        }
        // For example, a header with canWithdraw false yields flags 0x2, which passes this mask,
        // so setEnabled receives false for the withdraw button.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, headerTitlevalueView);
            this.mBindingComponent.getViewBindingAdapter().setEnabled((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.withdrawButton, headerCanWithdrawvalueBoolean);
            TextViewBindingAdapter.setText(this.priceView, headerPricevalueView);
            TextViewBindingAdapter.setText(this.countView, headerCountvalueView);
            TextViewBindingAdapter.setText(this.statusView, headerWeituostatusvalueView);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClickCallback(int sourceId , android.view.View callbackArg_0) {
        // The icon (id 2) reports OPERATION and the withdraw button (id 4) reports WITHDRAW. A
        // click with no item set is dropped, while a null header is passed on as it is.
        if (sourceId == 2) {
            // localize variables for thread safety
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OnOrderClickListener Item = mItem;
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo Header = mHeader;
            if (Item != null) {
                Item.onButtonClick(callbackArg_0, Header, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.OPERATION);
            }
        }
        else if (sourceId == 4) {
            // localize variables for thread safety
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OnOrderClickListener Item = mItem;
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo Header = mHeader;
            if (Item != null) {
                Item.onButtonClick(callbackArg_0, Header, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.WITHDRAW);
            }
        }
    }
    @Override
    public final void onClickCallback(int sourceId , android.view.View callbackArg_0) {
        // The row itself (id 1) reports CONTENT and the action button (id 3) reports LOAN, under
        // the same null-item rule as the item callbacks.
        if (sourceId == 1) {
            // localize variables for thread safety
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OnOrderClickListener Item = mItem;
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo Header = mHeader;
            if (Item != null) {
                Item.onButtonClick(callbackArg_0, Header, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.CONTENT);
            }
        }
        else if (sourceId == 3) {
            // localize variables for thread safety
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OnOrderClickListener Item = mItem;
            com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderInfo Header = mHeader;
            if (Item != null) {
                Item.onButtonClick(callbackArg_0, Header, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.LOAN);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): header
        flag 2 (0x4L): null
    flag mapping end*/
}
