/*
 * Declares the typed binding for a searchable function list row, holding the FunctionItem it shows
 * in the bindable mItem field. Static factories inflate or bind
 * R.layout.function_edit_search_list_item, with the simple overloads supplying DataBindingUtil's
 * default component. setItem is left to the Impl, which also watches the item for changes.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

public abstract class FunctionEditSearchListItemBinding extends ViewDataBinding {
  /**
   * The Impl's setItem stores here after registering the item for change events. Assigning the
   * field directly skips that registration and triggers no rebind.
   */
  @Bindable
  public FunctionItem mItem;

  public FunctionEditSearchListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // Passes on the local field count; the Impl gives 1, reserving one observed object slot.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FunctionEditSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionEditSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionEditSearchListItemBinding>inflateInternal(inflater, R.layout.function_edit_search_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static FunctionEditSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionEditSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FunctionEditSearchListItemBinding>inflateInternal(inflater, R.layout.function_edit_search_list_item, null, false, component);
  }

  public static FunctionEditSearchListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionEditSearchListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FunctionEditSearchListItemBinding)bind(component, view, R.layout.function_edit_search_list_item);
  }

  public abstract void setItem(@Nullable FunctionItem item);

  @Nullable
  public FunctionItem getItem() {
    return mItem;
  }
}
