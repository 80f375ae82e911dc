/*
 * Switches the shared page into its xy mode by returning false from isCurrentPt, so frame ids,
 * requests and status parsing all take the xy path.
 */
package com.evtanix.android.weituo.component

import android.content.Context
import android.util.AttributeSet

class WeituoFundPreFreezingXYPage : WeituoFundPreFreezingBasePage {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isCurrentPt(): Boolean {
        return false
    }
}
