/*
 * Titled section like FunctionItemView, but with a lazily created binding. setFunctionList builds
 * a four-column grid adapter once, then sets the container's class name as the title and its list
 * as the data. The click listener goes straight to the adapter, so setFunctionList has to run
 * before setOnFunctionClickListener, setEditing or removeData.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.plat.android.databinding.ViewFunctionContentItemBinding;

public class FunctionListView extends LinearLayout {
    private FunctionAdapter adapter;

    private ViewFunctionContentItemBinding viewFunctionContentItemBinding;
    private static final int FIX_COUNT = 4;

    public FunctionListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionListView(Context context) {
        super(context);
    }

    public ViewFunctionContentItemBinding getBinding() {
        // Bound on first access rather than in onFinishInflate; callers reach it after inflation
        // through setFunctionList.
        if(viewFunctionContentItemBinding==null){
            viewFunctionContentItemBinding = (ViewFunctionContentItemBinding) DataBindingUtil.bind(this);
        }
        return viewFunctionContentItemBinding;
    }

    public void setOnFunctionClickListener(DatabindingAdapter.OnItemClickListener<FunctionItem> listener){
        adapter.setOnItemClickListener(listener);
    }

    public void setFunctionList(FunctionContainer container){
        // Built once. Unlike in FunctionItemView, no listener is set here; it comes from
        // setOnFunctionClickListener.
        if(adapter== null){
            adapter = new FunctionAdapter();
            adapter.setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                    .bind(getBinding().list);
        }
        getBinding().title.setText(container.getAd_class());
        adapter.setData(container.getAd_list());
    }

    public void setEditing(boolean editing) {
        adapter.setEditing(editing);
    }

    public void removeData(FunctionItem itemData) {
        adapter.removeData(itemData);
    }
}
