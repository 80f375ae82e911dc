/*
 * Dismisses the wrapped confirm dialog whenever the view it listens to is clicked.
 */
package com.evtanix.android.weituo.ggqq

import android.view.View

import unnamed.ConfirmDialog

internal class CancelClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
  override fun onClick(v: View) {
    dialog.dismiss()
  }

}
