/*
 * Declares the two image views, the title view and the DataBeanX variable of the live-room node
 * layout, plus static factories that inflate the layout or bind an existing view. Each factory
 * returns the library's concrete binding for item_liveroom_node, cast to this type, and the
 * overloads without a component use DataBindingUtil's default component.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.evtanix.plat.android.R;

public abstract class ItemLiveroomNodeBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView teamHeadView;

  @NonNull
  public final android.widget.ImageView typeImageView;

  @NonNull
  public final android.widget.TextView titleView;

  /**
   * Set by the subclass setter, which also registers the bean for change notices; getDataBean only
   * returns it.
   */
  @Bindable
  public com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX mDataBean;

  /**
   * Views arrive in a fixed order from the subclass constructor, along with the count of
   * observable slots the base class tracks.
   */
  public ItemLiveroomNodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView teamHeadView, android.widget.ImageView typeImageView,
      android.widget.TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.teamHeadView = teamHeadView;
    this.typeImageView = typeImageView;
    this.titleView = titleView;
  }

  /**
   * The implementation in this document registers the bean at slot 0, sets dirty bit 0x1, notifies
   * property id 20 and requests a rebind.
   */
  public abstract void setDataBean(@Nullable com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX dataBean);

  @Nullable
  public com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX getDataBean() {
    return mDataBean;
  }

  @NonNull
  public static ItemLiveroomNodeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemLiveroomNodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLiveroomNodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return (ItemLiveroomNodeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_liveroom_node, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemLiveroomNodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
    return (ItemLiveroomNodeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_liveroom_node, null, false, component);
  }

  public static ItemLiveroomNodeBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLiveroomNodeBinding bind(@NonNull android.view.View view, @Nullable Object component) {
    // The view must come from the item_liveroom_node layout, since the result is cast to this
    // type.
    return (ItemLiveroomNodeBinding)bind(component, view, R.layout.item_liveroom_node);
  }
}
