/*
 * Declares the view fields of the page_weituo_firstpage_dynamic_third_trade layout and the static
 * factories that inflate or bind it. A concrete subclass locates the views and passes them to the
 * constructor, which stores each one in a final public field. Callers then reach views through
 * these fields instead of looking them up. Factories without a component argument use
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads, which call
 * ViewDataBinding with this layout's resource id and cast the result.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt;
import com.evtanix.android.view.SelfFontTextView;
import com.evtanix.plat.android.R;

public abstract class PageWeituoFirstpageDynamicThirdTradeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout ArrangeFund;

  @NonNull
  public final TextView arrangeFundTextView;

  @NonNull
  public final ImageView ImageView01;

  /**
   * Typed as plain View, so callers get only View methods, such as visibility, without a cast. The
   * same holds for the line fields further down.
   */
  @NonNull
  public final View SeplineHorizontal01;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final SelfFontTextView titleText;

  @NonNull
  public final LinearLayout outerLayout;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final Button arrangeTradeTextView;

  @NonNull
  public final TextView menuItemText;

  @NonNull
  public final RelativeLayout assetTotalaweltLayout;

  @NonNull
  public final View assetTotaltopLine;

  @NonNull
  public final View lineArrangeFound;

  @NonNull
  public final View lineAssetOne;

  @NonNull
  public final View lineAssetThree;

  @NonNull
  public final View lineAssetTwo;

  @NonNull
  public final View lineBg;

  @NonNull
  public final RelativeLayout panelBottom;

  @NonNull
  public final TextView panelBottomTextView;

  @NonNull
  public final ImageView panelFamilyListIndicatorLayout;

  @NonNull
  public final TextView panelListIndicatorLayout;

  /**
   * Each of the two RecyclerViews needs its own adapter and layout manager from the caller before
   * it shows any items.
   */
  @NonNull
  public final RecyclerView upperRecyclerView;

  @NonNull
  public final RecyclerView lowerRecyclerView;

  @NonNull
  public final PullToRefreshScrollViewForDynamicWt scrollView;

  @NonNull
  public final LinearLayout webViewContainer;

  /**
   * The 26 view parameters are positional, and several share a type, such as the seven View and
   * four LinearLayout ones. A subclass that swaps two of them still compiles but wires the wrong
   * views. _localFieldCount sizes the base class's observed-field table.
   */
  public PageWeituoFirstpageDynamicThirdTradeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout ArrangeFund, TextView arrangeFundTextView,
      ImageView ImageView01, View SeplineHorizontal01, LinearLayout contentLayout,
      Button actionButton, SelfFontTextView titleText, LinearLayout outerLayout,
      LinearLayout menuLayout, Button arrangeTradeTextView, TextView menuItemText,
      RelativeLayout assetTotalaweltLayout, View assetTotaltopLine, View lineArrangeFound,
      View lineAssetOne, View lineAssetThree, View lineAssetTwo, View lineBg,
      RelativeLayout panelBottom, TextView panelBottomTextView,
      ImageView panelFamilyListIndicatorLayout, TextView panelListIndicatorLayout,
      RecyclerView upperRecyclerView, RecyclerView lowerRecyclerView,
      PullToRefreshScrollViewForDynamicWt scrollView, LinearLayout webViewContainer) {
    // The base class is set up before any field is assigned, so all view fields are still null
    // during the super call.
    super(_bindingComponent, _root, _localFieldCount);
    this.ArrangeFund = ArrangeFund;
    this.arrangeFundTextView = arrangeFundTextView;
    this.ImageView01 = ImageView01;
    this.SeplineHorizontal01 = SeplineHorizontal01;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.outerLayout = outerLayout;
    this.menuLayout = menuLayout;
    this.arrangeTradeTextView = arrangeTradeTextView;
    this.menuItemText = menuItemText;
    this.assetTotalaweltLayout = assetTotalaweltLayout;
    this.assetTotaltopLine = assetTotaltopLine;
    this.lineArrangeFound = lineArrangeFound;
    this.lineAssetOne = lineAssetOne;
    this.lineAssetThree = lineAssetThree;
    this.lineAssetTwo = lineAssetTwo;
    this.lineBg = lineBg;
    this.panelBottom = panelBottom;
    this.panelBottomTextView = panelBottomTextView;
    this.panelFamilyListIndicatorLayout = panelFamilyListIndicatorLayout;
    this.panelListIndicatorLayout = panelListIndicatorLayout;
    this.upperRecyclerView = upperRecyclerView;
    this.lowerRecyclerView = lowerRecyclerView;
    this.scrollView = scrollView;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the tree is added to root. A non-null root also supplies layout
    // params either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // Casts the binding that inflateInternal creates for this layout id.
    return (PageWeituoFirstpageDynamicThirdTradeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_weituo_firstpage_dynamic_third_trade, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is not attached and takes no layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return (PageWeituoFirstpageDynamicThirdTradeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_weituo_firstpage_dynamic_third_trade, null, false, bindingComponent);
  }

  public static PageWeituoFirstpageDynamicThirdTradeBinding bind(@NonNull View view) {
    // The view must be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoFirstpageDynamicThirdTradeBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts whatever the bind call returns for this layout id to this type.
    return (PageWeituoFirstpageDynamicThirdTradeBinding)bind(bindingComponent, view, R.layout.page_weituo_firstpage_dynamic_third_trade);
  }
}
