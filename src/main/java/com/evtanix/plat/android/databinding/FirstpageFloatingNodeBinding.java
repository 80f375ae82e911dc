/*
 * Declares the binding for the firstpage_node_gallery's sibling layout firstpage_floating_node,
 * exposing its RecyclerView as gridList. Its static factories either inflate the layout or bind an
 * existing view. Overloads without a component pass DataBindingUtil's default component, and every
 * path casts the result of ViewDataBinding's inflateInternal or bind for this layout id.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

public abstract class FirstpageFloatingNodeBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView gridList;

  /**
   * The grid list arrives already resolved from the binding slots.
   */
  public FirstpageFloatingNodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView gridList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridList = gridList;
  }

  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return (FirstpageFloatingNodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_floating_node, null, false, component);
  }

  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root.
    return (FirstpageFloatingNodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_floating_node, root, attachToRoot, component);
  }

  public static FirstpageFloatingNodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FirstpageFloatingNodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout.
    return (FirstpageFloatingNodeBinding)bind(component, view, R.layout.firstpage_floating_node);
  }
}
