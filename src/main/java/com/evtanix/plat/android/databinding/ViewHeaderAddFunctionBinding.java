/*
 * Declares the binding type for the view_header_add_function layout and exposes its line2 view;
 * the static methods either inflate that layout or bind an existing view, and each overload
 * without a component passes the default component from DataBindingUtil.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

public abstract class ViewHeaderAddFunctionBinding extends ViewDataBinding {
    @NonNull
    public final View line2View;

    /**
     * Receives views positionally from the generated subclass; _localFieldCount is the number of
     * observable slots that subclass will use.
     */
    public ViewHeaderAddFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View line2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.line2View = line2;
    }

    @Deprecated
    @NonNull
    public static ViewHeaderAddFunctionBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Null parent and false attach: the inflated root is returned detached, with no parent
        // layout parameters applied.
        return (ViewHeaderAddFunctionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_header_add_function, null, false, bindingComponent);
    }
    public static ViewHeaderAddFunctionBinding bindView(@NonNull View view) {
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewHeaderAddFunctionBinding bindViewWithComponent(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The cast assumes that the view was inflated from view_header_add_function.
        return (ViewHeaderAddFunctionBinding)bind(bindingComponent, view, R.layout.view_header_add_function);
    }

    @NonNull
    public static ViewHeaderAddFunctionBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewHeaderAddFunctionBinding inflateViewInGroup(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, the root is added to parent during inflation.
        return inflateViewInGroupWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewHeaderAddFunctionBinding inflateViewInGroupWithComponent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        return (ViewHeaderAddFunctionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_header_add_function, parent, attachToParent, bindingComponent);
    }
}
