/*
 * Shows and drives a fund pre-freezing page in two modes chosen by isCurrentPt. The pt mode shows
 * the winning and frozen amounts and sends freeze or unfreeze requests; the xy mode shows an open
 * or closed status and sends open or cancel requests. Requests go out through MiddlewareProxy
 * under a frame id picked by mode. Answers come back through receive, which either parses control
 * fields or shows a result dialog, and the parsed values land in shared fields (currentStatus,
 * winningMoney, freezeMoney, winningDate) that later requests read. updateStatus has to run on the
 * UI thread after onFinishInflate has bound the views, and it sets currentStatus before applySkin
 * reads it.
 */
package com.evtanix.android.weituo.component

import android.content.Context
import android.os.SystemClock.elapsedRealtime
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.evtanix.android.theme.ThemeManager
import com.evtanix.android.view.AutoScaleTextView
import com.evtanix.exception.QueueFullException
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout
import com.evtanix.lib.hxui.widget.basic.HXUIButton
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout
import com.evtanix.lib.hxui.widget.basic.HXUITextView
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R
import com.evtanix.util.DecimalFormat
import com.evtanix.util.HexinUtils.isNumberDecimal
import unnamed.CtrlStruct
import unnamed.DialogFactory
import unnamed.ClientCallbackHost
import unnamed.ConfigReader
import unnamed.ServerDataClient
import unnamed.PageComponent
import unnamed.BridgeMessage
import unnamed.ReceiverInstanceRegistry
import unnamed.TradeRequestParams
import unnamed.ResponseData
import unnamed.ResultMessage
import unnamed.SessionController
import unnamed.ToastUtil
import unnamed.UiThreadHelper

