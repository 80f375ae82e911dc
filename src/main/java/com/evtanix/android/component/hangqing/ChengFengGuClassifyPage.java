/*
 * A ColumnDragableTable used as a component container in which every lifecycle callback is empty
 * and every getter returns null or false. The page therefore adds no title, footer, extra request
 * string, data collector or menu handling beyond what ColumnDragableTable itself provides.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class ChengFengGuClassifyPage extends ColumnDragableTable implements BaseComponentContainer {

    public ChengFengGuClassifyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChengFengGuClassifyPage(Context context) {
        super(context);
    }

    @Override
    public TitleStruct getTitleStruct(){
        return null;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public String getExtrRequestStr(boolean showDialog) {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public View getFooterView() {
        return null;
    }


    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return null;
    }
}
