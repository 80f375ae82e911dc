/*
 * Declares the base binding for the page_weituo_rzrq_firstpage_trade2 layout: public final fields
 * for its views and for a nested capital binding, a bindable content-data variable, and static
 * bind and inflate entry points. Every entry point ends in ViewDataBinding.bind or
 * ViewDataBinding.inflateInternal with this layout's resource ID, and the result is cast to this
 * type. PageWeituoRzrqFirstpageTrade2BindingImpl fills the fields through the constructor and
 * implements setContentData.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.push.base.AdsData;
import com.evtanix.android.view.ExpandAllListView;
import com.evtanix.android.view.ExpandMenuAllGridView;
import com.evtanix.android.view.SelfFontTextView;
import com.evtanix.plat.android.R;

public abstract class PageWeituoRzrqFirstpageTrade2Binding
  extends ViewDataBinding
{
  /**
   * Current content; may be null, is written by setContentData and is read by the subclass's
   * executeBindings.
   */
  @Bindable
  public AdsData.ContentData mContentData;
  @NonNull
  public final RelativeLayout accountLayout;
  @NonNull
  public final TextView accountText;
  @NonNull
  public final ImageView arrowImage;
  @NonNull
  public final Button actionButton;
  @NonNull
  public final TextView menuItemText;
  @NonNull
  public final RelativeLayout imgClickZone;
  @NonNull
  public final View line1;
  @NonNull
  public final TextView moreAccountText;
  @NonNull
  public final RelativeLayout multiAccountClickZone;
  @NonNull
  public final ImageView qsLogoImage;
  @NonNull
  public final TextView qsNameText;
  /**
   * The nested binding of an included layout rather than a view; its own bindings run inside this
   * one's pass.
   */
  @NonNull
  public final ViewWeituoFirstpageCapitalRzrqBinding capitalBinding;
  @NonNull
  public final ExpandAllListView rzrqFirstMenu;
  @NonNull
  public final LinearLayout outerLayout;
  @NonNull
  public final LinearLayout menuLayout;
  @NonNull
  public final SelfFontTextView titleText;
  @NonNull
  public final ExpandMenuAllGridView menuGrid;
  @NonNull
  public final ScrollView scrollView;
  
  /**
   * All arguments are positional; the subclass passes mapped slots in exactly this order, so
   * adding or moving a parameter must be matched there. paramInt is the number of observed local
   * fields.
   */
  public PageWeituoRzrqFirstpageTrade2Binding(Object paramObject, View paramView, int paramInt, RelativeLayout paramRelativeLayout1, TextView paramTextView1, ImageView paramImageView1, Button paramButton, TextView paramTextView3, RelativeLayout paramRelativeLayout2, View paramView2, TextView paramTextView4, RelativeLayout paramRelativeLayout3, ImageView paramImageView2, TextView paramTextView5, ViewWeituoFirstpageCapitalRzrqBinding paramViewWeituoFirstpageCapitalRzrqBinding, ExpandAllListView paramExpandAllListView, LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, SelfFontTextView paramSelfFontTextView, ExpandMenuAllGridView paramExpandMenuAllGridView, ScrollView paramScrollView)
  {
    super(paramObject, paramView, paramInt);
    this.accountLayout = paramRelativeLayout1;
    this.accountText = paramTextView1;
    this.arrowImage = paramImageView1;
    this.actionButton = paramButton;
    this.menuItemText = paramTextView3;
    this.imgClickZone = paramRelativeLayout2;
    this.line1 = paramView2;
    this.moreAccountText = paramTextView4;
    this.multiAccountClickZone = paramRelativeLayout3;
    this.qsLogoImage = paramImageView2;
    this.qsNameText = paramTextView5;
    this.capitalBinding = paramViewWeituoFirstpageCapitalRzrqBinding;
    this.rzrqFirstMenu = paramExpandAllListView;
    this.outerLayout = paramLinearLayout1;
    this.menuLayout = paramLinearLayout2;
    this.titleText = paramSelfFontTextView;
    this.menuGrid = paramExpandMenuAllGridView;
    this.scrollView = paramScrollView;
  }
  
  /**
   * Uses the default component from DataBindingUtil; the view must be the root of this layout.
   */
  public static PageWeituoRzrqFirstpageTrade2Binding bind(@NonNull View paramView)
  {
    return bind(paramView, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static PageWeituoRzrqFirstpageTrade2Binding bind(@NonNull View paramView, @Nullable Object paramObject)
  {
    // ViewDataBinding.bind returns the base binding type, so the cast narrows it to this layout's
    // class.
    return (PageWeituoRzrqFirstpageTrade2Binding)ViewDataBinding.bind(paramObject, paramView, R.layout.page_weituo_rzrq_firstpage_trade2);
  }
  
  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater paramLayoutInflater)
  {
    return inflate(paramLayoutInflater, DataBindingUtil.getDefaultComponent());
  }
  
  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean)
  {
    return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramObject)
  {
    // Inflates this layout under the given parent and binds the new view tree in one step.
    return (PageWeituoRzrqFirstpageTrade2Binding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.page_weituo_rzrq_firstpage_trade2, paramViewGroup, paramBoolean, paramObject);
  }
  
  @Deprecated
  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable Object paramObject)
  {
    // With a null parent, LayoutInflater does not apply the root's layout parameters, and the view
    // is not attached.
    return (PageWeituoRzrqFirstpageTrade2Binding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.page_weituo_rzrq_firstpage_trade2, null, false, paramObject);
  }
  
  @Nullable
  public AdsData.ContentData getContentData()
  {
    return this.mContentData;
  }
  
  /**
   * The subclass registers an observer on the new value, marks the content bindings dirty and
   * schedules a rebind.
   */
  public abstract void setContentData(@Nullable AdsData.ContentData paramContentData);
}
