/*
 * Holds the icon, list and text view of the page_node_jxlc layout and offers static factories that
 * inflate or bind that layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The deprecated overloads call ViewDataBinding with the
 * layout's resource id and cast the result to this type.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

public abstract class PageNodeJxlcBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RecyclerView rvLcjx;

  @NonNull
  public final TextView textView;

  /**
   * Each field is set once here, from views that the concrete subclass pulled out of its bindings
   * array.
   */
  public PageNodeJxlcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, RecyclerView rvLcjx, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.rvLcjx = rvLcjx;
    this.textView = textView;
  }

  @NonNull
  public static PageNodeJxlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageNodeJxlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (PageNodeJxlcBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_node_jxlc, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PageNodeJxlcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageNodeJxlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (PageNodeJxlcBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_node_jxlc, null, false, bindingComponent);
  }

  public static PageNodeJxlcBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageNodeJxlcBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of page_node_jxlc for the cast to hold.
    return (PageNodeJxlcBinding)bind(bindingComponent, view, R.layout.page_node_jxlc);
  }
}
