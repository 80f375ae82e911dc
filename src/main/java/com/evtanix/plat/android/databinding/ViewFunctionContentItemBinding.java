/*
 * Declares the typed binding for the view_function_content_item layout. It exposes its title
 * TextView and its list RecyclerView as final fields and has no bindable variables. The static
 * inflate overloads build the layout through ViewDataBinding.inflateInternal, and the bind
 * overloads wrap an existing view. The one- and three-argument forms pass DataBindingUtil's
 * default component. Because the binding carries no data, any title text or list content is set on
 * these fields directly.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

public abstract class ViewFunctionContentItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView title;
    @NonNull
    public final RecyclerView list;

    public ViewFunctionContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView title
        , RecyclerView list
    ) {
        // Stores the views the subclass found in the inflated layout. They are final and never
        // reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.list = list;
    }

    @NonNull
    public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, then casts the result to this type.
        return (ViewFunctionContentItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_function_content_item, null, false, component);
    }

    @NonNull
    public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root. Otherwise root only supplies
        // the layout parameters.
        return (ViewFunctionContentItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_function_content_item, root, attachToRoot, component);
    }

    public static ViewFunctionContentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewFunctionContentItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast requires the view to come from view_function_content_item.
        return (ViewFunctionContentItemBinding)bind(component, view, R.layout.view_function_content_item);
    }
}
