/*
 * Base binding for the dialog_bjhg_tip_content layout. It holds closeButton, cbNoMoreDisplay,
 * iconView, llvContainer and two text views, plus a bindable DialogEventHandler named tipData. The
 * static overloads inflate the layout or bind an existing view; the short ones supply
 * DataBindingUtil's default component to the deprecated ones, which pass this layout id to
 * ViewDataBinding. tipData should be changed through the abstract setTipData so the implementation
 * can mark it dirty and schedule a rebind.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.DialogEventHandler;

public abstract class DialogBjhgTipContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;
  /**
   * The handler the implementation attaches to closeButton and iconView; it may be null.
   */
  @Bindable
  public DialogEventHandler tipData;
  @NonNull
  public final CheckBox cbNoMoreDisplay;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final LinearLayout llvContainer;
  @NonNull
  public final TextView tvContent1;
  @NonNull
  public final TextView contentText2;

  /**
   * Each view argument is stored unchanged in its final field; _localFieldCount goes to
   * ViewDataBinding.
   */
  public DialogBjhgTipContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton closeButton, CheckBox cbNoMoreDisplay, ImageView iconView,
      LinearLayout llvContainer, TextView tvContent1, TextView contentText2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.cbNoMoreDisplay = cbNoMoreDisplay;
    this.iconView = iconView;
    this.llvContainer = llvContainer;
    this.tvContent1 = tvContent1;
    this.contentText2 = contentText2;
  }

  public abstract void setTipData(@Nullable DialogEventHandler tipData);

  @Nullable
  public DialogEventHandler getTipData() {
    return tipData;
  }

  @NonNull
  public static DialogBjhgTipContentBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBjhgTipContentBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from dialog_bjhg_tip_content and casts the result to this type.
   */
  public static DialogBjhgTipContentBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogBjhgTipContentBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<DialogBjhgTipContentBinding>inflateInternal(inflater, R.layout.dialog_bjhg_tip_content, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static DialogBjhgTipContentBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return ViewDataBinding.<DialogBjhgTipContentBinding>inflateInternal(inflater, R.layout.dialog_bjhg_tip_content, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  public static DialogBjhgTipContentBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogBjhgTipContentBinding)bind(bindingComponent, view, R.layout.dialog_bjhg_tip_content);
  }
}
