/*
 * Runs a block-trade order form whose pageType, from 1 to 6, picks a module id from FRAME_IDS and
 * a buy or sell side. The user enters a stock code, price, volume and two contact fields. Choosing
 * a stock from the search drop-down, the holdings list or a confirm cancel sends a 2026 query
 * keyed by code, and price edits send a 2026 query keyed by price through PriceChangeRequestClient
 * after a 20 ms delay. receive only forwards replies as Messages to MessageHandler, which fills
 * the form, shows dialogs and re-enables the OK button. OK validates the inputs and sends a 2027
 * order; a 3016 reply opens a confirm dialog whose OK sends 2028.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.ToastUtil;
import unnamed.BaseMessage;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.RuntimeParam;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.MessageReceiver;
import unnamed.TradeRequestBuilder;
import unnamed.ThreadPool;
import unnamed.TradeRequestParams;
import unnamed.StockItem;
import unnamed.StockSearchAdapter;
import unnamed.StockSearchCursorAdapter;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.Logger;
import unnamed.FrameComponent;
import unnamed.ActionRequest;
import unnamed.ConfigManager;
import unnamed.TradeOptionHelper;

/**
 * Acts as its own listener for clicks, focus, touch, quote-price picks, holdings picks, the type
 * spinner and the search drop-down, and as the MessageReceiver for its own 2026, 2027 and 2028
 * requests.
 */
