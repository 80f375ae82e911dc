/*
 * Shows a grid of shortcut buttons configured by a string-array resource. onFinishInflate parses
 * each entry into a DynamicDataBean, hands the list to a lazily created data-binding adapter and
 * binds it to the layout's grid. An item click either opens a frame by number or passes a string
 * to JumpSdkManager.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.FirstpageFloatingNodeBinding;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionUtils;
import unnamed.JumpSdkManager;

public class FirstPageFloatingNode extends LinearLayout implements DatabindingAdapter.OnItemClickListener<DynamicDataBean> {
    private DatabindingAdapter<DynamicDataBean> adapter;

    private FirstpageFloatingNodeBinding binding;

    public FirstPageFloatingNode(Context context, AttributeSet attrs) { super(context, attrs); }


    /**
     * Created once, on first use, with the item layout and binding variable id 7; this view
     * registers as its click listener.
     */
    private DatabindingAdapter<DynamicDataBean> getAdapter() {
        if (this.adapter == null) {
            this.adapter = new DatabindingAdapter<>(R.layout.item_floating_node, 7, null);

            this.adapter.setOnItemClickListener(this);
        }

        return this.adapter;
    }

    /**
     * Binds to the layout already inflated into this view instead of inflating a new one, and
     * caches the result after the first call.
     */
    private FirstpageFloatingNodeBinding getBinding() {
        if (this.binding == null) this.binding = (FirstpageFloatingNodeBinding)DataBindingUtil.bind(this);

        return this.binding;
    }

    /**
     * Rebinds every item so theme-dependent values are redrawn.
     */
    public void notifyTheameChanged() { (getAdapter()).notifyDataSetChanged(); }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        String[] strArray = getResources().getStringArray(R.array.firstpage_floating_items);

        List<DynamicDataBean> dynamicList = new ArrayList<DynamicDataBean>();

        // each entry is "title:icon:frameIdOrUrl"
        for (String stringValue : strArray) {
            // Limit 3 keeps any further colons inside the third part, e.g. "A:icon_a:x:y" gives
            // "x:y"; entries with fewer than three parts are skipped.
            String[] entry = stringValue.split(":", 3);

            if (entry.length == 3) {
                DynamicDataBean dynamicDataBean = new DynamicDataBean();

                dynamicDataBean.title = entry[0];

                dynamicDataBean.statusValue = HexinUtils.getIconResource(getContext(), entry[1]);

                // A numeric third part becomes the frame number; anything else becomes the jump
                // string.
                if (HexinUtils.isDigital(entry[2])) {
                    dynamicDataBean.sortOrder = Integer.parseInt(entry[2]);
                } else {
                    dynamicDataBean.tooltip = entry[2];
                }

                dynamicList.add(dynamicDataBean);
            }
        }

        // The column count equals the raw array length, skipped entries included. The array must
        // therefore be non-empty, because GridLayoutManager rejects a span count below 1.
        getAdapter().setData(dynamicList).setLayoutManager(new GridLayoutManager(getContext(), strArray.length))
            .bind(getBinding().gridList);
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<DynamicDataBean> holder, int position) {
        DynamicDataBean dynamicDataBean = holder.getItem();

        // An empty jump string means the entry was numeric, so the frame number is used.
        if (TextUtils.isEmpty(dynamicDataBean.tooltip)) {
            ActionUtils.gotoFrame(dynamicDataBean.sortOrder, null);
        } else {
            JumpSdkManager.getInstance().handleJump(dynamicDataBean.tooltip, null);
        }
    }
}