open class WeituoFundPreFreezingBasePage : HXUILinearLayout, PageComponent, ServerDataClient, View.OnClickListener,
    ClientCallbackHost.LoginListener {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var statusLayout: HXUIConstraintLayout // 状态模块容器
    private lateinit var statusText: HXUITextView // 当前状态
    private lateinit var tipText: HXUITextView // 提示语
    private lateinit var stateLayout: HXUIConstraintLayout // 减手模块容器
    private lateinit var winningMoneyView: AutoScaleTextView // 中签金额
    private lateinit var freezeMoneyView: AutoScaleTextView // 冻结金额
    private lateinit var operateButton: HXUIButton // 操作按钮

    private var qsid: String? = null // 券商id, absent from a build's config that sets none
    private var currentStatus = STATUS_CLOSED // 当前状态
    private var winningDate = ""// 缴款截止日（pt需要解冻）
    private var winningMoney = "--"// 中签金额
    private var freezeMoney = "--"// 冻结金额
    /**
     * Set only by requestStatus. onClick compares elapsedRealtime against it, so a pt click with
     * no payment deadline re-queries at most once per CLICK_INTERVAL_MS.
     */
    private var lastRequestTime: Long = 0 // 最后请求的时间，防止用户频繁点击便其请求操作

    /**
     * Mode switch read by receive, onClick, getFrameID and the query request; true here selects
     * pt, and subclasses override it.
     */
    open fun isCurrentPt(): Boolean {
        return true
    }

    override fun request() {}
    override fun onPageFinishInflate() {}
    /**
     * Pairs with the addListener call in initListeners, so the host stops sending login events to
     * a removed page.
     */
    override fun onRemove() {
        ClientCallbackHost.getInstance().removeListener(this)
    }

    override fun OnNotifyProcess(url: String): Int {
        return 0
    }

    override fun unlock() {}
    override fun onActivity() {}
    override fun parseRuntimeParam(param: BridgeMessage) {}
    override fun lock() {}

    /**
     * Handles two kinds of server answer: a CtrlStruct carries fields read by numeric key, and a
     * ResultMessage carries a code, a caption and text that are shown in a dialog.
     */
    override fun receive(struct: ResponseData) {
        if (struct is CtrlStruct) {
            if (isCurrentPt()) {
                val winningMoneyStr = struct.getCtrlContent(KEY_WINNING_MONEY)
                // A non-numeric amount falls back to DEFAULT_MONEY before formatting, so in this
                // branch the stored value is always the output of decimalFormat rather than raw
                // server text.
                winningMoney = decimalFormat.format(
                    if (isNumberDecimal(winningMoneyStr)) winningMoneyStr.toDouble() else DEFAULT_MONEY.toDouble()
                )
                val freezeMoneyStr = struct.getCtrlContent(KEY_FREEZE_MONEY)
                freezeMoney = decimalFormat.format(
                    if (isNumberDecimal(freezeMoneyStr)) freezeMoneyStr.toDouble() else DEFAULT_MONEY.toDouble()
                )
                winningDate = struct.getCtrlContent(KEY_WINNING_DATE)
                // View work is posted to the UI thread. A formatted freeze amount above zero
                // selects the unfreeze state: for example, 0.00 gives STATUS_FREEZE and 1500.00
                // gives STATUS_UNFREEZE.
                post {
                    updateStatus(if (isNumberDecimal(freezeMoney) && freezeMoney.toDouble() > 0) STATUS_UNFREEZE else STATUS_FREEZE)
                }
            } else {
                val status = struct.getCtrlContent(KEY_STATE)
                val tip = struct.getCtrlContent(KEY_MESSAGE)
                // A non-numeric state keeps the previous currentStatus. A numeric state above
                // STATUS_OPEN is reset to closed, so a 2 or 3 from the server never shows the pt
                // layouts in this mode.
                if (isNumberDecimal(status)) {
                    currentStatus = status.toInt()
                    if (currentStatus > STATUS_OPEN) {
                        currentStatus = STATUS_CLOSED // 容错处理
                    }
                }
                post {
                    // An empty tip leaves the tip text as it was.
                    if (!TextUtils.isEmpty(tip)) {
                        tipText.text = tip
                    }
                    updateStatus(currentStatus)
                }
            }
        } else if (struct is ResultMessage) {
            val errorCode = struct.getCode()
            val caption = struct.caption
            val content = struct.getContent()
            // These two codes get a confirm dialog whose OK button sends requestUnfreeze with the
            // stored amount and deadline.
            if (errorCode == 3016 || errorCode == 3020) {
                // 风险提示信息 定制处理
                val found = content.indexOf(winningMoney)
                // Colors the first occurrence of winningMoney red and everything after it gray.
                // For content "Pay 12.00 now" and winningMoney "12.00", found is 4, so red covers
                // 4..9 and gray covers 9..13. If the amount is absent, the red span is empty at 0
                // and the whole text is gray.
                val start = if (found < 0) 0 else found
                val freezeEnd = if (found < 0) 0 else start + winningMoney.length
                val style = SpannableString(content)
                style.setSpan(
                    ForegroundColorSpan(
                        ThemeManager.getColor(
                            context, R.color.app_main_red
                        )
                    ), start, freezeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                style.setSpan(
                    ForegroundColorSpan(
                        ThemeManager.getColor(
                            context, R.color.gray_A3A3A3
                        )
                    ), freezeEnd, content.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                UiThreadHelper.runOnUiThread {
                    // The factory result is handled as nullable, so each use is null-safe and no
                    // dialog appears when it is null.
                    val ha =
                        DialogFactory.createTwoButtonDialog(context, caption, style, "取消", "确定")
                    ha?.findViewById<View?>(
                        R.id.ok_btn
                    )?.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View) {
                            requestUnfreeze()
                            ha?.dismiss()
                        }
                    })
                    ha?.findViewById<View?>(
                        R.id.cancel_btn
                    )?.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View) {
                            ha?.dismiss()
                        }
                    })
                    ha?.show()
                }
            } else {//普通处理
                // These codes also trigger a fresh status query, so the page reflects the server
                // state behind the message.
                if (errorCode == 3004 || errorCode == 3006 || errorCode == 3005 || errorCode == 3007) {
                    //刷新页面
                    requestStatus()
                }
                UiThreadHelper.runOnUiThread {
                    val ha = DialogFactory.createOneButtonDialog(
                        context, caption, content, context.resources.getString(
                            R.string.button_ok
                        )
                    )
                    val okBtn = ha?.findViewById<View?>(
                        R.id.ok_btn
                    )
                    if (okBtn != null) {
                        okBtn.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                ha?.dismiss()
                            }
                        })
                    }
                    ha?.show()
                }
            }
        }
    }

    /**
     * A successful login re-runs the status query through onForeground.
     */
    override fun handleLoginSuccssEvent(oldAccount: String?, newAccount: String?) {
        onForeground()
    }

    override fun handleLoginFailEvent() {}
    /**
     * Only the operate button is handled.
     */
    override fun onClick(v: View) {
        if (v === operateButton) {
            if (isCurrentPt()) { // pt
                // 容错处理 缴款截止日为空 点击了按钮
                if (TextUtils.isEmpty(winningDate)) {
                    // 尝试重新获取状态，限制请求频率
                    if (elapsedRealtime() - lastRequestTime > CLICK_INTERVAL_MS) {
                        // Runs only when the payment deadline is empty and the last query is older
                        // than CLICK_INTERVAL_MS. The click still goes on to the amount check
                        // below either way.
                        requestStatus()
                    }
                }
                // Nothing is sent unless both amounts are numbers, so the starting "--" values
                // stop the request until receive has filled them. If both amounts are zero, a
                // no-win toast is shown instead of a request.
                if (isNumberDecimal(winningMoney) && isNumberDecimal(freezeMoney)) {
                    if (winningMoney.toDouble() == 0.0 && freezeMoney.toDouble() == 0.0) {
                        ToastUtil.makeText(
                            context,
                            resources.getString(R.string.fund_pre_freezing_no_win_tip),
                            4000
                        ).show()
                    } else {
                        requestFreeze()
                    }
                }
            } else { // xy
                requestOpenOrClose()
            }
        }
    }

    /**
     * The views must be bound before listeners are set and before updateStatus writes to them,
     * since they are lateinit. The initial state is freeze for pt and closed for xy.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        initListeners()
        loadQsid()
        updateStatus(if (isCurrentPt()) STATUS_FREEZE else STATUS_CLOSED)
    }

    private fun loadQsid() {
        // Reads the key through the activity held by the session's UI manager and stores the
        // result, which may be null.
        qsid = ConfigReader(SessionController.getInstance().uiManager.activity).getConfig("qsid")
    }

    private fun initListeners() {
        operateButton.setOnClickListener(this)
        ClientCallbackHost.getInstance().addListener(this)
    }

    override fun onForeground() {
        requestStatus()
    }

    override fun onBackground() {}
    fun getFrameID(): Int {
        return if (isCurrentPt()) {
            FRAME_ID_PT
        } else {
            FRAME_ID_XY
        }
    }

    /**
     * Registers this page with the receiver registry and returns the id; each request calls it
     * anew. A full registry yields -1, which is passed to MiddlewareProxy as it is.
     */
    fun getInstanceId(): Int {
        return try {
            ReceiverInstanceRegistry.register(this)
        } catch (e: QueueFullException) {
            e.printStackTrace()
            -1
        }
    }

    private fun bindViews() {
        statusLayout = findViewById(R.id.cl_fund_pre_freezing_status)
        statusText = findViewById(R.id.tv_fund_pre_freezing_status)
        tipText = findViewById(R.id.tv_fund_pre_freezing_tip)
        stateLayout = findViewById(R.id.cl_fund_pre_freezing_state)
        winningMoneyView = findViewById(R.id.tv_fund_pre_freezing_winning_money)
        freezeMoneyView = findViewById(R.id.tv_fund_pre_freezing_freeze_money)
        operateButton = findViewById(R.id.btn_fund_pre_freezing_operate)
    }

    /**
     * xy 开通取消操作
     */
    private fun requestOpenOrClose() {
        // The operation follows the stored status: closed sends the open value, and any other
        // status sends the cancel value.
        val pb = TradeRequestParams()
            .put(KEY_PARAM_FLAG, VALUE_FLAG_ONE)
            .put(KEY_OPERATION, if (currentStatus == STATUS_CLOSED) VALUE_OPEN else VALUE_CANCEL)
            .put(KEY_EXTRA, "")
        MiddlewareProxy.request(getFrameID(), REQUEST_OPEN_CLOSE, getInstanceId(), pb.build())
    }

    /**
     * 确认冻结或解冻（带缴款截止日）
     */
    private fun requestUnfreeze() {
        // Freeze or unfreeze follows currentStatus as last set by updateStatus. The amount sent is
        // winningMoney, together with the payment deadline.
        val pb = TradeRequestParams()
            .put(
                KEY_OPERATION,
                if (currentStatus == STATUS_FREEZE) VALUE_FREEZE else VALUE_UNFREEZE
            )
            .put(KEY_FREEZE_MONEY, winningMoney)
            .put(KEY_WINNING_DATE, winningDate)
        MiddlewareProxy.request(getFrameID(), REQUEST_UNFREEZE, getInstanceId(), pb.build())
    }

    /**
     * 查询开通关闭状态
     */
    private fun requestStatus() {
        // Stamps the time used by onClick's throttle. Pt queries send an empty body, while xy
        // queries send the param flag.
        lastRequestTime = elapsedRealtime()
        MiddlewareProxy.request(
            getFrameID(),
            if (isCurrentPt()) REQUEST_QUERY_PT_STATUS else REQUEST_QUERY_STATUS,
            getInstanceId(),
            if (isCurrentPt()) "" else TradeRequestParams().put(KEY_PARAM_FLAG, VALUE_FLAG_ONE).build()
        )
    }

    /**
     * pt  减手冻结操作
     */
    private fun requestFreeze() {
        // Makes the same operation choice as requestUnfreeze, but sends no deadline and uses its
        // own request code.
        val pb = TradeRequestParams()
            .put(
                KEY_OPERATION,
                if (currentStatus == STATUS_FREEZE) VALUE_FREEZE else VALUE_UNFREEZE
            )
            .put(KEY_FREEZE_MONEY, winningMoney)
        MiddlewareProxy.request(getFrameID(), REQUEST_FREEZE, getInstanceId(), pb.build())
    }

    /**
     * Built on first use from the DEFAULT_MONEY pattern; receive is its only caller.
     */
    private val decimalFormat by lazy { DecimalFormat(DEFAULT_MONEY) }

    /**
     * 根据不同的状态更新展示内容
     * @param status 开通、关闭、减手、解冻
     */
    private fun updateStatus(status: Int) {
        // Stored first because applySkin and the next freeze or unfreeze request read
        // currentStatus. Any value other than open, freeze or unfreeze, including a negative one,
        // renders the closed layout.
        currentStatus = status
        when (status) {
            STATUS_OPEN -> {
                statusLayout.visibility = VISIBLE
                statusText.text = resources.getString(R.string.fund_pre_freezing_status_open)
                stateLayout.visibility = GONE
                tipText.visibility = VISIBLE
                operateButton.visibility = VISIBLE
                operateButton.text = resources.getString(R.string.fund_pre_freezing_go_close)
            }
            STATUS_FREEZE -> {
                statusLayout.visibility = GONE
                statusText.text = resources.getString(R.string.fund_pre_freezing_status_open)
                stateLayout.visibility = VISIBLE
                tipText.visibility = GONE
                operateButton.visibility = VISIBLE
                operateButton.text = resources.getString(R.string.fund_pre_freezing_freeze_btn)
                winningMoneyView.text = winningMoney
                freezeMoneyView.text = freezeMoney
            }
            STATUS_UNFREEZE -> {
                statusLayout.visibility = GONE
                statusText.text = resources.getString(R.string.fund_pre_freezing_status_open)
                stateLayout.visibility = VISIBLE
                tipText.visibility = GONE
                operateButton.visibility = VISIBLE
                operateButton.text = resources.getString(R.string.fund_pre_freezing_unfreeze_btn)
                winningMoneyView.text = winningMoney
                freezeMoneyView.text = freezeMoney
            }
            else -> {
                statusLayout.visibility = VISIBLE
                statusText.text = resources.getString(R.string.fund_pre_freezing_status_close)
                stateLayout.visibility = GONE
                tipText.visibility = VISIBLE
                operateButton.visibility = VISIBLE
                operateButton.text = resources.getString(R.string.fund_pre_freezing_go_open)
            }
        }
        applySkin()
    }

    /**
     * Colors follow currentStatus, so this must run after that field is set. The amount views are
     * recolored only in the two pt states where they are visible.
     */
    override fun applySkin() {
        super.applySkin()
        when (currentStatus) {
            STATUS_OPEN -> {
                statusText.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.new_stock_red
                    )
                )
            }
            STATUS_FREEZE -> {
                statusText.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.new_stock_red
                    )
                )
                winningMoneyView.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.main_text_color
                    )
                )
                freezeMoneyView.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.main_text_color
                    )
                )
            }
            STATUS_UNFREEZE -> {
                statusText.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.new_stock_red
                    )
                )
                winningMoneyView.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.main_text_color
                    )
                )
                freezeMoneyView.setTextColor(
                    ThemeManager.getColor(
                        context,
                        R.color.main_text_color
                    )
                )
            }
            else -> {
                statusText.setTextColor(
                    ThemeManager.getColor(
                        context, R.color.fund_pre_freezing_status_close_color
                    )
                )
            }
        }
    }

    /**
     * The status values also serve as the range check in receive, where anything above STATUS_OPEN
     * is treated as closed in xy mode.
     */
    companion object {
        // 当前固定状态
        private const val STATUS_CLOSED = 0 //关闭
        private const val STATUS_OPEN = 1 //开通
        private const val STATUS_FREEZE = 2 //冻结
        private const val STATUS_UNFREEZE = 3 //解冻

        // 页面id
        private const val FRAME_ID_PT = 3837
        private const val FRAME_ID_XY = 3838
        private const val REQUEST_QUERY_STATUS = 22524 // xy 查询开通状态
        private const val REQUEST_OPEN_CLOSE = 22525 // xy 开通取消操作
        private const val REQUEST_QUERY_PT_STATUS = 22526 // pt 查询开通冻结状态
        private const val REQUEST_FREEZE = 22527 // pt 冻结操作
        private const val REQUEST_UNFREEZE = 22528 // 确认冻结/解冻操作
        private const val KEY_WINNING_MONEY = 2110 // 中签金额
        private const val KEY_FREEZE_MONEY = 2113 // 冻结金额
        private const val KEY_WINNING_DATE = 2104 // 缴款截止日
        private const val KEY_STATE = 36700 // 状态
        private const val KEY_MESSAGE = 36701 // 提示语
        private const val KEY_OPERATION = 2109 // 操作类型
        private const val KEY_FREEZE_MONEY_ALT = 2113 // 解冻金额
        private const val KEY_WINNING_DATE_ALT = 2104 // 缴款截止日
        private const val KEY_PARAM_FLAG = 2016 // 请求参数类型
        private const val KEY_OPERATION_ALT = 2109 // 操作类型
        private const val KEY_EXTRA = 36721 // 附加参数
        private const val VALUE_FREEZE = "dongjie" // 冻结
        private const val VALUE_UNFREEZE = "jiedong" // 解冻
        private const val VALUE_FLAG_ONE = "1" // 请求标识
        private const val VALUE_OPEN = "kaitong" // 开通
        private const val VALUE_CANCEL = "quxiao" // 取消
        private const val DEFAULT_MONEY = "0.00" // 默认金额
        private const val PLACEHOLDER = "--" // 默认金额
        /**
         * Compared in milliseconds against the elapsedRealtime difference in onClick.
         */
        private const val CLICK_INTERVAL_MS = 500 // 频次操作不超过500毫秒
    }
}
