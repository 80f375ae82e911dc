/*
 * A page component that hosts the login tip bar and decides whether it is visible each time the
 * page comes to the foreground. The page runtime must call onPageFinishInflate first to bind the
 * tip view, then parseRuntimeParam to store a StockItem. onForeground acts only when that item has
 * a non-null market id that passes one of the two StockCodeChecker tests. handleGgtLoginTip then
 * shows this container and wires the tip's close button to hide it again.
 */
package com.evtanix.android.component.hangqing

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.evtanix.plat.android.R

import unnamed.BridgeMessage
import unnamed.CloseListener
import unnamed.PageComponent
import unnamed.StockCodeChecker
import unnamed.StockItem

class HangQingGgtLoginTipComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : RelativeLayout(context, attrs), PageComponent {

    private lateinit var viewHangQingGgtLoginTip: HangQingGgtLoginTip
    var stockInfo: StockItem? = null

    /** 判断是否要展示登录提示条*/
    fun handleGgtLoginTip() {
        // When this branch hides the container, no listener is reassigned, so a listener set on an
        // earlier visible pass stays attached to the tip.
        if (viewHangQingGgtLoginTip.isNeedShowTip()) {
            visibility = View.VISIBLE
            viewHangQingGgtLoginTip.closeListener = object : CloseListener {
                override fun onClose() {
                    visibility = View.GONE
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onPageFinishInflate() {
        viewHangQingGgtLoginTip = findViewById<HangQingGgtLoginTip>(R.id.view_hangqing_ggt_login_tip)!!
    }

    override fun parseRuntimeParam(param: BridgeMessage?) {
        if (param != null) {
            val o = param.data
            // Data of any other type is ignored, and the previously stored stockInfo is kept.
            if (o != null && o is StockItem) {
                stockInfo = o
            }
        }

    }

    override fun onForeground() {
        // If no StockItem has been received, or its market id fails both checks, visibility stays
        // as the layout or an earlier pass left it.
        stockInfo?.let {
            val code = it.marketId
            if (code != null) {
                if (StockCodeChecker.isCode73Or76(code) || StockCodeChecker.isCode153Or156(code)) {
                    handleGgtLoginTip()
                }
            }
        }
    }

    override fun onActivity() {

    }

    override fun onBackground() {

    }

    override fun unlock() {

    }

    override fun lock() {

    }

    override fun onRemove() {

    }

    override fun OnNotifyProcess(url: String?): Int = 0

}
