/*
 * Declares the six text views and the product variable of the product-list row layout, plus static
 * factories that inflate that layout or bind an existing view of it. Each factory returns the
 * concrete binding the data binding library creates for the layout, cast to this type. The
 * overloads without a component use DataBindingUtil's default component.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.evtanix.plat.android.R;

public abstract class ItemListviewGznhgProductListBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.TextView nameView;

  @NonNull
  public final android.widget.TextView valueView;

  @NonNull
  public final android.widget.TextView subtitleView;

  @NonNull
  public final android.widget.TextView rateView;

  @NonNull
  public final android.widget.TextView priceView;

  @NonNull
  public final android.widget.TextView dateView;

  /**
   * Written by the subclass setter; getProduct only returns it and causes no rebind.
   */
  @Bindable
  public com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem mProduct;

  /**
   * A subclass constructor supplies the views in this fixed order. _localFieldCount is the number
   * of observable slots the base class tracks.
   */
  public ItemListviewGznhgProductListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView nameView, android.widget.TextView valueView,
      android.widget.TextView subtitleView, android.widget.TextView rateView,
      android.widget.TextView priceView, android.widget.TextView dateView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.valueView = valueView;
    this.subtitleView = subtitleView;
    this.rateView = rateView;
    this.priceView = priceView;
    this.dateView = dateView;
  }

  /**
   * In this document the implementation stores the product, sets its dirty bit, notifies property
   * id 28 and requests a rebind.
   */
  public abstract void setProduct(@Nullable com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem product);

  @Nullable
  public com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem getProduct() {
    return mProduct;
  }

  @NonNull
  public static ItemListviewGznhgProductListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemListviewGznhgProductListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListviewGznhgProductListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the item_listview_gznhg_product_list layout. With attachToRoot
    // false, root only provides layout parameters and the view is not added to it.
    return (ItemListviewGznhgProductListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_listview_gznhg_product_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemListviewGznhgProductListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
    // Passing a null root with attachToRoot false returns a detached view whose layout parameters
    // come from no parent.
    return (ItemListviewGznhgProductListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_listview_gznhg_product_list, null, false, component);
  }

  public static ItemListviewGznhgProductListBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListviewGznhgProductListBinding bind(@NonNull android.view.View view, @Nullable Object component) {
    // Binds a view already inflated from this layout and casts the library's result to this type.
    return (ItemListviewGznhgProductListBinding)bind(component, view, R.layout.item_listview_gznhg_product_list);
  }
}
