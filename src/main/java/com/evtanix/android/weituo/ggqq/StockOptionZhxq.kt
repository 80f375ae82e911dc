/*
 * Runs a combined-exercise form for stock options: a six-character stock code, typed or taken from
 * the holdings list, triggers a query whose table reply fills the first contract list. Picking a
 * first contract clears the second and asks ContractListReceiver for second contracts, whose first
 * row is then selected through MSG_CONTRACT2_LOADED. The OK button checks both lists and the
 * quantity and sends an order; a text reply with TEXT_REPLY_FUNC_ID opens a confirm dialog whose
 * OK sends a follow-up request and resets the form. The contract lists, name arrays and indices
 * stay aligned by position.
 */
package com.evtanix.android.weituo.ggqq

import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import com.evtanix.android.view.base.MLinearLayout
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo
import com.evtanix.exception.QueueFullException
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.middleware.data.mobile.StuffTableStruct
import com.evtanix.plat.android.R
import com.evtanix.util.HexinUtils

import java.util.ArrayList

import unnamed.ConfirmDialogUtil
import unnamed.CtrlStruct
import unnamed.ServerDataClient
import unnamed.DialogFactory
import unnamed.HexinKeyboard
import unnamed.KeyboardEvents
import unnamed.OrderInfo
import unnamed.ReceiverInstanceRegistry
import unnamed.TradeRequestParams
import unnamed.ResponseData
import unnamed.ResultMessage

/**
 * Works as an inflated layout: onFinishInflate runs init, which wires the views, the keyboard and
 * the receivers, and onRemove releases the receivers and keyboard. It listens to its own clicks,
 * to spinner picks and to holdings-list picks.
 */
class StockOptionZhxq(context: Context?, attrs: AttributeSet?) : MLinearLayout(context, attrs), View.OnClickListener, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, com.evtanix.android.weituo.ggqq.StockOptionQueryStockList.OnStockSelectListener {
  private var scrollView: ScrollView? = null
  private var softKeyboard: HexinKeyboard? = null
  /**
   * Popup holding the contract spinner; a new one is made on each showContractSpinner call and
   * dismissed after an item is picked.
   */
  private var popupWindow: PopupWindow? = null
  /**
   * Set while a contract popup is open and set back to null when that popup is dismissed.
   */
  private var spinnerView: HexinSpinnerExpandViewWeiTuo? = null
  private var stockCodeEdit: EditText? = null
  private var stockNameView: TextView? = null
  private var contract1View: TextView? = null
  private var contract1TypeView: TextView? = null
  private var contract1PriceView: TextView? = null
  private var contract2View: TextView? = null
  private var contract2TypeView: TextView? = null
  private var contract2PriceView: TextView? = null
  private var canUseView: TextView? = null
  private var profitLossLayout: View? = null
  private var profitView: TextView? = null
  private var feeView: TextView? = null
  private var quantityEdit: EditText? = null
  private var okButton: Button? = null
  /**
   * Holdings list; a pick reaches notifySelectStock, and the list is reloaded after the confirm
   * dialog's OK.
   */
  private var chicangList: StockOptionQueryStockList? = null
  /**
   * First contracts, one per row of the table reply, in the same order as contract1Names; emptied
   * by clearContractData.
   */
  private var contract1List: ArrayList<ContractInfo>? = ArrayList()
  /**
   * Second contracts for the current first contract, replaced as a whole on the handler's thread
   * when ContractListReceiver gets a table.
   */
  private var contract2List: ArrayList<ContractInfo>? = ArrayList()
  /**
   * Spinner labels in the form code/name; null until a reply arrives, in which case
   * showContractSpinner shows the empty-data tip instead.
   */
  private var contract1Names: Array<String?>? = null
  private var contract2Names: Array<String?>? = null
  /**
   * Position into contract1List and contract1Names; reset to 0 by clearContractData.
   */
  private var contract1Index: Int = 0
  /**
   * Position into contract2List and contract2Names; reset to 0 whenever the second contract data
   * is cleared.
   */
  private var contract2Index: Int = 0
  private var contractListReceiver: ContractListReceiver? = null
  /**
   * Holdings entry from notifySelectStock, kept only until the next table reply uses it to
   * preselect a contract, then set back to null.
   */
  private var selectedStockInfo: OrderInfo? = null
  private var contractQtyReceiver: ContractQtyReceiver? = null

