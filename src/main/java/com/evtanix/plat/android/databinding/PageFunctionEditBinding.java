/*
 * Declares typed handles for the page_function_edit layout: a header LinearLayout with a back
 * ImageView, title and operate texts, plus two RecyclerViews, myFunctionList and addFunctionList.
 * It holds no bindable variables. Callers get an instance from inflate or bind, which go through
 * ViewDataBinding with either the default component or one passed in.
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

public abstract class PageFunctionEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView myFunctionList;

  @NonNull
  public final RecyclerView addFunctionList;

  @NonNull
  public final TextView operateText;

  @NonNull
  public final TextView titleText;

  /**
   * The handles are final and assigned once; the subclass passes them in the order it pulled them
   * from its mapped view array.
   */
  public PageFunctionEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, LinearLayout headerLayout, RecyclerView myFunctionList,
      RecyclerView addFunctionList, TextView operateText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.headerLayout = headerLayout;
    this.myFunctionList = myFunctionList;
    this.addFunctionList = addFunctionList;
    this.operateText = operateText;
    this.titleText = titleText;
  }

  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditBinding>inflateInternal(inflater, R.layout.page_function_edit, root, attachToRoot, component);
  }

  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and not attached.
    return ViewDataBinding.<PageFunctionEditBinding>inflateInternal(inflater, R.layout.page_function_edit, null, false, component);
  }

  public static PageFunctionEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFunctionEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result, so the view must be the root of a page_function_edit inflation.
    return (PageFunctionEditBinding)bind(component, view, R.layout.page_function_edit);
  }
}
