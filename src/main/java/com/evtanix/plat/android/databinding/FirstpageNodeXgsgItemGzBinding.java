package com.evtanix.plat.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.dllc.jsonbean.GxgsgList;

import unnamed.GxgsgItemClickListener;

/**
 * Binding base for one new stock of the subscription node (layout firstpage_node_xgsg_item_gz):
 * its code and name, bound from one GxgsgList.Data, with a listener for taps on the row.
 */
public abstract class FirstpageNodeXgsgItemGzBinding extends ViewDataBinding {
  @NonNull
  public final TextView stockCodeView;

  @NonNull
  public final TextView stockNameView;

  @Bindable
  protected GxgsgItemClickListener mItemClickListener;

  @Bindable
  protected GxgsgList.Data mData;

  protected FirstpageNodeXgsgItemGzBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView stockCodeView, TextView stockNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stockCodeView = stockCodeView;
    this.stockNameView = stockNameView;
  }

  public abstract void setItemClickListener(@Nullable GxgsgItemClickListener itemClickListener);

  public abstract void setData(@Nullable GxgsgList.Data data);
}