  override fun initRequest() {

  }

  /**
   * Undoes scrollForQuantityField by scrolling up by the same height; a height of 0 leaves the
   * view where it is.
   */
  private fun scrollBack(backHeight: Int) {
    scrollBy(left, -backHeight)
  }

  /**
   * Scrolls only for the quantity field and returns the height used, so the stock code field
   * yields 0 and hiding the keyboard afterwards moves nothing.
   */
  private fun scrollForQuantityField(view: View): Int {
    var scrollHeight = 0
    if (view == quantityEdit) {
      val quantityEdit = view as EditText
      scrollHeight = computeScrollOffset(quantityEdit.id)
      scrollBy(left, scrollHeight)
    }
    return scrollHeight
  }

  /**
   * Resets every contract field to its placeholder text and empties both lists, name arrays and
   * indices. It runs whenever the stock code is not exactly six characters long, when a holding is
   * picked, and after the confirm dialog's OK.
   */
  private fun clearContractData() {
    stockNameView?.text = ""
    contract1View?.text = "请选择合约"
    contract2View?.text = "请选择合约"
    contract1PriceView?.text = ""
    contract2PriceView?.text = ""
    contract1TypeView?.text = ""
    contract2TypeView?.text = ""
    canUseView?.text = "可行权数量"
    quantityEdit?.setText("")
    feeView?.text = ""
    profitView?.text = ""
    contract2List?.clear()
    contract1List?.clear()

    contract1Names = null
    contract2Names = null
    contract1Index = 0
    contract2Index = 0
  }

  /**
   * Clears only the second-contract side and the figures that depend on it, so a newly chosen
   * first contract does not show a stale second contract while its list reloads.
   */
  private fun clearContract2Data() {
    contract2View?.text = "请选择合约"
    contract2PriceView?.text = ""
    contract2TypeView?.text = ""
    quantityEdit?.setText("")
    canUseView?.text = "可行权数量"
    feeView?.text = ""
    profitView?.text = ""
    contract2List?.clear()

    contract2Names = null

    contract2Index = 0
  }

  /**
   * Works out how far to scroll so the field is seen above a keyboard treated as four key rows
   * plus 10 px tall. It compares the keyboard's overlap with the OK button against the field's
   * distance below the title bar, status bar and navigation bar, and takes the overlap, floored at
   * 0, unless the field is closer to the top. Example: key_height 100 and 300 px free below the
   * button give 10 + 400 - 300 = 110; with 500 px above the field it returns 110, with 80 px it
   * returns 80.
   */
  private fun computeScrollOffset(resId: Int): Int {
    val view = findViewById<View>(resId)
    val rect = Rect()
    view.getGlobalVisibleRect(rect)
    // A field whose visible top lies above the screen gets no scroll.
    if (rect.top < 0) {
      return 0
    }
    val frame_header_height = context.resources.getDimensionPixelSize(R.dimen.titlebar_height) + 5
    val bottomNavBarHeight = context.resources.getDimensionPixelSize(R.dimen.frame_navibar_height)
    // Stays all zero when no live activity is found, so screenHeight then equals minus the
    // button's bottom and the overlap grows by that amount.
    val mFrameRect = Rect()
    if (MiddlewareProxy.getUiManager() != null) {
      val activity = MiddlewareProxy.getUiManager().activity
      if (activity != null && !activity.isFinishing) {
        val window = activity.window
        window.decorView.getWindowVisibleDisplayFrame(mFrameRect)
      }
    }
    val statuBarHeight = HexinUtils.getStatusBarHeight(context)
    val distanceEdit2Top = rect.top - frame_header_height - statuBarHeight - bottomNavBarHeight
    val bRect = Rect()
    okButton?.getGlobalVisibleRect(bRect)
    // Free space between the OK button's bottom and the bottom of the visible window frame.
    val screenHeight = mFrameRect.bottom - bRect.bottom
    val distanceButton2Soft = 10 + resources.getDimensionPixelSize(R.dimen.key_height) * 4 - screenHeight

    if (distanceButton2Soft < distanceEdit2Top) {
      return if (distanceButton2Soft > 0) {
        distanceButton2Soft
      } else {
        0
      }
    } else {
      return distanceEdit2Top
    }
  }

