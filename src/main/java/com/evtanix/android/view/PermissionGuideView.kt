/*
 * A layout with a refuse text and an open button that reports taps to a PermissionListener.
 * onFinishInflate wires both views, so the view must be inflated from a layout that contains
 * tv_refuse and btn_open_per.
 */
package com.evtanix.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.evtanix.plat.android.R

class PermissionGuideView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs),
        View.OnClickListener {
    private lateinit var tvRefuse: TextView
    private lateinit var tvOpen: Button
    private var permissionListener: PermissionListener? = null
    fun initView() {
        // With the !! checks, a layout missing either id fails at inflation.
        tvRefuse = findViewById<TextView>(R.id.tv_refuse)!!
        tvOpen = findViewById<Button>(R.id.btn_open_per)!!
        tvRefuse.setOnClickListener(this)
        tvOpen.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps made before setIPermissionListener is called are ignored.
        if (v == tvRefuse) {
            if (permissionListener != null) {
                permissionListener!!.onRefuse()
            }
        } else if (v == tvOpen) {
            if (permissionListener != null) {
                permissionListener!!.onOpen()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun setIPermissionListener(perListener: PermissionListener) {
        permissionListener = perListener
    }

    interface PermissionListener {
        fun onRefuse()
        fun onOpen()
    }
}
