/*
 * Drives one stock buy or sell order screen. It sends quote, price-only and order requests through
 * MiddlewareProxy and receives responses in receive(), which posts them to a Handler so that
 * parsing and display run on that Handler's thread. Quote data becomes a key/value map for a
 * TradeView, and result messages become plain notices or dialogs whose answer is acted on by
 * cancelOrder. setListener must be called before any input check, and release() unregisters the
 * controller and drops the view and the price request.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

public class TradeOrderController
  implements MessageReceiver
{
  /**
   * Mode value for buy; request() treats any other mode as sell.
   */
  public static final int MODE_BUY = 1;
  /**
   * Handler code for danger-check results, kept apart from the buy/sale result code 2.
   */
  private static final int WHAT_DANGER_PROMPT = 9;
  private static final int WHAT_BUY_CONFIRM = 2;
  private static final int WHAT_SALE_CONFIRM = 2;
  public static final int SOURCE_ACCOUNT = 3;
  /**
   * Result id that receive() routes to the danger prompt instead of the buy/sale result path.
   */
  private static final int FUNCTION_DANGER_CHECK = 3047;
  private static final int REQUEST_CANCEL_ALL = 1835;
  private TradeView listener;
  /**
   * 1 selects buy requests and any other value selects sell; set only by the constructor.
   */
  private int mode = 1;
  /**
   * Created on the first quote, reset before each buy query, read for the extra trade value on buy
   * submits, and released in release().
   */
  private StockRequest priceRequest;
  /**
   * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
   * that constructs the controller, and all responses are processed there.
   */
  private MessageHandler handler = new MessageHandler();
  private AccountInfo account;
  private StockItem order;
  /**
   * Code prefixes that mark two-decimal prices; filled by the constructor.
   */
  private String[] stockCodePrefixes = null;
  /**
   * Origin of the order screen; the value 5 adds a suffix to the displayed stock name.
   */
  private int source;
  /**
   * Unit text from the most recent amount field parsed in updateQuote.
   */
  private String tradeUnit;
  
  public TradeOrderController(StockItem stock, int mode, Context context, AccountInfo account, int source)
  {
    this.mode = mode;
    this.account = account;
    this.order = stock;
    this.source = source;
    // The prefix list comes from a colon-separated resource; the literal list is used only when
    // that lookup yields null.
    String str = context.getResources().getString(R.string.stock_codes);
    if (str == null) {
      this.stockCodePrefixes = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13", "19", "200", "203", "40", "43", "3", "6" };
    } else {
      this.stockCodePrefixes = str.split(":");
    }
  }
  
  /**
   * Converts a decimal number string to lowercase hex for the mkcode parameter, for example "17"
   * gives "11". Empty or non-numeric input gives "", so the request is still built, with an empty
   * market code.
   */
  private String toHex(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      try
      {
        paramString = Integer.toHexString(Integer.parseInt(paramString));
        return paramString;
      }
      catch (NumberFormatException localNumberFormatException)
      {
        localNumberFormatException.printStackTrace();
      }
    }
    return "";
  }
  
  /**
   * These static forwarders let MessageHandler reach the private handlers; each one runs on the
   * handler's thread.
   */
  public static void dispatchQuote(TradeOrderController controller, CtrlStruct ctrlStruct)
  {
    controller.updateQuote(ctrlStruct);
  }
  
  public static void dispatchBuyResult(TradeOrderController controller, ResultMessage resultMessage)
  {
    controller.showBuyResult(resultMessage);
  }
  
  public static void dispatchDangerResult(TradeOrderController controller, ResultMessage resultMessage)
  {
    controller.showDangerResult(resultMessage);
  }
  
  // Codes starting with a known prefix use 2 decimals, all others 3.
  private int getPriceDecimalsByCode(String code)
  {
    if ((code != null) && (code.length() != 0))
    {
      String[] arrayOfString = this.stockCodePrefixes;
      if ((arrayOfString != null) && (arrayOfString.length != 0))
      {
        int j = arrayOfString.length;
        int i = 0;
        while (i < j)
        {
          if (code.startsWith(this.stockCodePrefixes[i])) {
            return 2;
          }
          i += 1;
        }
      }
    }
    return 3;
  }
  
  /**
   * Prefers the precision actually present in the price text by counting digits after the point:
   * "12.345" has length 6 and its point at index 2, so 6 - 3 = 3. Empty or non-decimal prices fall
   * back to the code-prefix rule.
   */
  private int getDecimalDigits(String code, String price)
  {
    if ((!TextUtils.isEmpty(price)) && (HexinUtils.isDecimal(price))) {
      return price.length() - (price.indexOf(".") + 1);
    }
    return getPriceDecimalsByCode(code);
  }
  
  // Pads or cuts the fractional part to the given number of digits; 3 digits leaves the value as it is.
  private String formatPrice(String paramString, int paramInt)
  {
    // Worked cases with 2 digits: "12.3" splits into "12" and ".3", which is shorter than 3
    // characters, so one zero is added to give "12.30". "12" has no point and becomes "12.00". A
    // null value, or 3 digits, returns the input unchanged.
    if ((paramString != null) && (paramInt != 3))
    {
      int j = paramString.indexOf(".");
      StringBuffer localStringBuffer1 = new StringBuffer();
      StringBuffer localStringBuffer2 = new StringBuffer();
      int i;
      if (j > 0)
      {
        localStringBuffer2.append(paramString.substring(0, j));
        paramString = paramString.substring(j);
        j = paramString.length();
        // The kept fraction includes the point, so it spans paramInt + 1 characters.
        i = paramInt + 1;
        if (j >= i)
        {
          paramString = HexinUtils.hxSubstring(paramString, 0, i);
          if (paramString != null) {
            localStringBuffer2.append(paramString);
          }
        }
        else
        {
          paramInt = i - j;
          if (paramInt > 0)
          {
            localStringBuffer2.append(paramString);
            j = 0;
            for (;;)
            {
              if (j >= paramInt) {
                break;
              }
              localStringBuffer2.append("0");
              j += 1;
            }
          }
        }
        localStringBuffer1.append(localStringBuffer2);
      }
      else if (j < 0)
      {
        localStringBuffer1.append(paramString);
        localStringBuffer1.append(".");
        i = 0;
        for (;;)
        {
          if (i >= paramInt) {
            break;
          }
          localStringBuffer1.append("0");
          i += 1;
        }
      }
      else
      {
        localStringBuffer1.append("0.");
        i = 0;
        for (;;)
        {
          if (i >= paramInt) {
            break;
          }
          localStringBuffer1.append("0");
          i += 1;
        }
      }
      return localStringBuffer1.toString();
    }
    return paramString;
  }
  
  /**
   * Registers this controller as a receiver and returns its id for the request. If the registry
   * queue is full, the trace is printed, -1 is returned, and the caller still sends the request
   * with that id.
   */
  private int getRequestId()
  {
    int i = -1;
    try
    {
      int j = ReceiverInstanceRegistry.register(this);
      i = j;
    }
    catch (QueueFullException localQueueFullException)
    {
      localQueueFullException.printStackTrace();
    }
    return i;
  }
  
  /**
   * Builds the newline-separated query text for the current stock from its code, a fixed second
   * control value, the caller's reqctrl and the hex market code. Returns null when there is no
   * stock or no code, and requestBuy and requestSale then send nothing.
   */
  private String buildQueryParams(String reqCtrl)
  {
    StockItem stock = this.order;
    if ((stock != null) && (!TextUtils.isEmpty(stock.code))) {
      return "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + this.order.code + "\nctrlid_1=36665" + "\nctrlvalue_1=" + "1" + "\nreqctrl=" + reqCtrl + "\nmkcode=" + toHex(this.order.marketId);
    }
    return null;
  }
  
  /**
   * Assembles an order request for submitBuy and submitSale. Code and price go under fixed control
   * ids and the volume under the caller's id, with a market marker for NEEQ stocks. The price
   * request's extra value is added only when asked for and when a quote has already created that
   * request.
   */
  private String buildTradeParams(String code, String price, String volume, int volumeCtrlId, String reqCtrl, boolean withExtraValue)
  {
    TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, reqCtrl);
    params.put(2102, code);
    params.put(2127, price);
    StockItem stock = this.order;
    if ((stock != null) && ((StockCodeChecker.isNeeqMarket(stock.marketId)) || (StockCodeChecker.isXinsanbanOtherMarket(this.order.marketId)))) {
      params.put(2213, "sbwt");
    }
    params.put(volumeCtrlId, volume);
    if ((withExtraValue) && (this.priceRequest != null)) {
      params.put(2221, this.priceRequest.getExtraValue());
    }
    return params.build();
  }
  
  /**
   * Price-only query used by queryMaxVolume; it reads order.marketId with no null check, so an
   * order stock is required.
   */
  private String buildSimpleParams(String price, String reqCtrl)
  {
    return "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0=" + price + "\n" + "reqctrl=" + reqCtrl + "\n" + "mkcode=" + toHex(this.order.marketId);
  }
  
  /**
   * An empty price or volume shows a notice with id 0 and stops the submit. When no application
   * context is available, the check passes without testing anything. The listener is used
   * unchecked here, so setListener must have been called.
   */
  private boolean checkInput(String price, String volume)
  {
    Context context = HexinApplication.getInstance();
    if (context != null)
    {
      if (TextUtils.isEmpty(price))
      {
        this.listener.showMessage(context.getResources().getString(R.string.buy_price_notice), 0);
        return false;
      }
      if (TextUtils.isEmpty(volume))
      {
        this.listener.showMessage(context.getResources().getString(R.string.buy_volume_notice), 0);
        return false;
      }
    }
    return true;
  }
  
  /**
   * Ids 3016 and 3020 need the user's confirmation and open a dialog of type 8, with buy wording
   * for 3016 and sale wording for 3020. Every other id is shown as a plain message carrying that
   * id. A null result, a missing context or null text is dropped.
   */
  private void showBuyResult(ResultMessage resultMessage)
  {
    Context context = HexinApplication.getInstance();
    if ((resultMessage == null) || (context == null)) {
      return;
    }
    int i = resultMessage.getId();
    String str = resultMessage.getText() != null ? resultMessage.getText().trim() : null;
    if (str == null) {
      return;
    }
    if ((i != 3016) && (i != 3020))
    {
      if (this.listener != null) {
        this.listener.showMessage(str, i);
      }
    }
    else if (this.listener != null)
    {
      // Maps the result id to 1 for buy and 2 for sale, used only to pick the wording below.
      i = (i == 3016) ? 1 : 2;
      String confirmText = context.getResources().getString(R.string.buy_confirm);
      String cancelText = context.getResources().getString(R.string.button_cancel);
      String titleText = context.getResources().getString(R.string.wt_buy_title);
      if (i == 2)
      {
        confirmText = context.getResources().getString(R.string.sale_confirm);
        titleText = context.getResources().getString(R.string.wt_sale_title);
      }
      this.listener.showDialog(titleText, str, confirmText, cancelText, 8);
    }
  }
  
  /**
   * Shows the danger-check text in a dialog of type 9 whose confirm button offers to continue;
   * cancelOrder acts on that same type.
   */
  private void showDangerResult(ResultMessage resultMessage)
  {
    Context context = HexinApplication.getInstance();
    if ((resultMessage == null) || (context == null)) {
      return;
    }
    String str = resultMessage.getText() != null ? resultMessage.getText().trim() : null;
    if (str == null) {
      return;
    }
    String titleText = context.getResources().getString(R.string.danger_prompt);
    String confirmText = context.getResources().getString(R.string.continue_buy);
    String cancelText = context.getResources().getString(R.string.button_cancel);
    if (this.listener != null) {
      this.listener.showDialog(titleText, str, confirmText, cancelText, 9);
    }
  }
  
  /**
   * The price request is reset before the query is sent. Buy uses page and frame ids 2682/1804 and
   * sale uses 2604/1805, the same pairs the submit methods use.
   */
  private void requestBuy()
  {
    String str = buildQueryParams("4491");
    if (str == null) {
      return;
    }
    if (this.priceRequest != null) {
      this.priceRequest.reset();
    }
    MiddlewareProxy.request(2682, 1804, getRequestId(), str);
  }
  
  /**
   * Sale counterpart of requestBuy with its own reqctrl; unlike the buy path, it does not reset
   * the price request.
   */
  private void requestSale()
  {
    String str = buildQueryParams("4514");
    if (str == null) {
      return;
    }
    MiddlewareProxy.request(2604, 1805, getRequestId(), str);
  }
  
  /**
   * Turns a quote structure into display values. When a field's text has at least two lines, the
   * second line is the value; otherwise the whole text is used. The map goes to the listener, and
   * the raw data goes to QuoteDataCenter and to the price request.
   */
  private void updateQuote(CtrlStruct ctrlStruct)
  {
    if ((ctrlStruct == null) || (this.order == null)) {
      return;
    }
    HashMap values = new HashMap();
    String[] arrayOfString;
    String fieldText = ctrlStruct.getStringValue(2103);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      values.put("stockname", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    fieldText = ctrlStruct.getStringValue(2102);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      values.put("stockcode", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    // Price precision defaults to 3, which makes formatPrice a no-op. It is then taken from the
    // price text or the code, and the limit prices below reuse it so that they match the current
    // price.
    int i = 3;
    fieldText = ctrlStruct.getStringValue(2127);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 0)
      {
        if (this.order.code != null) {
          i = getDecimalDigits(this.order.code, arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
        }
        // Single-line price text is used raw, without formatting; the saved current price is the
        // same text that is displayed.
        String priceText = (arrayOfString.length > 1 ? formatPrice(arrayOfString[1], i) : fieldText).replaceAll("\n", "");
        values.put("price", priceText);
        PriceLimitUtils.INSTANCE.saveNowPrice(this.order.code, priceText);
      }
    }
    else if (this.order.code != null)
    {
      i = getPriceDecimalsByCode(this.order.code);
    }
    // Limit-down value: with two or more lines, an illegal price becomes "--" and a legal one is
    // formatted; a single-line field is stored as it came.
    fieldText = ctrlStruct.getStringValue(36617);
    String limitUpText = "--";
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 1)
      {
        if (!HexinUtils.isMaxMinPriceLegal(arrayOfString[1])) {
          fieldText = "--";
        } else {
          fieldText = formatPrice(arrayOfString[1], i);
        }
      }
      values.put("dieting", fieldText);
    }
    fieldText = ctrlStruct.getStringValue(36657);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      values.put("lixi", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    // The colour entry is stored even when the text field is absent, as the extra int value turned
    // into a string.
    values.put("lixiColor", "" + ctrlStruct.getExtraIntValue(36657));
    // Limit-up text starts as "--" and stays that way when the price is illegal. Example: price
    // "x\n10.50" gives 2 digits, so "x\n11.5" becomes "11.50".
    fieldText = ctrlStruct.getStringValue(36616);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 1)
      {
        if (HexinUtils.isMaxMinPriceLegal(arrayOfString[1])) {
          limitUpText = formatPrice(arrayOfString[1], i);
        }
      }
      else
      {
        limitUpText = fieldText;
      }
      values.put("zhangting", limitUpText);
    }
    fieldText = ctrlStruct.getStringValue(36656);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      values.put("fullprice", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    values.put("fullpriceColor", "" + ctrlStruct.getExtraIntValue(36656));
    String amountText;
    // Amount fields carry the value and the unit on lines two and three; with fewer lines a
    // default unit is used. An empty amount shows as "0" followed by the unit.
    fieldText = ctrlStruct.getStringValue(36620);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 2)
      {
        amountText = arrayOfString[1];
        this.tradeUnit = arrayOfString[2];
      }
      else
      {
        amountText = arrayOfString.length > 1 ? arrayOfString[1] : fieldText;
        this.tradeUnit = "\u80a1";
      }
      values.put("couldsale", (TextUtils.isEmpty(amountText) ? "0" : amountText) + this.tradeUnit);
      values.put("couldTradeUnit", this.tradeUnit);
    }
    // Parsed after the sell amount, so when both are present, couldTradeUnit and tradeUnit end up
    // with the buy unit.
    fieldText = ctrlStruct.getStringValue(36614);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 2)
      {
        amountText = arrayOfString[1];
        this.tradeUnit = arrayOfString[2];
      }
      else
      {
        amountText = arrayOfString.length > 1 ? arrayOfString[1] : fieldText;
        this.tradeUnit = "\u80a1";
      }
      values.put("couldbuy", (TextUtils.isEmpty(amountText) ? "0" : amountText) + this.tradeUnit);
      values.put("couldTradeUnit", this.tradeUnit);
    }
    if (this.listener != null) {
      this.listener.updateDisplay(values);
    }
    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
    if (uiManager != null) {
      // The boolean passed is true only in buy mode.
      QuoteDataCenter.getInstance(uiManager.getActivity()).onQuoteData(ctrlStruct, this.mode == 1);
    }
    // The price request is created on the first quote and then kept; each quote rebinds it to the
    // order stock before feeding it the data.
    if (this.priceRequest == null) {
      this.priceRequest = new StockRequest(2682);
    }
    this.priceRequest.setStock(this.order);
    this.priceRequest.onData(ctrlStruct, false);
  }
  
  /**
   * Publishes the stock name and code, with a suffix when source is 5, and the broker name with
   * the account passed through AccountInfo.maskTail. Keys are added only for objects that are
   * present.
   */
  public void updateAccountInfo()
  {
    HashMap localHashMap = new HashMap();
    if (this.order != null)
    {
      String str = this.order.name + " " + this.order.code;
      if (this.source == 5) {
        str = str + "(港股通)";
      }
      localHashMap.put("stocknamecode", str);
      localHashMap.put("stockcode", this.order.code);
    }
    if (this.account != null) {
      localHashMap.put("qsnameaccount", "当前登录的账号：" + this.account.getQsName() + " " + AccountInfo.maskTail(this.account.getAccount()));
    }
    if (this.listener != null) {
      this.listener.updateDisplay(localHashMap);
    }
  }
  
  public void setListener(TradeView view)
  {
    this.listener = view;
  }
  
  /**
   * Formats the trade amount from the four strings and the number; a null or empty result is shown
   * as "", which clears the field.
   */
  public void showTradeMoney(String paramString1, String paramString2, String paramString3, String paramString4, double paramDouble)
  {
    paramString2 = WeiTuoCalculateUtil.formatAmount(paramString1, paramString2, paramString3, paramString4, paramDouble);
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    paramString3 = "";
    if (!TextUtils.isEmpty(paramString2)) {
      paramString3 = paramString2;
    }
    localHashMap.put("trademoney", paramString3);
    if (this.listener != null) {
      this.listener.updateDisplay(localHashMap);
    }
  }
  
  public int getSource()
  {
    return this.source;
  }
  
  /**
   * Unregisters from the receiver registry, drops queued quote messages (what 1) and the view, and
   * frees the price request. Result messages still queued are delivered later, but they find no
   * listener and show nothing.
   */
  public void release()
  {
    ReceiverInstanceRegistry.unregister(this);
    this.handler.removeMessages(1);
    this.listener = null;
    if (this.priceRequest != null)
    {
      this.priceRequest.release();
      this.priceRequest = null;
    }
  }
  
  /**
   * Only wraps each response in a Message so that processing happens on the handler's thread.
   * Result id 3047 goes to the danger prompt, every other ResultMessage goes to the result path
   * (what 2), and any other response type is ignored.
   */
  @Override
  public void receive(ResponseData response)
  {
    if ((response instanceof CtrlStruct))
    {
      CtrlStruct ctrlStruct = (CtrlStruct)response;
      Message quoteMessage = new Message();
      quoteMessage.what = 1;
      quoteMessage.obj = ctrlStruct;
      if (this.handler != null) {
        this.handler.sendMessage(quoteMessage);
      }
    }
    else if ((response instanceof ResultMessage))
    {
      ResultMessage resultMessage = (ResultMessage)response;
      int i = resultMessage.getId();
      Message resultMsg = new Message();
      if (i == FUNCTION_DANGER_CHECK)
      {
        resultMsg.what = WHAT_DANGER_PROMPT;
        resultMsg.obj = resultMessage;
        if (this.handler != null) {
          this.handler.sendMessage(resultMsg);
        }
      }
      else
      {
        resultMsg.what = 2;
        resultMsg.obj = resultMessage;
        if (this.handler != null) {
          this.handler.sendMessage(resultMsg);
        }
      }
    }
  }
  
  @Override
  public void request()
  {
    if (this.mode == 1)
    {
      requestBuy();
      return;
    }
    requestSale();
  }
  
  public void clearListener()
  {
    this.listener = null;
  }
  
  /**
   * Arguments are code, price and volume, in that order. The volume goes under 36615, and the
   * price request's extra value is attached if a quote has created it.
   */
  public void submitBuy(String paramString1, String paramString2, String paramString3)
  {
    if (!checkInput(paramString2, paramString3)) {
      return;
    }
    paramString1 = buildTradeParams(paramString1, paramString2, paramString3, 36615, "4507", true);
    if (paramString1 == null) {
      return;
    }
    MiddlewareProxy.request(2682, 1804, getRequestId(), paramString1);
  }
  
  /**
   * Acts on the dialogs opened by showBuyResult and showDangerResult. Type 8 sends the given body
   * on frame 1820 when tradeType is 1 and on 1821 otherwise, and type 9 sends an empty request on
   * frame 1835. Any other dialog type sends nothing.
   */
  public void cancelOrder(String body, int dialogType, int tradeType)
  {
    if (dialogType == 8)
    {
      if (tradeType == 1) {
        MiddlewareProxy.request(2617, 1820, getRequestId(), body);
      } else {
        MiddlewareProxy.request(2618, 1821, getRequestId(), body);
      }
    }
    else if (dialogType == 9) {
      MiddlewareProxy.request(2617, 1835, getRequestId(), "");
    }
  }
  
  /**
   * Sends a price-only query with reqctrl 4492 on the buy page and frame ids, passing two extra
   * flags to the middleware.
   */
  public void queryMaxVolume(String paramString)
  {
    paramString = buildSimpleParams(paramString, "4492");
    MiddlewareProxy.request(2682, 1804, getRequestId(), paramString, true, false);
  }
  
  /**
   * Sale counterpart of submitBuy: the volume goes under 36621, no extra value is added, and the
   * sale page and frame ids are used.
   */
  public void submitSale(String paramString1, String paramString2, String paramString3)
  {
    if (!checkInput(paramString2, paramString3)) {
      return;
    }
    paramString1 = buildTradeParams(paramString1, paramString2, paramString3, 36621, "4530", false);
    if (paramString1 == null) {
      return;
    }
    MiddlewareProxy.request(2604, 1805, getRequestId(), paramString1);
  }
  
  /**
   * Routes messages posted by receive(): 1 to quote parsing, 2 to result display, and 9 to the
   * danger prompt; other codes are ignored. The casts rely on receive() having set obj to the
   * matching type.
   */
  public class MessageHandler
    extends Handler
  {
    public MessageHandler() {}
    
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default: 
        return;
      case 1: 
        TradeOrderController.dispatchQuote(TradeOrderController.this, (CtrlStruct)msg.obj);
        return;
      case 2: 
        TradeOrderController.dispatchBuyResult(TradeOrderController.this, (ResultMessage)msg.obj);
        return;
      case WHAT_DANGER_PROMPT: 
        TradeOrderController.dispatchDangerResult(TradeOrderController.this, (ResultMessage)msg.obj);
        return;
      }
    }
  }
  
  /**
   * Implemented by the trade screen. The dialog type is 8 for confirmations and 9 for danger
   * prompts, and cancelOrder acts on those same types. The message id is 0 for input errors and
   * the server result id otherwise. updateDisplay receives only the keys present in each update.
   */
  public static abstract interface TradeView
  {
    public abstract void showDialog(String title, String message, String confirmText, String cancelText, int dialogType);
    
    public abstract void showMessage(String message, int id);
    
    public abstract void updateDisplay(HashMap<String, String> values);
  }
}
