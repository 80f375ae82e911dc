/*
 * A translucent bar that offers a login. Its close button passes the tap to whatever listener the
 * host assigns, and its login text sends a fixed action request through the middleware.
 * isNeedShowTip combines two checks: isLoggedInToday must be false, and a boolean resource switch
 * must be on. isLoggedInToday accepts either a live logged-in runtime state or a stored last-login
 * timestamp that falls on today. isClickCloseToday separately checks whether a stored close
 * timestamp falls on today.
 */
package com.evtanix.android.component.hangqing

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R
import com.evtanix.util.HexinUtils

import unnamed.ActionRequest
import unnamed.CloseListener
import unnamed.PreferenceUtil

/**
 * 港股通行情登录提示条
 */
class HangQingGgtLoginTip @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : RelativeLayout(context, attrs) {
    private lateinit var ivClose: ImageView
    private lateinit var tvLogin: TextView
    /**
     * The host assigns this listener; while it is null, tapping the close button does nothing,
     * because the click handler uses a safe call.
     */
    var closeListener: CloseListener? = null

    /** 今天是否点击过关闭按钮*/
    fun isClickCloseToday(): Boolean {
        return HexinUtils.isToday(PreferenceUtil.getLong(context, "_sp_login_record_state", "show_ggt_login_tip"))
    }

    /** 是否需要展示提示条*/
    fun isNeedShowTip(): Boolean {
        return !isLoggedInToday() && resources.getBoolean(R.bool.show_login_wt_kan_ggt_hq_tip)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Alpha runs from 0 to 255, so 60 leaves the inflated background mostly transparent.
        background.alpha = 60

        bindViews()
    }

    private fun bindViews() {
        // Both child ids must exist in the inflated layout, because the !! throws if either lookup
        // returns null.
        ivClose = findViewById<ImageView>(R.id.iv_close)!!
        tvLogin = findViewById<TextView>(R.id.tv_login)!!
        ivClose.setOnClickListener { closeListener?.onClose() }
        tvLogin.setOnClickListener { gotoLogin() }
    }

    /** 登录*/
    fun gotoLogin() {
        MiddlewareProxy.executorAction(ActionRequest(0, 2602))
    }

    companion object {

        /** 今天是否登录过交易*/
        fun isLoggedInToday(): Boolean {
            val runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager()
            // A live logged-in session returns true at once; only otherwise does the result depend
            // on whether the stored timestamp falls on today.
            if (runtimeDataManager != null && runtimeDataManager.isLoggedIn()) {
                return true
            }
            return HexinUtils.isToday(PreferenceUtil.getLong("_sp_login_record_state", "last_weituo_login"))
        }

    }
}
