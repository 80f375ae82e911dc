/*
 * Titled section showing one FunctionContainer, with the container's class name as the title and
 * its function list in a four-column grid. The binding is made when inflation finishes. The
 * adapter is built on the first setData call, which must come before setEditing or removeData.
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

public class FunctionItemView extends LinearLayout {


    private FunctionAdapter adapter;

    private ViewFunctionContentItemBinding viewFunctionContentItemBinding;
    /**
     * Read only when the adapter is first built, so it takes effect only if set before the first
     * setData call.
     */
    private DatabindingAdapter.OnItemClickListener onItemClickListener;
    private static final int FIX_COUNT = 4;

    public FunctionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public FunctionItemView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        viewFunctionContentItemBinding = (ViewFunctionContentItemBinding) DataBindingUtil.bind(this);
    }

    public void setOnItemClickListener(DatabindingAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(FunctionContainer data){
        // Later calls reuse the adapter and only replace the title and the data.
        if(adapter== null){
            adapter = new FunctionAdapter();
            adapter.setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                    .setOnItemClickListener(onItemClickListener)
                    .bind(viewFunctionContentItemBinding.list);
        }
        viewFunctionContentItemBinding.title.setText(data.getAd_class());
        adapter.setData(data.getAd_list());
    }

    public void setEditing(boolean editing) {
        adapter.setEditing(editing);
    }

    public void removeData(FunctionItem itemData) {
        adapter.removeData(itemData);
    }
}
