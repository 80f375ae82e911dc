/*
 * Button bar whose segmented control, found lazily in refreshLayout, forwards each segment tap to
 * setSelectedIndex, so the selected button follows the selected segment; the three segment titles
 * come from setSegmentedControlTitle.
 */
package com.evtanix.android.weituo.plxd;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.SegmentedControl;
import com.evtanix.plat.android.R;

public class BatchOrderButtonBar extends ButtonBar implements
        SegmentedControl.SegmentedControlListener {

    private SegmentedControl segmentedControl;// 区块标题

    public BatchOrderButtonBar(Context context) {
        super(context);
    }

    public BatchOrderButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void segmentedControlOnclick(int selectId) {
        setSelectedIndex(selectId);
    }

    @Override
    public void refreshLayout() {

        // The lookup repeats on each call until the control is found, after which registration is
        // not repeated.
        if (segmentedControl == null) {
            segmentedControl = (SegmentedControl) findViewById(R.id.segmented_control);
            if (segmentedControl != null) {
                segmentedControl.setSegmentedControlOnclick(this);
            }
        }
    }

    @Override
    public String[] setSegmentedControlTitle() {
        return new String[] { "持仓", "成交", "委托" };
    }

}
