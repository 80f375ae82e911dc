/*
 * A scrollable menu page that finds nineteen clickable rows once it is inflated and registers
 * itself as the click listener for all of them. onClick turns the tapped view into numeric ids and
 * passes exactly one action to MiddlewareProxy.executorAction. Five rows produce a GotoFrameAction
 * carrying a single frame id. The other rows produce an ActionCommand that pairs a tab frame id
 * with an action id, and both kinds use module index 1. The fields are lateinit and are first read
 * in onClick, so onPageFinishInflate must have bound them before any tap arrives.
 */
package com.evtanix.android.weituo.bjs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout
import com.evtanix.lib.hxui.widget.basic.HXUIRelativeLayout
import com.evtanix.lib.hxui.widget.basic.HXUIScrollView
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R
import unnamed.ActionCommand
import unnamed.GotoFrameAction
import unnamed.PageLifecycle

/**
 * 北交所首页
 */
class BjsFirstPage(
    context: Context,
    attrs: AttributeSet
) : HXUIScrollView(context, attrs), PageLifecycle, View.OnClickListener {

    /**
     * Rows are grouped by prefix, and each group shares one tab frame id in onClick: the ll rows
     * use 2607, Dzjy uses 3971 and Yxg uses 3978.
     */
    private lateinit var llBjsBuy: HXUILinearLayout
    private lateinit var llBjsSale: HXUILinearLayout
    private lateinit var llBjsWithdrawal: HXUILinearLayout
    private lateinit var llBjsQuery: HXUILinearLayout

    private lateinit var rlDzjyBuy: HXUIRelativeLayout
    private lateinit var rlDzjySale: HXUIRelativeLayout
    private lateinit var rlDzjyWithdrawal: HXUIRelativeLayout
    private lateinit var rlDzjyQuery: HXUIRelativeLayout

    private lateinit var rlYxgBuy: HXUIRelativeLayout
    private lateinit var rlYxgSale: HXUIRelativeLayout
    private lateinit var rlYxgWithdrawal: HXUIRelativeLayout
    private lateinit var rlYxgQuery: HXUIRelativeLayout

    /**
     * These three rows, together with rlKzzWtcx and rlKzzHistoryWtcx, are the only ones onClick
     * sends through GotoFrameAction.
     */
    private lateinit var rlYsyy: HXUIRelativeLayout
    private lateinit var rlJcyy: HXUIRelativeLayout
    private lateinit var rlYysgWithdrawal: HXUIRelativeLayout

    /**
     * Among the Kzz rows, only rlKzzCjqrsb and rlKzzZghs go through ActionCommand, each with its
     * own tab frame id (4956 and 4960).
     */
    private lateinit var rlKzzCjqrsb: HXUIRelativeLayout
    private lateinit var rlKzzZghs: HXUIRelativeLayout
    private lateinit var rlKzzHistoryWtcx: HXUIRelativeLayout
    private lateinit var rlKzzWtcx: HXUIRelativeLayout

    /**
     * Binds every field by its layout id, then makes this page the single listener, so every tap
     * on these rows reaches onClick.
     */
    override fun onPageFinishInflate() {
        llBjsBuy = findViewById(R.id.llBjsBuy)
        llBjsSale = findViewById(R.id.llBjsSale)
        llBjsWithdrawal = findViewById(R.id.llBjsWithdrawal)
        llBjsQuery = findViewById(R.id.llBjsQuery)
        rlDzjyBuy = findViewById(R.id.rl_menu_dzjy_buy)
        rlDzjySale = findViewById(R.id.rl_menu_dzjy_sale)
        rlDzjyWithdrawal = findViewById(R.id.rl_menu_dzjy_withdrawal)
        rlDzjyQuery = findViewById(R.id.rl_menu_dzjy_query)
        rlYxgBuy = findViewById(R.id.rl_menu_yxg_buy)
        rlYxgSale = findViewById(R.id.rl_menu_yxg_sale)
        rlYxgWithdrawal = findViewById(R.id.rl_menu_yxg_withdrawal)
        rlYxgQuery = findViewById(R.id.rl_menu_yxg_query)
        rlYsyy = findViewById(R.id.rl_menu_ysyy)
        rlJcyy = findViewById(R.id.rl_menu_jcyy)
        rlYysgWithdrawal = findViewById(R.id.rl_menu_yysg_withdrawal)
        rlKzzCjqrsb = findViewById(R.id.rl_menu_kzz_cjqrsb)
        rlKzzZghs = findViewById(R.id.rl_menu_kzz_zghs)
        rlKzzHistoryWtcx = findViewById(R.id.rl_menu_kzz_history_wtcx)
        rlKzzWtcx = findViewById(R.id.rl_menu_kzz_wtcx)
        // A row that is bound but not registered here would never reach onClick and would do
        // nothing when tapped.
        llBjsBuy.setOnClickListener(this)
        llBjsSale.setOnClickListener(this)
        llBjsWithdrawal.setOnClickListener(this)
        llBjsQuery.setOnClickListener(this)
        rlDzjyBuy.setOnClickListener(this)
        rlDzjySale.setOnClickListener(this)
        rlDzjyWithdrawal.setOnClickListener(this)
        rlDzjyQuery.setOnClickListener(this)
        rlYxgBuy.setOnClickListener(this)
        rlYxgSale.setOnClickListener(this)
        rlYxgWithdrawal.setOnClickListener(this)
        rlYxgQuery.setOnClickListener(this)
        rlYsyy.setOnClickListener(this)
        rlJcyy.setOnClickListener(this)
        rlYysgWithdrawal.setOnClickListener(this)
        rlKzzCjqrsb.setOnClickListener(this)
        rlKzzZghs.setOnClickListener(this)
        rlKzzHistoryWtcx.setOnClickListener(this)
        rlKzzWtcx.setOnClickListener(this)
    }

    /**
     * Matches the tapped view by reference against the bound fields and sends exactly one action
     * per tap.
     */
    override fun onClick(v: View) {
        // Both action types receive this same module index.
        val moduleIndex = 1
        val actionId: Int
        // Entries that open a frame directly by its id
        var display = false
        // For the five direct rows this is the frame id passed to GotoFrameAction; every other
        // view gets 0 and falls through to the tab branch.
        val intExtra: Int = when (v) {
            rlYsyy -> {
                display = true
                4951
            }
            rlJcyy -> {
                display = true
                4952
            }
            rlYysgWithdrawal -> {
                display = true
                4953
            }
            rlKzzWtcx -> {
                display = true
                4965
            }
            rlKzzHistoryWtcx -> {
                display = true
                4964
            }
            else -> 0
        }

        // The choice of branch depends on the display flag, not on whether intExtra is zero.
        if (display) {
            MiddlewareProxy.executorAction(
                GotoFrameAction(
                    moduleIndex,
                    intExtra
                )
            )
        } else {
            // Entries that open a tab frame on one of its pages
            val tabFrameId: Int
            // actionId and tabFrameId are vals assigned exactly once on every path, so adding a
            // branch without setting both fails to compile.
            if (v == llBjsBuy) {
                actionId = 2682
                tabFrameId = 2607
            } else if (v == llBjsSale) {
                actionId = 2604
                tabFrameId = 2607
            } else if (v == llBjsWithdrawal) {
                actionId = 2683
                tabFrameId = 2607
            } else if (v == llBjsQuery) {
                actionId = 2698
                tabFrameId = 2607
            } else if (v == rlDzjyBuy) {
                actionId = 3972
                tabFrameId = 3971
            } else if (v == rlDzjySale) {
                actionId = 3973
                tabFrameId = 3971
            } else if (v == rlDzjyWithdrawal) {
                actionId = 3974
                tabFrameId = 3971
            } else if (v == rlDzjyQuery) {
                actionId = 3975
                tabFrameId = 3971
            } else if (v == rlYxgBuy) {
                actionId = 3979
                tabFrameId = 3978
            } else if (v == rlYxgSale) {
                actionId = 3980
                tabFrameId = 3978
            } else if (v == rlYxgWithdrawal) {
                actionId = 3981
                tabFrameId = 3978
            } else if (v == rlYxgQuery) {
                actionId = 3982
                tabFrameId = 3978
            } else if (v == rlKzzCjqrsb) {
                actionId = 4957
                tabFrameId = 4956
            } else if (v == rlKzzZghs) {
                actionId = 4961
                tabFrameId = 4960
            } else {
                // A view matching none of the rows still dispatches, as ActionCommand(1, 0, 0).
                actionId = 0
                tabFrameId = 0
            }

            // Example: tapping rlDzjySale leaves display false, the chain sets actionId 3973 and
            // tabFrameId 3971, and the call sends ActionCommand(1, 3971, 3973).
            MiddlewareProxy.executorAction(ActionCommand(moduleIndex, tabFrameId, actionId))
        }
    }
}
