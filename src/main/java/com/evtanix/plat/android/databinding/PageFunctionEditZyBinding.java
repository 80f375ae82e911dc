/*
 * Declares the view fields of the page_function_edit_zy layout and the static factories that
 * inflate or bind that layout. Each factory without a component argument forwards to its
 * deprecated twin with DataBindingUtil.getDefaultComponent(). The twin calls ViewDataBinding with
 * this layout's resource id and casts the result.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

public abstract class PageFunctionEditZyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llvHeader;

  @NonNull
  public final RecyclerView rlvFunctionFirstList;

  @NonNull
  public final RecyclerView rlvFunctionSecondList;

  @NonNull
  public final TextView tvOperate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Subclasses pass in the views they located, and each field is assigned once here and never
   * changes. _localFieldCount sizes the base class's table of observed fields.
   */
  public PageFunctionEditZyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, LinearLayout llvHeader, RecyclerView rlvFunctionFirstList,
      RecyclerView rlvFunctionSecondList, TextView tvOperate, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llvHeader = llvHeader;
    this.rlvFunctionFirstList = rlvFunctionFirstList;
    this.rlvFunctionSecondList = rlvFunctionSecondList;
    this.tvOperate = tvOperate;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. A non-null root also supplies
    // layout params either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return (PageFunctionEditZyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_function_edit_zy, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root view is neither attached nor given layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (PageFunctionEditZyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_function_edit_zy, null, false, bindingComponent);
  }

  public static PageFunctionEditZyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFunctionEditZyBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of page_function_edit_zy, and the cast assumes the bind call
    // returns a binding of this type.
    return (PageFunctionEditZyBinding)bind(bindingComponent, view, R.layout.page_function_edit_zy);
  }
}
