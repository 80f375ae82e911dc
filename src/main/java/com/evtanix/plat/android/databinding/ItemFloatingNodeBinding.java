/*
 * Declares the typed binding for the item_floating_node layout: two view references, iconView and
 * titleView, plus a DynamicDataBean variable whose setter a subclass supplies. The static inflate,
 * inflateInGroup and bind methods all end in ViewDataBinding calls keyed on
 * R.layout.item_floating_node. The forms without a component pass DataBindingUtil's default
 * component to the forms that take one.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.plat.android.R;

public abstract class ItemFloatingNodeBinding extends ViewDataBinding {
 @NonNull
 public final ImageView iconView;
 @NonNull
 public final TextView titleView;
 /**
  * Read by getData; setData in ItemFloatingNodeBindingImpl writes it and schedules the view
  * update.
  */
 @Bindable
 public DynamicDataBean mData;

 /**
  * _localFieldCount is the number of observable slots the subclass tracks;
  * ItemFloatingNodeBindingImpl passes 1 for the data bean.
  */
 public ItemFloatingNodeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView titleView) {
  super(_bindingComponent, _root, _localFieldCount);
  this.iconView = iconView;
  this.titleView = titleView;
 }

 public abstract void setData(@Nullable DynamicDataBean data);

 @Nullable
 public DynamicDataBean getData() {
  return mData;
 }

 @NonNull
 public static ItemFloatingNodeBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 @NonNull
 public static ItemFloatingNodeBinding inflate(@NonNull LayoutInflater inflater,
   @Nullable Object bindingComponent) {
  // With a null parent and attach false, the returned views are detached, and the caller adds the
  // root itself.
  return ViewDataBinding.inflateInternal(inflater, R.layout.item_floating_node, null, false, bindingComponent);
 }

 @NonNull
 public static ItemFloatingNodeBinding inflateInGroup(@NonNull LayoutInflater inflater,
   @Nullable ViewGroup root, boolean attachToParentGroup) {
  return inflateInGroup(inflater, root, attachToParentGroup, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 @NonNull
 public static ItemFloatingNodeBinding inflateInGroup(@NonNull LayoutInflater inflater,
   @Nullable ViewGroup root, boolean attachToParentGroup, @Nullable Object bindingComponent) {
  // When attachToParentGroup is false, root only supplies layout parameters for the inflated root.
  return ViewDataBinding.inflateInternal(inflater, R.layout.item_floating_node, root, attachToParentGroup, bindingComponent);
 }

 public static ItemFloatingNodeBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 public static ItemFloatingNodeBinding bind(@NonNull View view,
   @Nullable Object bindingComponent) {
  // The cast assumes view was inflated from item_floating_node.
  return (ItemFloatingNodeBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_floating_node);
 }
}
