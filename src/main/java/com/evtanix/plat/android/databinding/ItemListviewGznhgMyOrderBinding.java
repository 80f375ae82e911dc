/*
 * Declares the typed binding for the item_listview_gznhg_my_order layout: eight view references,
 * from the root LinearLayout down to statusView, and two bindable variables, an OrderInfo header
 * and an OnOrderClickListener item. Setters are abstract and left to a subclass, and getters
 * return the protected fields. The static factories resolve this layout id through ViewDataBinding
 * with either a given component or the default one.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.weituo.gznhg.GznhgMyOrder;
import com.evtanix.plat.android.R;

public abstract class ItemListviewGznhgMyOrderBinding extends ViewDataBinding {
 @NonNull
 public final LinearLayout rootLayout;
 @NonNull
 public final TextView titleView;
 @NonNull
 public final Button actionButton;
 @NonNull
 public final ImageView iconView;
 @NonNull
 public final TextView priceView;
 @NonNull
 public final TextView countView;
 @NonNull
 public final LinearLayout detailLayout;
 @NonNull
 public final TextView statusView;
 @Bindable
 protected GznhgMyOrder.OrderInfo mHeader;

 /**
  * Despite the name item, this holds the click listener; it is set through setItem, which a
  * subclass implements.
  */
 @Bindable
 protected GznhgMyOrder.OnOrderClickListener mItem;

 /**
  * Views arrive in a fixed order, rootLayout first and statusView last, and each is stored in a
  * final field, so none can be swapped after construction.
  */
 public ItemListviewGznhgMyOrderBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, TextView titleView, Button actionButton, ImageView iconView, TextView priceView, TextView countView, LinearLayout detailLayout, TextView statusView) {
  super(_bindingComponent, _root, _localFieldCount);
  this.rootLayout = rootLayout;
  this.titleView = titleView;
  this.actionButton = actionButton;
  this.iconView = iconView;
  this.priceView = priceView;
  this.countView = countView;
  this.detailLayout = detailLayout;
  this.statusView = statusView;
 }

 public abstract void setHeader(@Nullable GznhgMyOrder.OrderInfo header);

 @Nullable
 public GznhgMyOrder.OrderInfo getHeader() {
  return mHeader;
 }

 public abstract void setItem(@Nullable GznhgMyOrder.OnOrderClickListener item);

 @Nullable
 public GznhgMyOrder.OnOrderClickListener getItem() {
  return mItem;
 }

 @NonNull
 public static ItemListviewGznhgMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 @NonNull
 public static ItemListviewGznhgMyOrderBinding inflate(@NonNull LayoutInflater inflater,
   @Nullable Object bindingComponent) {
  // Returns the row detached, and the caller adds its root to a parent.
  return ViewDataBinding.inflateInternal(inflater, R.layout.item_listview_gznhg_my_order, null, false, bindingComponent);
 }

 @NonNull
 public static ItemListviewGznhgMyOrderBinding inflateInGroup(@NonNull LayoutInflater inflater,
   @Nullable ViewGroup root, boolean attachToParentGroup) {
  return inflateInGroup(inflater, root, attachToParentGroup, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 @NonNull
 public static ItemListviewGznhgMyOrderBinding inflateInGroup(@NonNull LayoutInflater inflater,
   @Nullable ViewGroup root, boolean attachToParentGroup, @Nullable Object bindingComponent) {
  // When attachToParentGroup is false, root only supplies layout parameters for the inflated root.
  return ViewDataBinding.inflateInternal(inflater, R.layout.item_listview_gznhg_my_order, root, attachToParentGroup, bindingComponent);
 }

 public static ItemListviewGznhgMyOrderBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 public static ItemListviewGznhgMyOrderBinding bind(@NonNull View view,
   @Nullable Object bindingComponent) {
  // The cast assumes view was inflated from item_listview_gznhg_my_order.
  return (ItemListviewGznhgMyOrderBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_listview_gznhg_my_order);
 }
}
