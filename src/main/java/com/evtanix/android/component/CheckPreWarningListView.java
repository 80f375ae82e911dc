/*
 * Shows the signed-in user's price alerts in a pull-to-refresh list and lets the user change an
 * alert's target value inline or delete it. Alert lists are requested as text bodies through
 * MiddlewareProxy and arrive as XML; parseItemList turns each response into PrewarningItem
 * objects, and the WarningAdapter's list holds them. Each request object registers itself with
 * ReceiverInstanceRegistry for an instance id, receives the reply in receive, and hands UI changes
 * to the view through post(). Tapping a row sets selectedIndex and selectedAlarmId and opens that
 * row's edit panel. Finish runs local limit checks in submitPriceChange, then QuoteCheckRequest
 * fetches a quote, validateEditedPrice checks the value against it, and SetValueRequest sends the
 * change. onFinishInflate must run before onForeground, because applyTheme uses the views it
 * binds.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.PrewraningAddCondition.StockHQInfo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionRequest;
import unnamed.AlarmTemplateParser;
import unnamed.AlarmTemplateParser.OrderDetail;
import unnamed.AlarmTemplateParser.ResultInfo;
import unnamed.AppUtils;
import unnamed.ResponseData;
import unnamed.BaseComponentContainer;
import unnamed.DataResponse;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.PrewarningItem;
import unnamed.BridgeMessage;
import unnamed.StatisticsUtil;
import unnamed.AccountEncoder;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.AbstractUIManager;
import unnamed.UserInfo;

/**
 * 查看预警信息列表.
 */
public class CheckPreWarningListView extends RelativeLayout implements PageComponent, MessageReceiver, BaseComponentContainer, OnClickListener, OnItemClickListener {
	/** 数据时间. */
	private static final String DATA_TIME_TAG = "datatime";
	/** 模板. */
	private static final String TEMPLATES_TAG = "templates";
	/** 状态. */
	private static final String STATE_TAG = "state";
	/** 预警类型. */
	private static final String TYPE_TAG = "type";
	/** 数值. */
	private static final String VALUE_TAG = "value";
	/** a模板. */
	private static final String TYPE_CODE_A = "a";
	/** b模板. */
	private static final String TYPE_CODE_B = "b";
	/** c模板. */
	private static final String TYPE_CODE_C = "c";
	/** d模板. */
	private static final String TYPE_CODE_D = "d";
	/** e模板. */
	private static final String TYPE_CODE_E = "e";
	/** f模板. */
	private static final String TYPE_CODE_F = "f";

	/** 请求刷新超时. */
	private static final int MSG_REFRESH_TIMEOUT = 0x0001;
	/** 键盘类型. */
	private static final int KEYBOARD_TYPE = 2;
	/** 预警列表服务url. */
	private static final String PREWARNING_LIST_URL_PREFIX = "host="
			+ "alarm"
			+ "\r\nurl=" + "index.php?reqtype=selectalarm&alarmtype=2&iswebapp=1&platform=gphone&appname=";
	/** 刷新. */
	private static final int REQUEST_TYPE_REFRESH = 1;
	/** 列表满页个数. */
	private static final int PAGE_SIZE = 10;
	/** 请求时间延迟. */
	private static final int TIMEOUT_MS = 20000;
	/** 查询. */
	private static final int REQUEST_TYPE_DEFAULT = 1;
	/** xml节点:item(每个预警信息). */
	private static final String ITEM_TAG = "item";
	/** xml节点:预警id. */
	private static final String ID_TAG = "id";
	/** xml节点:名称. */
	private static final String STOCK_INFO_TAG = "stockinfo";
	/** xml节点:股票代码. */
	private static final String STOCK_CODE_TAG = "stockcode";
	/** xml节点:预警数据. */
	private static final String DESCRIBE_TAG = "describe";
	/** 请求的行情字段id. */
	private static final int[] DATA_FIELD_IDS = { 10, 34318, 34315, 55, 4 };
	/** a模板股价上限 */
	private double priceLimit;
	/** b模板股价上限 */
	private double dropPriceLimit;
	/** 日涨幅上限 */
	private double dailyRiseLimit;
	/** 日跌幅上限 */
	private double dailyDropLimit;
	/** 5分钟涨幅上限 */
	private double fiveMinRiseLimit;
	/** 5分钟跌幅上限 */
	private double fiveMinDropLimit;
	/** 刷新/加载更多列表 */
	private PullToRefreshListView refreshListView;
	/** 预警列表 */
	private ListView listView;
	/** 列表自定义适配器 */
	private WarningAdapter adapter;
	/** 编辑界面 */
	private LinearLayout editLayout;
	/** 上次编辑界面 */
	private LinearLayout lastEditLayout;
	/** 完成按钮 */
	private Button finishButton;
	/** 取消按钮 */
	private Button cancelButton;
	/** 删除按钮 */
	private Button deleteButton;
	/** 预警值输入框 */
	private EditText valueEdit;
	/** 无预警时显示内容的布局控件 */
	private RelativeLayout tipLayout;
	/** 增加按钮 */
	private ImageView addImage;
	/** 无预警单的提示 */
	private TextView noWarningTips;
	/** 是否隐藏设置的'到期时间' */
	private boolean hideEndTime;
	/** 键盘 */
	private HexinKeyboard keyboard;
	/** 跳过滚动复位 */
	private boolean skipScrollReset;
	/** 屏幕高度 */
	private int screenHeight;
	/** 键盘弹出前的视图高度 */
	private int scrollOffset;
	/** 第一次获得焦点 */
	private boolean firstFocus;
	/** 价格格式 */
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");
	/** 被选中项索引 */
	private int selectedIndex = -1;
	/** 当前有效的刷新Request */
	public RefreshRequest refreshRequest = null;
	/** 当前有效的更多Request */
	public LoadMoreRequest loadMoreRequest = null;
	/** 当前有效的删除Request */
	public DeleteRequest deleteRequest = null;
	/** 当前有效的修改Request */
	public SetValueRequest setValueRequest = null;
	/** 当前有效的查行情Request */
	public QuoteCheckRequest quoteCheckRequest = null;
	/** 当前被选中项ID */
	private String selectedAlarmId = null;
	/** 保存当前编辑的信息 */
	private String[] editState = new String[2];
	/** 是否在标题栏显示菜单 */
	private boolean showMenu = false;
	/** 输入框监听 */
	private final InputWatcher inputWatcher = new InputWatcher();

