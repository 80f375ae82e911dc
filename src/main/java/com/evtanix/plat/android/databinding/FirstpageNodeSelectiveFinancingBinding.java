/*
 * Abstract binding for the selective financing node's layout: it holds the four views the layout
 * names by id, and its static inflate and bind create a concrete binding through the data binding
 * library with the default binding component.
 */
package com.evtanix.plat.android.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

/**
 * Binding of firstpage_node_selective_financing: the selective financing node: its title row (title, more arrow) and the list of products.
 */
public abstract class FirstpageNodeSelectiveFinancingBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor; it is non-null only if the layout
   * has a view with that id.
   */
  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final RecyclerView recyclerView;

  protected FirstpageNodeSelectiveFinancingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutTitle, TextView tvTitle, ImageView ivMore, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTitle = layoutTitle;
    this.tvTitle = tvTitle;
    this.ivMore = ivMore;
    this.recyclerView = recyclerView;
  }

  /**
   * Inflates the layout and binds it; with attachToRoot false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static FirstpageNodeSelectiveFinancingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (FirstpageNodeSelectiveFinancingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_node_selective_financing, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static FirstpageNodeSelectiveFinancingBinding bind(@NonNull View view) {
    return (FirstpageNodeSelectiveFinancingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.firstpage_node_selective_financing);
  }
}
