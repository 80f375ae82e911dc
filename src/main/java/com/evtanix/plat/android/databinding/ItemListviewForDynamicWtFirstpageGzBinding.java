/*
 * Declares the typed binding for the item_listview_for_dynamic_wt_firstpage_gz layout: six view
 * references and one DynamicDataBean variable whose setter a subclass supplies. The static
 * factories funnel into ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout
 * id. The overloads without a component pass DataBindingUtil's default component.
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

public abstract class ItemListviewForDynamicWtFirstpageGzBinding extends ViewDataBinding {
 @NonNull
 public final ImageView arrowView;
 @NonNull
 public final ImageView cloneView;
 @NonNull
 public final ImageView menuNoticeView;
 @NonNull
 public final ImageView iconView;
 @NonNull
 public final TextView titleView;
 @NonNull
 public final TextView badgeView;
 @Bindable
 public DynamicDataBean mData;

 /**
  * The view arguments come in the order arrow, clone, menu notice, icon, title, badge.
  * ItemListviewForDynamicWtFirstpageGzBindingImpl fills them from binding slots 7, 5, 6, 1, 2 and
  * 3, so reordering here means reordering there.
  */
 public ItemListviewForDynamicWtFirstpageGzBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrowView, ImageView cloneView, ImageView menuNoticeView, ImageView iconView, TextView titleView, TextView badgeView) {
  super(_bindingComponent, _root, _localFieldCount);
  this.arrowView = arrowView;
  this.cloneView = cloneView;
  this.menuNoticeView = menuNoticeView;
  this.iconView = iconView;
  this.titleView = titleView;
  this.badgeView = badgeView;
 }

 public abstract void setData(@Nullable DynamicDataBean data);

 @Nullable
 public DynamicDataBean getData() {
  return mData;
 }

 @NonNull
 public static ItemListviewForDynamicWtFirstpageGzBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 @NonNull
 public static ItemListviewForDynamicWtFirstpageGzBinding inflate(@NonNull LayoutInflater inflater,
   @Nullable Object bindingComponent) {
  // Inflates detached (null parent, attach false), and the caller is responsible for adding the
  // root to a parent.
  return ViewDataBinding.inflateInternal(inflater, R.layout.item_listview_for_dynamic_wt_firstpage_gz, null, false, bindingComponent);
 }

 @NonNull
 public static ItemListviewForDynamicWtFirstpageGzBinding inflateInGroup(@NonNull LayoutInflater inflater,
   @Nullable ViewGroup root, boolean attachToParentGroup) {
  return inflateInGroup(inflater, root, attachToParentGroup, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 @NonNull
 public static ItemListviewForDynamicWtFirstpageGzBinding inflateInGroup(@NonNull LayoutInflater inflater,
   @Nullable ViewGroup root, boolean attachToParentGroup, @Nullable Object bindingComponent) {
  // When attachToParentGroup is false, root only supplies layout parameters for the inflated root.
  return ViewDataBinding.inflateInternal(inflater, R.layout.item_listview_for_dynamic_wt_firstpage_gz, root, attachToParentGroup, bindingComponent);
 }

 public static ItemListviewForDynamicWtFirstpageGzBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
 }

 @Deprecated
 public static ItemListviewForDynamicWtFirstpageGzBinding bind(@NonNull View view,
   @Nullable Object bindingComponent) {
  // The cast assumes view was inflated from item_listview_for_dynamic_wt_firstpage_gz.
  return (ItemListviewForDynamicWtFirstpageGzBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_listview_for_dynamic_wt_firstpage_gz);
 }
}
