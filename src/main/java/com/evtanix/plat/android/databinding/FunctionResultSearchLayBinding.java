/*
 * Declares the typed binding for the function search result layout. It exposes the root and
 * content layouts, the result RecyclerView, a blank view, and a clear icon and clear button as
 * final fields. Static factories inflate or bind R.layout.function_result_search_lay through
 * ViewDataBinding's inflateInternal and bind, with the simple overloads supplying
 * DataBindingUtil's default component. No bindable variable is declared, so callers drive these
 * views directly.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

public abstract class FunctionResultSearchLayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final View blankView;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final View clearButton;

  /**
   * Receives views already found by the Impl's mapBindings. The Impl passes slot 0 as rootLayout,
   * 4 as blankView, 3 as searchList, 1 as contentLayout, 5 as clearIcon and 6 as clearButton.
   */
  public FunctionResultSearchLayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout, View blankView, RecyclerView searchList,
      LinearLayout contentLayout, ImageView clearIcon, View clearButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.blankView = blankView;
    this.searchList = searchList;
    this.contentLayout = contentLayout;
    this.clearIcon = clearIcon;
    this.clearButton = clearButton;
  }

  @NonNull
  public static FunctionResultSearchLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionResultSearchLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionResultSearchLayBinding>inflateInternal(inflater, R.layout.function_result_search_lay, root, attachToRoot, component);
  }

  @NonNull
  public static FunctionResultSearchLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionResultSearchLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the view without a parent or attachment, because root is null and attachToRoot is
    // false.
    return ViewDataBinding.<FunctionResultSearchLayBinding>inflateInternal(inflater, R.layout.function_result_search_lay, null, false, component);
  }

  public static FunctionResultSearchLayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionResultSearchLayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The component argument is passed unchanged to ViewDataBinding.bind together with this
    // layout's id.
    return (FunctionResultSearchLayBinding)bind(component, view, R.layout.function_result_search_lay);
  }
}
