/*
 * Declares the typed binding for the view_function_group layout. It exposes its RecyclerView as
 * list and one bindable FunctionGroup in mGroup. The static inflate overloads build the layout
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap a view that is already
 * inflated. The shorter forms use DataBindingUtil's default component. setGroup is abstract, so a
 * subclass decides how the group reaches the views.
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
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.function.model.FunctionGroup;
import com.evtanix.plat.android.R;

public abstract class ViewFunctionGroupBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView list;

    /**
     * Holds the group last passed to setGroup. getGroup returns it as is, including null.
     */
    @Bindable
    public FunctionGroup mGroup;

    public ViewFunctionGroupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView list
    ) {
        // _localFieldCount tells the base class how many observable values the subclass may watch.
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }

    public @Nullable FunctionGroup getGroup() {
        return mGroup;
    }

    public abstract void setGroup(@Nullable FunctionGroup Group);
    @NonNull
    public static ViewFunctionGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewFunctionGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, then casts the result to this type.
        return (ViewFunctionGroupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_function_group, null, false, component);
    }

    @NonNull
    public static ViewFunctionGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewFunctionGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root. Otherwise root only supplies
        // the layout parameters.
        return (ViewFunctionGroupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_function_group, root, attachToRoot, component);
    }

    public static ViewFunctionGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewFunctionGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast requires the view to come from view_function_group.
        return (ViewFunctionGroupBinding)bind(component, view, R.layout.view_function_group);
    }
}
