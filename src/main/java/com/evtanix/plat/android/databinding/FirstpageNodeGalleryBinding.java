/*
 * Declares the binding for the firstpage_node_gallery layout. It exposes seven public view
 * references: a header container, a guideline, a gallery list, two images and two text views. Its
 * static factories inflate the layout or bind an existing view. Every factory routes through
 * ViewDataBinding's inflateInternal or bind with this layout id and casts the result. The
 * overloads without a component substitute DataBindingUtil's default component. No bindable
 * variable is declared, so the concrete class works only on its views.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.gallery.GalleryRecyclerView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;

public abstract class FirstpageNodeGalleryBinding extends ViewDataBinding {
  @NonNull
  public final AutoAdaptContentTextView contentView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final ConstraintLayout headContent;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final GalleryRecyclerView gallery;

  @NonNull
  public final TextView nameView;

  /**
   * A ConstraintLayout positioning guide rather than a drawn view, exposed so callers can reach
   * it.
   */
  @NonNull
  public final Guideline middleGuideline;

  /**
   * Parameter order differs from field declaration order. The concrete class passes its binding
   * slots in exactly this order, so changing one side requires changing the other.
   */
  public FirstpageNodeGalleryBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      ConstraintLayout headContent, Guideline middleGuideline, GalleryRecyclerView gallery,
      ImageView arrowView, ImageView iconView, TextView nameView,
      AutoAdaptContentTextView contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headContent = headContent;
    this.middleGuideline = middleGuideline;
    this.gallery = gallery;
    this.arrowView = arrowView;
    this.iconView = iconView;
    this.nameView = nameView;
    this.contentView = contentView;
  }

  @NonNull
  public static FirstpageNodeGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstpageNodeGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return (FirstpageNodeGalleryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_node_gallery, null, false, component);
  }

  @NonNull
  public static FirstpageNodeGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstpageNodeGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root.
    return (FirstpageNodeGalleryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.firstpage_node_gallery, root, attachToRoot, component);
  }

  public static FirstpageNodeGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FirstpageNodeGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout.
    return (FirstpageNodeGalleryBinding)bind(component, view, R.layout.firstpage_node_gallery);
  }
}
