/*
 * Declares the binding for the dynamic_yyw_item_gz layout. It holds four public view references,
 * one bindable DynamicDataBean field, and static factories that inflate that layout or attach to
 * an existing view. Every factory ends in ViewDataBinding's inflateInternal or bind with the same
 * layout id and casts the result. The overloads without a component pass DataBindingUtil's default
 * component.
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

public abstract class DynamicYywItemGzBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  /**
   * Written by the concrete class's setBean; getBean returns it as stored.
   */
  @Bindable
  public DynamicDataBean mBean;

  /**
   * The views arrive already resolved. The local field count tells the parent how many observable
   * objects the concrete class may register.
   */
  public DynamicYywItemGzBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView badgeView, ImageView iconView, TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeView = badgeView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  /**
   * The concrete binding also registers the bean, so property changes on it trigger rebinds.
   */
  public abstract void setBean(@Nullable DynamicDataBean bean);

  @Nullable
  public DynamicDataBean getBean() {
    return mBean;
  }

  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return (DynamicYywItemGzBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dynamic_yyw_item_gz, null, false, component);
  }

  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root.
    return (DynamicYywItemGzBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dynamic_yyw_item_gz, root, attachToRoot, component);
  }

  public static DynamicYywItemGzBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DynamicYywItemGzBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this view; the view is expected to come from
    // dynamic_yyw_item_gz.
    return (DynamicYywItemGzBinding)bind(component, view, R.layout.dynamic_yyw_item_gz);
  }
}
