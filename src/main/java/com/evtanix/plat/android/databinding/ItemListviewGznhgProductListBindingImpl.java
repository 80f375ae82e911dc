/*
 * Fills a product-list row with six strings from a ProductItem and applies theme text colors and a
 * themed background. setProduct sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings
 * clears the flags under a lock, rewrites the texts when either bit is set, and restyles only when
 * 0x2 is set. The product is not observed, so only a new setProduct call refreshes the text.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ItemListviewGznhgProductListBindingImpl extends ItemListviewGznhgProductListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With both tables null, every view is found by its binding tag and none by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemListviewGznhgProductListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The seven slots (0 to 6) hold the root layout at 0, kept privately, and the six text
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemListviewGznhgProductListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: nameView is slot 5, valueView 2, subtitleView
        // 1, rateView 6, priceView 3 and dateView 4.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // executeBindings needs the component's text and view adapters for theming, so a missing
        // component fails here rather than at bind time.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.nameView.setTag(null);
        this.valueView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.rateView.setTag(null);
        this.priceView.setTag(null);
        this.dateView.setTag(null);
        setRootTag(root);
        // The first pass must style the views, so the full-pass bit is set before any product
        // exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1, but that loses nothing because the text mask
                // 0x3 also matches 0x2.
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
        // Id 28 matches the id passed to notifyPropertyChanged in setProduct; any other id returns
        // false and leaves the state unchanged.
        if (28 == variableId) {
            setProduct((com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProduct(@Nullable com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem Product) {
        this.mProduct = Product;
        synchronized(this) {
            // Bit 0x1 matches only the text mask, so a new product rewrites the texts and skips
            // restyling.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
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
            // Taking and zeroing the flags in one lock keeps a concurrent setProduct from being
            // lost; it simply marks another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String productAmountpriceView = null;
        java.lang.String productStockCodeview = null;
        java.lang.String productAnnualizedReturnrateView = null;
        java.lang.String productStockNamevalueView = null;
        java.lang.String productOccupationDayssubtitleView = null;
        // mProduct is read once so all six strings come from one product.
        com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem Product = mProduct;
        java.lang.String productExpiryDatenameView = null;

        // 0x3 covers the product bit (0x1) and the full-pass bit (0x2). For example, setProduct
        // alone leaves flags 0x1, and 0x1 & 0x3 = 0x1, so the texts are refreshed.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null product leaves all six strings null, which clears every text view below.
                if (Product != null) {
                    // read product.amount
                    productAmountpriceView = Product.amount;
                    // read product.stockCode
                    productStockCodeview = Product.stockCode;
                    // read product.annualizedReturn
                    productAnnualizedReturnrateView = Product.annualizedReturn;
                    // read product.stockName
                    productStockNamevalueView = Product.stockName;
                    // read product.occupationDays
                    productOccupationDayssubtitleView = Product.occupationDays;
                    // read product.expiryDate
                    productExpiryDatenameView = Product.expiryDate;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Field and view names do not line up: expiryDate goes to nameView, stockName to
            // valueView, occupationDays to subtitleView, annualizedReturn to rateView, amount to
            // priceView and stockCode to dateView. Change the mapping here only together with the
            // layout.
            TextViewBindingAdapter.setText(this.nameView, productExpiryDatenameView);
            TextViewBindingAdapter.setText(this.valueView, productStockNamevalueView);
            TextViewBindingAdapter.setText(this.subtitleView, productOccupationDayssubtitleView);
            TextViewBindingAdapter.setText(this.rateView, productAnnualizedReturnrateView);
            TextViewBindingAdapter.setText(this.priceView, productAmountpriceView);
            TextViewBindingAdapter.setText(this.dateView, productStockCodeview);
        }
        // Theme colors and the background are applied only when invalidateAll has set 0x2, since
        // none of them depend on the product.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.nameView, R.color.user_center_dark_text);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.valueView, R.color.modify_pwd_save_notice_color);
            this.mBindingComponent.getViewBindingAdapter().setThemeBackground((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.rootLayout, R.drawable.list_item_bg);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.subtitleView, R.color.user_center_dark_text);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.rateView, R.color.gznhg_product_list_rate_color);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.priceView, R.color.gznhg_product_list_rate_color);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.dateView, R.color.user_center_dark_text);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): product
        flag 1 (0x2L): null
    flag mapping end*/
}
