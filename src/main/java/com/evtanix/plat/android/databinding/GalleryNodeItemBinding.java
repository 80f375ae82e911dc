/*
 * Declares the typed binding for a gallery item layout that shows a
 * ScrollYunyingNodeQs.YunyingItem held in the bindable mItem field. Static factories inflate or
 * bind R.layout.gallery_node_item through ViewDataBinding's inflateInternal and bind, with the
 * simple overloads supplying DataBindingUtil's default component. setItem is abstract, so storing
 * the item and scheduling a rebind is up to the implementing class.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs;
import com.evtanix.plat.android.R;

public abstract class GalleryNodeItemBinding extends ViewDataBinding {
  @Bindable
  public ScrollYunyingNodeQs.YunyingItem mItem;

  /**
   * Declares no views of its own, so only the root and the local field count are passed to
   * ViewDataBinding.
   */
  public GalleryNodeItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GalleryNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GalleryNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GalleryNodeItemBinding>inflateInternal(inflater, R.layout.gallery_node_item, root, attachToRoot, component);
  }

  @NonNull
  public static GalleryNodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GalleryNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is inflated detached, with root null and attachToRoot false.
    return ViewDataBinding.<GalleryNodeItemBinding>inflateInternal(inflater, R.layout.gallery_node_item, null, false, component);
  }

  public static GalleryNodeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GalleryNodeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (GalleryNodeItemBinding)bind(component, view, R.layout.gallery_node_item);
  }

  public abstract void setItem(@Nullable ScrollYunyingNodeQs.YunyingItem item);

  @Nullable
  public ScrollYunyingNodeQs.YunyingItem getItem() {
    // Returns whatever was last assigned to mItem, or null until something assigns it.
    return mItem;
  }
}
