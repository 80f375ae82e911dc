/*
 * Data binding component that returns one GlideImageLoader, created with the component, as its
 * ImageView binding adapter for every call.
 */
package com.evtanix.android.component.function.databinding;

import com.evtanix.android.component.databinding.DefaultComponent;

import unnamed.GlideImageLoader;
import unnamed.ImageViewBindingAdapter;

public class FunctionComponent extends DefaultComponent {
    private ImageViewBindingAdapter mImageViewBindingAdapter = new GlideImageLoader();

    @Override
    public ImageViewBindingAdapter getImageViewBindingAdapter() {
        return mImageViewBindingAdapter;
    }
}
