/*
 * Base binding for the dialog_notice_view layout. It holds the root and content layouts, the
 * title, subtitle and two body text views, the scroll view and four dividers, plus three bindable
 * values: title, subtitle, and a LayoutParam named noticeData. The getters return the fields as
 * stored, while the three setters are abstract so an implementation can mark each value dirty and
 * rebind. The static overloads inflate the layout or bind an existing view; the short ones supply
 * DataBindingUtil's default component to the deprecated ones, which pass this layout id to
 * ViewDataBinding.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.LayoutParam;

public abstract class DialogNoticeViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;
  @Bindable
  public String subtitle;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final LinearLayout contentLayout;
  @NonNull
  public final TextView bodyText1;
  @NonNull
  public final TextView bodyText2;
  /**
   * Like title and subtitle, noticeData should be set through its abstract setter rather than
   * written directly.
   */
  @Bindable
  public LayoutParam noticeData;
  @NonNull
  public final ScrollView scrollView;
  @Bindable
  public String title;
  @NonNull
  public final View divider1;
  @NonNull
  public final View divider2;
  @NonNull
  public final View divider3;
  @NonNull
  public final View divider4;

  /**
   * Each view argument is stored unchanged in its final field, and _localFieldCount is handed to
   * ViewDataBinding's constructor.
   */
  public DialogNoticeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView titleText, TextView subtitleText, LinearLayout contentLayout,
      TextView bodyText1, TextView bodyText2, ScrollView scrollView, View divider1, View divider2,
      View divider3, View divider4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.bodyText1 = bodyText1;
    this.bodyText2 = bodyText2;
    this.scrollView = scrollView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
  }

  public abstract void setSubtitle(@Nullable String subtitle);

  public abstract void setNoticeData(@Nullable LayoutParam noticeData);

  @Nullable
  public String getSubtitle() {
    return subtitle;
  }

  @Nullable
  public LayoutParam getNoticeData() {
    return noticeData;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return title;
  }

  @NonNull
  public static DialogNoticeViewBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogNoticeViewBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent at once; with false the parent only
    // supplies layout parameters.
    return inflateView(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static DialogNoticeViewBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNoticeViewBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<DialogNoticeViewBinding>inflateInternal(inflater, R.layout.dialog_notice_view, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static DialogNoticeViewBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return ViewDataBinding.<DialogNoticeViewBinding>inflateInternal(inflater, R.layout.dialog_notice_view, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  public static DialogNoticeViewBinding bindView(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the binding that bind returns for the dialog_notice_view layout id to this type.
    return (DialogNoticeViewBinding)bind(bindingComponent, view, R.layout.dialog_notice_view);
  }
}
