/*
 * Declares the typed binding for the view_function layout. It exposes the icon ImageView and the
 * container LinearLayout as final fields, plus one bindable FunctionItem in mItem. The static
 * inflate overloads build the layout through ViewDataBinding.inflateInternal, and the bind
 * overloads wrap a view that is already inflated. The short forms use DataBindingUtil's default
 * component. setItem is abstract, so the subclass decides how the item reaches the views and
 * whether it is observed.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

public abstract class ViewFunctionBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout container;

    /**
     * Holds the item last passed to setItem. getItem returns it unchanged, including null.
     */
    @Bindable
    public FunctionItem mItem;

    public ViewFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , LinearLayout container
    ) {
        // The subclass passes in the views it found in the inflated layout. They are stored once
        // and never reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.container = container;
    }

    public @Nullable FunctionItem getItem() {
        return mItem;
    }

    public abstract void setItem(@Nullable FunctionItem Item);
    @NonNull
    public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, then casts the result to this type.
        return (ViewFunctionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_function, null, false, component);
    }

    @NonNull
    public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root. Otherwise root only supplies
        // the layout parameters.
        return (ViewFunctionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_function, root, attachToRoot, component);
    }

    public static ViewFunctionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewFunctionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast requires the view to come from view_function.
        return (ViewFunctionBinding)bind(component, view, R.layout.view_function);
    }
}
