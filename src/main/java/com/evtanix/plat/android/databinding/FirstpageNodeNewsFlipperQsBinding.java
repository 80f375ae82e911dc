/*
 * Abstract binding for the news flipper layout: it exposes the flipper view and a bindable entity,
 * a FirstPageItem that the subclass stores through setEntity and getEntity reads back; inflate and
 * bind create it with the default binding component.
 */
package com.evtanix.plat.android.databinding;

import android.widget.AdapterViewFlipper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

/**
 * Binding of firstpage_node_news_flipper_qs: the news flipper node: the flipper that turns through the news titles, and the node's config (entity).
 */
public abstract class FirstpageNodeNewsFlipperQsBinding extends ViewDataBinding {
  @NonNull
  public final AdapterViewFlipper flipper;

  /**
   * Null until setEntity is called; getEntity returns it unchanged.
   */
  @Bindable
  protected unnamed.FirstPageItem mEntity;

  public abstract void setEntity(@Nullable unnamed.FirstPageItem entity);

  @Nullable
  public unnamed.FirstPageItem getEntity() {
    return mEntity;
  }

  protected FirstpageNodeNewsFlipperQsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdapterViewFlipper flipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flipper = flipper;
  }

  /**
   * Inflates the layout and binds it; with attachToRoot false, the view is not added to root.
   */
  @NonNull
  public static FirstpageNodeNewsFlipperQsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (FirstpageNodeNewsFlipperQsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_node_news_flipper_qs, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout.
   */
  public static FirstpageNodeNewsFlipperQsBinding bind(@NonNull View view) {
    return (FirstpageNodeNewsFlipperQsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.firstpage_node_news_flipper_qs);
  }
}
