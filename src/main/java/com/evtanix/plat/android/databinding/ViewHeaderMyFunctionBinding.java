/*
 * Declares the binding type for the view_header_my_function layout and exposes its line2 view and
 * left and right text views. The static methods inflate that layout or bind an existing view, and
 * each overload without a component passes the default component from DataBindingUtil before
 * delegating to the two deprecated methods that take a component.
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

import com.evtanix.plat.android.R;

public abstract class ViewHeaderMyFunctionBinding extends ViewDataBinding {
    @NonNull
    public final View line2View;
    @NonNull
    public final TextView leftTextView;
    @NonNull
    public final TextView rightTextView;

    /**
     * Subclasses must pass line2, left and right in this order; left and right have the same type,
     * so swapping them still compiles but exchanges the fields.
     */
    public ViewHeaderMyFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View line2, TextView left, TextView right) {
        super(_bindingComponent, _root, _localFieldCount);
        this.line2View = line2;
        this.leftTextView = left;
        this.rightTextView = right;
    }

    @Deprecated
    @NonNull
    public static ViewHeaderMyFunctionBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // The root is inflated with no parent and is not attached.
        return (ViewHeaderMyFunctionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_header_my_function, null, false, bindingComponent);
    }
    public static ViewHeaderMyFunctionBinding bindView(@NonNull View view) {
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewHeaderMyFunctionBinding bindViewWithComponent(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The cast assumes that the view came from view_header_my_function.
        return (ViewHeaderMyFunctionBinding)bind(bindingComponent, view, R.layout.view_header_my_function);
    }

    @NonNull
    public static ViewHeaderMyFunctionBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewHeaderMyFunctionBinding inflateViewInGroup(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the default component; when attachToParent is true, the root is added to
        // parent.
        return inflateViewInGroupWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewHeaderMyFunctionBinding inflateViewInGroupWithComponent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        return (ViewHeaderMyFunctionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_header_my_function, parent, attachToParent, bindingComponent);
    }
}
