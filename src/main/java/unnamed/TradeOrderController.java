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
   * Mode value that makes request() query the buy side and makes the quote report count as
   * buy-side; any other value means sale.
   */
  public static final int MODE_BUY = 1;
  private static final int WHAT_DANGER_PROMPT = 9;
  private static final int WHAT_BUY_CONFIRM = 2;
  private static final int WHAT_SALE_CONFIRM = 2;
  public static final int SOURCE_ACCOUNT = 3;
  private static final int FUNCTION_DANGER_CHECK = 3047;
  private static final int REQUEST_CANCEL_ALL = 1835;
  private TradeView listener;
  private int mode = 1;
  private StockRequest priceRequest;
  private MessageHandler handler = new MessageHandler();
  private AccountInfo account;
  private StockItem order;
  private String[] stockCodePrefixes = null;
  private int source;
  private String tradeUnit;
  
  /**
   * Reads the 2-decimal code prefixes from a colon-separated resource, e.g. "00:01:6" gives three
   * prefixes; the built-in list is used only when the resource string is null.
   */
  public TradeOrderController(StockItem paramStockInfo, int paramInt1, Context paramContext, AccountInfo paramAccountInfo, int paramInt2)
  {
    this.mode = paramInt1;
    this.account = paramAccountInfo;
    this.order = paramStockInfo;
    this.source = paramInt2;
    String str = paramContext.getResources().getString(R.string.stock_codes);
    if (str == null) {
      this.stockCodePrefixes = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13", "19", "200", "203", "40", "43", "3", "6" };
    } else {
      this.stockCodePrefixes = str.split(":");
    }
  }
  
  /**
   * Turns a decimal market id into hex, e.g. "17" gives "11"; empty or non-numeric input gives "".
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
  
  public static void dispatchQuote(TradeOrderController paramTradeOrderController, CtrlStruct paramCtrlStruct)
  {
    paramTradeOrderController.updateQuote(paramCtrlStruct);
  }
  
  public static void dispatchBuyResult(TradeOrderController paramTradeOrderController, ResultMessage paramResultMessage)
  {
    paramTradeOrderController.showBuyResult(paramResultMessage);
  }
  
  public static void dispatchDangerResult(TradeOrderController paramTradeOrderController, ResultMessage paramResultMessage)
  {
    paramTradeOrderController.showDangerResult(paramResultMessage);
  }
  
  // Codes starting with a known prefix use 2 decimals, all others 3.
  private int getPriceDecimalsByCode(String paramString)
  {
    if ((paramString != null) && (paramString.length() != 0))
    {
      String[] arrayOfString = this.stockCodePrefixes;
      if ((arrayOfString != null) && (arrayOfString.length != 0))
      {
        int j = arrayOfString.length;
        int i = 0;
        while (i < j)
        {
          if (paramString.startsWith(this.stockCodePrefixes[i])) {
            return 2;
          }
          i += 1;
        }
      }
    }
    return 3;
  }
  
  /**
   * Uses the digit count after the point in the price itself, e.g. "10.250" gives 3; a missing or
   * non-decimal price falls back to the code prefix rule.
   */
  private int getDecimalDigits(String paramString1, String paramString2)
  {
    if ((!TextUtils.isEmpty(paramString2)) && (HexinUtils.isDecimal(paramString2))) {
      return paramString2.length() - (paramString2.indexOf(".") + 1);
    }
    return getPriceDecimalsByCode(paramString1);
  }
  
  // Pads or cuts the fractional part to the given number of digits; 3 digits leaves the value as it is.
  private String formatPrice(String paramString, int paramInt)
  {
    if ((paramString != null) && (paramInt != 3))
    {
      int j = paramString.indexOf(".");
      StringBuffer localStringBuffer1 = new StringBuffer();
      StringBuffer localStringBuffer2 = new StringBuffer();
      int i;
      // Examples with 2 digits: "12.3" gives "12.30", "12.345" gives "12.34", "5" gives "5.00",
      // and ".5" (point first) gives "0.00".
      if (j > 0)
      {
        localStringBuffer2.append(paramString.substring(0, j));
        paramString = paramString.substring(j);
        j = paramString.length();
        // The kept fractional part includes the point, so 2 digits need 3 characters.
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
   * Returns -1 when the request queue is full; that id is still passed on to the request.
   */
  private int getRequestId()
  {
    int i = -1;
    try
    {
      int j = RequestManager2.register(this);
      i = j;
    }
    catch (QueueFullException localQueueFullException)
    {
      localQueueFullException.printStackTrace();
    }
    return i;
  }
  
  /**
   * Returns null when there is no order or code; the callers then send nothing.
   */
  private String buildQueryParams(String paramString)
  {
    StockItem localStockInfo = this.order;
    if ((localStockInfo != null) && (!TextUtils.isEmpty(localStockInfo.code))) {
      return "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + this.order.code + "\nctrlid_1=36665" + "\nctrlvalue_1=" + "1" + "\nreqctrl=" + paramString + "\nmkcode=" + toHex(this.order.marketId);
    }
    return null;
  }
  
  /**
   * The quantity goes under the caller's control id (36615 for buy, 36621 for sale); the extra
   * value from the price request is added only when asked for and a price request exists.
   */
  private String buildTradeParams(String paramString1, String paramString2, String paramString3, int paramInt, String paramString4, boolean paramBoolean)
  {
    RequestParams2 localRequestParams2 = RequestBuilder2.create(ParamEnum.Reqctrl, paramString4);
    localRequestParams2.put(2102, paramString1);
    localRequestParams2.put(2127, paramString2);
    StockItem localStockInfo = this.order;
    // Orders in either sbwt market get the extra "sbwt" flag.
    if ((localStockInfo != null) && ((StockCodeChecker.isNeeqMarket(localStockInfo.marketId)) || (StockCodeChecker.isXinsanbanOtherMarket(this.order.marketId)))) {
      localRequestParams2.put(2213, "sbwt");
    }
    localRequestParams2.put(paramInt, paramString3);
    if ((paramBoolean) && (this.priceRequest != null)) {
      localRequestParams2.put(2221, this.priceRequest.getExtraValue());
    }
    return localRequestParams2.build();
  }
  
  /**
   * Needs a non-null order, because the market code is read from it.
   */
  private String buildSimpleParams(String paramString1, String paramString2)
  {
    return "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0=" + paramString1 + "\n" + "reqctrl=" + paramString2 + "\n" + "mkcode=" + toHex(this.order.marketId);
  }
  
  /**
   * Without an application context both checks are skipped and the input counts as valid.
   */
  private boolean checkInput(String paramString1, String paramString2)
  {
    Context localContext = HexinApplication.getInstance();
    if (localContext != null)
    {
      if (TextUtils.isEmpty(paramString1))
      {
        this.listener.showMessage(localContext.getResources().getString(R.string.buy_price_notice), 0);
        return false;
      }
      if (TextUtils.isEmpty(paramString2))
      {
        this.listener.showMessage(localContext.getResources().getString(R.string.buy_volume_notice), 0);
        return false;
      }
    }
    return true;
  }
  
  private void showBuyResult(ResultMessage paramResultMessage)
  {
    Context localContext = HexinApplication.getInstance();
    if ((paramResultMessage == null) || (localContext == null)) {
      return;
    }
    int i = paramResultMessage.getId();
    String str = paramResultMessage.getText() != null ? paramResultMessage.getText().trim() : null;
    if (str == null) {
      return;
    }
    // Only ids 3016 (buy) and 3020 (sale) turn into a confirm dialog; every other result is shown
    // as a plain message with its id.
    if ((i != 3016) && (i != 3020))
    {
      if (this.listener != null) {
        this.listener.showMessage(str, i);
      }
    }
    else if (this.listener != null)
    {
      i = (i == 3016) ? 1 : 2;
      String confirmText = localContext.getResources().getString(R.string.buy_confirm);
      String cancelText = localContext.getResources().getString(R.string.button_cancel);
      String titleText = localContext.getResources().getString(R.string.wt_buy_title);
      if (i == 2)
      {
        confirmText = localContext.getResources().getString(R.string.sale_confirm);
        titleText = localContext.getResources().getString(R.string.wt_sale_title);
      }
      // Dialog type 8 is what cancelOrder expects for a buy or sale confirm.
      this.listener.showDialog(titleText, str, confirmText, cancelText, 8);
    }
  }
  
  private void showDangerResult(ResultMessage paramResultMessage)
  {
    Context localContext = HexinApplication.getInstance();
    if ((paramResultMessage == null) || (localContext == null)) {
      return;
    }
    String str = paramResultMessage.getText() != null ? paramResultMessage.getText().trim() : null;
    if (str == null) {
      return;
    }
    String titleText = localContext.getResources().getString(R.string.danger_prompt);
    String confirmText = localContext.getResources().getString(R.string.continue_buy);
    String cancelText = localContext.getResources().getString(R.string.button_cancel);
    if (this.listener != null) {
      // Dialog type 9 is what cancelOrder expects for a danger prompt.
      this.listener.showDialog(titleText, str, confirmText, cancelText, 9);
    }
  }
  
  private void requestBuy()
  {
    String str = buildQueryParams("4491");
    if (str == null) {
      return;
    }
    // Clears the previous price state before a new buy query, so stale values are not reused.
    if (this.priceRequest != null) {
      this.priceRequest.reset();
    }
    MiddlewareProxy.request(2682, 1804, getRequestId(), str);
  }
  
  private void requestSale()
  {
    String str = buildQueryParams("4514");
    if (str == null) {
      return;
    }
    MiddlewareProxy.request(2604, 1805, getRequestId(), str);
  }
  
  /**
   * Each field arrives as newline-separated lines with the value on the second line; results are
   * collected into one map and pushed to the view in one update.
   */
  private void updateQuote(CtrlStruct paramCtrlStruct)
  {
    if ((paramCtrlStruct == null) || (this.order == null)) {
      return;
    }
    HashMap localHashMap = new HashMap();
    String[] arrayOfString;
    String fieldText = paramCtrlStruct.getStringValue(2103);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      localHashMap.put("stockname", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    fieldText = paramCtrlStruct.getStringValue(2102);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      localHashMap.put("stockcode", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    // 3 decimals is the default; formatPrice leaves a value unchanged at 3.
    int i = 3;
    fieldText = paramCtrlStruct.getStringValue(2127);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 0)
      {
        if (this.order.code != null) {
          i = getDecimalDigits(this.order.code, arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
        }
        String priceText = (arrayOfString.length > 1 ? formatPrice(arrayOfString[1], i) : fieldText).replaceAll("\n", "");
        localHashMap.put("price", priceText);
        PriceLimitUtils.INSTANCE.saveNowPrice(this.order.code, priceText);
      }
    }
    else if (this.order.code != null)
    {
      // With no price field, the decimals still follow the code so the limit prices get formatted.
      i = getPriceDecimalsByCode(this.order.code);
    }
    fieldText = paramCtrlStruct.getStringValue(36617);
    String limitUpText = "--";
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 1)
      {
        // Prices that fail the limit check are shown as "--".
        if (!HexinUtils.isMaxMinPriceLegal(arrayOfString[1])) {
          fieldText = "--";
        } else {
          fieldText = formatPrice(arrayOfString[1], i);
        }
      }
      localHashMap.put("dieting", fieldText);
    }
    fieldText = paramCtrlStruct.getStringValue(36657);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      localHashMap.put("lixi", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    localHashMap.put("lixiColor", "" + paramCtrlStruct.getExtraIntValue(36657));
    fieldText = paramCtrlStruct.getStringValue(36616);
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
      localHashMap.put("zhangting", limitUpText);
    }
    fieldText = paramCtrlStruct.getStringValue(36656);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      localHashMap.put("fullprice", arrayOfString.length > 1 ? arrayOfString[1] : fieldText);
    }
    localHashMap.put("fullpriceColor", "" + paramCtrlStruct.getExtraIntValue(36656));
    String amountText;
    fieldText = paramCtrlStruct.getStringValue(36620);
    if (fieldText != null)
    {
      arrayOfString = fieldText.split("\n");
      if (arrayOfString.length > 2)
      {
        amountText = arrayOfString[1];
        // A third line, when present, is the unit; otherwise the fixed default unit is used.
        this.tradeUnit = arrayOfString[2];
      }
      else
      {
        amountText = arrayOfString.length > 1 ? arrayOfString[1] : fieldText;
        this.tradeUnit = "\u80a1";
      }
      // An empty amount shows as "0" followed by the unit.
      localHashMap.put("couldsale", (TextUtils.isEmpty(amountText) ? "0" : amountText) + this.tradeUnit);
      localHashMap.put("couldTradeUnit", this.tradeUnit);
    }
    fieldText = paramCtrlStruct.getStringValue(36614);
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
      localHashMap.put("couldbuy", (TextUtils.isEmpty(amountText) ? "0" : amountText) + this.tradeUnit);
      localHashMap.put("couldTradeUnit", this.tradeUnit);
    }
    if (this.listener != null) {
      this.listener.updateDisplay(localHashMap);
    }
    AbstractUIManager localAbstractUIManager = MiddlewareProxy.getUiManager();
    if (localAbstractUIManager != null) {
      QuoteDataCenter.getInstance(localAbstractUIManager.getActivity()).onQuoteData(paramCtrlStruct, this.mode == 1);
    }
    // The price request is created lazily on the first quote and kept until release().
    if (this.priceRequest == null) {
      this.priceRequest = new StockRequest(2682);
    }
    this.priceRequest.setStock(this.order);
    this.priceRequest.onData(paramCtrlStruct, false);
  }
  
  /**
   * Pushes the stock name and code and the masked account line to the view; fields with no order
   * or account are left out of the map.
   */
  public void updateAccountInfo()
  {
    HashMap localHashMap = new HashMap();
    if (this.order != null)
    {
      String str = this.order.name + " " + this.order.code;
      // Source 5 adds a suffix to the name shown.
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
  
  public void setListener(TradeView paramTradeView)
  {
    this.listener = paramTradeView;
  }
  
  /**
   * An empty formatted amount is shown as "" so the view field is cleared.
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
   * Unregisters so no more responses arrive, then drops the view and frees the price request.
   */
  public void release()
  {
    RequestManager2.unregister(this);
    this.handler.removeMessages(1);
    this.listener = null;
    if (this.priceRequest != null)
    {
      this.priceRequest.release();
      this.priceRequest = null;
    }
  }
  
  @Override
  public void receive(ResponseData paramResponseData)
  {
    if ((paramResponseData instanceof CtrlStruct))
    {
      CtrlStruct localCtrlStruct = (CtrlStruct)paramResponseData;
      Message localMessage1 = new Message();
      localMessage1.what = 1;
      localMessage1.obj = localCtrlStruct;
      if (this.handler != null) {
        this.handler.sendMessage(localMessage1);
      }
    }
    else if ((paramResponseData instanceof ResultMessage))
    {
      ResultMessage localResultMessage = (ResultMessage)paramResponseData;
      int i = localResultMessage.getId();
      Message localMessage2 = new Message();
      // Result 3047 is the danger check and gets its own dialog; every other result goes through
      // the buy or sale result path.
      if (i == 3047)
      {
        localMessage2.what = 9;
        localMessage2.obj = localResultMessage;
        if (this.handler != null) {
          this.handler.sendMessage(localMessage2);
        }
      }
      else
      {
        localMessage2.what = 2;
        localMessage2.obj = localResultMessage;
        if (this.handler != null) {
          this.handler.sendMessage(localMessage2);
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
   * Type 8 is the confirm dialog, where the second value 1 picks the buy path and any other the
   * sale path; type 9 is the danger prompt and sends request 1835 with no body; other types do
   * nothing.
   */
  public void cancelOrder(String paramString, int paramInt1, int paramInt2)
  {
    if (paramInt1 == 8)
    {
      if (paramInt2 == 1) {
        MiddlewareProxy.request(2617, 1820, getRequestId(), paramString);
      } else {
        MiddlewareProxy.request(2618, 1821, getRequestId(), paramString);
      }
    }
    else if (paramInt1 == 9) {
      MiddlewareProxy.request(2617, 1835, getRequestId(), "");
    }
  }
  
  /**
   * Asks for the maximum volume for the given price, sent on the buy page.
   */
  public void queryMaxVolume(String paramString)
  {
    paramString = buildSimpleParams(paramString, "4492");
    MiddlewareProxy.request(2682, 1804, getRequestId(), paramString, true, false);
  }
  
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
   * Bound to the looper of the thread that built the controller, because it uses the default
   * Handler constructor.
   */
  public class MessageHandler
    extends Handler
  {
    public MessageHandler() {}
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      // The what values 1, 2 and 9 match the ones set in receive(); others are dropped.
      switch (paramMessage.what)
      {
      default: 
        return;
      case 1: 
        TradeOrderController.dispatchQuote(TradeOrderController.this, (CtrlStruct)paramMessage.obj);
        return;
      case 2: 
        TradeOrderController.dispatchBuyResult(TradeOrderController.this, (ResultMessage)paramMessage.obj);
        return;
      case 9: 
        TradeOrderController.dispatchDangerResult(TradeOrderController.this, (ResultMessage)paramMessage.obj);
        return;
      }
    }
  }
  
  /**
   * View side of the controller; the int given to showDialog comes back as the dialog type in
   * cancelOrder.
   */
  public static abstract interface TradeView
  {
    public abstract void showDialog(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt);
    
    public abstract void showMessage(String paramString, int paramInt);
    
    public abstract void updateDisplay(HashMap<String, String> paramHashMap);
  }
}
