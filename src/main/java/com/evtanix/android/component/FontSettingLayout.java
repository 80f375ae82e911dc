/*
 * Builds a vertical radio group with one button per font size and checks the size saved in
 * preferences, or the middle one when nothing is saved. saveFontData stores the index of the
 * checked size. Each button keeps its index, 0 to 2, in its tag, so reading the choice back needs
 * no lookup of the text.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtanix.plat.android.R;

import unnamed.PreferenceUtil;

/**
 * 资讯字体设置：小、中、大三档单选，打开时选中已保存的一档（未保存过为中），
 * saveFontData 保存选中的一档（0 小，1 中，2 大）。
 */
public class FontSettingLayout extends LinearLayout {

    private static final String SP_NAME = "_sp_font_size";
    private static final String SP_KEY = "news_font_size";
    private static final int DEFAULT_SIZE = 1;
    private static final int[] SIZE_TEXTS = {R.string.font_size_small, R.string.font_size_middle,
            R.string.font_size_large};

    private RadioGroup sizeGroup;

    public FontSettingLayout(Context context) {
        super(context);
    }

    public FontSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        sizeGroup = new RadioGroup(getContext());
        sizeGroup.setOrientation(RadioGroup.VERTICAL);
        int saved = PreferenceUtil.getInt(getContext(), SP_NAME, SP_KEY, DEFAULT_SIZE);
        for (int size = 0; size < SIZE_TEXTS.length; size++) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup.check needs a real id, and a generated one does not clash with the
            // resource ids of the inflated layout.
            button.setId(generateViewId());
            button.setTag(size);
            button.setText(SIZE_TEXTS[size]);
            sizeGroup.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            // A saved value outside 0 to 2 matches no button, so nothing starts checked.
            if (size == saved) {
                sizeGroup.check(button.getId());
            }
        }
        // Index 0 puts the group above any children inflated from the layout.
        addView(sizeGroup, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 保存选中的字体大小；没有选中时不保存
     */
    public void saveFontData() {
        if (sizeGroup == null) {
            return;
        }
        // With nothing checked the id is -1 (View.NO_ID), for which findViewById returns null, so
        // nothing is saved.
        RadioButton checked = (RadioButton) sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId());
        if (checked != null) {
            PreferenceUtil.putInt(getContext(), SP_NAME, SP_KEY, (Integer) checked.getTag());
        }
    }
}
