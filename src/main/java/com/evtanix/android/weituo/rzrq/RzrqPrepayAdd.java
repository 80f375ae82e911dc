/*
 * Lets the user pick a stock, a direction, price, amount and count, and saves each resulting
 * Prepay entry into a serialized file kept per account. onFinishInflate binds the views, sets up
 * the two keyboards and the search lists, then loads the saved entries into prepayList. Picking a
 * stock from the search log or the autocomplete list sets stockInfo, starts the quote view and
 * posts MSG_REFRESH; PrepayHandler then resets the display and sends sendAddRequest, and
 * handleCtrlDataReply fills in the name, price, price step and limit prices. The add button runs
 * validateInput, then submitPrepay, which appends the new entries and rewrites the whole file.
 * Keyboard visibility drives whether the detail area or the search log is shown.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import unnamed.AccountInfo;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.SearchLogAdapter;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.WeituoAccountManager;

/**
 * One view acts as click, key, quote-select and item-click listener for its own children, so each
 * callback dispatches on the view id or the source view.
 */
public class RzrqPrepayAdd extends MRelativeLayout implements View.OnClickListener, View.OnKeyListener,
    StockWDMMView.SelectListener, AdapterView.OnItemClickListener {
  /**
   * The account id is put in front of this name to build prepayFilePath, giving one file per
   * account.
   */
  private static final String PREPAY_FILE_NAME = "prepay.dat";
  private static final int MSG_REFRESH = 1;
  private static final int PREPAY_REQUEST_ID = 2604;
  /**
   * sendAddRequest joins these three pieces: the code goes after ctrlvalue_0, field 2016 is always
   * sent with value 1, and the market id goes after ctrlvalue_2.
   */
  private static final String REQUEST_PREFIX = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
  private static final String REQUEST_PRICE_SUFFIX = "\nctrlid_1=2016\nctrlvalue_1=1";
  private static final String REQUEST_MARKET_PREFIX = "\nctrlid_2=2167\nctrlvalue_2=";
  /**
   * Holds the entries read by loadPrepayList plus any added here; submitPrepay writes the whole
   * list back each time.
   */
  private ArrayList<Prepay> prepayList;
  /**
   * Stays 0 until initRequest sets it; sendAddRequest passes it as the function id.
   */
  private int functionId;
  /**
   * Starts as an empty StockItem in onFinishInflate and is replaced on each list pick; its
   * marketId feeds the request and every saved entry.
   */
  private StockItem stockInfo;
  private StockWDMMView fiveBuySaleView;
  private AutoCompleteTextView stockCodeInput;
  private TextView stockNameView; // 股票名称

  private EditText priceInput; // 委托价格
  /**
   * Set only by the price keyboard's type callback and reset to false at the end of
   * setupInputHelper; copied into each Prepay as isSjType.
   */
  private boolean isMarketPriceType; // 是否是市价
  private TextView marketPriceSwitchView; // 限价／市价 切换


  private RelativeLayout wtTypeLayout; // 委托方向
  private TextView wtTypeTextView;
  /**
   * Starts at 0 and, after a pick in the popup, holds the number parsed from wtTypeIds for that
   * position; copied into each Prepay as wtType.
   */
  private int wtTypeIndex; // 委托方向

  private TextView priceAddView;
  private TextView priceSubView;
  private TextView limitUpPriceView; // 涨停价格
  private TextView limitDownPriceView; // 跌停价格


  private DecimalFormat priceFormat;
  /**
   * The amount the plus and minus buttons add or take off; 0.01 until updatePriceStep derives it
   * from the last price reply.
   */
  private double priceStep; // 股价档位



  private RelativeLayout limitLayout;
  private EditText amountInput;  // 委托数量
  private EditText countInput; // 委托笔数

  private String[] wtTypeNames;
  private String[] wtTypeIds;


  private HexinSpinnerExpandView wtTypeSpinner; // 委托方向
  private PopupWindow wtTypePopup;

  private Button addButton; // 添加按钮




  private HexinKeyboard inputHelper; // 键盘输入辅助类

  private PriceKeyboard priceKeyboard; // 股价输入键盘
  private PrepayHandler handler;


  private ListView searchLogList;


  private SearchLogAdapter searchLogAdapter;

  private StockSearchCursorAdapter stockSearchAdapter;

  /**
   * Right margin of the content_stock row while the quote view is hidden; set in onFinishInflate
   * from the scaled density.
   */
  private int collapsedMargin;


  /**
   * Right margin of the content_stock row while the quote view is shown, read from a dimension
   * resource.
   */
  private int expandedMargin;

  private RelativeLayout moreContentLayout;


  private LinearLayout stockSearchLayout;

  /**
   * Left null when there is no latest account, or when the one-argument constructor is used;
   * loadPrepayList and submitPrepay then skip all file work.
   */
  private String prepayFilePath;


  /**
   * This constructor does not set prepayFilePath, so entries created through it are kept in memory
   * only.
   */
  public RzrqPrepayAdd(Context context) {
    super(context, null);
  }


  /**
   * Acts only while the detail area is visible: hides the quote view, direction row and add
   * button, and shows the search log instead.
   */
  private void collapseMoreContent() {
    if (moreContentLayout.getVisibility() == View.VISIBLE) {
      moreContentLayout.setVisibility(View.GONE);
      hideStockLayout();
      wtTypeLayout.setVisibility(View.GONE);
      addButton.setVisibility(View.GONE);
      stockSearchLayout.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Registers the code field with input type 0, and the amount and count fields with type 3, on
   * HexinKeyboard; the price field has its own PriceKeyboard. Showing either keyboard hides the
   * other. It must run after the fields and kbPrice are bound in onFinishInflate.
   */
  private void setupInputHelper() {
    inputHelper = new HexinKeyboard(getContext());
    HexinKeyboard.KeyboardEditField stockCodeEditField = new HexinKeyboard.KeyboardEditField(stockCodeInput, 0);
    inputHelper.registerEditField(stockCodeEditField);
    HexinKeyboard.KeyboardEditField amountEditField = new HexinKeyboard.KeyboardEditField(amountInput, 3);
    inputHelper.registerEditField(amountEditField);
    HexinKeyboard.KeyboardEditField countEditField = new HexinKeyboard.KeyboardEditField(countInput, 3);
    inputHelper.registerEditField(countEditField);
    inputHelper.setOnVisibilityListener(new KeyboardEvents.VisibilityListener() {
      @Override
      public void onKeyboardShow(int inputType, View fromEditField) {
        // Only one keyboard is kept on screen at a time.
        priceKeyboard.hideSoftKeyboard();

        if (fromEditField == stockCodeInput) { // 将展开代码输入进行折叠.
          collapseMoreContent();
        }
      }


      @Override
      public void onKeyboardHide(int inputType, View relatedView) {
        if (relatedView == stockCodeInput) { // 在股票代码输入栏展开代码输入.
          // Focus is dropped before the detail area returns, so the code field does not stay
          // focused.
          clearFocus();
          expandMoreContent(); // 重新展开代码输入
        }
      }
    });
    inputHelper.setKeyboardListener(new HexinKeyboard.KeyboardListener() {
      @Override
      public void onImeAction(int inputType, View relatedView) {
        if (relatedView.getId() == stockCodeInput.getId()) {
          // Only for IME action id 7, and only if the autocomplete has at least one match: the
          // first match's code is filled in after the detail area is expanded.
          if (stockCodeInput.getImeActionId() == 7) {
            if (stockSearchAdapter.getCount() > 0) {
              String firstKey = stockSearchAdapter.getCodeAt(0);
              expandMoreContent();
              stockCodeInput.setText(firstKey);
            }
          }
        }
      }
    });
    priceKeyboard = (PriceKeyboard) findViewById(R.id.kbPrice);
    priceKeyboard.setBindView(priceInput);
    priceKeyboard.hideSoftKeyboard();
    priceKeyboard.setSupportCurrentPrice();
    priceKeyboard.setkeyboardListener(new PriceKeyboard.KeyboardListener() {

      @Override
      public void onKeyboardShow() {
        // Opening the price keyboard hides HexinKeyboard, matching onKeyboardShow above.
        inputHelper.hideKeyboard();
      }


      @Override
      public void onPriceTypeChanged(int currentMode) {
        // Mode 0 means a limit price and shows "限"; any other mode shows "市" and marks the order
        // as a market price.
        if (currentMode == 0) {
          marketPriceSwitchView.setText("限");
          isMarketPriceType = false;
        }
        else {
          marketPriceSwitchView.setText("市");
          isMarketPriceType = true;
        }
      }

    });

    isMarketPriceType = false;
  }


  /**
   * The search log shows at most 10 entries from querySearchLog and stays hidden until
   * collapseMoreContent shows it. The autocomplete adapter starts with no cursor. Both adapters
   * are registered as self-stock listeners here and removed again in onRemove.
   */
  private void initSearchList() {
    stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
    moreContentLayout = (RelativeLayout) findViewById(R.id.rl_more_content);
    searchLogList = (ListView) findViewById(R.id.listView);
    searchLogList.setOnItemClickListener(this);
    Cursor searchLogCursor = getSearchLogCursor();
    // 股票搜索记录Adapter
    searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
    searchLogList.setAdapter(searchLogAdapter);
    stockSearchLayout.setVisibility(View.GONE);
    // 股票输入框智能搜索Adapter
    stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
    stockSearchAdapter.setToastEnabled(false);
    stockCodeInput.setAdapter(stockSearchAdapter);
    // 监听自选股的变化
    MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
    MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
  }


  /**
   * Appends to prepayList, so that list must exist first, as onFinishInflate makes sure. On any
   * read failure the error is only printed, and entries read before it stay in the list.
   */
  private void loadPrepayList() {

    FileInputStream fin = null;
    ObjectInputStream in = null;
    try {
      if (prepayFilePath == null) {
        return;
      }
      fin = new FileInputStream(prepayFilePath);
      in = new ObjectInputStream(fin);
      // Reads Prepay objects until readObject returns null; a stream written by submitPrepay holds
      // no null, so the loop normally ends by EOFException, which is caught as IOException below;
      // the streams are then closed in the finally block.
      while (true) {
        Object prepay = in.readObject();
        if (prepay == null) {
          break;
        }
        else {
          prepayList.add((Prepay) prepay);
        }
      }
      in.close();
      fin.close();

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (fin != null) {
          fin.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Checks run in order and stop at the first failure: code of at least 5 characters, a non-empty
   * price, a non-empty amount, numbers that parse, an amount that is not 0 and not above
   * 1,000,000, and a count of at most 100. The first failing check's message is shown and nothing
   * is saved; for example amount 2000000 gives tip4, and count 150 with amount 100 gives tip5. A
   * blank count passes.
   */
  private void validateInput() {
    String tip = null;
    if (stockCodeInput.getText().length() < 5) {
      tip = getResources().getString(R.string.dbp_pl_stock_code_error_tip);
    }
    else {
      if (priceInput.getText().length() < 1) {
        tip = getResources().getString(R.string.dbp_pl_stock_price_error_tip);
      }
      else {
        String str = amountInput.getText().toString();
        String countStr = countInput.getText().toString();
        long amount = 0;
        long counts = 0;
        if (str.length() < 1) {
          tip = getResources().getString(R.string.prepay_amount_error_tip1);
        }
        else {
          try {
            amount = Long.parseLong(str);
            if (countStr.length() > 0)
              counts = Long.parseLong(countStr);
          } catch (NumberFormatException e) {
            // A non-numeric amount or count, or one outside long range, both end up here with the
            // same message.
            tip = getResources().getString(R.string.prepay_amount_error_tip2);
          }
          if (tip == null) {
            if (amount == 0) {
              tip = getResources().getString(R.string.prepay_amount_error_tip3);
            }
            else if (amount > 1000000) {
              tip = getResources().getString(R.string.prepay_amount_error_tip4);
            }
            else if (counts > 100) {
              tip = getResources().getString(R.string.prepay_amount_error_tip5);
            }
          }
        }
      }
    }
    if (tip != null) {
      ConfirmDialogUtil.showMessage(getContext(), tip);
    }
    else {
      submitPrepay();
    }
  }


  private void sendAddRequest() {
    // The header declares three fields; when the market field is omitted it declares two.
    // The market id is sent in hexadecimal, e.g. "17" becomes "11"; an empty or non-numeric id
    // yields "" and the market field is left out of the request.
    String hexMarketId = toHex(stockInfo.marketId);
    StringBuilder sb = new StringBuilder(hexMarketId.length() > 0 ? REQUEST_PREFIX
        : REQUEST_PREFIX.replace("ctrlcount=3", "ctrlcount=2"));
    sb.append(stockCodeInput.getText().toString());
    sb.append(REQUEST_PRICE_SUFFIX);
    if (hexMarketId.length() > 0) {
      sb.append(REQUEST_MARKET_PREFIX).append(hexMarketId);
    }
    // functionId is still 0 here unless initRequest has already run.
    MiddlewareProxy.request(PREPAY_REQUEST_ID, functionId, getInstanceId(), sb.toString(), true, false);
  }


  /**
   * A null stock is ignored; otherwise the stock is logged and the log list gets a fresh cursor so
   * it shows the new entry.
   */
  private void recordSearch(StockItem stockInfo2) {
    if (stockInfo2 == null) {
      return;
    }
    MiddlewareProxy.recordSearchLog(stockInfo2); // 记录查询的股票
    Cursor cursor = getSearchLogCursor();
    searchLogAdapter.updateCursor(cursor);
  }


  /**
   * Both buttons show the current step as text, for example "0.01", in small type at the bottom.
   */
  private void updatePriceStepViews() {

    priceSubView.setBackgroundResource(R.drawable.jiaoyi_minus_bg_adapter);
    priceSubView.setText(String.valueOf(priceStep));

    priceSubView.setTextSize(10.0f);
    priceSubView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
    priceAddView.setBackgroundResource(R.drawable.jiaoyi_plus_bg_adapter);
    priceAddView.setText(String.valueOf(priceStep));
    priceAddView.setTextSize(10.0f);
    priceAddView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
  }

  /**
   * Mirror of collapseMoreContent; acts only while the detail area is GONE.
   */
  private void expandMoreContent() {
    if (moreContentLayout.getVisibility() == View.GONE) {

      moreContentLayout.setVisibility(View.VISIBLE);
      showStockLayout();
      wtTypeLayout.setVisibility(View.VISIBLE);
      addButton.setVisibility(View.VISIBLE);
      stockSearchLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Clearing the form is done in the dismiss listener, not the button handler, so it runs however
   * the dialog closes. It empties the inputs, hides the limit row, stops live quote data and then
   * executes StockFunctionRequest(1).
   */
  private void showAddSuccessDialog() {
    final Dialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), "提示", "添加预埋单成功", "确定");
    View confirmButton = confirmDialog.findViewById(R.id.ok_btn);
    confirmButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (confirmDialog != null) {
          confirmDialog.dismiss();
        }
      }
    });
    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        stockCodeInput.setText("");
        stockNameView.setText("");
        priceInput.setText("");
        limitLayout.setVisibility(View.INVISIBLE);
        amountInput.setText("");
        countInput.setText("");
        fiveBuySaleView.setIsNeedSetData(false);
        fiveBuySaleView.requestStopRealTimeData();
        if (dialog != null) {
          dialog.dismiss();
        }
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
      }
    });
    confirmDialog.show();
  }


  /**
   * Inflates a new spinner on each call. The popup is as wide as the direction row plus marginLeft
   * on both sides, for example 600 + 2 * 10 = 620 px, and is moved left by marginLeft and up by
   * marginTop under the row. On dismiss the spinner's data is cleared and the field released.
   */
  private void showWtTypeSpinner() {
    wtTypeSpinner =
        (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list,
            null);
    wtTypeSpinner.setAdapter(getContext(), wtTypeNames, 0, new HexinSpinnerExpandView.SpinnerSelectListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id, int index) {
        selectWtType(position);
        wtTypePopup.dismiss();
      }
    });
    wtTypePopup = new PopupWindow(wtTypeLayout);
    float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
    float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
    wtTypePopup.setWidth(wtTypeLayout.getWidth() + (int) (2 * marginLeft));
    wtTypePopup.setHeight(LayoutParams.WRAP_CONTENT);

    // A transparent background, together with the outside-touchable and focusable settings, lets a
    // touch outside the popup close it.
    wtTypePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    wtTypePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); // 设置输入法可用
    wtTypePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    wtTypePopup.setOutsideTouchable(true);
    wtTypePopup.setFocusable(true);
    wtTypePopup.setContentView(wtTypeSpinner);
    wtTypePopup.showAsDropDown(wtTypeLayout, -(int) marginLeft, -(int) marginTop); // 设置显示位置
    wtTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        wtTypeSpinner.clearData();
        wtTypeSpinner = null;
      }
    });
  }


  /**
   * The right margin of content_stock changes with the quote view's visibility, so the code
   * field's width matches the space next to it.
   */
  private void showStockLayout() {
    fiveBuySaleView.setVisibility(View.VISIBLE);
    stockNameView.setVisibility(View.VISIBLE);

    RelativeLayout rl_stock = (RelativeLayout) findViewById(R.id.content_stock);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_stock.getLayoutParams();
    params.rightMargin = expandedMargin;
    rl_stock.setLayoutParams(params);
  }


  private void hideStockLayout() {
    fiveBuySaleView.setVisibility(View.GONE);
    stockNameView.setVisibility(View.GONE);

    RelativeLayout rl_stock = (RelativeLayout) findViewById(R.id.content_stock);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_stock.getLayoutParams();
    params.rightMargin = collapsedMargin;
    rl_stock.setLayoutParams(params);
  }


  /**
   * Parses the text as a decimal int and returns its hex form: "32" gives "20", and "-1" gives
   * "ffffffff". Empty or non-numeric text gives "".
   */
  private String toHex(String str) {
    String hexString = "";
    if (!TextUtils.isEmpty(str)) {
      try {
        hexString = Integer.toHexString(Integer.parseInt(str));
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return hexString;
  }


  private Cursor getSearchLogCursor() {
    return MiddlewareProxy.querySearchLog(10);
  }


  /**
   * Called on every onForeground, so colors follow the current theme: limit-up price in red,
   * limit-down in green, field frames from the themed rectangle drawable.
   */
  private void initTheme() {
    setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
    int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
    int textGreenColor = ThemeManager.getColor(getContext(), R.color.new_green);
    int textRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
    int innerFrameId = ThemeManager.getDrawableRes(getContext(), R.drawable.textview_bg_rectangle_yellow);

    TextView tvWtTypeLabel = (TextView) findViewById(R.id.tv_wt_type_name);
    tvWtTypeLabel.setTextColor(textLightColor);
    wtTypeTextView.setTextColor(textDarkColor);
    stockCodeInput.setTextColor(textDarkColor);
    stockCodeInput.setHintTextColor(textLightColor);

    stockNameView.setTextColor(textDarkColor);

    priceInput.setTextColor(textDarkColor);
    priceInput.setHintTextColor(textLightColor);
    TextView zhangTingTitleTextView = (TextView) findViewById(R.id.zhangting_title);
    zhangTingTitleTextView.setTextColor(textDarkColor);

    limitUpPriceView.setTextColor(textRedColor);

    TextView dieTingTitleTextView = (TextView) findViewById(R.id.dieting_title);
    dieTingTitleTextView.setTextColor(textDarkColor);

    limitDownPriceView.setTextColor(textGreenColor);

    amountInput.setTextColor(textDarkColor);
    amountInput.setHintTextColor(textLightColor);


    countInput.setTextColor(textDarkColor);
    countInput.setHintTextColor(textLightColor);

    tvWtTypeLabel.setBackgroundResource(innerFrameId);
    stockCodeInput.setBackgroundResource(innerFrameId);
    findViewById(R.id.content_price).setBackgroundResource(innerFrameId);
    amountInput.setBackgroundResource(innerFrameId);
    countInput.setBackgroundResource(innerFrameId);

    stockSearchLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    View recentTitle = findViewById(R.id.tip);
    recentTitle.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
    searchLogList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
    searchLogList.setDividerHeight(1);
    searchLogList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    addButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_yellow_bg));

  }


  /**
   * Shows the name at the picked position and stores the number parsed from the matching wtTypeIds
   * entry.
   */
  private void selectWtType(int selectIndex) {
    wtTypeTextView.setText(wtTypeNames[selectIndex]);
    wtTypeIndex = Integer.parseInt(wtTypeIds[selectIndex]);
  }


  /**
   * The limit row stays invisible until a reply brings a limit-up price.
   */
  private void resetStockDisplay() {
    stockNameView.setText("股票名称");
    priceInput.setText("");
    limitLayout.setVisibility(View.INVISIBLE);
  }


  /**
   * Hands the raw field-2167 content from a reply to the price keyboard.
   */
  private void setShijiaSelection(String shijiaType) {
    priceKeyboard.setPriceType(shijiaType);
  }

  /**
   * A blank count means one entry; otherwise count copies of the same order are made, each with
   * wtCounts 1, so count 3 adds three entries. The new entries go into prepayList before any file
   * check, so they stay there even when saving is skipped or fails, and a later save writes them
   * too.
   */
  private void submitPrepay() {

    String countStr = countInput.getText().toString();
    long counts = Long.parseLong(countStr.length() < 1 ? "1" : countStr);
    for (int i = 0; i < counts; i++) {
      Prepay prepay = new Prepay();
      prepay.wtType = wtTypeIndex;
      prepay.wtTypeName = wtTypeNames[wtTypeIndex];
      prepay.stockCode = stockCodeInput.getText().toString();
      prepay.stockName = stockNameView.getText().toString();
      prepay.marketCode = stockInfo.marketId;
      prepay.priceShow = priceInput.getText().toString();

      prepay.isSjType = isMarketPriceType;
      prepay.decisionCode = priceKeyboard.getDecisionCode();
      prepay.priceCode = priceKeyboard.getCurrentPriceCode();

      // validateInput already limited the amount to at most 1,000,000, so parsing it as an int
      // fits.
      prepay.amount = Integer.parseInt(amountInput.getText().toString());
      prepay.wtCounts = 1;

      prepayList.add(prepay);
    }
    try {
      // With no account path the method returns with neither the success dialog nor the failure
      // message.
      if (prepayFilePath == null)
        return;

      File prepayFile = new File(prepayFilePath);
      if (!prepayFile.exists()) {
        prepayFile.createNewFile();
      }
      // Opening the stream empties the file, so it ends up holding exactly the current list.
      FileOutputStream fos = new FileOutputStream(prepayFilePath);
      ObjectOutputStream os = new ObjectOutputStream(fos);
      // Objects are written one after another with no end marker; loadPrepayList reads them back
      // until the stream runs out.
      for (Object key : prepayList.toArray()) {
        os.writeObject(key);
      }
      os.flush();
      os.close();
      fos.close();
      showAddSuccessDialog();
      return;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only when an exception was thrown while writing.
    ConfirmDialogUtil.showMessage(getContext(), "添加预埋单失败");
  }

  /**
   * The step is 10 to the power of minus the digits after the dot: "12.345" gives 0.001 and "8.5"
   * gives 0.1. With no dot or nothing after it, as in "12" or "12.", the step is 0.01.
   */
  private void updatePriceStep(String valueStr) {
    int pos = valueStr.indexOf(".");
    int d = pos > -1 ? valueStr.substring(pos + 1).length() : 0;
    if (d < 1) {
      this.priceStep = 0.01;
    }
    else {
      this.priceStep = 1;
      for (int i = 0; i < d; ++i) {
        priceStep /= 10;
      }
    }

    updatePriceStepViews();
  }


  @Override
  public void handleCtrlDataReply(CtrlStruct data) {
    String str = null;
    String value = null;
    str = data.getCtrlContent(2167);
    if (str != null) {
      setShijiaSelection(str);
    }

    str = data.getCtrlContent(2103); // name
    stockNameView.setText(str);
    str = data.getCtrlContent(2127);// new price
    if (str != null) {
      try {
        Double.parseDouble(str);
        updatePriceStep(str);
      } catch (NumberFormatException e) {
        str = "";
      }
      priceInput.setText(str);
    }

    str = data.getCtrlContent(36617); // 涨停价格
    if (str != null) {
      try {
        Double.parseDouble(str);
      } catch (NumberFormatException e) {
        str = "";
      }
      limitLayout.setVisibility(View.VISIBLE);
      limitUpPriceView.setText(str);
    }

    str = data.getCtrlContent(36616);// 跌停价格
    if (str != null) {
      try {
        Double.parseDouble(str);
        value = str;
      } catch (NumberFormatException e) {
        value = "";
      }
      limitDownPriceView.setText(value);
    }
  }


  @Override
  public void initRequest() {
    this.functionId = 20525;
  }

  @Override
  public void notifySelectPrice(String priceString) {

    if (priceString != null && !"".equals(priceString) && !"--".equals(priceString)) {
      priceInput.setText(priceString);
      priceInput.setSelection(priceString.length());
      priceKeyboard.setPriceType("");
    }
  }


  @Override
  public void onBackground() {
    super.onBackground();
    inputHelper.hideKeyboard();
    priceKeyboard.hideSoftKeyboard();
  }


  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.rl_wt_type) {
      inputHelper.hideKeyboard();
      priceKeyboard.hideSoftKeyboard();
      showWtTypeSpinner();
    }
    else if (viewId == R.id.btn_add) {
      addButton.setClickable(false);
      inputHelper.hideKeyboard();
      priceKeyboard.hideSoftKeyboard();
      validateInput();
      addButton.setClickable(true);
    }
    else if (viewId == R.id.tv_price_add) {
      String strPrice = priceInput.getText().toString();
      if (strPrice.length() > 0) {
        double d;
        try {
          d = Double.parseDouble(strPrice);
          d += priceStep;
          String formatPrice = priceFormat.format(d);
          priceInput.setText(formatPrice);
        } catch (NumberFormatException e) {
        }
      }
    }
    else if (viewId == R.id.tv_price_sub) {
      double d;
      String strPrice = priceInput.getText().toString();
      if (strPrice.length() > 0) {
        try {
          d = Double.parseDouble(strPrice);
          d -= priceStep;
          // A step down below zero is held at 0: "0.005" minus 0.01 gives -0.005, which is shown
          // as "0".
          if (d < 0) {
            d = 0;
          }
          String formatPrice = priceFormat.format(d);
          priceInput.setText(formatPrice);
        } catch (NumberFormatException e) {
        }
      }
    }
    else if (viewId == R.id.tv_show_sj_type) {

      // Tapping the limit/market label passes the click and focus on to the price field.
      priceInput.performClick();
      priceInput.requestFocus();

    }
  }


  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    setFocusable(true);
    requestFocus();

    float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
    // For example a scaled density of 3 gives 1 + 12 = 13 px.
    collapsedMargin = (int) (1 + 4 * scaledDensity);
    expandedMargin = getResources().getDimensionPixelSize(R.dimen.weituo_transaction_input_margin_right);

    wtTypeNames = getResources().getStringArray(R.array.prepay_types_name);
    wtTypeIds = getResources().getStringArray(R.array.prepay_types_id);
    wtTypeLayout = (RelativeLayout) findViewById(R.id.rl_wt_type);
    wtTypeLayout.setOnClickListener(this);
    wtTypeTextView = (TextView) findViewById(R.id.tv_wt_types);
    wtTypeTextView.setText(wtTypeNames[0]);
    // The first name is shown, and wtTypeIndex is 0 until the popup is used.
    wtTypeIndex = 0;

    fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale);
    fiveBuySaleView.addStockWDMMSelectChangeListner(this);
    stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
    stockCodeInput.setOnItemClickListener(this);
    stockNameView = (TextView) findViewById(R.id.stockname);
    this.priceInput = (EditText) findViewById(R.id.stockprice);
    priceInput.setOnKeyListener(this);

    marketPriceSwitchView = (TextView) findViewById(R.id.tv_show_sj_type);
    marketPriceSwitchView.setOnClickListener(this);
    priceAddView = (TextView) findViewById(R.id.tv_price_add);
    priceAddView.setOnClickListener(this);

    priceSubView = (TextView) findViewById(R.id.tv_price_sub);
    priceSubView.setOnClickListener(this);

    limitUpPriceView = (TextView) findViewById(R.id.zhangtingprice);
    limitDownPriceView = (TextView) findViewById(R.id.dietingprice);
    limitLayout = (RelativeLayout) findViewById(R.id.zhangdie_layout);

    amountInput = (EditText) findViewById(R.id.stockamount);

    countInput = (EditText) findViewById(R.id.et_wt_counts);
    addButton = (Button) findViewById(R.id.btn_add);
    addButton.setOnClickListener(this);
    setupInputHelper();
    initSearchList();
    // Prices show up to three decimals with trailing zeros dropped, so 10.60 shows as "10.6".
    priceFormat = new DecimalFormat("#0.###");
    priceStep = 0.01;
    stockInfo = new StockItem();
    handler = new PrepayHandler();
    prepayList = new ArrayList<>();
    loadPrepayList();
  }


  @Override
  public void onForeground() {
    expandMoreContent();
    initTheme();
  }


  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    String code;
    if (parent == searchLogList) {
      if (searchLogAdapter == null) {
        return;
      }
      code = searchLogAdapter.getStockCode(position);
      stockInfo = (StockItem) searchLogAdapter.getItem(position);
      stockCodeInput.setText(code); // 将股票代码填写入股票输入框
    }
    else { // from the StockAdapter
      code = stockSearchAdapter.getCodeAt(position);
      stockCodeInput.setText(code);
      stockInfo = stockSearchAdapter.getStockInfoAt(position);
      MiddlewareProxy.updateStockInfoToDb(stockInfo);
    }
    recordSearch(stockInfo);
    fiveBuySaleView.setStockInfo(stockInfo);
    fiveBuySaleView.setIsNeedSetData(true);
    fiveBuySaleView.request();
    handler.sendEmptyMessage(MSG_REFRESH);
    expandMoreContent();
  }


  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK && priceKeyboard.getVisibility() == View.VISIBLE) {
      priceKeyboard.hideSoftKeyboard();
      return true;
    }
    return false;
  }


  @Override
  public void onRemove() {
    super.onRemove();
    inputHelper.release();
    inputHelper = null;
    fiveBuySaleView.onRemove();
    fiveBuySaleView = null;

    // 移除自选股变化的监听
    MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
    MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
  }


  /**
   * Created with no looper, so messages run on the thread that built the view in onFinishInflate.
   */
  public class PrepayHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_REFRESH) {
        clearFocus();
        // 重置数据
        resetStockDisplay();
        inputHelper.hideKeyboard();
        // 发请求
        sendAddRequest();
      }
    }
  }

  /**
   * The path is worked out once, from the latest account at the time the view is built; for
   * account "123" the file name ends in "123prepay.dat". Later account changes do not move it.
   */
  public RzrqPrepayAdd(Context context, AttributeSet attrs) {
    super(context, attrs);
    AccountInfo aif = WeituoAccountManager.getInstance().getLatestAccount();
    if (aif != null) {
      prepayFilePath =
          getContext().getFilesDir().getAbsolutePath() + File.pathSeparator + aif.getAccount() + PREPAY_FILE_NAME;
    }

  }

}
