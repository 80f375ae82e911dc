/*
 * List row that holds either an AddSales.SalesItemData or a YybInfo in one shared model field.
 * Each setter stores its object and writes the item's name into sales_item_text in the theme's
 * dark text colour; each getter casts the field back to its own type.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.YybInfo;

public class SalesItem extends LinearLayout {

    /**
     * current data
     */
    private Object model;


    public SalesItem(Context context) {
        super(context);
    }
    
    public SalesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * 获得当前item的数据
     */
    public AddSales.SalesItemData getSaleItemModel() {
        return (AddSales.SalesItemData) model;
    }
    
    
    
    public YybInfo getWeituoUserinfoModel(){
    	return (YybInfo) model;
    }

    /**
     * 设置数据
     */
    public void setSaleItemModel(AddSales.SalesItemData m) {
        // A null model is stored too, but the text keeps whatever it showed before.
        this.model = m;
        if (this.model == null) {
            return;
        }
        if (model != null && model instanceof AddSales.SalesItemData) {
        	AddSales.SalesItemData data = (AddSales.SalesItemData) model;
            TextView text = (TextView) findViewById(R.id.sales_item_text);
            text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            text.setText(data.getSalesName());
        }
    }
    
    
    /**
     * Same flow as setSaleItemModel, showing yybname instead of the sales name.
     */
    public void setWeituoUserinfoModel(YybInfo m){
    	this.model = m;
        if (this.model == null) {
            return;
        }
        if (model != null && model instanceof YybInfo) {
        	YybInfo data = (YybInfo) model;
            TextView text = (TextView) findViewById(R.id.sales_item_text);
            text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            text.setText(data.yybname);
        }
    }

}
