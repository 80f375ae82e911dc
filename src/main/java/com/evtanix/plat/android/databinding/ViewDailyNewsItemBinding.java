/*
 * Declares the typed binding for the view_daily_news_item layout. It exposes no view fields and
 * one bindable variable, the FirstPageContentData in mContent. The static inflate overloads build
 * the layout through ViewDataBinding.inflateInternal, and the bind overloads wrap a view that is
 * already inflated. The forms without a component argument fall back to DataBindingUtil's default
 * component. setContent is abstract, so a subclass decides how the value reaches the views.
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

import com.evtanix.android.component.firstpage.data.FirstPageContentData;
import com.evtanix.plat.android.R;

public abstract class ViewDailyNewsItemBinding extends ViewDataBinding {

    /**
     * Holds the content last passed to setContent. getContent returns it as is, including null.
     */
    @Bindable
    public FirstPageContentData mContent;

    public ViewDailyNewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
                                    ) {
        // _localFieldCount sets how many observable values the subclass may watch.
        super(_bindingComponent, _root, _localFieldCount);
    }

    public @Nullable FirstPageContentData getContent() {
        return mContent;
    }

    public abstract void setContent(@Nullable FirstPageContentData Content);
    @NonNull
    public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, then casts the result. The layout must
        // therefore map to this binding type.
        return (ViewDailyNewsItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_daily_news_item, null, false, component);
    }

    @NonNull
    public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root. Otherwise root only supplies
        // the layout parameters.
        return (ViewDailyNewsItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_daily_news_item, root, attachToRoot, component);
    }

    public static ViewDailyNewsItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewDailyNewsItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes this layout's id to ViewDataBinding.bind and casts the result, so the view must
        // come from view_daily_news_item.
        return (ViewDailyNewsItemBinding)bind(component, view, R.layout.view_daily_news_item);
    }
}