  /**
   * Attaches one digit keyboard to both the stock code field and the quantity field and hands it
   * to the current page; the listener scrolls the form on show and scrolls back by the same amount
   * on hide.
   */
  private fun registerKeyboard() {
    val digitalkeyboard = HexinKeyboard(context)
    digitalkeyboard.addFocusWatcher(HexinKeyboard.FocusWatcher(stockCodeEdit, 3))
    digitalkeyboard.addFocusWatcher(HexinKeyboard.FocusWatcher(quantityEdit, 3))
    digitalkeyboard.setKeyboardListener(object : KeyboardEvents.KeyboardListener {
      // Kept between onKeyboardShow and onKeyboardHide so the same offset is reversed on hide.
      private var scrollOffset: Int = 0

      override fun onKeyboardShow(type: Int, view: View) {
        scrollOffset = scrollForQuantityField(view)
      }

      override fun onKeyboardHide(type: Int, view: View) {
        scrollBack(scrollOffset)
      }
    })
    MiddlewareProxy.registeHexinKeyboardToCurrentPage(digitalkeyboard)
    softKeyboard = digitalkeyboard
  }


  /**
   * Shows the server's text in a confirm dialog after stripping characters up to and including the
   * space character from both ends. Example: "  ab " moves start to 2 and end to 3, giving "ab".
   * Empty or all-blank text gives an empty message, because the loop ends before flag is set.
   */
  private fun showConfirmDialog(content: String) {
    // trim leading and trailing whitespace
    var start = 0
    var end = content.length - 1
    // False while skipping leading blanks; it turns true at the first visible character, after
    // which the loop trims from the end instead.
    var flag = false
    for (i in 0..end) {
      var isSpace: Boolean
      if (flag) {
        isSpace = content[end] <= ' '
      } else {
        isSpace = content[start] <= ' '
      }

      if (!flag) {
        if (!isSpace) {
          flag = true
        } else {
          start++
        }
      } else {
        if (isSpace) {
          end--
        } else {
          break
        }
      }
    }

    val dialog = DialogFactory.createConfirmDialog(context, "组合行权", content.subSequence(start, end + 1).toString(), "取消", "确认")
    (dialog.findViewById<View>(R.id.ok_btn) as Button).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        // Sends the follow-up request with reqtype REQ_TYPE_CANCEL under this page's instanceId.
        // It then clears the form, empties the stock code and reloads the holdings before closing
        // the dialog.
        val params = TradeRequestParams(
            "reqtype",
            REQ_TYPE_CANCEL
        )

        MiddlewareProxy.request(FRAME_ID, ORDER_FUNC_ID, instanceId, params.toSendString())

        clearContractData()
        // Setting the code to empty also fires the text watcher, which clears the contract data a
        // second time.
        stockCodeEdit?.setText("")
        chicangList?.requestDatas()
        dialog.dismiss()
      }
    })
    (dialog.findViewById<View>(R.id.cancel_btn) as Button).setOnClickListener(
        CancelClickListener(dialog)
    )
    dialog.setOnDismissListener(
        DismissListener
    )
    dialog.show()
  }

  /**
   * Opens a drop-down of contract labels under the anchor. The type argument tells
   * onHexinSpinnerItemClick which contract list a pick belongs to. With no labels yet, it only
   * shows the empty-data tip.
   */
  private fun showContractSpinner(anchor: View, items: Array<String?>?, type: Int) {
    if (items != null) {
      val spinnerSelectView = LayoutInflater.from(context).inflate(R.layout.component_weituo_spinner_expand_list, null)
      spinnerView = spinnerSelectView as HexinSpinnerExpandViewWeiTuo
      spinnerView?.setAdapter(context, items, type, this)
      popupWindow = PopupWindow(anchor)
      // The popup is at least as wide as the anchor and widens to fit the longest label measured
      // at the medium trade font size. It then gains dp_50 and a left margin on each side.
      var maxWidth = anchor.width.toFloat()
      val paint = Paint()
      paint.textSize = resources.getDimension(R.dimen.weituo_font_size_medium)
      for (c in items) {
        val len = paint.measureText(c ?: "")
        if (len > maxWidth) {
          maxWidth = paint.measureText(c)
        }
      }
      maxWidth += resources.getDimension(R.dimen.dp_50).toInt().toFloat()
      val leftPadding = resources.getDimension(R.dimen.weituo_login_popwindow_margin_left)
      val topPadding = resources.getDimension(R.dimen.weituo_login_popwindow_margin_top)
      popupWindow?.let {
        it.width = maxWidth.toInt() + (2 * leftPadding).toInt()
        it.height = WindowManager.LayoutParams.WRAP_CONTENT
        it.setBackgroundDrawable(BitmapDrawable())
        it.isOutsideTouchable = true
        it.isFocusable = true
        it.contentView = spinnerView
        it.showAsDropDown(anchor, -leftPadding.toInt(), -topPadding.toInt())
        it.setOnDismissListener(object : PopupWindow.OnDismissListener {
          override fun onDismiss() {
            // Dropping the spinner on dismiss lets the next showContractSpinner call build a fresh
            // one.
            spinnerView?.clearData()
            spinnerView = null
          }

        })
      }
    } else {
      ConfirmDialogUtil.showMessage(context, resources.getString(R.string.ggqq_zhcl_empty_contract_data_tip))
    }
  }

  /**
   * Called from onFinishInflate. It looks up the views, wires the listeners, loads the holdings
   * list, builds the keyboard and both receivers, and hides the profit/loss row when isJinZheng is
   * true.
   */
  private fun init() {
    scrollView = findViewById<ScrollView>(R.id.scrollViewFrame)
    stockCodeEdit = findViewById<EditText>(R.id.et_stock_code)
    stockNameView = findViewById<TextView>(R.id.tv_stock_name)
    contract1View = findViewById<TextView>(R.id.tv_constract1_value)
    contract1TypeView = findViewById<TextView>(R.id.tv_constract1_type_value)
    contract1PriceView = findViewById<TextView>(R.id.tv_constract1_price_value)
    contract2View = findViewById<TextView>(R.id.tv_constract2_value)
    contract2TypeView = findViewById<TextView>(R.id.tv_constract2_type_value)
    contract2PriceView = findViewById<TextView>(R.id.tv_constract2_price_value)
    canUseView = findViewById<TextView>(R.id.tv_xq_canuse_value)
    quantityEdit = findViewById<EditText>(R.id.et_xq_num)
    profitLossLayout = findViewById(R.id.rl_yk_fy)
    profitView = findViewById<TextView>(R.id.tv_xqyk_value)
    feeView = findViewById<TextView>(R.id.tv_xqfy_value)
    okButton = findViewById<Button>(R.id.ok_btn)
    chicangList = findViewById<StockOptionQueryStockList>(R.id.chicang_stock_option_list)

    stockCodeEdit?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // Only a full six-character code triggers the contract query and hides the keyboard; any
        // other length, including each deletion, wipes the contract data.
        if (s != null && s.length == 6) {
          val params = TradeRequestParams()
          params.put(KEY_MARKET, QLC_MARKET_CODE)
          params.put(KEY_TYPE, TYPE_CODE_4)
          params.put(KEY_STOCK_CODE, s.toString())
          request0(QUERY_CONTRACT_FUNC_ID, params.toSendString())
          softKeyboard?.hide()
        } else {
          clearContractData()
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }
    })

    contract1View?.setOnClickListener(this)
    contract2View?.setOnClickListener(this)
    okButton?.setOnClickListener(this)

    chicangList?.initTheme()
    chicangList?.setDatas(
        3
    )
    chicangList?.requestDatas()

    // Picks from the holdings list come back through notifySelectStock.
    chicangList?.addItemClickStockSelectListner(this)

    registerKeyboard()

    // The receivers exist only after this point, so any earlier call made through the safe calls
    // on them does nothing.
    contractListReceiver = ContractListReceiver()
    contractQtyReceiver = ContractQtyReceiver()

    if (isJinZheng) {
      profitLossLayout?.visibility = View.GONE
    }
  }

  /**
   * ContractListReceiver sends MSG_CONTRACT2_LOADED after it posts the new second list, so
   * selecting index 0 here sees the filled list.
   */
  override fun handleOtherMessage(msg: Message?) {
    if (msg?.what != null && msg.what == MSG_CONTRACT2_LOADED) {
      selectContract2(0)
    }
  }

  /**
   * Fills the first contract list from the stock code query; an empty reply changes nothing. It
   * selects the matching row, or row 0 if none matches, and selectContract1 then starts the second
   * contract query.
   */
  override fun handleTableDataReply(struct: StuffTableStruct) {
    if (struct.row != 0) {
      contract1Names = arrayOfNulls(struct.row)

      var selectIndex = 0
      for (i in 0 until struct.row) {
        val code = struct.getData(FIELD_CODE)[i]
        // preselect the contract of the stock picked from the holdings list
        if (selectedStockInfo?.notifyUrl.equals(code)) {
          selectIndex = i
        }
        val contractInfo = ContractInfo(
            code,
            struct.getData(FIELD_NAME)?.get(i),
            (struct.getData(FIELD_TYPE)?.get(i)),
            struct.getData(FIELD_PRICE)?.get(i),
            null, null, null
        )
        contract1Names?.set(i, contractInfo.code + "/" + contractInfo.name)
        contract1List?.add(contractInfo)
      }
      selectContract1(selectIndex)

      // Cleared so that a later reply for a typed code does not reuse the old holdings pick.
      selectedStockInfo = null
    }
  }

  /**
   * Only replies with TEXT_REPLY_FUNC_ID are handled here and return true; all others return
   * false.
   */
  override fun handleTextDataReply(struct: ResultMessage): Boolean {
    if (struct.id == TEXT_REPLY_FUNC_ID) {
      val trimedContent = struct.content
      showConfirmDialog(trimedContent)
      return true
    }
    return false
  }

  /**
   * True only when the function setting ggqq_zhxq_jinzheng equals 10000; an unset setting reads as
   * 0 and gives false.
   */
  val isJinZheng: Boolean
    get() = MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_zhxq_jinzheng", 0) == 10000

  /**
   * Clears first and then sets the code, so the text watcher's query runs with selectedStockInfo
   * already set for preselection.
   */
  override fun notifySelectStock(srcStockInfo: OrderInfo?) {
    clearContractData()
    selectedStockInfo = srcStockInfo
    stockCodeEdit?.setText(srcStockInfo?.sellerId)
  }

  /**
   * Every click hides the keyboard first.
   */
  override fun onClick(v: View) {
    softKeyboard?.hide()
    when (v.id) {
      R.id.tv_constract1_value -> showContractSpinner(v, contract1Names, CONTRACT1_TYPE)
      R.id.tv_constract2_value -> showContractSpinner(v, contract2Names, CONTRACT2_TYPE)
      R.id.ok_btn -> {
        // Either list being empty stops the order, each with its own tip.
        if (contract1List != null && contract1List!!.size < 1) {
          ConfirmDialogUtil.showMessage(context, resources.getString(R.string.ggqq_zhcl_contract1_check_tip))
          return
        }
        if (contract2List != null && contract2List!!.size < 1) {
          ConfirmDialogUtil.showMessage(context, resources.getString(R.string.ggqq_zhcl_contract2_check_tip))
          return
        }
        val contract1Code = contract1List?.get(contract1Index)?.code
        val contract2Code = contract2List?.get(contract2Index)?.code
        val quantity = quantityEdit?.text.toString()
        // The quantity must be non-empty, must be an integer and must not be rejected by
        // HexinUtils.isBeforeZero.
        if ("" == quantity || !HexinUtils.isInteger(quantity) || HexinUtils.isBeforeZero(quantity)) {
          ConfirmDialogUtil.showMessage(context, resources.getString(R.string.ggqq_zhcl_zhsl_check_tip))
          return
        }

        val params = TradeRequestParams(
            "reqtype",
            REQ_TYPE_ORDER
        )

        params.put(KEY_CONTRACT1_CODE, contract1Code)
        params.put(KEY_CONTRACT2_CODE, contract2Code)
        params.put(KEY_QUANTITY, quantity)

        request0(ORDER_FUNC_ID, params.toSendString())
      }
      else -> {
      }
    }
  }

  /**
   * Fetches the second contracts for the selected first contract and hands them to the page
   * through its handler.
   */
  inner class ContractListReceiver : ServerDataClient {
    /**
     * Registers this receiver and returns its instance id, or -1 when the registry throws
     * QueueFullException; request calls it again on every request.
     */
    fun subscribe(): Int {
      var instanceId = -1
      try {
        instanceId = ReceiverInstanceRegistry.register(this)
      } catch (e: QueueFullException) {
        e.printStackTrace()
      }

      return instanceId
    }

    override fun receive(struct: ResponseData?) {
      if (struct is StuffTableStruct) {
        // An empty table leaves the second contract cleared, as selectContract1 left it.
        if (struct.row == 0) {
          return
        }

        val names = arrayOfNulls<String>(struct.row)
        val rows = ArrayList<ContractInfo>()

        for (i in 0 until struct.row) {
          val contractInfo = ContractInfo(
              struct.getData(FIELD_CODE)?.get(i),
              struct.getData(FIELD_NAME)?.get(i),
              struct.getData(FIELD_TYPE)?.get(i),
              struct.getData(FIELD_PRICE)?.get(i),
              struct.getData(FIELD_CAN_USE)?.get(i),
              struct.getData(FIELD_PROFIT)?.get(i),
              struct.getData(FIELD_FEE)?.get(i))
          names[i] = contractInfo.code + "/" + contractInfo.name
          rows.add(contractInfo)
        }
        // The lists are swapped on the handler's thread. This runnable is queued on the same
        // handler before MSG_CONTRACT2_LOADED, so selectContract2(0) runs after the new rows are
        // in place.
        handler.post(object : Runnable {
          override fun run() {
            contract2Names = names
            contract2List?.clear()
            contract2List?.addAll(rows)
          }
        })
        handler.sendEmptyMessage(MSG_CONTRACT2_LOADED)

        if (isJinZheng) {
          // In this mode, the price shown for the first contract is replaced by the reply's extra
          // price data.
          val price = struct.getExtData(FIELD_PRICE)
          handler.post(object : Runnable {
            override fun run() {
              contract1PriceView?.setText(price as CharSequence?)
            }
          })
        }

      } else if (struct is ResultMessage) {
        // Other server messages are forwarded to the handler with what = 3.
        val message = handler.obtainMessage()
        message.what = 3
        message.obj = struct
        handler.sendMessage(message)
      }
    }

    override fun request() {
      val params = TradeRequestParams()
      params.put(KEY_CONTRACT1_CODE, contract1List?.get(contract1Index)?.code)
      MiddlewareProxy.request(FRAME_ID, QUERY_CONTRACT1_FUNC_ID, subscribe(), params.toSendString())
    }
  }

  /**
   * Used only when isJinZheng is true. It fetches the available quantity for the selected contract
   * pair and shows it after the fixed label.
   */
  inner class ContractQtyReceiver : ServerDataClient {
    fun subscribe(): Int {
      var instanceId = -1
      try {
        instanceId = ReceiverInstanceRegistry.register(this)
      } catch (e: QueueFullException) {
        e.printStackTrace()
      }

      return instanceId
    }

    override fun receive(struct: ResponseData?) {
      if (struct is CtrlStruct) {
        handler.post(object : Runnable {
          override fun run() {
            // Reads key 36614 of the control reply and appends it to the label text.
            val qty = struct.getValue(36614)
            canUseView?.text = "可行权数量$qty"
          }
        })
      }
    }

    override fun request() {
      val params = TradeRequestParams()
      params.put(KEY_CONTRACT1_CODE, contract1List?.get(contract1Index)?.code)
      params.put(KEY_CONTRACT2_CODE, contract2List?.get(contract2Index)?.code)

      MiddlewareProxy.request(FRAME_ID, 22053, subscribe(), params.toSendString())
    }
  }

  /**
   * Shows the chosen first contract, clears the second side and requests second contracts for it;
   * index must be a position in contract1List.
   */
  private fun selectContract1(index: Int) {
    contract1Index = index
    if (contract1List != null) {
      val contractInfo = contract1List!![index]
      if (contractInfo != null) {
        contract1View?.text = contract1Names?.get(index)
        contract1TypeView?.text = contractInfo.type
        contract1PriceView?.text = contractInfo.price
      }
    }

    clearContract2Data()

    contractListReceiver?.request()
  }

  /**
   * Shows the chosen second contract with its available quantity and figures. When isJinZheng is
   * true, the quantity from the row is blanked and requested from ContractQtyReceiver instead.
   */
  private fun selectContract2(index: Int) {
    contract2Index = index
    if (contract2List != null) {
      val contractInfo = contract2List!![index]
      if (contractInfo != null) {
        contract2View?.text = contract2Names?.get(index)
        contract2TypeView?.text = contractInfo.type
        contract2PriceView?.text = contractInfo.price
        canUseView?.text = "可行权数量" + contractInfo.canUse
        profitView?.text = contractInfo.xqyk
        feeView?.text = contractInfo.fy


        if (isJinZheng) {
          canUseView?.text = ""
          contractQtyReceiver?.request()
        }
      }
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    init()
  }

  /**
   * Routes a pick to the first or second contract by the type given in showContractSpinner, then
   * closes the popup.
   */
  override fun onHexinSpinnerItemClick(parent: AdapterView<*>?, linearLayout: LinearLayout?, position: Int, id: Long, type: Int) {
    if (type == CONTRACT1_TYPE) {
      selectContract1(position)
    } else if (type == CONTRACT2_TYPE) {
      selectContract2(position)
    }
    popupWindow?.dismiss()
  }

  /**
   * Both receivers are unregistered here.
   */
  override fun onRemove() {
    super.onRemove()
    ReceiverInstanceRegistry.unregister(contractListReceiver)
    ReceiverInstanceRegistry.unregister(contractQtyReceiver)
    // The keyboard is also released and dropped.
    softKeyboard?.release()
    softKeyboard = null
  }

  /**
   * One contract row. canUse, xqyk and fy are filled only for second contracts; rows built in
   * handleTableDataReply pass null for them.
   */
  inner class ContractInfo(code: String?, name: String?, type: String?, price: String?, canUse: String?, xqyk: String?, fy: String?) {
    var code: String? = code
    var name: String? = name
    var type: String? = type
    var price: String? = price
    var canUse: String? = canUse
    var xqyk: String? = xqyk
    var fy: String? = fy
  }

  /**
   * Does nothing when the dialog is dismissed.
   */
  internal object DismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
    }
  }

  companion object {
    // 合约类型
    private val CONTRACT1_TYPE = 0

    private val TEXT_REPLY_FUNC_ID = 3014
    private val CONTRACT_FUNC_ID_A = 3121
    private val CONTRACT_FUNC_ID_B = 3122

    private val QLC_MARKET_CODE = "QLC"

    private val TYPE_CODE_3 = "3"
    private val TYPE_CODE_4 = "4"

    private val CONTRACT2_TYPE = 1

    val DEFAULT_ROWS = 10

    /**
     * Evaluates to 11 (DEFAULT_ROWS + 1), which differs from the what = 3 used to forward server
     * messages.
     */
    private val MSG_CONTRACT2_LOADED: Int = DEFAULT_ROWS + 1
    private val MSG_RESERVED: Int = DEFAULT_ROWS + 2

    private val QUERY_CONTRACT_FUNC_ID = 22002
    private val QUERY_CONTRACT1_FUNC_ID = 22051
    private val ORDER_FUNC_ID = 22052

    private val KEY_MARKET = 34307
    private val KEY_TYPE = 34323
    private val KEY_STOCK_CODE = 2102
    private val KEY_CONTRACT1_CODE = 3028
    private val KEY_CONTRACT2_CODE = 3063
    private val KEY_QUANTITY = 3886

    private val REQ_TYPE_ORDER = "327680"
    private val REQ_TYPE_CANCEL = "65536"

    private val FIELD_CODE = 3950
    private val FIELD_NAME = 3951
    private val FIELD_TYPE = 3952
    private val FIELD_PRICE = 3954
    private val FIELD_CAN_USE = 3617
    private val FIELD_PROFIT = 2284
    private val FIELD_FEE = 3709
  }


}
