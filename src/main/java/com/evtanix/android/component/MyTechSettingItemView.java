/*
 * Row view for one item in the tech-setting list. onFinishInflate binds the remove, settings,
 * reorder and level-2 views and gives them themed backgrounds. setData then fills the row from a
 * TechItem, choosing each icon's visibility and image from the TechConfig sets that the item's
 * flag belongs to, and from how many items are selected. Every branch of setData sets the state it
 * owns, so the same row can be filled again for another item.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.TechConfig;

public class MyTechSettingItemView extends RelativeLayout {

    /**
     * Delete marker, shown only for items that may be removed.
     */
    private ImageView removeFlag;
    private ImageView settingIcon;
    /**
     * Level-2 badge, visible only for flags in TechConfig.LEVEL2_TECHS.
     */
    private TextView level2Text;

    public MyTechSettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MyTechSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSettingItemView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        removeFlag = (ImageView) findViewById(R.id.view_touchinterceptor_removeflag);
        removeFlag.setBackgroundResource(R.drawable.setting_icon_deletesign);
        settingIcon = (ImageView) findViewById(R.id.image_setting);
        settingIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.setting_icon_setting));
        ImageView dragger = (ImageView) findViewById(R.id.view_touchinterceptor_dragger);
        dragger.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.setting_icon_reorder));
        level2Text = (TextView) findViewById(R.id.img_level2);
        level2Text.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.software_update));
    }

    public void setData(MyTechSetting.TechItem item, int selectedSize) {
        // A null item leaves the row exactly as it was.
        if (item == null) {
            return;
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
        // Looked up on each call instead of being cached in onFinishInflate.
        TextView techNameView = (TextView) findViewById(R.id.view_touchinterceptor_techname);
        TextView introductionView = (TextView) findViewById(R.id.sub_introduction);
        techNameView.setText(item.getItemName());
        introductionView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_status_text));
        techNameView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_text));
        level2Text.setTextColor(Color.WHITE);
        int flagId = item.getItemFlag();
        if (TechConfig.LEVEL2_TECHS.contains(flagId)) {
            level2Text.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout is the same
            // either way.
            level2Text.setVisibility(View.INVISIBLE);
        }
        // Flags in NO_DELETE_TECHS never show the marker, whatever selectedSize is.
        if (TechConfig.NO_DELETE_TECHS.contains(flagId)) {
            removeFlag.setVisibility(View.INVISIBLE);
        } else if (selectedSize > 2) {
            // 只有当大于两项之上才有删除；
            removeFlag.setVisibility(View.VISIBLE);
            // Reached only when selectedSize > 2: with 3 selected the marker shows, with 2 or
            // fewer it stays hidden. The accessibility description joins the delete label with the
            // item name.
            HexinUtils.setEnglishContentDescription(
                    getContext().getString(R.string.delete_tech),
                    item.getItemName(), removeFlag);
        } else {
            removeFlag.setVisibility(View.INVISIBLE);
        }
        // Items in INFO_TECHS get the info icon in place of the settings icon, with the item name
        // and caption joined as the description.
        if (TechConfig.INFO_TECHS.contains(flagId)) {
            settingIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.setting_icon_info));
            settingIcon.setContentDescription(item.getItemName()
                    + getContext().getString(R.string.tech_caption));
        } else {
            // The default icon is set again because an earlier call may have left the info icon on
            // this row.
            settingIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.setting_icon_setting));
            HexinUtils.setEnglishContentDescription(
                    getContext().getString(R.string.setting_set),
                    item.getItemName(), settingIcon);
        }
        // An empty label is passed, so the text view's own description is built from the item
        // name.
        HexinUtils.setEnglishContentDescription("", item.getItemName(), techNameView);
        // Only this one flag shows the introduction; for every other flag it is GONE, which
        // removes its space from the row.
        if (7133 == flagId) {
            // 主力买卖指标显示简介
            introductionView.setVisibility(View.VISIBLE);
            introductionView.setText(R.string.zlmm_introduction);
        } else {
            introductionView.setVisibility(View.GONE);
        }
    }
}
