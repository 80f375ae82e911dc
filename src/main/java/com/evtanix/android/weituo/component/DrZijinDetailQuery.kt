/*
 * A query view that, once inflated, sets its frame and page ids, hides its date selector, and
 * sends requests through MiddlewareProxy without the chosen dates.
 */
package com.evtanix.android.weituo.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R

import unnamed.BaseComponentContainer

class DrZijinDetailQuery(context: Context, attrs: AttributeSet) : WeiTuoQueryComponentBaseDate(context, attrs), BaseComponentContainer {

    private fun init() {
        FRAME_ID = 2611
        PAGE_ID = 20113
        timeSetView.visibility = View.GONE
    }

    override fun sendRequest(startDate: String, endDate: String) {
        // The start and end dates passed in are ignored; one value fills both request fields.
        val text = ""
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, buildRequest(text, text))
    }

    override fun getNoDataTipStr(): String {
        return resources.getString(R.string.no_zj_return)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after the base inflation step, so these ids and this visibility override anything
        // it set.
        init()
    }

}
