/*
 * A draggable-column table that lists a fixed set of field ids and adds a layer parameter, chosen
 * by requestData, to its request. requestData maps an index into layerNames, stores the name,
 * issues the request and flushes the middleware. getExtrRequestStr then appends "layer=<name>"
 * unless the name is empty, so index 0 sends no extra parameter. When a response is parsed, column
 * 159 gets a display filter from ZxqygzUtils, and that same column is excluded from sorting.
 */
package com.evtanix.android.component.hangqing

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.evtanix.android.component.ColumnDragableTable
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import com.evtanix.util.HexinUtils

import unnamed.AttrUtil
import unnamed.AppUtils
import unnamed.ResponseData
import unnamed.TableModel
import unnamed.ZxqygzUtils

class HangQingXinSanBanFxfsTable(context: Context?, attrs: AttributeSet?) : ColumnDragableTable(context, attrs) {
    private companion object{
        const val DEFAULT_LAYER = 2
        const val FRAME_ID_PRIMARY = 2590
        const val FRAME_ID_SORT = 1542
        const val FRAME_ID_REQUEST = 5035
    }

    /**
     * requestData indexes into this array, so any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private val layerNames = arrayOf("", "xunjia_fxfs", "shengou_fxfs")
    private var layer = layerNames[0]

    private val idsXsbFxfs: IntArray by lazy {
        intArrayOf(55, 159, 183, 4, 34338)
    }
    private val disableSortIds: IntArray by lazy {
        intArrayOf(159)
    }
    private val headNames: Array<String> by lazy {
        HexinApplication.getInstance().resources.getStringArray(R.array.marker_order_xsz_fxfs_tablenames)
    }

    override fun updateColumnWidth() {
        if (!HexinUtils.isLandscape()) {
            mColumnWidth = resources.getDimension(R.dimen.dragablelist_cell_width).toInt()
            mColumnFixWidth = resources.getDimension(R.dimen.dp_120).toInt()

            // In portrait, the fixed column takes the dp_120 dimension and each scrolling column
            // takes half of what remains. For example, a 1080 px screen with a 360 px fixed column
            // gives (1080 − 360) / 2 = 360 px per column. A non-positive screen width keeps the
            // cell-width dimension, and landscape leaves both widths unchanged.
            val screenWidth = AppUtils.getScreenWidth()
            if (screenWidth > 0) {
                mColumnWidth = (screenWidth - mColumnFixWidth) / 2
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setHeaderFixColumnVisisble(true)
        setHeaderFixColumnLeft(true)
    }

    override fun getBaseDataCollect(): BaseDataCollect {
        // The sort exclusion is set again on every collect, just before the collect object is
        // built.
        setDisableSortIds(disableSortIds)
        return BaseDataCollect(FRAME_ID_REQUEST, FRAME_ID_SORT, FRAME_ID_PRIMARY, 1, idsXsbFxfs, headNames)
    }


    override fun getExtrRequestStr(isDefault: Boolean): String? {
        return if (layer.isNotEmpty()) "layer=$layer" else null
    }

    override fun getFooterView(): View? {
        return null
    }

    override fun initTheme() {
        super.initTheme()
        header?.let {
            it.setTextColorResId(AttrUtil.getResIdByAttr(it.context, com.evtanix.lib.hxui.R.attr.hxui_color_text4))
            it.setBackgroundColorResId(AttrUtil.getResIdByAttr(it.context, com.evtanix.lib.hxui.R.attr.hxui_color_item_bg))
            it.setBottomDividerColor(AttrUtil.getResIdByAttr(it.context, com.evtanix.lib.hxui.R.attr.hxui_color_divider))
        }
    }

    override fun parseReceiveData(struct: ResponseData?): TableModel? {
        return super.parseReceiveData(struct)?.apply {
            // Only column 159 is rewritten; each raw value in it is mapped through getFxfsByCode
            // for display.
            setFilter(159) { ZxqygzUtils.getFxfsByCode(it) }
        }
    }

    fun requestData(layer: Int) {
        this.layer = layerNames[layer]
        request()
        MiddlewareProxy.requestFlush(false)
    }

    override fun onForeground() {
        super.onForeground()
        // Widths are recomputed on every foreground, so an orientation change since the last visit
        // is reflected.
        updateColumnWidth()
    }

}
