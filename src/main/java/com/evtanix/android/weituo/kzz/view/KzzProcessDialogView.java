/*
 * Progress dialog for one-key convertible bond subscription; it only supplies the two titles, in
 * progress and result, that the generic base dialog, typed on the bond row, asks for.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;

/**
 * 可转债一键申购的进度框。
 */
public class KzzProcessDialogView extends BaseProcessDialogView<KzzOneKeyApplyLayout.Bond> {
    private static final String[] TITLES = {"可转债申购中", "可转债申购结果"};

    public KzzProcessDialogView(Context context) {
        super(context);
    }

    public KzzProcessDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String[] getTitle() {
        return TITLES;
    }
}
