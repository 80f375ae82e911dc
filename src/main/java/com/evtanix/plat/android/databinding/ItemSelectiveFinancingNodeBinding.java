/*
 * Declares the typed view handles and the product variable for the item_selective_financing_node
 * layout, plus the factories that build an instance. Callers obtain one through inflate or bind,
 * and both route through ViewDataBinding with a binding component: the default one, unless a
 * component is passed explicitly. Views are filled only by setProductBean, which a subclass must
 * supply. The fields here just expose the views and the current bean.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel;
import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.plat.android.R;

public abstract class ItemSelectiveFinancingNodeBinding extends ViewDataBinding {
  @NonNull
  public final TextView buyLimitText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final AutoAdaptContentTwoTextView revenueView;

  @NonNull
  public final TextView revenueFieldNameText;

  @NonNull
  public final View dividerView;

  /**
   * Current product shown by the row; it stays null until setProductBean runs, and getProductBean
   * reads it back unchanged.
   */
  @Bindable
  public SelectiveFinancingDataModel.DataBean.ProductDisplayListBean mProductBean;

  /**
   * Each view handle is stored once and never reassigned; _localFieldCount tells the base class
   * how many observable objects it may register listeners for.
   */
  public ItemSelectiveFinancingNodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buyLimitText, TextView nameText, TextView typeText,
      AutoAdaptContentTwoTextView revenueView, TextView revenueFieldNameText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyLimitText = buyLimitText;
    this.nameText = nameText;
    this.typeText = typeText;
    this.revenueView = revenueView;
    this.revenueFieldNameText = revenueFieldNameText;
    this.dividerView = dividerView;
  }

  /**
   * The implementation stores the bean, registers for its property changes and schedules a rebind;
   * null is accepted and results in null text being passed to every bound view.
   */
  public abstract void setProductBean(@Nullable SelectiveFinancingDataModel.DataBean.ProductDisplayListBean productBean);

  @Nullable
  public SelectiveFinancingDataModel.DataBean.ProductDisplayListBean getProductBean() {
    return mProductBean;
  }

  @NonNull
  public static ItemSelectiveFinancingNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSelectiveFinancingNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSelectiveFinancingNodeBinding>inflateInternal(inflater, R.layout.item_selective_financing_node, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSelectiveFinancingNodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container's layout params are applied to the root element.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSelectiveFinancingNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSelectiveFinancingNodeBinding>inflateInternal(inflater, R.layout.item_selective_financing_node, null, false, component);
  }

  public static ItemSelectiveFinancingNodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSelectiveFinancingNodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of an item_selective_financing_node inflation.
    return (ItemSelectiveFinancingNodeBinding)ViewDataBinding.bind(component, view, R.layout.item_selective_financing_node);
  }
}
