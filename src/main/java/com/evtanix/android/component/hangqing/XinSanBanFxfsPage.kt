/*
 * A screen container that pairs a second-level navigation bar with the listing table and keeps the
 * chosen tab across visits. Selecting a tab calls onSecoundItem, which records the index,
 * recolours the bar's titles and asks the table to request that layer. On each foreground, the
 * bar's first item gets a frame id and the stored index is selected again.
 */
package com.evtanix.android.component.hangqing

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem

import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout
import com.evtanix.plat.android.R

import unnamed.BaseComponentContainer
import unnamed.TitleStruct
import unnamed.ViewFactory

class XinSanBanFxfsPage(context: Context?, attrs: AttributeSet?) :
        HXUILinearLayout(context, attrs), BaseComponentContainer, XinSanBanSecoundNavBar.OnSecoundItemChangeListener {
    private val secondNavBar by lazy {
        findViewById<XinSanBanSecoundNavBar>(R.id.navi_bar_second_title)
    }
    private val fxfsTable by lazy {
        findViewById<HangQingXinSanBanFxfsTable>(R.id.table_xsb_fxfs)
    }

    /**
     * Starts at 0, so the first visit selects the first tab; nothing resets it on background, so
     * the last choice is restored on the next foreground.
     */
    private var selectedLayer = 0

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        return false
    }

    override fun getTitleStruct(): TitleStruct? {
        return TitleStruct().apply {
            setMiddleView(ViewFactory.createTitleView(context, resources.getString(R.string.hq_xinsanban_title)))
            setLeftView(ViewFactory.createBackView(context))
        }
    }

    override fun getBottomVisiable(): Boolean {
        return false
    }

    override fun onComponentContainerForeground() {
        secondNavBar.setFrameIdToFirstItem(3018)
        secondNavBar.selectItem(selectedLayer)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The listener is registered at inflation, before any foreground, so every tab change made
        // while the page is visible reaches the table.
        secondNavBar.setSecoundItemChangeListener(this)
    }

    override fun onComponentContainerBackground() {

    }

    override fun onComponentContainerRemove() {

    }

    override fun onSecoundItem(layer: Int) {
        selectedLayer = layer
        secondNavBar.switchTitleColor(selectedLayer)
        // The index is passed on unchecked, and the table accepts only 0 to 2.
        fxfsTable.requestData(layer)
    }
}