	/** 请求超时处理 */
	private Handler handler = new Handler() {
		// Each pull queues MSG_REFRESH_TIMEOUT with a 20000 ms delay. Both list receivers remove
		// the message when a reply arrives, so it fires only when no reply came within 20 seconds,
		// and then it stops the spinner.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REFRESH_TIMEOUT) {
				// completeRefresh posts onRefreshComplete to the view, so the spinner is stopped
				// through the view's queue.
				completeRefresh();
			}
		}
	};

	/**
	 * 下拉刷新/上拉加载更多监听
	 */
	public class RefreshListener implements OnRefreshListener2<ListView> {

		/**
		 * The constructor is private, so onFinishInflate is the only place that creates a listener
		 * and hands it to the list.
		 */
		private RefreshListener() {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The field is replaced on every pull, so onRemove can only unregister the most recent
			// refresh receiver.
			refreshRequest = new RefreshRequest();
			refreshRequest.request();
			// RefreshRequest.request returns without sending anything when there is no account. In
			// that case this timeout is the only thing that ends the pull-down spinner.
			handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, TIMEOUT_MS);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// getRequestText(2) returns null when the adapter has no items. Nothing is sent then,
			// and the delayed timeout below is what clears the pull-up indicator.
			loadMoreRequest = new LoadMoreRequest();
			loadMoreRequest.request();
			handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, TIMEOUT_MS);

		}

	}

	/**
	 * 复写构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 * @param defStyle
	 *            样式id
	 */
	public CheckPreWarningListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 复写构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public CheckPreWarningListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 复写构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public CheckPreWarningListView(Context context) {
		super(context);
	}

	@Override
	public void onForeground() {
		// This step re-themes the views bound in onFinishInflate and switches the window to resize
		// mode. It also re-reads the six value limits, so a change to the limit resources takes
		// effect each time the page comes to the front.
		applyTheme();
		setInputMethod(true);
		loadPriceLimits();
	}

	@Override
	public void onBackground() {
		// Pan mode is restored for the pages that follow, and the custom keyboard is closed so it
		// does not stay over another page.
		setInputMethod(false);
		hideKeyboard();
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onRemove() {
		// The timeout message is dropped first, so the handler cannot call completeRefresh on a
		// removed view. The view and every request object that was ever assigned are then
		// unregistered, so the registry drops them and late replies cannot reach them.
		handler.removeMessages(MSG_REFRESH_TIMEOUT);
		ReceiverInstanceRegistry.unregister(this);
		if (refreshRequest != null) {
			ReceiverInstanceRegistry.unregister(refreshRequest);
		}
		if (loadMoreRequest != null) {
			ReceiverInstanceRegistry.unregister(loadMoreRequest);
		}
		if (deleteRequest != null) {
			ReceiverInstanceRegistry.unregister(deleteRequest);
		}
		if (setValueRequest != null) {
			ReceiverInstanceRegistry.unregister(setValueRequest);
		}
		if (quoteCheckRequest != null) {
			ReceiverInstanceRegistry.unregister(quoteCheckRequest);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public TitleStruct getTitleStruct() {
		// The title stays null unless parseRuntimeParam has set showMenu. When shown, the title
		// holds two buttons. This page's button is styled as selected, and only the other button
		// gets a click listener, which closes the keyboard, records an event and fires a
		// middleware action.
		TitleStruct title = null;
		if(showMenu){
			title = new TitleStruct();
			View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_prewarning_menu, null);
			Button addWarningBtn = (Button) titleView.findViewById(R.id.add_warning_btn);
			Button MyWarningBtn = (Button) titleView.findViewById(R.id.my_warning_btn);
			addWarningBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
			addWarningBtn.setBackgroundResource(R.drawable.stock_warning_menu_left_normal_common);
			MyWarningBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color));
			MyWarningBtn.setBackgroundResource(R.drawable.stock_warning_menu_right_selected_common);
			addWarningBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard();
					StatisticsUtil.recordEvent("tianjiayujing");
					MiddlewareProxy.executorAction(new ActionRequest(1, 2104));
				}
			});
			
			title.setView(titleView);
		}
		return title;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Closes the keyboard only when it has already been created and is on screen, so this is a
		// no-op before the first row is bound.
		if (keyboard != null && keyboard.isShowing()) {
			keyboard.hide();
		}
	}

	/**
	 * 设置输入法模式（顶起/平移）
	 * @param isJack 是否为顶起模式
	 */
	private void setInputMethod(boolean isJack) {
		// The call does nothing when there is no UI manager or no activity. With true, the window
		// is set to resize with the soft input hidden; with false, it is set to pan.
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager == null) {
			return;
		}
		Activity activity = uiManager.getActivity();
		if (activity == null) {
			return;
		}
		if (isJack) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/**
	 * 从资源中加载各预警数值上限
	 */
	private void loadPriceLimits() {
		// All six limits are parsed in one try block. If any resource is not a number, all six are
		// reset to the fallback values below, including ones already parsed. For example, a bad
		// third string also turns the first two limits into 99999.
		try {
			priceLimit = Double.parseDouble(getContext().getResources().getString(R.string.price_warning_stock_rise_and_drop_value));
			dropPriceLimit = Double.parseDouble(getContext().getResources().getString(R.string.price_warning_stock_drop_to_value));
			dailyRiseLimit = Double.parseDouble(getContext().getResources().getString(R.string.price_warning_rise_value));
			dailyDropLimit = Double.parseDouble(getContext().getResources().getString(R.string.price_warning_drop_value));
			fiveMinRiseLimit = Double.parseDouble(getContext().getResources().getString(R.string.price_warning_5_min_rise_value));
			fiveMinDropLimit = Double.parseDouble(getContext().getResources().getString(R.string.price_warning_5_min_drop_value));
		} catch (NumberFormatException e) {
			priceLimit = 99999;
			dropPriceLimit = 99999;
			dailyRiseLimit = 999;
			dailyDropLimit = 100;
			fiveMinRiseLimit = 99;
			fiveMinDropLimit = 99;
			e.printStackTrace();
		}
		return;
	}

	/**
	 * 在编辑状态的时候，请求单只股票的最新信息
	 */
	public class QuoteCheckRequest implements MessageReceiver {
		/** 待编辑的项目。 */
		private PrewarningItem item;
		/** 修改的期望值。 */
		private double price;
		/** 是否接收到响应。 */
		private boolean responded = false;
		
		/**
		 * 复写构造函数
		 * 
		 * @param itemParam
		 *            项目
		 * @param priceParam
		 *            修改期望值
		 */
		public QuoteCheckRequest(PrewarningItem itemParam,double priceParam){
			// Keeps the alert being edited and the value the user typed, so that receive can
			// validate them once the quote arrives.
			this.item = itemParam;
			this.price = priceParam;
		}
		
		@Override
		public void receive(ResponseData msg) {
			// The receiver unregisters itself before doing anything else. The responded flag makes
			// sure only the first reply is acted on, so a repeated delivery cannot validate or
			// submit twice.
			ReceiverInstanceRegistry.unregister(this);
			if (responded) {
				return;
			}
			responded = true;
			if (msg instanceof StuffTableStruct) {
				StuffTableStruct data = (StuffTableStruct) msg;
				// datas is indexed in the same order as DATA_FIELD_IDS. Field id 4 is read through
				// getExtData and wrapped in a one-element array, which is left null when absent;
				// every other id comes from getData as a string array.
				String[][] datas = new String[DATA_FIELD_IDS.length][];
				for (int i = 0; i < DATA_FIELD_IDS.length; i++) {
					if (DATA_FIELD_IDS[i] == 4) {
						datas[i] = new String[1];
						Object obj = data.getExtData(DATA_FIELD_IDS[i]);
						if (obj != null) {
							datas[i][0] = obj.toString();
						}
					} else {
						datas[i] = data.getData(DATA_FIELD_IDS[i]);
					}
				}
				try {
					// Index 3 of datas is used as the name, index 4 as the code, index 0 as the
					// upper limit, index 1 as the lower limit and index 2 as the change-percent
					// text. A number that will not parse is logged, and the edit is then neither
					// validated nor submitted.
					StockHQInfo infoType = new StockHQInfo(datas[3][0],datas[4][0]);
					infoType.setStockName(datas[3][0]);
					infoType.setStockCode(datas[4][0]);
					infoType.setUpperLimit(Double.parseDouble(datas[0][0]));
					infoType.setLowerLimit(Double.parseDouble(datas[1][0]));
					String changePercent = datas[2][0];
					if (changePercent != null && !"--".equals(changePercent)) {
						// The text before '%' becomes the change percent, so "3.25%" gives 3.25. A
						// value of "--" leaves the percent unset.
						infoType.setChangePercent(Double.parseDouble(changePercent.substring(0, changePercent.indexOf("%"))));
					}
					validateEditedPrice(infoType,item,price);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (msg instanceof ResultMessage) {
				// A ResultMessage with text is shown as a long toast in the centre of the screen.
				// It does not go through showTip, so it is not tied to the selected row.
				final String inform = ((ResultMessage) msg).getText();
				if (inform != null && inform.length() > 0) {
					post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(getContext(), inform, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
			}
		}

		/**
		 * 请求后台查行情.
		 */
		@Override
		public void request() {
			// The registry id is obtained before sending, so the reply can be routed back to this
			// receiver by that id. When the queue is full, the error is only logged and no tip
			// appears.
			String body = "\r\nstockcode=" + item.stockCode;
			try {
				int instanceid = ReceiverInstanceRegistry.register(this);
				MiddlewareProxy.request(2205, 1260, instanceid, body);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用最新行情验证输入的期望值，合法则提交修改
	 * @param infoType 股票行情信息
	 * @param item 修改的项目
	 * @param price 修改的期望值
	 */
	private void validateEditedPrice(final StockHQInfo infoType,final PrewarningItem item,final double price) {
		// This is the second validation pass, run against the quote just fetched;
		// submitPriceChange has already checked the fixed limits. Each template either posts a tip
		// and returns, or falls through to submission. For example, with template c, the fallback
		// dailyRiseLimit of 999 and a change percent of 3.25, an entered 2.0 gets the "below
		// current rise" tip, while 5.0 is submitted.
		if (infoType == null) {
			return;
		}
		if(item == null){
			return;
		}
		if (TYPE_CODE_A.equals(item.templates)) {
			// 超过股价上限或低于当前价时提示
			Double changePercent = infoType.getUpperLimit();
			if (price > priceLimit) {
				showTip("股价过高", item.id);
				return;
			} 
			if (price < changePercent) {
				showTip("提示：低于当前价", item.id);
				return;
			} 
		} else if (TYPE_CODE_B.equals(item.templates)) {
			// 高于当前价时提示
			if (price > infoType.getUpperLimit()) {
				showTip("提示：高于当前价", item.id);
				return;
			} 
		} else if (TYPE_CODE_C.equals(item.templates)) {
			// 超过日涨幅上限或低于当前涨幅时提示
			Double changePercent = infoType.getChangePercent();
			if (price > dailyRiseLimit) {
				showTip("提示：日涨幅过高", item.id);
				return;
			}
			
			if (price < changePercent) {
				showTip("提示：低于当前涨幅", item.id);
				return;
			}
		} else if (TYPE_CODE_D.equals(item.templates)) {
			// 当前跌幅超过日跌幅上限或期望值低于当前跌幅时提示
			Double changePercent = infoType.getChangePercent();
			if (changePercent > dailyDropLimit) {
				showTip("提示：日跌幅过高", item.id);
				return;
			}
			
			if (price < Math.abs(changePercent)) {
				showTip("提示：低于当前跌幅", item.id);
				return;
			}
		} else if (TYPE_CODE_E.equals(item.templates)) {
			// 超过5分钟跌幅上限时提示
			if (price > fiveMinDropLimit) {
				showTip("提示：涨跌幅过高", item.id);
				return;
			} 
		} else if (TYPE_CODE_F.equals(item.templates)) {
			if (price > fiveMinRiseLimit) {
				showTip("提示：涨跌幅过高", item.id);
				return;
			} 
		}else{
			// 未实现的模板，直接返回。
			return;
		}
		
		// Submission is posted to the UI thread. The edit panel starts closing before
		// SetValueRequest is sent, and its animation then clears selectedIndex and editState.
		post(new Runnable() {
			@Override
			public void run() {
				hideEditPanel();
				setValueRequest = new SetValueRequest(item.id, price);
				setValueRequest.request();
			}
		});
		return;
	}

	/**
	 * 修改指定预警id的期望值
	 */
	public class SetValueRequest implements MessageReceiver {
		/** 修改预警值的url */
		private static final String SET_VALUE_URL = "host="
				+ "alarm"
				+ "\r\nurl=" +
				"index.php?reqtype=setalarmvalue&platform=gphone&appname=";
		/** 预警id **/
		private String alarmId;
		/** 期望值 **/
		private double value;

		/**
		 * 复写构造函数
		 * 
		 * @param id
		 *            预警id
		 * @param price
		 *            期望值
		 */
		public SetValueRequest(String id, double price) {
			// Keeps the old alarm id, which is used to find the row again when the reply arrives,
			// and the new value as a double.
			this.alarmId = id;
			this.value = price;
		}

		@Override
		public void receive(ResponseData msg) {
			// Only a DataResponse with code 4 is parsed. A success of 1 shows a toast, clears the
			// selection and updates the row; 0 shows a failure toast. Any other value, or an
			// unparsable body, changes nothing on screen.
			if (msg instanceof DataResponse) {
				DataResponse response = (DataResponse) msg;
				if (response.getCode() == 4) {
					ByteArrayInputStream is = new ByteArrayInputStream(response.getBody());
					final ResultInfo info = AlarmTemplateParser.getInstance().parseResultInfo(is);
					if (info != null) {
						if (info.getSuccess() == 1) {
							post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.makeText(CheckPreWarningListView.this.getContext(), getResources().getString(R.string.price_warning_notice14), 4000, 0).show();
									selectedIndex = -1;
									replaceAlarmId(info.getNewId());
								}
							});
						} else if (info.getSuccess() == 0) {
							post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.makeText(CheckPreWarningListView.this.getContext(), getResources().getString(R.string.price_warning_notice15), 2000, 0).show();
								}
							});
						}
					}
				}
			}

			// The receiver unregisters whatever the outcome, so each SetValueRequest handles at
			// most one reply.
			ReceiverInstanceRegistry.unregister(this);
		}

		/**
		 * 当修改成功后，列表更新这条改变。（value，describe，新id）
		 * @param newId 新预警id
		 */
		private void replaceAlarmId(String newId) {
			// An empty or missing new id cannot be matched to a row, so the whole list is fetched
			// again instead. Otherwise, the row with the old id is found, removed, updated and put
			// back at the top.
			if(newId == null || "".equals(newId)){
				startRefresh();
				return;
			}
			
			List<PrewarningItem> unEditedItems = adapter.getItems();
			if(unEditedItems == null || unEditedItems.size()<= 0){
				return;
			}
			int len = unEditedItems.size();
			PrewarningItem itemEdited = null;
			for (int i = 0; i < len; i++) {
				PrewarningItem curItem = unEditedItems.get(i);
				String curAlarmId = curItem.id;
				if (alarmId.equals(curAlarmId)) {
					itemEdited = curItem;
					// The loop breaks right after the remove, so it never reads the list again
					// after changing it.
					unEditedItems.remove(itemEdited);
					break;
				}
			}
			if (itemEdited == null) {
				return;
			}
			// The new value string comes from formatPrice, using the same per-market pattern as
			// the edit box. It replaces the old value inside the description, so the highlight in
			// getView finds it again.
			String oldValue = itemEdited.value;
			String oldDescribe = itemEdited.describe;
			String stockCode = itemEdited.stockCode;
			String newValue = formatPrice(stockCode, value);
			// oldValue is matched as literal text. Every occurrence in the description is
			// replaced.
			String newDescribe = oldDescribe.replace(oldValue, newValue);
			itemEdited.value = newValue;
			itemEdited.describe = newDescribe;
			itemEdited.id = newId;
			// The edited alert moves to index 0. selectedIndex was already reset to -1 before this
			// runs, so moving the row does not leave the edit panel attached to the wrong
			// position.
			unEditedItems.add(0, itemEdited);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void request() {
			try {
				int instanceid = ReceiverInstanceRegistry.register(this);
				// The body needs a signed-in account; without one, nothing is sent.
				String body = buildSetValueRequestText();
				if (body == null || "".equals(body)) {
					return;
				}
				MiddlewareProxy.request(4203, 1101, instanceid, body);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 组装修改期望值的正文.
		 * @return 修改期望值的正文
		 */
		private String buildSetValueRequestText() {
			// The value is appended as Java double text, so 12.5 becomes "12.5" whatever format
			// the row shows. Unlike the list and delete bodies, this one has no account parameter,
			// only the id, the value and the encoded user id.
			UserInfo userinfo = MiddlewareProxy.getUserInfo();
			if (userinfo == null || userinfo.getAccount() == null) {
				return null;
			}
			StringBuffer requestText = new StringBuffer(SET_VALUE_URL);
			requestText.append(getResources().getString(R.string.prewarning_appname));
			requestText.append("&id=").append(alarmId);
			requestText.append("&value=").append(value);
			String userId = userinfo.getUserId() == null ? "" : userinfo.getUserId().trim();
			requestText.append("&userid=").append(AccountEncoder.encode(userId));
			return requestText.toString();
		}

	}

	/**
	 * 删除预警请求.
	 */
	public class DeleteRequest implements MessageReceiver {
		private static final String DELETE_URL = "host="
				+ "alarm"
				+ "\r\nurl=" + "index.php?reqtype=deletealarm&platform=gphone&appname=";
		/** 预警ID */
		public String alarmId;

		/**
		 * 复写构造函数
		 * 
		 * @param id
		 *            删除id
		 */
		public DeleteRequest(String id) {
			// Holds the id of the alert to delete. The success branch uses it to find and remove
			// the matching row.
			this.alarmId = id;
		}

		@Override
		public void receive(ResponseData msg) {
			// The handling follows SetValueRequest. On success, the matching row is removed by id,
			// the selection is cleared and the list is redrawn. If the list becomes empty, the
			// empty-state tip takes the list's place.
			if (msg instanceof DataResponse) {
				DataResponse response = (DataResponse) msg;
				if (response.getCode() == 4) {
					ByteArrayInputStream is = new ByteArrayInputStream(response.getBody());
					OrderDetail orderDetail = AlarmTemplateParser.getInstance().parseOrderDetail(is);
					if (orderDetail != null) {
						if (orderDetail.getSuccess() == 1) {
							post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.makeText(CheckPreWarningListView.this.getContext(), getResources().getString(R.string.price_warning_notice10), 2000, 0).show();
									List<PrewarningItem> unEditedItems = adapter.getItems();
									if(unEditedItems == null || unEditedItems.size()<= 0){
										return;
									}
									int len = unEditedItems.size();
									for (int i = 0; i < len; i++) {
										PrewarningItem item = unEditedItems.get(i);
										String curAlarmId = item.id;
										if (alarmId.equals(curAlarmId)) {
											unEditedItems.remove(item);
											break;
										}
									}
									selectedIndex = -1;
									adapter.notifyDataSetChanged();
									
									if(unEditedItems.size() == 0){
										tipLayout.setVisibility(View.VISIBLE);
										refreshListView.setVisibility(View.GONE);
									}
								}
							});
						} else if (orderDetail.getSuccess() == 0) {
							post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.makeText(CheckPreWarningListView.this.getContext(), getResources().getString(R.string.price_warning_notice11), 2000, 0).show();
								}
							});
						}
					}
				}

			}
			// The receiver unregisters after any reply, including a reply that is not a
			// DataResponse.
			ReceiverInstanceRegistry.unregister(this);
		}

		@Override
		public void request() {
			try {
				// The instance id is taken before the body is built. Without an account, or when
				// encoding fails, nothing is sent.
				int instanceid = ReceiverInstanceRegistry.register(this);
				String body = buildDeleteRequestText();
				if (body == null || "".equals(body)) {
					return;
				}
				MiddlewareProxy.request(4203, 1101, instanceid, body);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 组装删除价格预警的正文.
		 * @return 删除价格预警的正文
		 */
		private String buildDeleteRequestText() {
			// The account is first passed through AccountEncoder and then URL-encoded as UTF-8,
			// while the user id is passed through AccountEncoder only. Both use the trimmed value.
			UserInfo userinfo = MiddlewareProxy.getUserInfo();
			if (userinfo == null || userinfo.getAccount() == null) {
				return null;
			}

			try {
				StringBuffer requestText = new StringBuffer(DELETE_URL);
				requestText.append(getResources().getString(R.string.prewarning_appname));
				requestText.append("&account=").append(URLEncoder.encode(AccountEncoder.encode(userinfo.getAccount().trim()), "UTF-8"));
				String userId = userinfo.getUserId() == null ? "" : userinfo.getUserId().trim();
				requestText.append("&userid=").append(AccountEncoder.encode(userId));
				requestText.append("&id=").append(alarmId);
				return requestText.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 刷新请求.
	 */
	public class RefreshRequest implements MessageReceiver {

		/**
		 * The constructor is private, so only the pull listener and startRefresh create refresh
		 * requests.
		 */
		private RefreshRequest() {
		}
		
		@Override
		public void receive(ResponseData msg) {
			// The timeout is cancelled and the spinner stopped before parsing, so even an
			// unparsable reply ends the refresh.
			handler.removeMessages(MSG_REFRESH_TIMEOUT);
			completeRefresh();
			if (msg instanceof DataResponse) {
				DataResponse response = (DataResponse) msg;
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBody());
				final ArrayList<PrewarningItem> items = parseItemList(is);
				// An empty or unparsable list swaps the list for the empty-state tip. The rows
				// already in the adapter are kept, just hidden.
				if (items == null || items.size() <= 0) {
					post(new Runnable() {
						@Override
						public void run() {
							tipLayout.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
						}
					});
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							adapter.setItems(items);
							// Pull-up loading is enabled only when a full page of PAGE_SIZE (10)
							// items arrives. With 7 items, the mode is left as it was, which is
							// PULL_FROM_START after inflation, but stays BOTH if an earlier load
							// set it.
							if(items.size() >= PAGE_SIZE){
								refreshListView.setMode(Mode.BOTH);
							}
							tipLayout.setVisibility(View.GONE);
							refreshListView.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			ReceiverInstanceRegistry.unregister(this);
		}

		@Override
		public void request() {
			try {
				int instanceid = ReceiverInstanceRegistry.register(this);
				String body = getRequestText(REQUEST_TYPE_REFRESH);
				if (body == null || "".equals(body)) {
					return;
				}
				// Sent with the same numeric ids as the other alarm-host requests, plus two extra
				// flags that this reload and the load-more request both pass.
				MiddlewareProxy.request(4203, 1101, instanceid, body,true, false);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载更多请求.
	 */
	public class LoadMoreRequest implements MessageReceiver {

		/**
		 * The constructor is private, so only the pull-up listener creates load-more requests.
		 */
		private LoadMoreRequest() {
		}

		@Override
		public void receive(ResponseData msg) {
			// The timeout is cleared and the spinner stopped before parsing, as in RefreshRequest.
			handler.removeMessages(MSG_REFRESH_TIMEOUT);
			completeRefresh();
			if (msg instanceof DataResponse) {
				DataResponse response = (DataResponse) msg;
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBody());
				final ArrayList<PrewarningItem> items = parseItemList(is);
				post(new Runnable() {
					@Override
					public void run() {
						// An empty page disables pull-up. A full page appends and keeps BOTH. A
						// short page appends and disables pull-up. For example, 4 new items are
						// appended and the mode becomes PULL_FROM_START, because the server has no
						// more.
						if (items == null || items.size() == 0) {
							refreshListView.setMode(Mode.PULL_FROM_START);
						} else {
							adapter.appendItems(items);
							if(items.size() >= PAGE_SIZE){
								refreshListView.setMode(Mode.BOTH);
							}else{
								refreshListView.setMode(Mode.PULL_FROM_START);
							}
						}
					}
				});
			}
			ReceiverInstanceRegistry.unregister(this);
		}

		@Override
		public void request() {
			try {
				// The registry id is requested before the body is built. The body carries the last
				// row's id as the paging cursor.
				int instanceid = ReceiverInstanceRegistry.register(this);
				// 2: 加载更多
				String body = getRequestText(2);
				if (body == null || "".equals(body)) {
					return;
				}
				MiddlewareProxy.request(4203, 1101, instanceid, body,true, false);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 重新请求列表.
	 */
	private void startRefresh() {
		// Unlike a pull, this queues no timeout and starts no spinner. The reply still calls
		// completeRefresh, which is harmless when no refresh is showing.
		refreshRequest = new RefreshRequest();
		refreshRequest.request();
	}

	@Override
	public void receive(ResponseData msg) {
		if (msg instanceof DataResponse) {
			DataResponse response = (DataResponse) msg;
			final ArrayList<PrewarningItem> items = parseItemList(new ByteArrayInputStream(response.getBody()));
			if (items != null && items.size() > 0) {
				post(new Runnable() {
					@Override
					public void run() {
						adapter.setItems(items);
						if (items.size() >= PAGE_SIZE) {
							refreshListView.setMode(Mode.BOTH);
						}
						refreshListView.setVisibility(View.VISIBLE);
						tipLayout.setVisibility(View.GONE);
					}
				});
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						tipLayout.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	@Override
	public void request() {
		// The body is built inline with the same fields as getRequestText(REQUEST_TYPE_REFRESH),
		// and it is registered under the view itself rather than a separate receiver. Without an
		// account, nothing is sent.
		try {
			UserInfo userinfo = MiddlewareProxy.getUserInfo();
			if (userinfo == null || userinfo.getAccount() == null) {
				return;
			}
			int instanceid = ReceiverInstanceRegistry.register(this);
			StringBuffer requestText = new StringBuffer(PREWARNING_LIST_URL_PREFIX);
			requestText.append(getResources().getString(R.string.prewarning_appname));
			requestText.append("&account=").append(URLEncoder.encode(AccountEncoder.encode(userinfo.getAccount().trim()), "UTF-8"));
			requestText.append("&state=").append(1);
			String userId = userinfo.getUserId() == null ? "" : userinfo.getUserId().trim();
			requestText.append("&userid=").append(AccountEncoder.encode(userId));
			MiddlewareProxy.request(4203, 1101, instanceid, requestText.toString());
		} catch (QueueFullException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组装请求正文.
	 * 
	 * @param requestType
	 *            请求类型
	 * @return 请求正文
	 */
	public String getRequestText(int requestType) {
		// Returns null when there is no signed-in account or URL-encoding fails, and callers then
		// send nothing. The account is trimmed, passed through AccountEncoder and URL-encoded; the
		// user id is trimmed and passed through AccountEncoder only.
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		if (userinfo == null || userinfo.getAccount() == null) {
			return null;
		}
		StringBuffer text = new StringBuffer(PREWARNING_LIST_URL_PREFIX);
		text.append(getResources().getString(R.string.prewarning_appname));
		try {
			text.append("&account=").append(URLEncoder.encode(AccountEncoder.encode(userinfo.getAccount().trim()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		text.append("&state=").append(1);
		String userId = userinfo.getUserId() == null ? "" : userinfo.getUserId().trim();
		text.append("&userid=").append(AccountEncoder.encode(userId));
		// 2: 加载更多，从列表最后一项之后开始取
		if (requestType != REQUEST_TYPE_REFRESH && requestType == 2) {
			List<PrewarningItem> unEditItems = adapter.getItems();
			if (unEditItems == null || unEditItems.size() == 0) {
				return null;
			}
			String id = unEditItems.get(unEditItems.size() - 1).id;
			text.append("&id=").append(id).append("&gettype=2");
		}
		return text.toString();
	}

	/**
	 * 预警列表适配器.
	 */
	public class WarningAdapter extends BaseAdapter {
		/** 当前所有的列表项 */
		private List<PrewarningItem> items;

		/**
		 * 高亮字符串中关键字
		 * 
		 * @param textView
		 *            描述信息控件
		 * @param str
		 *            描述信息纯文本
		 * @param keyword
		 *            描述信息关键字
		 */
		private void highlightKeyword(TextView textView, String str, String keyword) {
			// Only the first occurrence of keyword is coloured. The colour is red when the
			// description contains 涨 anywhere and green otherwise. For example, in "股价涨到10.00元"
			// with keyword "10.00", the span covers indices 4 to 9 in red.
			if (textView == null || str == null || "".equals(str)) {
				return;
			}
			int beginIndex = str.indexOf(keyword);
			if (beginIndex == -1) { // 没有关键字的高亮设置
				textView.setText(str);
			} else {
				int endIndex = beginIndex + keyword.length();
				int color = 
					ThemeManager.getColor(getContext(), R.color.text_dark_color);
				
				if(str.contains("涨")){
					color = 
						ThemeManager.getColor(getContext(), R.color.new_red);
				}else{
					color = 
						ThemeManager.getColor(getContext(), R.color.new_green);
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
				// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the span would take
				// the highlight colour too.
				builder.setSpan(redSpan, beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				textView.setText(builder);
			}
		}

		/**
		 * 括号内描述信息高亮
		 * 
		 * @param textView
		 *            描述信息控件
		 * @param str
		 *            描述信息纯文本
		 */
		private void colorParenthetical(TextView textView, String str) {
			// The text from the first '(' to the first ')' is coloured, ')' included because the
			// end is endIndex + 1. For example, "ABC(123)" is coloured from index 3 to 8. A string
			// missing either bracket is set as plain text.
			if (textView == null || str == null || "".equals(str)) {
				return;
			}
			int beginIndex = str.indexOf("(");
			int endIndex = str.indexOf(")");
			if (beginIndex == -1 || endIndex == -1) { // 没有括号的非高亮设置
				textView.setText(str);
			} else {
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						ThemeManager.getColor(getContext(),
								R.color.text_light_color));
				builder.setSpan(redSpan, beginIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				textView.setText(builder);
			}
		}

		/**
		 * 往列表最后添加预警列表数据项
		 * 
		 * @param incrementItems
		 *            新增项目
		 */
		public void appendItems(List<PrewarningItem> incrementItems) {
			// The list must already exist, which setItems ensures. Load-more can only request a
			// page after the adapter has rows, so this holds on that path.
			items.addAll(incrementItems);
			notifyDataSetChanged();
		}

		/**
		 * 往列表最前添加预警列表数据项
		 * 
		 * @param incrementItems
		 *            新增项目
		 */
		public void prependItems(List<PrewarningItem> incrementItems) {
			// Like appendItems, this needs items to have been created by an earlier setItems.
			items.addAll(0, incrementItems);
			notifyDataSetChanged();
		}

		/**
		 * Returns the live list, not a copy. The request receivers remove or reorder entries in
		 * place and then call notifyDataSetChanged themselves.
		 */
		public List<PrewarningItem> getItems() {
			return items;
		}

		/**
		 * The list is created once and then cleared and refilled. This keeps the list object
		 * returned by getItems the same across reloads. The argument must not be null.
		 */
		public void setItems(List<PrewarningItem> items) {
			if(this.items == null ){
				this.items = new ArrayList<PrewarningItem>();
			}
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// An adapter with no list yet reports zero rows, so the ListView can be set up before
			// the first reply.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (items != null && items.size() >= position) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids change whenever rows move.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a PrewarningItemHolder stored in the view's tag. Only the
			// row at selectedIndex shows its edit panel, and binding it repoints the view's shared
			// button and input fields at that row.
			PrewarningItem item = items.get(position);
			View view = null;
			PrewarningItemHolder holder = null;
			if (convertView == null) {
				holder = new PrewarningItemHolder();
				view = LayoutInflater.from(getContext()).inflate(R.layout.view_prewarning_list_item, null);
				holder.itemLayout = (LinearLayout) view.findViewById(R.id.view_prewarning_item);
				holder.stockInfoText = (TextView) view.findViewById(R.id.stockinfo_text);
				holder.describeText = (TextView) view.findViewById(R.id.describe_text);
				holder.validTimeText = (TextView) view.findViewById(R.id.validtime_text);
				holder.notifyTypeText = (TextView) view.findViewById(R.id.notifytype_text);
				holder.topLine = view.findViewById(R.id.line0);
				holder.bottomLine = view.findViewById(R.id.line2);
				holder.editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
				holder.valueEdit = (EditText) view.findViewById(R.id.value_edit);
				holder.finishButton = (Button) view.findViewById(R.id.finish_btn);
				holder.cancelButton = (Button) view.findViewById(R.id.cancel_btn);
				holder.deleteButton = (Button) view.findViewById(R.id.delete_btn);
				holder.tipText = (TextView) view.findViewById(R.id.input_tip);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PrewarningItemHolder) view.getTag();
			}
			if (item != null) {
				// 编辑界面控件设定。内容设定
				if (selectedIndex == position) {
					holder.editLayout.setVisibility(View.VISIBLE);
					// editState holds [alarm id, typed text], written by InputWatcher. When a row
					// is rebound, the text the user typed is restored for the same alert instead
					// of the saved value.
					if(selectedAlarmId != null && selectedAlarmId.equals(editState[0])){
						// 之前进入过当前列表的当前项修改界面，需保存修改期望值
						bindEditPanel(holder.editLayout, editState[1]);
					}else{
						bindEditPanel(holder.editLayout, item.value);
					}
				} else {
					holder.editLayout.setVisibility(View.GONE);
				}
				holder.tipText.setTextColor(ThemeManager.getColor(getContext(),
						R.color.new_red));
				holder.stockInfoText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
				holder.describeText.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
				holder.validTimeText.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_warning_green));
				holder.notifyTypeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

						
				// Only the first row draws its top divider, so adjacent rows do not double the
				// line between them.
				if (position == 0) {
					
					holder.topLine.setVisibility(View.VISIBLE);
					holder.topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
				} else {
					holder.topLine.setVisibility(View.GONE);
				}
				holder.bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
				colorParenthetical(holder.stockInfoText, item.stockInfo);
				// A row without a value has nothing to edit. Its input and finish button are
				// hidden and the description is shown plain; otherwise, the value inside the
				// description is highlighted.
				if (item.value == null || "".equals(item.value)) {
					holder.valueEdit.setVisibility(View.GONE);
					holder.finishButton.setVisibility(View.GONE);
					holder.describeText.setText(item.describe);
				} else {
					holder.valueEdit.setVisibility(View.VISIBLE);
					holder.finishButton.setVisibility(View.VISIBLE);
					highlightKeyword(holder.describeText, item.describe, item.value);
				}
				// 到期时间为空或为"0"时不显示
				if (!hideEndTime && !"".equals(item.dataTime) && !"0".equals(item.dataTime)) {
					holder.validTimeText.setText(item.dataTime + "到期");
					holder.validTimeText.setVisibility(View.VISIBLE);
				} else {
					holder.validTimeText.setText("");
					holder.validTimeText.setVisibility(View.GONE);
				}
				// Type 1 is labelled as an SMS alert and type 2 as an in-app alert.
				if (item.type == 1) {
					holder.notifyTypeText.setText("短信预警");
				} else if (item.type == 2) {
					holder.notifyTypeText.setText("程序预警");
				}
			}

			// 绑定键盘
			attachKeyboard(holder.valueEdit);

			return view;
		}
	}

	/**
	 * 绑定键盘.
	 * @param editText
	 *            输入框
	 */
	private void attachKeyboard(EditText editText) {
		// The keyboard is created and registered to the page once, on the first row bind. Every
		// later call only attaches another field.
		if (keyboard == null) {
			keyboard = new HexinKeyboard(getContext());
			// 注册到当前页面
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
			keyboard.setListener(new KeyboardEvents.KeyboardListener() {
				@Override
				public void onKeyboardShow(int keyboardHeight, View field) {
					// The view height is captured once, on the first keyboard show, as the base
					// for scrollToEditText. Zero means it has not been captured yet.
					if (scrollOffset == 0) {
						scrollOffset = getHeight();
					}
					scrollToEditText(field);
				}

				@Override
				public void onKeyboardHide(int keyboardHeight, View field) {
					// Hiding the keyboard undoes the scroll applied in scrollToEditText, unless
					// skipScrollReset is set.
					resetScrollPosition();
				}
			});
		}
		HexinKeyboard.KeyboardEditField field = new HexinKeyboard.KeyboardEditField(editText, KEYBOARD_TYPE);
		keyboard.attachField(field);
	}

	/**
	 * 设置CheckPreWarning模块皮肤相关.
	 */
	private void applyTheme() {
		// The list selector is made transparent, so the only row highlight is the edit panel. The
		// divider follows the theme.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		addImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_add_img));
		noWarningTips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));


	}

	@Override
	public void onFinishInflate() {
		// Binds the views that applyTheme and the request receivers use later. The list starts in
		// PULL_FROM_START, so pull-up loading stays off until a full page arrives.
		super.onFinishInflate();
		tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
		addImage = (ImageView) findViewById(R.id.img_add_warning);
		addImage.setOnClickListener(this);
		noWarningTips = (TextView) findViewById(R.id.nowarning_tips);
		refreshListView = (PullToRefreshListView) findViewById(R.id.prewarning_refreshlist);
		listView = refreshListView.getRefreshableView();
		adapter = new WarningAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refreshListView.setShowIndicator(false);
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new RefreshListener());
		/** 是否隐藏到期时间 **/
		hideEndTime = MiddlewareProxy.getFunctionManager().getFunctionValue("is_gjyj_hide_end_time", 0) == 10000;
		// The screen height is read once here and used by scrollToEditText to find the keyboard's
		// top edge.
		screenHeight = AppUtils.getScreenHeight();
		firstFocus = true;
	}

	/**
	 * 列表项刷新时，初始化编辑界面UI.
	 * @param editLayout 编辑框
	 * @param value 编辑的期望值
	 */
	private void bindEditPanel(View editLayout, String value) {
		// Called from getView for the selected row. It repoints editLayout and the three buttons
		// at the row being bound, so onClick's identity checks match the visible panel. valueEdit
		// is repointed only when value is non-empty; otherwise it keeps its previous target.
		if (editLayout == null) {
			return;
		}
		this.editLayout = (LinearLayout) editLayout;
		View line1 = editLayout.findViewById(R.id.line1);
		line1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		// 完成修该按钮
		finishButton = (Button) editLayout.findViewById(R.id.finish_btn);
		finishButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		finishButton.setOnClickListener(this);
		int blueTextColor = ThemeManager.getColor(getContext(), R.color.new_blue);
		finishButton.setTextColor(blueTextColor);

		// 取消修改的按钮
		cancelButton = (Button) editLayout.findViewById(R.id.cancel_btn);
		cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		cancelButton.setOnClickListener(this);
		cancelButton.setTextColor(blueTextColor);

		// 删除
		deleteButton = (Button) editLayout.findViewById(R.id.delete_btn);
		deleteButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		deleteButton.setOnClickListener(this);
		deleteButton.setTextColor(blueTextColor);

		// 期望值输入框
		if (value != null && !"".equals(value)) {
			valueEdit = (EditText) editLayout.findViewById(R.id.value_edit);
			valueEdit.setText(value);
			valueEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			valueEdit.setSelection(value.length());
			valueEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
			// The watcher is removed before being added, so a recycled EditText never ends up with
			// inputWatcher attached twice.
			valueEdit.removeTextChangedListener(inputWatcher);
			valueEdit.addTextChangedListener(inputWatcher);
			valueEdit.setOnClickListener(this);
		}
	}

	/**
	 * 点击项，弹出编辑界面.
	 * @param convertView 编辑框
	 * @param value 编辑的期望值
	 */
	private void showEditPanel(View convertView, String value) {
		// 排除触发点击事件冲突
		listView.setFocusable(false);
		// Focus is taken from the list before the null check, so clicks inside the row reach the
		// panel's own views.
		if (convertView == null) {
			return;
		}
		// The flag plus the data refresh lead to a layout pass. onLayout then calls
		// scrollToSelectedItem, once the opened panel has its real height.
		needsScrollUpdate = true;
		adapter.notifyDataSetChanged();
		editLayout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
		View line1 = convertView.findViewById(R.id.line1);
		line1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		TextView tipTextView = (TextView) convertView.findViewById(R.id.input_tip);
		tipTextView.setVisibility(View.GONE);

		// 完成修该按钮
		finishButton = (Button) convertView.findViewById(R.id.finish_btn);
		finishButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		finishButton.setOnClickListener(this);
		int blueTextColor = ThemeManager.getColor(getContext(), R.color.new_blue);
		finishButton.setTextColor(blueTextColor);

		// 取消修改的按钮
		cancelButton = (Button) convertView.findViewById(R.id.cancel_btn);
		cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		cancelButton.setOnClickListener(this);
		cancelButton.setTextColor(blueTextColor);

		// 删除
		deleteButton = (Button) convertView.findViewById(R.id.delete_btn);
		deleteButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
		deleteButton.setOnClickListener(this);
		deleteButton.setTextColor(blueTextColor);

		// 期望值输入框
		valueEdit = (EditText) convertView.findViewById(R.id.value_edit);
		valueEdit.setText(value);
		valueEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		// A null value leaves the cursor at 0 instead of throwing.
		valueEdit.setSelection(value == null ? 0 : value.length());
		valueEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
		valueEdit.removeTextChangedListener(inputWatcher);
		valueEdit.addTextChangedListener(inputWatcher);
		valueEdit.setOnClickListener(this);

		// The first panel opened is remembered. A later open in another row hides the earlier
		// panel, and the animation start records the new panel as the last one.
		if (lastEditLayout == null) {
			lastEditLayout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
		} else if (lastEditLayout != editLayout) {
			lastEditLayout.setVisibility(View.GONE);
		}
		editLayout.setVisibility(View.VISIBLE);
		Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
		inAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				lastEditLayout = editLayout;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// The slide-in animation plays on the panel for the clicked row.
		editLayout.startAnimation(inAnimation);
	}

	/**
	 * 隐藏编辑界面，并清除编辑状态.
	 */
	private void hideEditPanel() {
		// Does nothing when no panel is open, so cancel, delete and submit can call it without
		// checking first.
		if (editLayout == null || editLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
		inAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The selection and the saved typed text are cleared only when the slide-out finishes.
			// Until then, selectedIndex still points at the row.
			@Override
			public void onAnimationEnd(Animation animation) {
				editLayout.setVisibility(View.GONE);
				TextView tipText = (TextView) editLayout.findViewById(R.id.input_tip);
				tipText.setVisibility(View.GONE);
				editLayout = null;
				lastEditLayout = null;
				selectedIndex = -1;
				editState = new String[2];
			}
		});
		editLayout.startAnimation(inAnimation);
	}

	/**
	 * 解析预警列表.
	 * 
	 * @param is
	 *            输入流
	 * @return 预警列表<code>List <PrewarningItem></code>对象
	 */
	private ArrayList<PrewarningItem> parseItemList(InputStream is) {
		// Each <item> start tag begins a new PrewarningItem. Child tags fill its fields through
		// nextText, and the end tag adds it to the list. Tags outside an item are read but
		// dropped, because item is null there. If the XML is malformed, the items completed before
		// the error are still returned.
		if (is == null) {
			return null;
		}
		ArrayList<PrewarningItem> items = null;
		try {
			PrewarningItem item = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, and the constant-first equals calls handle
				// that.
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (ITEM_TAG.equals(tagName)) {
						item = new PrewarningItem();
					}
					if (ID_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.id = data;
						}
					} else if (STOCK_INFO_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.stockInfo = data;
						}
					} else if (STOCK_CODE_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.stockCode = data;
						}
					} else if (DESCRIBE_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.describe = data;
						}
					} else if (DATA_TIME_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.dataTime = data;
						}
					} else if (TEMPLATES_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.templates = data;
						}
					} else if (VALUE_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null) {
							item.value = data;
						}
					} else if (STATE_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null && data != null) {
							try {
								// A state or type that is not a number is logged, and the field
								// keeps its default.
								item.state = Integer.parseInt(data);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					} else if (TYPE_TAG.equals(tagName)) {
						String data = parser.nextText();
						if (item != null && data != null) {
							try {
								item.type = Integer.parseInt(data);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (ITEM_TAG.equals(tagName) && item != null) {
						if (items == null) {
							items = new ArrayList<PrewarningItem>();
						}
						items.add(item);
						item = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When no <item> was completed, null is returned instead of an empty list. Callers treat
		// null as an empty result.
		if (items == null || items.size() < 0) {
			return null;
		}
		return items;
	}

	/**
	 * 滚动列表，使选中项的编辑界面完整显示.
	 */
	private void scrollToSelectedItem() {
		// Returns at once when nothing is selected.
		ListView listView = refreshListView.getRefreshableView();
		if (listView == null || selectedIndex < 0) {
			return;
		}
		Rect pr = new Rect();
		refreshListView.getGlobalVisibleRect(pr);
		// 加1跳过列表头
		View itemView = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition() + 1);
		if (itemView != null) {
			int itemHeight = itemView.getHeight();
			// 父列表的底部减去当前项的高度
			Rect itemR = new Rect();
			itemView.getGlobalVisibleRect(itemR);
			// original is the top edge the row may have while still fitting above the list's
			// visible bottom. For example, with a bottom of 1600 and a row height of 400, that
			// edge is 1200. A row top of 1350 then scrolls the list by 150 over 200 ms.
			int original = pr.bottom - itemHeight;
			int offset = itemR.top - original;
			// 当前项被遮挡时向上滚动
			if (itemR.top > original) {
				listView.smoothScrollBy(offset, 200);
			}
		}
	}

	/**
	 * 在编辑界面显示输入提示.
	 * @param str
	 *            提示内容
	 * @param valueId
	 *            预警id
	 */
	private void showTip(String str, String valueId) {
		// Null text or a null id shows nothing.
		final String tipText = str;
		final String alarmId = valueId;
		if (tipText == null || alarmId == null) {
			return;
		}
		post(new Runnable() {

			@Override
			public void run() {
				// 对应项目
				if (!alarmId.equals(selectedAlarmId)) {
					return;
				}
				// 显示修改界面
				if (editLayout == null) {
					return;
				}
				// 显示
				TextView tipTextView = (TextView) editLayout.findViewById(R.id.input_tip);
				if (tipTextView == null) {
					return;
				}
				if (tipTextView.getVisibility() != View.VISIBLE) {
					// A tip that was hidden makes the row taller, so the next layout pass scrolls
					// the row into view again.
					needsScrollUpdate = true;
				}
				tipTextView.setVisibility(View.VISIBLE);
				tipTextView.setText(tipText);
			}
		});
	}

	/**
	 * 格式化编辑框的输入信息.
	 * @param item
	 *            编辑项目
	 * @return 格式化后期望值
	 */
	private String formatEditedPrice(PrewarningItem item) {
		// 取输入框的信息
		String editText = valueEdit.getText().toString();
		// Reads valueEdit, the last input bound by bindEditPanel or showEditPanel. An empty box, a
		// lone "." or a value that will not parse gives null, which onClick reports as an empty
		// input.
		if (editText == null || "".equals(editText) || ".".equals(editText)) {
			return null;
		}
		if (item == null) {
			return null;
		}
		try {
			Double value = Double.parseDouble(editText);
			return formatPrice(item.stockCode, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据不同股票代码格式化单价.
	 * @param stockCode
	 *            股票代码
	 * @param value
	 *            需要格式的期望值
	 * @return 格式化后期望值
	 */
	private String formatPrice(String stockCode, double value) {
		String formatedEdieteValue = "";
		// US and HK codes use the "#0.000" pattern, and every other code uses priceFormat's
		// "#0.00". The same rule shapes the edit box and the text that replaceAlarmId writes back
		// into the row.
		if (MiddlewareProxy.isUSStock(stockCode) || MiddlewareProxy.isHKStock(stockCode)) {
			DecimalFormat hkFormat = new DecimalFormat("#0.000");
			formatedEdieteValue = hkFormat.format(value);
		} else {
			formatedEdieteValue = priceFormat.format(value);
		}
		return formatedEdieteValue;
	}

	/**
	 * 结束列表的刷新状态.
	 */
	private void completeRefresh() {
		// Posting lets the response callbacks and the timeout handler both call this the same way.
		post(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 处理编辑界面按钮与增加按钮的点击.
	 * @param view
	 *            点击的控件
	 */
	@Override
	public void onClick(View view) {
		// The buttons are matched by identity against the fields last set by bindEditPanel or
		// showEditPanel, so only the open panel's buttons are recognised.
		if (view == finishButton) {
			hideKeyboard();
			StatisticsUtil.recordClick("wancheng");
			if (selectedIndex == -1) {
				return;
			}
			List<PrewarningItem> unEditedItems = adapter.getItems();
			// selectedIndex indexes the live adapter list, so the alert under edit is the one at
			// the clicked position.
			PrewarningItem ediedItem = unEditedItems.get(selectedIndex);
			// 对输入框的期望值进行格式化
			String formatEdieteValueStr = formatEditedPrice(ediedItem);
			if (formatEdieteValueStr == null) {
				showTip("输入值为空", ediedItem.id);
				return;
			}
			// The formatted string is parsed back, so the checks and the submission use the
			// formatted value rather than the raw text typed.
			submitPriceChange(ediedItem, Double.parseDouble(formatEdieteValueStr));
		} else if (view == cancelButton) {
			hideKeyboard();
			StatisticsUtil.recordClick("quxiao");
			hideEditPanel();
		} else if (view == deleteButton) {
			hideKeyboard();
			StatisticsUtil.recordClick("shanchu");
			if (selectedIndex == -1) {
				return;
			}
			List<PrewarningItem> unEditItems = adapter.getItems();
			// The id is read before hideEditPanel, because the panel's closing animation later
			// resets selectedIndex to -1.
			String alarmId = unEditItems.get(selectedIndex).id;
			hideEditPanel();
			deleteRequest = new DeleteRequest(alarmId);
			deleteRequest.request();
		} else if (view == addImage) {
			// 点击增加预警，跳转到添加条件预警页面。
			StatisticsUtil.recordClick("tianjia");
			// Tapping the add image fires a middleware action with its own action number.
			MiddlewareProxy.executorAction(new ActionRequest(1, 2820));
		}
	}

	/**
	 * 修改提交前验证.
	 * @param item
	 *            条件预警
	 * @param value
	 *            期望值
	 */
	private void submitPriceChange(PrewarningItem item,double value) {
		// This is the first of two validation stages. The old value must parse, the new value must
		// differ, and the template's fixed limit must hold. Only then is a quote fetched. For
		// example, template c with the fallback dailyRiseLimit of 999 rejects 1000 here, before
		// any network call.
		double itemValue = 0;
		try {
			itemValue = Double.parseDouble(item.value);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.makeText(getContext(), "非法字符", 2000, 0).show();
			return;
		}
		// Exact double equality is used, so 12.5 against a stored "12.50" counts as unchanged.
		if (itemValue == value) {
			showTip("数值没有变化", item.id);
			return;
		}
		if (TYPE_CODE_A.equals(item.templates)) {
			if (value > priceLimit) {
				showTip("股价过高", item.id);
				return;
			} 
		} else if (TYPE_CODE_B.equals(item.templates)) {
			if (value > dropPriceLimit) {
				showTip("股价过高", item.id);
				return;
			} 
		} else if (TYPE_CODE_C.equals(item.templates)) {
			if (value > dailyRiseLimit) {
				showTip("日涨幅过高", item.id);
				return;
			}
		} else if (TYPE_CODE_D.equals(item.templates)) {
			if (value > dailyDropLimit) {
				showTip("日跌幅过高", item.id);
				return;
			}
		} else if (TYPE_CODE_E.equals(item.templates)) {
			// Template e (5-minute drop) is checked against fiveMinDropLimit and template f
			// (5-minute rise) against fiveMinRiseLimit, as in validateEditedPrice.
			if (value > fiveMinDropLimit) {
				showTip("涨跌幅过高", item.id);
				return;
			}
		} else if (TYPE_CODE_F.equals(item.templates)) {
			if (value > fiveMinRiseLimit) {
				showTip("涨跌幅过高", item.id);
				return;
			}
		} else {
			// 未实现新模板，直接返回
			return;
		}
		// The value has passed the fixed limits. The quote reply then calls validateEditedPrice
		// for the checks against the live quote.
		quoteCheckRequest = new QuoteCheckRequest(item, value);
		quoteCheckRequest.request();
	}

	/**
	 * 列表项控件.
	 */
	public static class PrewarningItemHolder {
		/** 每项 */
		public LinearLayout itemLayout;
		/** 名称信息 */
		public TextView stockInfoText;
		/** 描述信息 */
		public TextView describeText;
		/** 有效时间 */
		public TextView validTimeText;
		/** 通知方式 */
		public TextView notifyTypeText;
		/** 上边线 */
		public View topLine;
		/** 下边线 */
		public View bottomLine;
		/** 编辑界面 */
		public LinearLayout editLayout;
		/** 编辑值 */
		public EditText valueEdit;
		/** 完成修改 */
		public Button finishButton;
		/** 取消修改 */
		public Button cancelButton;
		/** 删除预警 */
		public Button deleteButton;
		/** 输入提示 */
		public TextView tipText;
	}

	/**
	 * 监控输入框的输入期望值.
	 */
	public class InputWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			String editValue = s.toString();
			// Each edit records which alert it belongs to along with the text. getView restores
			// the text only for that alert when the row is rebound, for example after scrolling.
			editState[0] = selectedAlarmId;
			editState[1] = editValue;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	/**
	 * 点击列表某项.
	 * @param parent
	 *            列表
	 * @param view
	 *            控件
	 * @param position
	 *            项目位置
	 * @param id
	 *            行id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The keyboard is closed before the panel moves to another row.
		hideKeyboard();
		List<PrewarningItem> items = adapter.getItems();
		if (items != null) {
			// The list's header takes adapter position 0, so the row index is position - 1. This
			// is the same offset scrollToSelectedItem adds back.
			selectedIndex = position - 1;
			PrewarningItem item = items.get(selectedIndex);
			if (item != null) {
				selectedAlarmId = item.id;
				// 点击项，弹出编辑界面.
				showEditPanel(view, item.value);
			}
		}
	}

	/**
	 * 键盘弹出时滚动界面，使输入框可见.
	 * @param field
	 *            点击的控件
	 */
	private void scrollToEditText(View field) {
		// 点中的非输入框无法预知键盘高度，不做处理
		if (!(field instanceof EditText)) {
			// Returns at once when the focused view is not an EditText.
			return;
		}
		Rect rect = new Rect();
		field.getGlobalVisibleRect(rect);
		// keyboardTop is the screen y of the keyboard's top edge. For example, a 1920 screen with
		// a 600 keyboard gives 1320. A field bottom at 1500 with no scroll gives a dy of 180. On
		// the next pass the field bottom sits at 1320 with scrollY 180, so the offset stays 180.
		int keyboardTop = screenHeight - keyboard.getKeyboardHeight();
		int offset = scrollOffset;
		if (keyboardTop < rect.bottom) {
			// 输入框被键盘遮挡，增加上移量
			offset += rect.bottom - keyboardTop + getScrollY();
		} else if (getScrollY() > 0) {
			// 输入框位于键盘之上，减小上移量
			offset += getScrollY() - (keyboardTop - rect.bottom);
		}
		// 第一次获得焦点时，延迟两次重新计算位置
		if (firstFocus) {
			// The first focus does not scroll now. It only schedules the two recalculations, which
			// run after the layout has settled.
			firstFocus = false;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToEditText(field);
				}
			}, 100);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToEditText(field);
				}
			}, 200);
			return;
		}
		int dx = 0;
		// dy is only the extra shift on top of the base height captured when the keyboard first
		// appeared, so scrollTo moves the whole page by that amount.
		int dy = offset - scrollOffset;
		scrollTo(dx, dy);
	}

	/**
	 * 重置位置信息.
	 */
	private void resetScrollPosition() {
		// A set flag suppresses exactly one reset and then clears itself. Otherwise, padding and
		// scroll go back to zero.
		if (skipScrollReset) {
			skipScrollReset = false;
		} else {
			setPadding(0, 0, 0, 0);
			scrollTo(0, 0);
		}
	}

	/**
	 * 布局后是否需要滚动到选中项.
	 */
	private boolean needsScrollUpdate;

	/**
	 * 在列表位置更新后滑动到指定位置.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// The flag is consumed once per request, after super has placed the children. This way
		// scrollToSelectedItem measures the row at its final height.
		super.onLayout(changed, l, t, r, b);
		if (needsScrollUpdate) {
			needsScrollUpdate = false;
			scrollToSelectedItem();
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean getBottomVisiable() {
		// Reports false, so the container does not show a bottom area for this page.
		return false;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage message) {
		// Only a message of type 9 carrying a Boolean changes showMenu, and getTitleStruct reads
		// it when the title is built.
		if(message!= null && message.getType() == 9
			&& message.getData() instanceof Boolean){
			showMenu = (Boolean)message.getData();
		}
		
	}

}
