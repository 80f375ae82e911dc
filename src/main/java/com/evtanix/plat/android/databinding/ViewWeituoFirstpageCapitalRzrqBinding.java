/*
 * Declares the binding type for the view_weituo_firstpage_capital_rzrq layout. It exposes six
 * pairs of label TextView and AutoAdaptContentTextView value views, three divider views, and a
 * bindable FirstPageXyCapitalModel. Subclasses implement setModel to store the model and rebind,
 * and getModel returns what they stored. The static methods inflate the layout or bind an existing
 * view, and each overload without a component passes the default component from DataBindingUtil.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;

public abstract class ViewWeituoFirstpageCapitalRzrqBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstTextView;
    @NonNull
    public final AutoAdaptContentTextView firstValueView;
    @NonNull
    public final TextView secondTextView;
    @NonNull
    public final AutoAdaptContentTextView secondValueView;
    @NonNull
    public final TextView thirdTextView;
    @NonNull
    public final AutoAdaptContentTextView thirdValueView;
    @NonNull
    public final TextView fourthTextView;
    @NonNull
    public final AutoAdaptContentTextView fourthValueView;
    @NonNull
    public final View firstDivider;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final View thirdDivider;
    @NonNull
    public final TextView fifthTextView;
    @NonNull
    public final AutoAdaptContentTextView fifthValueView;
    @NonNull
    public final TextView sixthTextView;
    @NonNull
    public final AutoAdaptContentTextView sixthValueView;
    /**
     * Written by the subclass's setModel and read back by getModel; it is null until a model is
     * set.
     */
    @Bindable
    public FirstPageXyCapitalModel mModel;

    /**
     * Views arrive strictly by position; many arguments share a type, so a wrong order compiles
     * but puts views in the wrong fields.
     */
    public ViewWeituoFirstpageCapitalRzrqBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView firstText, AutoAdaptContentTextView firstValue, TextView secondText, AutoAdaptContentTextView secondValue
        , TextView thirdText, AutoAdaptContentTextView thirdValue, TextView fourthText, AutoAdaptContentTextView fourthValue
        , View firstDivider, View secondDivider, View thirdDivider, TextView fifthText, AutoAdaptContentTextView fifthValue
        , TextView sixthText, AutoAdaptContentTextView sixthValue) {
        // The superclass receives the component, root and observable slot count before the view
        // fields are filled.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstTextView = firstText;
        this.firstValueView = firstValue;
        this.secondTextView = secondText;
        this.secondValueView = secondValue;
        this.thirdTextView = thirdText;
        this.thirdValueView = thirdValue;
        this.fourthTextView = fourthText;
        this.fourthValueView = fourthValue;
        // The three dividers sit between the fourth and fifth pairs in the argument list, not
        // after the sixth.
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdDivider = thirdDivider;
        this.fifthTextView = fifthText;
        this.fifthValueView = fifthValue;
        this.sixthTextView = sixthText;
        this.sixthValueView = sixthValue;
    }

    @Deprecated
    @NonNull
    public static ViewWeituoFirstpageCapitalRzrqBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates detached with no parent, so the caller must add the root to a container itself.
        return (ViewWeituoFirstpageCapitalRzrqBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_weituo_firstpage_capital_rzrq, null, false, bindingComponent);
    }
    public static ViewWeituoFirstpageCapitalRzrqBinding bindView(@NonNull View view) {
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewWeituoFirstpageCapitalRzrqBinding bindViewWithComponent(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The cast assumes that the view came from view_weituo_firstpage_capital_rzrq.
        return (ViewWeituoFirstpageCapitalRzrqBinding)bind(bindingComponent, view, R.layout.view_weituo_firstpage_capital_rzrq);
    }

    @NonNull
    public static ViewWeituoFirstpageCapitalRzrqBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewWeituoFirstpageCapitalRzrqBinding inflateViewInGroup(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the default component; when attachToParent is true, the root joins parent
        // during inflation.
        return inflateViewInGroupWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewWeituoFirstpageCapitalRzrqBinding inflateViewInGroupWithComponent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        // Same layout as the other factories; parent supplies layout parameters even when
        // attachToParent is false.
        return (ViewWeituoFirstpageCapitalRzrqBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_weituo_firstpage_capital_rzrq, parent, attachToParent, bindingComponent);
    }

    /**
     * The subclass must store the model in mModel; otherwise getModel keeps returning the previous
     * value.
     */
    public abstract void setModel(@Nullable FirstPageXyCapitalModel model);
    @Nullable
    public FirstPageXyCapitalModel getModel() {
        return mModel;
    }
}