public class BlockTrading extends LinearLayout implements PageComponent, MessageReceiver, View.OnClickListener,
		StockWDMMView.SelectListener, WeiTuoChicangStockList.StockSelectListener, View.OnFocusChangeListener,
		View.OnTouchListener, HexinSpinnerExpandView.SpinnerSelectListener, AdapterView.OnItemClickListener,
		FrameComponent {
	private static final int FRAME_3877 = 3877;
	private static final int FRAME_3878 = 3878;
	private static final int FRAME_3879 = 3879;
	private static final int FRAME_3880 = 3880;
	private static final int FRAME_3881 = 3881;

	private static final int FRAME_3882 = 3882;
	/**
	 * requestType for order and price queries; REQUEST_TYPE_LIST is used only for the holdings
	 * list request.
	 */
	private static final int REQUEST_TYPE_DEFAULT = 22400;
	private static final int REQUEST_TYPE_LIST = 22401;
	/**
	 * Indexed by pageType - 1, so page type 1 sends with module 3877 and page type 6 with 3882.
	 */
	private static final int[] FRAME_IDS = { FRAME_3877, FRAME_3878, FRAME_3879, FRAME_3880, FRAME_3881, FRAME_3882 };
	/**
	 * Read from the layout attribute in init. Odd values are buy pages and even ones sell pages, 5
	 * and 6 use the alternative contact fields, and 1 and 2 start with the type selector locked.
	 */
	private int pageType;
	private static final int PAGE_TYPE_1 = 1;
    private static final int PAGE_TYPE_2 = 2;
    private static final int PAGE_TYPE_3 = 3;
    private static final int PAGE_TYPE_4 = 4;
    private static final int PAGE_TYPE_5 = 5;
    private static final int PAGE_TYPE_6 = 6;
    /**
     * Indexed by pageType - 1 to fill field 2219 of every request.
     */
    private String[] tradeTypeStrs;
	private String stockCode;
	private String stockName;
	/**
	 * Last volume from field 36614; setCtrlStruct turns an empty value into "0" before showing it
	 * with shareUnit.
	 */
	private String couldBuyVolume;

	private TextView couldBuyView;
	private MessageHandler messageHandler;
	private StockWDMMView stockWdmmView;
	private HexinKeyboard keyboardFocusHelper;
	private boolean isBuy = true;
	private TextView stockNameView;
	private TextView priceAddView;
	private TextView priceSubView;
	private EditText priceInput;
	private EditText volumeInput;
	private EditText contactNameInput;
	private EditText contactWayInput;
	private AutoCompleteTextView stockCodeInput;
	private WeiTuoChicangStockList chicangStockList;
	private Button okButton;
	private int moduleId;
	private int requestType;
	/**
	 * Amount the minus and plus buttons move the price, derived from the decimals of the latest
	 * server price; resetPriceStep sets it back to 0.01.
	 */
	private double priceStep = 0.01;
	/**
	 * Stock chosen from the search or holdings list; request() re-queries it, and the confirm
	 * dialog's OK sets it to null.
	 */
	private StockItem selectedStock = null;
	/**
	 * Holds only the confirm dialog, so dismissDialog closes that one; message and result dialogs
	 * are kept in local variables.
	 */
	private Dialog dialog;
	/**
	 * While true, receive drops CtrlStruct replies; ResultMessage replies still reach the handler.
	 */
	private boolean inBackground = false;
	/**
	 * Two-decimal format that createPriceFormat returns for any text with fewer than three
	 * characters after the dot.
	 */
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");
	/**
	 * Guards initViews so a second onFinishInflate does not build a new handler or add listeners
	 * twice.
	 */
	private boolean initialized = false;
	private StockSearchCursorAdapter stockSearchAdapter;
	private AutoAdaptContentTextView couldBuyVolumeTip;
	private String shareUnit = "股";

	private RelativeLayout textLayout;

	private RelativeLayout typeLayoutContainer;
	private RelativeLayout typeLayout;
	private TextView typeTextView;
	private ImageView arrowImage;
	private String[] weituoTypeStrs;
	/**
	 * Index into weituoTypeStrs sent as field 3704; clear resets it to 0.
	 */
	private int selectedTypeIndex = 0;
	private HexinSpinnerExpandView spinnerView;
	private PopupWindow popupWindow;

	/**
	 * Created by setCtrlStruct on page type 5, reset by requestCouldBuy and released in onRemove.
	 */
	private TradeOptionHelper volumeQuery;
	private static final String STATUS_DISABLED = "1"; // 不允许选择
	private static final String STATUS_ENABLED = "2"; // 可选择
	/**
	 * Created on the first price edit or spinner close and released in onRemove.
	 */
	private PriceChangeRequestClient priceChangeClient;

	@Override
	public int OnNotifyProcess(String paraString) {
		return 0;
	}

	public BlockTrading(Context context) {
		super(context);
	}

	public BlockTrading(Context context, AttributeSet attrs) {
		super(context, attrs);
		// pageType must be known before onFinishInflate, because initViews uses it to pick
		// moduleId and the side.
		init(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views are looked up here because the child views exist only once inflation has finished.
		initViews();
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
	}

    /**
     * Debounces price-keyed 2026 queries. Each scheduleRequest cancels the pending task and
     * schedules a new one 20 ms later. receive shows the returned volume only when the price field
     * still holds the string the query was scheduled for. It registers under its own instance id,
     * so its replies arrive here and not in BlockTrading.receive.
     */
    public class PriceChangeRequestClient implements MessageReceiver {
        /**
         * Holds the string passed to scheduleRequest; both callers pass the price text, and
         * receive compares it with priceInput.
         */
        private String stockCode;

        public PriceChangeRequestClient() {
            // Field initializers, including instanceId = -1, run before this body, so a
            // QueueFullException leaves the id at -1.
            try {
                this.instanceId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        private ScheduledFuture<?> taskFuture = null;

        private long delayAmount = 20;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

        public int instanceId = -1;

        @Override
        public void receive(ResponseData paramStuffBaseStruct) {
            if (paramStuffBaseStruct instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) paramStuffBaseStruct;
                // Only the volume field 36614 is read from the reply.
                final String volume = ctrlStruct.getData(36614);
                if (volume != null && couldBuyView != null) {
                    // post moves the update onto the thread that runs this view, where its child
                    // views may be changed.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops stale replies. A query scheduled for "10.50" is ignored once
                            // the field reads "10.5", because the two texts differ.
                            if (!TextUtils.isEmpty(stockCode) && stockCode.equals(priceInput.getText().toString())) {
                                couldBuyVolume = volume;
                                couldBuyView.setText((isBuy ? "可买量" : "可卖量") + volume + shareUnit);
                                if (couldBuyView.getVisibility() == View.INVISIBLE) {
                                    couldBuyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        }

        private void scheduleRequest(final String stockCode) {
            // Built when scheduled, not when run, so the request carries the price and type index
            // current at this moment.
            final String request = buildPriceRequest(true);
            this.stockCode = stockCode;
            if (request == null) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(moduleId, requestType, instanceId, request, true,
                            false);
                }
            };

            // Cancelling the previous task first means a burst of edits within 20 ms ends in a
            // single request for the last price.
            ThreadPool.cancel(taskFuture, true);
            taskFuture = ThreadPool.getScheduler().schedule(runnable, delayAmount, delayUnit);
        }


        @Override
        public void request() {

        }

        /**
         * Unregisters and cancels any pending query; onRemove drops the reference right after this
         * call.
         */
        public void release() {
			ReceiverInstanceRegistry.unregister(this);
            Logger.logInfo("AM_TRADE","Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;

        }
    }

	/**
	 * Runs work on the thread that created it, initViews on the view's thread, keyed by what: 1
	 * CtrlStruct reply, 2 ResultMessage, 3 stock code chosen, 4 input error, 5 login needed, 6
	 * stock from the search drop-down.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				setCtrlStruct((CtrlStruct) message.obj);
				break;
			case 2:
				ResultMessage confirmMessage = (ResultMessage) message.obj;
				// Every result except the 3016 confirm re-enables OK here; for 3016 the confirm
				// dialog's dismiss listener does it.
				if (confirmMessage.getId() != 3016) {
					okButton.setClickable(true);
				}
				switch (confirmMessage.getId()) {
                    case 3004:
                        // 3004 offers a retry: its OK stops the quote stream and calls request()
                        // again.
                        showMsgDialog(confirmMessage.getContent(), true, true);
                        break;

                    case 3016:
                        showConfirmDialog(confirmMessage);
                        break;
                    default:
                        showMsgDialog(confirmMessage.getContent(), false, true);
				}
				break;
			case 3:
				// Clears the whole form, the code field included, before writing the new code
				// back, so no values from the previous stock remain.
				clear(true);
				stockWdmmView.request();
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) message.obj);
				}
				// The 2026 query keyed by code; its reply comes back as what 1 and fills name,
				// price and volume.
				requestCouldBuy((String) message.obj);
				break;
			case 4:
				showResultDialog((ErrorInfo) message.obj);
				break;
			case 5:
				ToastUtil.makeText(BlockTrading.this.getContext(), BlockTrading.this
								.getContext().getResources().getString(R.string.login_first),
						4000, 1).show();
				break;
			case 6:
				Object obj = message.obj;
				if (obj instanceof StockItem) {
					StockItem stockInfo = (StockItem) obj;
					if (stockInfo != null) {
						showSelectedStock(stockInfo);
						requestCouldBuy(stockInfo.code);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * code selects the field showResultDialog focuses: 0 none, 1 price, 2 volume.
	 */
	public class ErrorInfo {
		private int code;
		private String message;
	}

	/**
	 * With boo true, also empties the code, resets priceStep to 0.01 and hides the custom
	 * keyboard; with false, the code stays. Emptying the code and price fires their text watchers,
	 * so clear(true) runs clear(false) inside itself when a six-character code was showing.
	 */
	public void clear(boolean boo) {
		stockNameView.setText("");
		couldBuyView.setVisibility(View.INVISIBLE);
		if (boo) {
			stockCodeInput.setText(null);
			resetPriceStep();
		}
		priceInput.setText(null);
		volumeInput.setText(null);
		clearFocus();
		if (boo) {
			keyboardFocusHelper.hideKeyboard();
		}
		couldBuyVolumeTip.setVisibility(View.INVISIBLE);
		contactNameInput.setText("");
		contactWayInput.setText("");
		stopRealTimeData();

		// Page types 1 and 2 lock the type selector again until a 2167 value of "2" unlocks it.
		selectedTypeIndex = 0;
		typeTextView.setText(weituoTypeStrs[0]);
		if (pageType == PAGE_TYPE_1 || pageType == PAGE_TYPE_2) {
			typeLayout.setClickable(false);
			arrowImage.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (keyboardFocusHelper != null) {
			return keyboardFocusHelper.hideKeyboard();
		}
		return false;
	}

	/**
	 * Reads the first attribute of DzjyTransaction as pageType, defaulting to 1, then recycles the
	 * TypedArray.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DzjyTransaction);
		pageType = ta.getInt(0, PAGE_TYPE_1);
		ta.recycle();
	}
	
	@Override
	public void notifySelectPrice(String priceStr) {
		// Ignores null, empty and "--" picks, so the price field keeps its value.
		if(priceStr==null || "".equals(priceStr) || "--".equals(priceStr))
			return;
		// Setting the text fires the price watcher, which schedules a price query on a buy page.
		priceInput.setText(priceStr);
		priceInput.requestFocus();
		Editable editInfo = priceInput.getText();
		if (editInfo != null) {
			String priceText = editInfo.toString();
			if (priceText != null) {
				Selection.setSelection(editInfo, priceText.length());
			}
		}
	}

	@Override
	public void notifySelectStock(StockItem stockInfo) {
		selectedStock = stockInfo;
		stockSearchAdapter.jumpTarget = stockInfo;
		stockWdmmView.setStockInfo(stockInfo);
		stockWdmmView.request();
		clearFocus();
		Message message = Message.obtain();
		message.what = 3;
		message.obj = stockInfo.code;
		messageHandler.sendMessage(message);
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		// Marks the page inactive so receive ignores CtrlStruct replies until onForeground.
		inBackground = true;
		keyboardFocusHelper.pause();
		stockWdmmView.requestStopRealTimeData();
		dismissDialog();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.block_trading_btn_ok) {
			keyboardFocusHelper.hideKeyboard();
			ErrorInfo errorInfo = new ErrorInfo();
			Message message = Message.obtain();

			String stockCode = stockCodeInput.getText().toString();
			// An empty code reports through what 4 with code 0, and the other empty fields through
			// showMsgDialog. submitOrder runs only when all five are filled, and buildOrderRequest
			// checks the code and volume further.
			if (stockCode == null || "".equals(stockCode)) {
				errorInfo.code = 0;
				errorInfo.message = getResources().getString(R.string.stock_input_first);
				message.what = 4;
				message.obj = errorInfo;
				messageHandler.sendMessage(message);
				return;
			}

			if (TextUtils.isEmpty(priceInput.getText())) {
				showMsgDialog(getContext().getResources().getString(R.string.dzjy_price_error), false, false);
			} else if (TextUtils.isEmpty(volumeInput.getText())) {
				showMsgDialog(getContext().getResources().getString(R.string.dzjy_num_error), false, false);
			} else if (TextUtils.isEmpty(contactNameInput.getText())) {
				boolean isType5or6 = (pageType == PAGE_TYPE_5 || pageType == PAGE_TYPE_6);
				showMsgDialog(isType5or6 ? getContext().getResources().getString(R.string.contact_xw_error) :
						getContext().getResources().getString(R.string.contact_name_error), false, false);
			} else if (TextUtils.isEmpty(contactWayInput.getText())) {
				boolean isType5or6 = (pageType == PAGE_TYPE_5 || pageType == PAGE_TYPE_6);
				showMsgDialog(isType5or6 ? getContext().getResources().getString(R.string.contact_ydh_error) :
						getContext().getResources().getString(R.string.contact_way_error), false, false);
			} else {
				submitOrder();
				// The volume is emptied after the request string is built, so the order sent keeps
				// the entered volume.
				volumeInput.setText(null);
			}
		} else if (view == priceSubView) {
			String priceStr = priceInput.getText().toString();
			if (HexinUtils.isNumerical(priceStr)) {
				priceInput.requestFocus();
				double price = Double.parseDouble(priceStr);
				// Subtracts one step; a result at or below zero keeps the old price, so 0.01 minus
				// step 0.01 gives 0 and 0.01 stays.
				price = price - priceStep;
				if (price <= 0) {
                    price = Double.parseDouble(priceStr);
                }
				// Formats with as many decimals as priceStep shows, at least two: with step 0.01,
				// 10.00 minus 0.01 shows "9.99".
				priceInput.setText(createPriceFormat(priceStep + "").format(price));
				Editable editInfo = priceInput.getText();
				if (editInfo != null) {
					String priceText = editInfo.toString();
					if (priceText != null) {
						Selection.setSelection(editInfo, priceText.length());
					}
				}
			}

		} else if (view == priceAddView) {
			String priceStr = priceInput.getText().toString();
			if (HexinUtils.isNumerical(priceStr)) {
				priceInput.requestFocus();
				double price = Double.parseDouble(priceStr);
				// Adds one step, so 10.00 plus 0.01 shows "10.01"; the price watcher then
				// schedules a new price query.
				price = price + priceStep;
				if (price <= 0) {
                    price = Double.parseDouble(priceStr);
                }
				priceInput.setText(createPriceFormat(priceStep + "").format(price));
				Editable editInfo = priceInput.getText();
				if (editInfo != null) {
					String priceText = editInfo.toString();
					if (priceText != null) {
						Selection.setSelection(editInfo, priceText.length());
					}
				}
			}
		} else if (view == typeLayout && typeLayout.isClickable()) {
			keyboardFocusHelper.hideKeyboard();
			if (weituoTypeStrs != null && weituoTypeStrs.length > 0) {
				showTypeSpinner();
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The contact fields are not registered with the custom keyboard, so it is hidden when
		// they gain focus.
		if (hasFocus && (view == contactNameInput || view == contactWayInput)) {
			keyboardFocusHelper.hideKeyboard();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click still reaches onClick.
		return false;
	}

	@Override
	public void onForeground() {
		// Paired with removeSelfStockChangeListener in onRemove.
		MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);

		applyTheme();
		inBackground = false;
		clearFocus();
		dismissDialog();
	}

	@Override
	public void onRemove() {
		MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);

		keyboardFocusHelper.release();
		keyboardFocusHelper = null;
		if (stockWdmmView != null) {
			stockWdmmView.onRemove();
			stockWdmmView.removeStockWDMMSelectChangeListner(this);
			stockWdmmView = null;
		}
		ReceiverInstanceRegistry.unregister(this);
        if(priceChangeClient != null) {
            priceChangeClient.release();
            priceChangeClient = null;
        }

		if (chicangStockList != null) {
			chicangStockList.onRemove();
			chicangStockList.removeItemClickStockSelectListner(this);
			chicangStockList = null;
		}
		selectedStock = null;
		messageHandler = null;
		if (volumeQuery != null) {
			volumeQuery.release();
			volumeQuery = null;
		}
	}

	@Override
	public void unlock() {
	}

	/**
	 * Colors and backgrounds follow isBuy: buy drawables and hints for odd page types, sale ones
	 * for even. Page types 5 and 6 make the contact name numeric and use the alternative hints.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		findViewById(R.id.page_weituo_block_trading_top_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int couldBuyColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
		Resources resources = getContext().getResources();
			// Read before the backgrounds change, since a new background drawable can replace a
			// view's padding; the value is then set as the left padding of four fields.
			int rightPadding = stockCodeInput.getPaddingLeft();
			stockCodeInput.setHintTextColor(hintTextColor);
			stockCodeInput.setTextColor(textColor);
			stockNameView.setTextColor(textColor);
			priceInput.setHintTextColor(hintTextColor);
			priceInput.setTextColor(textColor);
			volumeInput.setHintTextColor(hintTextColor);
			volumeInput.setTextColor(textColor);
			contactNameInput.setHintTextColor(hintTextColor);
			contactNameInput.setTextColor(textColor);
			contactWayInput.setHintTextColor(hintTextColor);
			contactWayInput.setTextColor(textColor);
			couldBuyView.setTextColor(couldBuyColor);
			if (isBuy) {
			stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			contactNameInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			contactWayInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
			priceInput.setHint(resources.getString(R.string.block_trading_buy_price));
			volumeInput.setHint(resources.getString(R.string.block_trading_buy_volume));
			okButton.setText(resources.getString(R.string.block_trading_buy));
			} else {
			stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			contactNameInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			contactWayInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
			priceInput.setHint(resources.getString(R.string.block_trading_sale_price));
			volumeInput.setHint(resources.getString(R.string.block_trading_sale_volume));
			okButton.setText(resources.getString(R.string.block_trading_sale));
		}
		boolean isType5or6 = (pageType == PAGE_TYPE_5 || pageType == PAGE_TYPE_6);
		if (isType5or6) {
			contactNameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			contactNameInput.setHint(resources.getString(R.string.block_trading_xw));
			contactWayInput.setHint(resources.getString(R.string.block_trading_ydh));
		} else {
			contactNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			contactNameInput.setHint(resources.getString(R.string.block_trading_contact_name));
			contactWayInput.setHint(resources.getString(R.string.block_trading_contact_way));
		}
		stockCodeInput.setPadding(rightPadding, 0, 0, 0);
		volumeInput.setPadding(rightPadding, 0, 0, 0);
		contactNameInput.setPadding(rightPadding, 0, 0, 0);
		contactWayInput.setPadding(rightPadding, 0, 0, 0);
		chicangStockList.initTheme();
		// Redraws the step buttons with the current priceStep and the side's backgrounds.
		updatePriceButtons();


		couldBuyVolumeTip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_buy_price_value));

		typeLayoutContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		typeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_left_bg));
		typeTextView.setTextColor(textColor);
	}

	@Override
	public void receive(ResponseData baseMessage) {
		if (baseMessage instanceof CtrlStruct) {
			if(inBackground)
				return;
			CtrlStruct paramStuffTableStruct = (CtrlStruct) baseMessage;
			Message message = Message.obtain();
			message.what = 1;
			message.obj = paramStuffTableStruct;
			messageHandler.sendMessage(message);
		} else if (baseMessage instanceof ResultMessage) {
			Message message = Message.obtain();
			message.what = 2;
			message.obj = baseMessage;
			messageHandler.sendMessage(message);
		}
	}

	@Override
	public void request() {
		if (!ConfigManager.getInstance().getUserInfo().isLoggedIn()) {
			requestLogin();
			return;
		}
		StockItem info = selectedStock;
		if (info != null) {
			stockWdmmView.setStockInfo(info);
			stockWdmmView.request();
			Message message = Message.obtain();
			message.what = 3;
			message.obj = selectedStock.code;
			messageHandler.sendMessage(message);
		}
		requestChicang();
	}

	/**
	 * Counts the characters after the first dot. Fewer than three returns priceFormat; otherwise
	 * it builds a pattern with that many zeros, so "0.001" gives "#0.000". A text with no dot
	 * counts all its characters, so "10" keeps two decimals.
	 */
	private DecimalFormat createPriceFormat(String priceStr) {
		int len = priceStr.substring(priceStr.indexOf(".") + 1).length();
		if (len < 3)
			return priceFormat;
		StringBuffer sb = new StringBuffer("#0.");
		for (int i = 0; i < len; ++i) {
			sb.append("0");
		}
		return new DecimalFormat(sb.toString());
	}

	/**
	 * Checks the inputs again; on failure it posts an ErrorInfo through what 4 and returns null.
	 * Code 0 is a code that checkStockCode rejects, 1 an empty price, and 2 an empty volume or one
	 * starting with "0", such as "0100". Otherwise it builds the order for frameId.
	 */
	private String buildOrderRequest(String frameId) {
		String stockCode = stockCodeInput.getText().toString();
		String price = priceInput.getText().toString();
		String volume = volumeInput.getText().toString();
		String name = contactNameInput.getText().toString();
		String way = contactWayInput.getText().toString();
		ErrorInfo errorInfo = new ErrorInfo();
		Message message = Message.obtain();
		message.what = 4;
		if (!HexinUtils.checkStockCode(stockCode)) {
			errorInfo.code = 0;
			errorInfo.message = getResources().getString(R.string.stock_not_exist);
			message.obj = errorInfo;
			messageHandler.sendMessage(message);
			return null;
		} else if (price == null || "".equals(price)) {
			errorInfo.code = 1;
			errorInfo.message = getResources().getString(R.string.gfbjzr_stockprice_input_error_text1);
			message.obj = errorInfo;
			messageHandler.sendMessage(message);
			return null;
		} else if (volume == null || "".equals(volume)) {
			errorInfo.code = 2;
			errorInfo.message = getResources().getString(R.string.gfbjzr_stockvolume_input_error_text);
			message.obj = errorInfo;
			messageHandler.sendMessage(message);
			return null;
		} else if (volume.startsWith("0")) {
			errorInfo.code = 2;
			errorInfo.message = getResources().getString(R.string.gfbjzr_stockvolume_input_error_text3);
			message.obj = errorInfo;
			messageHandler.sendMessage(message);
			return null;
		} else {
			TradeRequestParams requestStruct2 = TradeRequestBuilder.create(ParamEnum.Reqctrl, frameId);
			requestStruct2.put(2102, stockCode);
			requestStruct2.put(2127, price);
			requestStruct2.put(36615, volume);
			// Page types 5 and 6 put the two contact inputs in 3812 and 3813, the others in 3691
			// and 3814.
			if (pageType == PAGE_TYPE_5 || pageType == PAGE_TYPE_6) {
				requestStruct2.put(3812, name);
				requestStruct2.put(3813, way);
			} else {
				requestStruct2.put(3691, name);
				requestStruct2.put(3814, way);
			}
			requestStruct2.put(3019, getMMLBStrs()); // 买卖类别
			requestStruct2.put(2219, getStrsByPageType());
			requestStruct2.put(3704,
					selectedTypeIndex+"");

			if (isType5()) {
				if(volumeQuery!=null){
					requestStruct2.put(36616, volumeQuery.getSelectedValue());
				}
			}

			// The OK button stays unclickable until the server replies and any confirm dialog is closed,
			// which keeps a second 2027 from going out meanwhile.
			okButton.setClickable(false);
			return requestStruct2.toRequestString();
		}
	}

	private String buildPriceRequest(boolean isDelay) {
		return buildPriceRequest(isDelay, stockCodeInput.getText().toString());
	}

	/**
	 * isDelay true is the debounced path keyed by price (2127); false is the query keyed by stock
	 * code (2102). Both carry the side, the trade type and the type index.
	 */
	private String buildPriceRequest(boolean isDelay, String stockCode) {
		String price = priceInput.getText().toString();
		TradeRequestParams requestStruct = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2026");
		if(isDelay) {
			requestStruct.put(2127, price);
		} else {
			requestStruct.put(2102, stockCode);
		}
		requestStruct.put(3019, getMMLBStrs());
		requestStruct.put(2219, getStrsByPageType());
		requestStruct.put(3704,
				selectedTypeIndex+"");
		return requestStruct.toRequestString();
	}

	private void submitOrder() {
		// Sends the 2027 order only when buildOrderRequest accepted the inputs; its reply arrives
		// as what 2.
		String request = buildOrderRequest("2027");
		if (request != null) {
			MiddlewareProxy.request(moduleId, requestType, getInstanceId(), request);
		}
	}

	/**
	 * Registers this view with ReceiverInstanceRegistry on every call and returns the id, or -1
	 * after a QueueFullException; each request the outer view sends takes its id from here.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private String getMMLBStrs() {
		return (isBuy ? "B" : "S");
	}

	/**
	 * Value for field 2219: tradeTypeStrs[pageType - 1], or "" while the array is not yet loaded.
	 */
	private String getStrsByPageType() {
		String traderstr = "";
		if(tradeTypeStrs!=null){
			traderstr = tradeTypeStrs[pageType-1];
		}

		return traderstr;
	}

	/**
	 * Shows the login toast through what 5, then starts action 2602 with
	 * setRunningInUiThread(false).
	 */
	private void requestLogin() {
		Message message = Message.obtain();
		message.what = 5;
		messageHandler.sendMessage(message);
		ActionRequest request = new ActionRequest(0, 2602);
		request.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(request);
	}

	/**
	 * On OK, stopStream stops the quote stream and retry then calls request(). The input checks in
	 * onClick pass false for both, and a 3004 result passes true for both.
	 */
	public void showMsgDialog(String message, final boolean retry, final boolean stopStream) {
		final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.revise_notice), message == null
						? "" : message.toString(), "确定");
		Button ok = (Button) dialog.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(stopStream)
					stopRealTimeData();
				if(retry)
					request();
			}
		});
		dialog.show();
	}

	/**
	 * Returns without showing anything when the message, its caption or its content is null.
	 */
	private void showConfirmDialog(ResultMessage message) {
		if (message == null)
			return;
		String title = message.getCaption();
		String content = message.getContent();
		if (title == null || content == null) {
			return;
		}
		String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                content, cancel,ok);
        Button buttonOk = (Button) dialog.findViewById(R.id.ok_btn);
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okButton.setClickable(true);
				// 提交申请
				TradeRequestParams requestStruct = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2028");
				// 2028 answers the confirm. clear(true) then empties the form, and selectedStock
				// is dropped so a later request() does not re-query it.
				MiddlewareProxy.request(moduleId, requestType, getInstanceId(), requestStruct.toRequestString());
				clear(true);
				selectedStock = null;
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ErrorInfo errorInfo = new ErrorInfo();
				Message message = Message.obtain();
				if (dialog != null) {
					dialog.dismiss();
				}
				// Cancel keeps the order unsent. A code shorter than six characters reports an
				// error; otherwise what 3 re-queries the code, which clears the form first.
				if (stockCodeInput.getText().toString().length() < 6) {
					errorInfo.code = 0;
					errorInfo.message = getResources().getString(R.string.stock_not_exist);
					message.what = 4;
					message.obj = errorInfo;
					messageHandler.sendMessage(message);
				} else {
					message.what = 3;
					message.obj = stockCodeInput.getText().toString();
					messageHandler.sendMessage(message);
				}
			}
		});
		// Runs on OK, on cancel and on dismissDialog alike, so OK is usable again however the
		// dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (okButton != null) {
					okButton.setClickable(true);
				}
			}
		});
		dialog.show();
	}

	/**
	 * code 1 moves focus to price and 2 to volume; 0 only closes the dialog.
	 */
	private void showResultDialog(ErrorInfo errorInfo) {
		if (errorInfo == null)
			return;
		final int code = errorInfo.code;
		String message = errorInfo.message;
		String ok = getResources().getString(R.string.button_ok);
        final Dialog  dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.system_info),
                message == null ? "" : message.toString(), ok);
        Button buttonOk = (Button) dialog.findViewById(R.id.ok_btn);
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (code) {
				case 1:
					clearFocus();
					priceInput.requestFocus();
					break;
				case 2:
					clearFocus();
					volumeInput.requestFocus();
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Clears the field only when the dialog was showing; a stored dialog that is already closed
	 * stays referenced.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Order matters: messageHandler must exist before any listener can post, and pageType must
	 * already be set for the module mapping below.
	 */
	private void initViews() {
		if (initialized) {
			return;
		}
		initialized = true;
		messageHandler = new MessageHandler();

		stockWdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockWdmmView.addStockWDMMSelectChangeListner(this);

		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.block_trading_stockcode);
		stockCodeInput.setOnClickListener(this);
		// When the code drops below six characters, the adapter waits for search results again. If
		// the text had more than five characters before the edit, clear(false) empties the rest of
		// the form while keeping the shortened code.
		stockCodeInput.addTextChangedListener(new TextWatcher() {
			public String previousText;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.previousText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().length() < 6) {
					stockSearchAdapter.setWaitingService(true);
					if (previousText.length() > 5) {
						clear(false);
					}
				}
			}
		});
		stockCodeInput.setOnItemClickListener(this);
		stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		stockSearchAdapter.setToastEnabled(false);
		stockSearchAdapter.setSearchBar(this);
		stockSearchAdapter.setWaitingService(false);
		// A position chosen through the adapter's own listener takes the same path as a drop-down
		// click, with a null parent and view.
		stockSearchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
			@Override
			public void onPositionSelected(int position) {
				onItemClick(null, null, position, -1l);
			}
		};
		stockCodeInput.setAdapter(stockSearchAdapter);
		stockCodeInput.setDropDownWidth(HexinUtils.getWindowWidth());
		stockNameView = (TextView) findViewById(R.id.block_trading_stockname);
		couldBuyView = (TextView) findViewById(R.id.block_trading_couldbuy);
		priceSubView = (TextView) findViewById(R.id.block_trading_content_price_sub);
		priceAddView = (TextView) findViewById(R.id.block_trading_content_price_add);
		priceSubView.setOnClickListener(this);
		priceAddView.setOnClickListener(this);
		priceInput = (EditText) findViewById(R.id.block_trading_stockprice);
		priceInput.setOnClickListener(this);
		// Rejects a leading dot or a second dot by restoring the previous text, then updates the
		// could-buy label, schedules a price query and refreshes the amount tip.
		priceInput.addTextChangedListener(new TextWatcher() {
			private String curText = null;
			private String lastText = null;

			private int selectionStart;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				selectionStart = priceInput.getSelectionStart();
				lastText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String updateText = s.toString();
				int curTextLen = updateText.length();
				StringBuffer sb = new StringBuffer();
				// curText is non-null only while this watcher restores text itself; the restored
				// text then equals curText, so the nested call skips all checks.
				if (updateText != null && !updateText.equals(curText)) {
					// a price may not start with a dot or contain more than one dot
					boolean pointErr = false;
					int pointCount = 0;
					for (int i = 0; i < updateText.length(); ++i) {
						if (updateText.charAt(i) == '.') {
							pointCount++;
							if (i == 0) {
								sb.append(getResources().getString(R.string.weituo_price_notice1));
								pointErr = true;
								break;
							}
						}
						if (pointCount > 1) {
							sb.append(getResources().getString(R.string.weituo_price_notice2));
							pointErr = true;
							break;
						}
					}
					if (pointErr) {
						// restore the text from before the invalid edit
						curText = lastText;
						int afterTextLen = curText.length();
						priceInput.setText(curText);
						curText = null;
						Editable editInfo = priceInput.getText();
						if (editInfo != null) {
							// Puts the caret back, shifted by the length difference between the
							// rejected and restored text. The result is kept within 0 and the
							// restored length so setSelection stays in range.
							Selection.setSelection(editInfo, Math.max(0, Math.min(selectionStart - (curTextLen - afterTextLen), editInfo.toString().length())));
							priceInput.invalidate();
							ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
						}
						return;
					}
					
					String volume = volumeInput.getText().toString();
					if ((updateText == null || "".equals(updateText) || volume == null || ""
							.equals(volume)) && (updateText == null || "".equals(updateText)) && isBuy) {
						couldBuyView.setVisibility(View.INVISIBLE);
					}

					// Only buy pages query by price here, and only once the code field holds
					// exactly six characters.
					if(updateText!=null && !"".equals(updateText) && isBuy) {
						if(priceChangeClient==null) {
							priceChangeClient = new PriceChangeRequestClient();
						}
						if(stockCodeInput.getText().toString()!=null && stockCodeInput.getText().toString().length() == 6) {
							// scheduleRequest receives the price text, which the client later
							// compares with the field.
							priceChangeClient.scheduleRequest(priceInput.getText().toString());
						}
					}

					// The amount tip appears only when the dzjy_couldbuy_volumn_visible switch
					// equals 10000. It shows price times volume, so 10.5 and 200 display
					// "￥2100.00". A volume that is not an int, for example too many digits, throws
					// NumberFormatException and the tip is hidden.
					if (MiddlewareProxy.getFunctionManager().getValue("dzjy_couldbuy_volumn_visible", 0) == 10000) {
						if (updateText != null && !"".equals(updateText) && volume != null && !"".equals(volume)) {
							double actualPrice = 0;

							try {
								actualPrice = Double.parseDouble(updateText) * Integer.parseInt(volume);
								couldBuyVolumeTip.setText("￥" + createPriceFormat(updateText).format(actualPrice));
								couldBuyVolumeTip.setVisibility(View.VISIBLE);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								couldBuyVolumeTip.setVisibility(View.INVISIBLE);
							}
						} else {
							couldBuyVolumeTip.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
		volumeInput = (EditText) findViewById(R.id.block_trading_stockvolume);
		volumeInput.setOnClickListener(this);
		// This watcher is added only when the switch is 10000, matching the tip logic in the price
		// watcher, and computes the same amount when the volume changes.
		if (MiddlewareProxy.getFunctionManager().getValue("dzjy_couldbuy_volumn_visible", 0) == 10000) {
			volumeInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String updateText = s.toString();
					if (updateText != null && !"".equals(updateText)) {
						String price = priceInput.getText().toString();
						if (price != null && !"".equals(price)) {
							double actualPrice = 0;

							try {
								// Price 3.456 and volume 1000 give 3456.0, shown as "￥3456.000"
								// because the price has three decimals.
								actualPrice = Double.parseDouble(price) * Integer.parseInt(updateText);
								couldBuyVolumeTip.setText("￥" + createPriceFormat(price).format(actualPrice));
								couldBuyVolumeTip.setVisibility(View.VISIBLE);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								couldBuyVolumeTip.setVisibility(View.INVISIBLE);
							}
						} else {
							couldBuyVolumeTip.setVisibility(View.INVISIBLE);
						}
					} else {
						couldBuyVolumeTip.setVisibility(View.INVISIBLE);
					}


				}
			});
		}
		contactNameInput = (EditText) findViewById(R.id.block_trading_lxr);
		contactNameInput.setOnFocusChangeListener(this);
		contactWayInput = (EditText) findViewById(R.id.block_trading_lxfs);
		contactWayInput.setOnFocusChangeListener(this);
		okButton = (Button) findViewById(R.id.block_trading_btn_ok);
		okButton.setOnClickListener(this);
		chicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
		chicangStockList.setInTransaction(true);
		chicangStockList.addItemClickStockSelectListner(this);

		// Maps page type to module and side: 1 gives 3877 and buy, 2 gives 3878 and sell, 5 gives
		// 3881 and buy. A pageType above 6 leaves requestType and moduleId at 0 and isBuy true.
		if(pageType<=FRAME_IDS.length){
			requestType = REQUEST_TYPE_DEFAULT;
			moduleId = FRAME_IDS[pageType-1];
			isBuy = (pageType%2)!=0?true:false;
		}
		tradeTypeStrs = getContext().getResources().getStringArray(R.array.dzjy_trade_type_strs);

		// The custom keyboard serves the code, price and volume fields; its listener hides the
		// system input method whenever an EditText gains focus, so only one keyboard shows.
		keyboardFocusHelper = new HexinKeyboard(getContext());
		keyboardFocusHelper.setKeyboardListener(new HexinKeyboard.KeyboardListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				super.onFocusChange(view, hasFocus);
				if (view instanceof EditText && hasFocus) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			}
		});
		HexinKeyboard.KeyboardEditField codeField = new HexinKeyboard.KeyboardEditField(stockCodeInput, 0);
		keyboardFocusHelper.addEditField(codeField);
		HexinKeyboard.KeyboardEditField priceField = new HexinKeyboard.KeyboardEditField(priceInput, 2);
		keyboardFocusHelper.addEditField(priceField);
		HexinKeyboard.KeyboardEditField volumnField = new HexinKeyboard.KeyboardEditField(volumeInput, 3);
		keyboardFocusHelper.addEditField(volumnField);

		couldBuyVolumeTip = (AutoAdaptContentTextView) findViewById(R.id.couldbuy_volumn_tip);

		textLayout = (RelativeLayout)findViewById(R.id.rl_text_layout);
		typeLayoutContainer = (RelativeLayout)findViewById(R.id.rl_type_layout);
		typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		typeLayout.setOnTouchListener(this);
		typeTextView = (TextView)findViewById(R.id.type_text_view);
		arrowImage = (ImageView)findViewById(R.id.arrow_image);
		weituoTypeStrs = getResources().getStringArray(R.array.dzjy_weituo_type);

		// The type selector is shown only when the dzjy_show_gflb switch is 10000 and the page is
		// not type 3 or 4.
		if (MiddlewareProxy.getFunctionManager().getValue("dzjy_show_gflb", 0) == 10000
                && (pageType != PAGE_TYPE_3 && pageType != PAGE_TYPE_4)) {
			textLayout.setVisibility(View.VISIBLE);
			typeLayoutContainer.setVisibility(View.VISIBLE);
		}
		if (pageType == PAGE_TYPE_1 || pageType == PAGE_TYPE_2) {
			typeLayout.setClickable(false);
			arrowImage.setVisibility(View.GONE);
		}
	}


	/**
	 * Holdings use REQUEST_TYPE_LIST instead of requestType.
	 */
	private void requestChicang() {
		chicangStockList.request(moduleId, REQUEST_TYPE_LIST);
	}

	/**
	 * Resets the page-type-5 option helper before the new stock's reply is parsed, then sends a
	 * 2026 query keyed by the stock code.
	 */
	private void requestCouldBuy(String sc) {
		if (stockCodeInput == null || sc == null) {
			return;
		}
		if(volumeQuery!=null){
			volumeQuery.reset();
		}
		String request = buildPriceRequest(false, sc);
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(moduleId, requestType, getInstanceId(), request);
	}

	/**
	 * The if only skips a redundant assignment; both button texts are written either way and show
	 * "0.01".
	 */
	private void resetPriceStep() {
		if (priceStep != 0.01) {
			priceStep = 0.01;
		}
		priceSubView.setText(String.valueOf(priceStep));
		priceAddView.setText(String.valueOf(priceStep));
	}

	/**
	 * Sets priceStep to one unit in the last decimal place of priceIn: "12.5" gives 0.1 and
	 * "12.34" gives 0.01. updatePriceButtons then shows the value.
	 */
	private void setAddAndSubButtonText(String priceIn) {
		int precision = priceIn.substring(priceIn.indexOf(".") + 1).length();
		double step = 1.0;
		for (int i = 0; i < precision; ++i) {
			step = step / 10.0;
		}
		priceStep = step;
	}

	/**
	 * Fills the form from a CtrlStruct reply. It sets the code and name, then the price, which
	 * resets priceStep from its decimals and fires the price watcher. On page types 1 and 2 it
	 * locks or unlocks the type selector from 2167, shows the could-buy volume, then moves focus
	 * to volume.
	 */
	private void setCtrlStruct(CtrlStruct ctrlStruct) {
		if (ctrlStruct == null) {
			return;
		}
		stockCode = ctrlStruct.getData(2102);
		stockName = ctrlStruct.getData(2103);
		if (stockName != null && stockNameView != null) {
			stockNameView.setText(stockName);
		}
		String price = ctrlStruct.getData(2127);
		if (price != null) {
			if (priceInput != null) {
				priceInput.setText(price);
			}
			setAddAndSubButtonText(price);
			updatePriceButtons();
		}
		final String zczt = ctrlStruct.getData(2167);
		if (zczt != null) {
			// Values of 2167 other than "1" and "2" leave the selector as it is.
			if(pageType == PAGE_TYPE_1 || pageType == PAGE_TYPE_2){
				if(STATUS_DISABLED.equals(zczt)){
					typeLayout.setClickable(false);
					arrowImage.setVisibility(View.GONE);
				}else if(STATUS_ENABLED.equals(zczt)){
					typeLayout.setClickable(true);
					arrowImage.setVisibility(View.VISIBLE);
				}
			}
		}

		couldBuyVolume = ctrlStruct.getData(36614);
		if (couldBuyView != null) {
			// A missing or empty 36614 shows as 0, for example "可买量0股" on a buy page.
			if(TextUtils.isEmpty(couldBuyVolume)) {
				couldBuyVolume = "0";
			}
			couldBuyView.setText((isBuy ? "可买量" : "可卖量") + couldBuyVolume + shareUnit);
			if (couldBuyView.getVisibility() == View.INVISIBLE) {
				couldBuyView.setVisibility(View.VISIBLE);
			}
		}
		volumeInput.requestFocus();


		// Only page type 5 keeps a TradeOptionHelper. Its query value is added as 36616 when the order
		// is built.
		if (isType5()) {
			if (volumeQuery == null) {
				volumeQuery = new TradeOptionHelper(moduleId);
			}
			volumeQuery.setStockInfo(selectedStock);
			volumeQuery.parseCtrlStruct(ctrlStruct, false);
		}
	}

	private boolean isType5() {
		boolean isOk = false;
		isOk = pageType == PAGE_TYPE_5;
		return isOk;
	}

	/**
	 * Unlike what 3, this neither clears the form nor writes the code into the field; the caller
	 * sends the code query afterwards.
	 */
	private void showSelectedStock(StockItem stockInfo) {
		clearFocus();
		keyboardFocusHelper.hideKeyboard();
		stockWdmmView.setStockInfo(stockInfo);
		stockWdmmView.request();
	}

	private void stopRealTimeData() {
		stockWdmmView.requestStopRealTimeData();
	}

	/**
	 * Both buttons show the step itself, such as "0.01", on backgrounds chosen by side.
	 */
	private void updatePriceButtons() {
		if (isBuy) {
			priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
			priceSubView.setText(String.valueOf(priceStep));
			priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
			priceAddView.setText(String.valueOf(priceStep));
		} else {
			priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
			priceSubView.setText(String.valueOf(priceStep));
			priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
			priceAddView.setText(String.valueOf(priceStep));
		}
	}

	/**
	 * Spinner pick: stores the index sent as 3704 and closes the popup, whose dismiss listener
	 * then re-queries by price with the new index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, int code) {
		selectedTypeIndex = position;
		if (typeTextView != null && weituoTypeStrs.length > position) {
			typeTextView.setText(weituoTypeStrs[position]);
		}
		popupWindow.dismiss();
	}

	/**
	 * Drop-down pick: the adapter's stock becomes selectedStock, and what 6 shows it and queries
	 * by code. A null lookup or a null handler sends nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((selectedStock = stockSearchAdapter.getStockInfoAt(position)) != null && messageHandler != null) {
			Message message = Message.obtain();
			message.obj = selectedStock;
			message.what = 6;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Builds a new spinner and popup on each call. The popup is 2 * dx wider than the container
	 * and offset by -dx and -dy, so it extends dx past each side.
	 */
	private void showTypeSpinner() {
		arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
		spinnerView = (HexinSpinnerExpandView)LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
		spinnerView.setAdapter(getContext(), weituoTypeStrs, 0, this);
		popupWindow = new PopupWindow(typeLayoutContainer);
		float dx = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		float dy = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		popupWindow.setWidth(typeLayoutContainer.getWidth() + (int) (2 * dx));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(spinnerView);
		popupWindow.showAsDropDown(typeLayoutContainer, -(int) dx,-(int) dy);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
				if (spinnerView != null) {
					spinnerView.clearData();
					spinnerView = null;
				}
				if(priceChangeClient==null) {
					priceChangeClient = new PriceChangeRequestClient();
				}
				// This query runs on sell pages too, whereas the price watcher queries only on buy
				// pages.
				if(stockCodeInput.getText().toString().length() == 6 && !TextUtils.isEmpty(priceInput.getText().toString())) {
					priceChangeClient.scheduleRequest(priceInput.getText().toString());
				}
			}
		});
	}
	
}
