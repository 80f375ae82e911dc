/*
 * Declares the typed binding for the function_edit_search_lay layout, exposing its search input
 * and search layout as final fields, and offers static factories that inflate or bind that layout.
 * Every factory ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.function_edit_search_lay. The non-deprecated ones supply DataBindingUtil's default
 * component.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

public abstract class FunctionEditSearchLayBinding extends ViewDataBinding {
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * Called from the Impl constructor with views already found by mapBindings. The local field
   * count is passed on unchanged to ViewDataBinding.
   */
  public FunctionEditSearchLayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, LinearLayout searchLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
  }

  @NonNull
  public static FunctionEditSearchLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionEditSearchLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionEditSearchLayBinding>inflateInternal(inflater, R.layout.function_edit_search_lay, root, attachToRoot, component);
  }

  @NonNull
  public static FunctionEditSearchLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionEditSearchLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the view is created detached, since root is null and attachToRoot is false.
    return ViewDataBinding.<FunctionEditSearchLayBinding>inflateInternal(inflater, R.layout.function_edit_search_lay, null, false, component);
  }

  /**
   * Meant for a view already inflated from this layout, whose id the delegate passes on to
   * ViewDataBinding.bind.
   */
  public static FunctionEditSearchLayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionEditSearchLayBinding bind(@NonNull View view, @Nullable Object component) {
    return (FunctionEditSearchLayBinding)bind(component, view, R.layout.function_edit_search_lay);
  }
}
