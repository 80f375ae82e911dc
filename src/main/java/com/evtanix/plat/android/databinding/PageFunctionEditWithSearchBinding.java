/*
 * Declares typed handles for page_function_edit_with_search. Its search bar and search-result bar
 * are exposed as nested bindings rather than raw views, alongside a FunctionContentScrollView, a
 * NestedScrollView, two RecyclerViews and a container LinearLayout. It has no bindable variables.
 * Instances come from inflate or bind, which route through ViewDataBinding with the default
 * component unless one is given.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.FunctionContentScrollView;
import com.evtanix.plat.android.R;

public abstract class PageFunctionEditWithSearchBinding extends ViewDataBinding {
  /**
   * Nested binding for the included search layout; its inner views are reached through this
   * object, not through fields of this class.
   */
  @NonNull
  public final FunctionEditSearchLayBinding searchLayout;

  /**
   * Nested binding for the included search-result layout, reached the same way as searchLayout.
   */
  @NonNull
  public final FunctionResultSearchLayBinding searchResultLayout;

  @NonNull
  public final FunctionContentScrollView contentScrollView;

  @NonNull
  public final RecyclerView functionList;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final LinearLayout containerLayout;

  /**
   * All handles, including both nested bindings, are fixed at construction and never reassigned.
   */
  public PageFunctionEditWithSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FunctionEditSearchLayBinding searchLayout,
      FunctionResultSearchLayBinding searchResultLayout,
      FunctionContentScrollView contentScrollView, RecyclerView functionList,
      NestedScrollView nestedScrollView, RecyclerView resultList, LinearLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchLayout = searchLayout;
    this.searchResultLayout = searchResultLayout;
    this.contentScrollView = contentScrollView;
    this.functionList = functionList;
    this.nestedScrollView = nestedScrollView;
    this.resultList = resultList;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public static PageFunctionEditWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditWithSearchBinding>inflateInternal(inflater, R.layout.page_function_edit_with_search, root, attachToRoot, component);
  }

  @NonNull
  public static PageFunctionEditWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and not attached.
    return ViewDataBinding.<PageFunctionEditWithSearchBinding>inflateInternal(inflater, R.layout.page_function_edit_with_search, null, false, component);
  }

  public static PageFunctionEditWithSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFunctionEditWithSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts whatever ViewDataBinding.bind returns, so the view must be the root of a
    // page_function_edit_with_search inflation.
    return (PageFunctionEditWithSearchBinding)ViewDataBinding.bind(component, view, R.layout.page_function_edit_with_search);
  }
}
