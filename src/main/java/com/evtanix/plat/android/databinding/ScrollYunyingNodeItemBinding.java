/*
 * Declares the base binding for the scroll_yunying_node_item layout: fields for an icon, an item
 * container, an auto-scaling text and a label, plus a bindable YunyingItem variable. Every static
 * bind and inflate method ends in ViewDataBinding.bind or ViewDataBinding.inflateInternal with
 * this layout's resource ID and casts the result to this type. setNodeData is left to a subclass,
 * and getNodeData returns whatever it last stored.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.plat.android.R;

public abstract class ScrollYunyingNodeItemBinding
  extends ViewDataBinding
{
  /**
   * May be null; it is read back by getNodeData.
   */
  @Bindable
  public ScrollYunyingNodeQs.YunyingItem mNodeData;
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final LinearLayout itemLayout;
  @NonNull
  public final AutoScaleTextView nodeText;
  @NonNull
  public final TextView nodeLabel;
  
  /**
   * The views are positional and must arrive in this order; paramInt is the observed local field
   * count.
   */
  public ScrollYunyingNodeItemBinding(Object paramObject, View paramView, int paramInt, ImageView paramImageView, LinearLayout paramLinearLayout, AutoScaleTextView paramAutoScaleTextView, TextView paramTextView)
  {
    super(paramObject, paramView, paramInt);
    this.iconImage = paramImageView;
    this.itemLayout = paramLinearLayout;
    this.nodeText = paramAutoScaleTextView;
    this.nodeLabel = paramTextView;
  }
  
  public static ScrollYunyingNodeItemBinding bind(@NonNull View paramView)
  {
    // The view must be the root of scroll_yunying_node_item; the default component is used.
    return bind(paramView, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static ScrollYunyingNodeItemBinding bind(@NonNull View paramView, @Nullable Object paramObject)
  {
    return (ScrollYunyingNodeItemBinding)ViewDataBinding.bind(paramObject, paramView, R.layout.scroll_yunying_node_item);
  }
  
  @NonNull
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater paramLayoutInflater)
  {
    return inflate(paramLayoutInflater, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean)
  {
    return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  @NonNull
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramObject)
  {
    // Inflates and binds in one step, honoring the parent and the attach flag.
    return (ScrollYunyingNodeItemBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.scroll_yunying_node_item, paramViewGroup, paramBoolean, paramObject);
  }
  
  @Deprecated
  @NonNull
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable Object paramObject)
  {
    // A null parent means the root's layout parameters are not applied.
    return (ScrollYunyingNodeItemBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.scroll_yunying_node_item, null, false, paramObject);
  }
  
  @Nullable
  public ScrollYunyingNodeQs.YunyingItem getNodeData()
  {
    return this.mNodeData;
  }
  
  /**
   * The subclass stores the item and schedules the rebind.
   */
  public abstract void setNodeData(@Nullable ScrollYunyingNodeQs.YunyingItem paramYunyingItem);
}
