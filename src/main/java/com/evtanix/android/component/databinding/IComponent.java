/*
 * Declares the binding component type: it extends DataBindingComponent, narrows each inherited
 * getter to a concrete adapter class, and adds one getter of its own.
 */
package com.evtanix.android.component.databinding;

import androidx.databinding.DataBindingComponent;

import unnamed.BindingComponent;
import unnamed.EditTextBindingAdapter;
import unnamed.ImageViewBindingAdapter;
import unnamed.RecyclerViewBindingAdapter;
import unnamed.TextViewBindingAdapter;
import unnamed.ViewGroupBindingAdapter;

/**
 * BindingAdapter layout xml 与代码的桥梁
 **/
public interface IComponent extends DataBindingComponent {

    @Override
    EditTextBindingAdapter getEditTextBindingAdapter();

    @Override
    ImageViewBindingAdapter getImageViewBindingAdapter();

    @Override
    RecyclerViewBindingAdapter getRecyclerViewBindingAdapter();

    @Override
    TextViewBindingAdapter getTextViewBindingAdapter();

    @Override
    BindingComponent getViewBindingAdapter();

    ViewGroupBindingAdapter getViewGroupBindingAdapter();
}
