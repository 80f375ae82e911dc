/*
 * Abstract binding for the live room node's layout: it holds the four views the layout names by
 * id, and its static inflate and bind create a concrete binding through the data binding library
 * with the default binding component.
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
 * Binding of firstpage_node_live_room: the live room node: its title row (title, more arrow) and the horizontal list of rooms.
 */
public abstract class FirstpageNodeLiveRoomBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor; it is non-null only if the layout
   * has a view with that id.
   */
  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final RecyclerView recyclerView;

  protected FirstpageNodeLiveRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout titleLayout, TextView tvTitle, ImageView moreIcon, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLayout = titleLayout;
    this.tvTitle = tvTitle;
    this.moreIcon = moreIcon;
    this.recyclerView = recyclerView;
  }

  /**
   * Inflates the layout and binds it; with attachToRoot false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static FirstpageNodeLiveRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (FirstpageNodeLiveRoomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_node_live_room, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static FirstpageNodeLiveRoomBinding bind(@NonNull View view) {
    return (FirstpageNodeLiveRoomBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.firstpage_node_live_room);
  }
}
