/*
 * Base binding for the data_center_node_item_jh layout. It holds the icon, title and subtitle
 * views plus the bindable item, and its static methods inflate that layout or attach to a view
 * that is already inflated. The short overloads pass DataBindingUtil's default component to the
 * deprecated overloads, which call ViewDataBinding's inflateInternal or bind with this layout id.
 * The item should be assigned through the abstract setItem, which lets the implementation mark it
 * dirty and schedule a rebind; writing the public field directly does neither.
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

import com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh;
import com.evtanix.plat.android.R;

public abstract class DataCenterNodeItemJhBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;
  /**
   * Read by the implementation's executeBindings to fill all three views; it may be null.
   */
  @Bindable
  public DatacenterNodeQsJh.ItemData item;
  @NonNull
  public final TextView title;
  @NonNull
  public final TextView subtitle;

  public DataCenterNodeItemJhBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title, TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  public abstract void setItem(@Nullable DatacenterNodeQsJh.ItemData item);

  @Nullable
  public DatacenterNodeQsJh.ItemData getItem() {
    return item;
  }

  @NonNull
  public static DataCenterNodeItemJhBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DataCenterNodeItemJhBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent at once; with false the parent only
    // supplies layout parameters.
    return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that was inflated from data_center_node_item_jh and casts the result to this
   * type.
   */
  public static DataCenterNodeItemJhBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DataCenterNodeItemJhBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<DataCenterNodeItemJhBinding>inflateInternal(inflater, R.layout.data_center_node_item_jh, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static DataCenterNodeItemJhBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return ViewDataBinding.<DataCenterNodeItemJhBinding>inflateInternal(inflater, R.layout.data_center_node_item_jh, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  public static DataCenterNodeItemJhBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DataCenterNodeItemJhBinding)bind(bindingComponent, view, R.layout.data_center_node_item_jh);
  }
}
