/*
 * 对账单 page that lists an account's statement for one calendar month at a time, selected by
 * monthOffset relative to the current month. The offset drives the month label, the start and end
 * dates, and the request string sent through MiddlewareProxy. The month buttons shift the offset,
 * disable themselves, show a loading dialog and post a 20-second timeout message. receive cancels
 * that timeout, hides the dialog and re-enables the buttons before the base class handles the
 * data. parseSuccessExData fills the list from "table_data". When the account's queryFlag is "1",
 * request also starts a job status client whose reports either re-send the query or start the user
 * data query.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AgreementStore;
import unnamed.DateUtils;
import unnamed.LoadingDialog;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.YkManager;
import unnamed.YkQueryJobClient;

/**
 * 对账单
 */
public class YKDuiZhangDan extends YKBasePage 
		implements View.OnClickListener, YKDuiZhangDanPullRefreshListView.NextPageReqListener,
		YkQueryJobClient.JobStatusListener {
	/**
	 * 显示刷新时间 
	 */
	public static final int SHOW_REFRESH_TIME_VIEW = 1;
	/**
	 * 显示数据匹配页面 
	 */
	public static final int SHOW_DATA_MATHING_VIEW = 2;
	/**
	 * 隐藏刷新时间
	 */
	public static final int HIDE_REFRESH_TIME_VIEW = 3;
	
	public static final int HANDLER_HIDE_WAIT_DIALOG = 11;
	public static final int HANDLER_SHOW_WAIT_DIALOG = 10;

	/**
	 * 自然月时间偏移，用来区分上月、下月，偏移量的加减
	 */
	private int monthOffset = 0;
	
	/**
	 * Shows the selected month in the "yyyy年MM月" format.
	 */
	private TextView timeTipsView;
	/** 下月查询显示前进符号的文本*/
	private TextView nextMonthView;
	/** 上月查询显示回退符号文本*/
	private TextView lastMonthView;
	
	/** 列表*/
	private YKDuiZhangDanPullRefreshListView listView;
	
	/**
	 * This is set only in request when queryFlag is "1"; onRemove stops, destroys and clears it.
	 */
	private YkQueryJobClient queryJobClient;
	
	/** 后退按钮图标*/
	private Drawable lastMonthIcon = getResources().getDrawable(
			ThemeManager.getDrawableRes(getContext(), R.drawable.last_month));
	/** 前进按钮图标*/
	private Drawable nextMonthIcon = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.next_month));

	/**
	 * The resource string is parsed as a float and divides the icons' minimum size in
	 * onFinishInflate. For example, 2.0 turns a 60-pixel-wide icon into 30 pixels.
	 */
	private float imgMagnification = Float.valueOf(getContext().getResources().getString(R.string.img_magnification));

	private ProfitAnalysisAccountInfo accountInfo;
	// 定义显示动画加载框
	private LoadingDialog loadingDialog;

	// 月份首日期、末日期
	private static final int MONTH_STEP_FORWARD = 1;
	/**
	 * In getMonthDate, MONTH_STEP_FORWARD selects the month's first day and MONTH_STEP_BACK
	 * selects its end date.
	 */
	private static final int MONTH_STEP_BACK = 2;
	

	/**
	 * A month switch posts message 5 with a 20-second delay. If receive has not removed it by
	 * then, the buttons are re-enabled, the loading dialog is dismissed and a retry message is
	 * shown.
	 */
	private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				enableMonthButtons();
				dismissLoadingDialog();
				showErrorDialog(getResources().getString(R.string.network_time_out_retry_message));
				break;
			case HANDLER_HIDE_WAIT_DIALOG:
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	public YKDuiZhangDan(Context context) {
		super(context);
	}
	
	public YKDuiZhangDan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 *<br> 方法说明:拼接对账单查询请求参数
	 */
	private String getRequestStr() {
		// Example: with offset -1, the range runs from the 1st to the last day of the previous
		// month. With offset 0, it runs from the 1st of this month to today.
		StringBuffer sb = new StringBuffer();
		sb.append("Host=dataserver_zijinliushui\n");
		sb.append(YkManager.getInstance().buildBaseUrl(accountInfo));
		sb.append("&startdate=");
		sb.append(getMonthDate(MONTH_STEP_FORWARD));
		sb.append("&enddate=");
		sb.append(getMonthDate(MONTH_STEP_BACK));
		sb.append("&encode=snappy");
		sb.append("\nflag=post");
		return sb.toString();
	}
	
	/**
	 * 设置主题颜色。
	 */
	private void initTheme(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		
		timeTipsView.setTextColor(mTextDarkColor);

		nextMonthView.setTextColor(mTextDarkColor);
		lastMonthView.setTextColor(mTextDarkColor);
		
		lastMonthView.setCompoundDrawables(lastMonthIcon, null, null, null);
		nextMonthView.setCompoundDrawables(null, null, nextMonthIcon, null);

		((TextView) findViewById(R.id.header1)).setTextColor(mTextLightColor);
		((TextView) findViewById(R.id.header2)).setTextColor(mTextLightColor);
		((TextView) findViewById(R.id.header3)).setTextColor(mTextLightColor);
		((TextView) findViewById(R.id.header4)).setTextColor(mTextLightColor);

		findViewById(R.id.slide1).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide2).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide3).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide4).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide5).setBackgroundColor(mDiviserColor);
		findViewById(R.id.head).setBackgroundColor(mTitleBarBgCol);

		findViewById(R.id.time_layout).setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.weituo_firstpage_menu_bg_color));
	}
	
	// 更新上月、本月label的显示
	private void updateMonthLabel() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries across years, so offset -2 shown in January gives November of the
		// previous year.
		calendar.add(Calendar.MONTH, monthOffset);
		String dateDes = dateFormat.format(calendar.getTime());
		
		timeTipsView.setText(dateDes);
		// The next-month button is visible only for past months. A click can therefore raise the
		// offset to 0 at most, and nothing else raises it.
		if (monthOffset < 0) {
			nextMonthView.setVisibility(View.VISIBLE);
		} else {
			nextMonthView.setVisibility(View.GONE);
		}
	}
	
	/**
	 *<br> 方法说明:根据月份偏移量型得到日期，例如20140210 
	 *<br> 输入参数：type 1：月份首日期 2：月份末日期 
	 */
	private String getMonthDate(int type) {
		String dateString = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// 添加月份偏移量
		if (type == MONTH_STEP_FORWARD) {
			calendar.add(Calendar.MONTH, monthOffset);
			// The month shift is applied first and the day is set to 1 afterwards, so the day of
			// today does not matter.
			calendar.set(Calendar.DAY_OF_MONTH, 1); // 首日期
			dateString = formatter.format(calendar.getTime());
		} else if (type == MONTH_STEP_BACK) {
			// For the current month the end date is today, not the last day of the month.
			if (monthOffset == 0) {
				dateString = formatter.format(calendar.getTime());
			} else {
				// To get the end date, move to the month after the target, set the 1st, then step
				// back a day. This gives the target month's last day whatever its length, 28 to
				// 31.
				calendar.add(Calendar.MONTH, monthOffset + 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.add(Calendar.DAY_OF_MONTH, -1); // 尾日期
				dateString = formatter.format(calendar.getTime());
			}
		}
		return dateString;
	}
	private void dismissLoadingDialog(){
		// The dialog is nulled after dismissal, so showLoadingDialog creates a new one next time.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	private void enableMonthButtons(){
		nextMonthView.setClickable(true);
		lastMonthView.setClickable(true);
	}
	
	private void beginLoading() {
		// 正在加载时禁掉按钮
		nextMonthView.setClickable(false);
		lastMonthView.setClickable(false);
		// The list is handed null before the new month is requested, while both month buttons are
		// unclickable.
		listView.parseReceiveData(null);
		showLoadingDialog();
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View rightView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		titleStruct.setRightView(rightView);
		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatisticsUtil.sendClickEvent("refresh");
				// The refresh button re-sends the current month's request with no loading dialog
				// and no timeout.
				MiddlewareProxy.request(2154, 1101,
						getIntanceId(), getRequestStr());
			}
		});
		return titleStruct;
	}
	
	@Override
	public boolean isDataNeedUnPress() {
		return true;
	}

	@Override
	public void notifyJobStatus(String status, String info) {
		// Status "0" re-sends the statement request and hides the loading view. Status "1" does
		// nothing. Any other status, like a job error, starts the user data query through
		// YkManager.
		if ("0".equals(status)) {
			MiddlewareProxy.request(2154, 1101,
					getIntanceId(), getRequestStr());
			hideLoading();
		} else if (!"1".equals(status)) {
			// 启动查询
			YkManager.getInstance().getOrStartUserData(accountInfo);
		}
	}

	@Override
	public void notifyJobStatusError(String msg) {
		// 启动查询
		YkManager.getInstance().getOrStartUserData(accountInfo);
	}

	@Override
	public void notifyRequestNextPage() {
		// A next-page request from the list moves one month back and sends that month's request,
		// without the loading dialog or timeout used by the buttons.
		--monthOffset;
		updateMonthLabel();
		MiddlewareProxy.request(2154, 1101,
				getIntanceId(), getRequestStr());
	}
	
	@Override
	public void onClick(View v) {
		// Both month buttons follow the same steps: change the offset, relabel, lock the buttons
		// and load, send the request with three true flags, then arm the timeout.
		if (v == nextMonthView) {
		    ++monthOffset;
            updateMonthLabel();
            beginLoading();
            MiddlewareProxy.request(2154, 1101,
                    getIntanceId(), getRequestStr(), 
                    true, true, true);
            timeoutHandler.sendEmptyMessageDelayed(5, 20000L);
		} else if (v == lastMonthView) {
			--monthOffset;
			updateMonthLabel();
			beginLoading();
            MiddlewareProxy.request(2154, 1101,
                    getIntanceId(), getRequestStr(), 
                    true, true, true);
            timeoutHandler.sendEmptyMessageDelayed(5, 20000L);
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		timeTipsView = (TextView) findViewById(R.id.time_tips_tv);
		nextMonthView = (TextView) findViewById(R.id.next_month_tv);
		nextMonthView.setOnClickListener(this);
		lastMonthView = (TextView) findViewById(R.id.last_month_tv);
		lastMonthView.setOnClickListener(this);
		listView = (YKDuiZhangDanPullRefreshListView) findViewById(R.id.listview);
		listView.setNextPageRequestListener(this);
		// 此段代码用于控制Drawable的大小
		lastMonthIcon.setBounds(0, 0, (int) (lastMonthIcon.getMinimumWidth() / imgMagnification),
				(int) (lastMonthIcon.getMinimumHeight() / imgMagnification));
		nextMonthIcon.setBounds(0, 0, (int) (nextMonthIcon.getMinimumWidth() / imgMagnification),
				(int) (nextMonthIcon.getMinimumHeight() / imgMagnification));

		// The account is read from AgreementStore once, at inflation.
		accountInfo = AgreementStore.getInstance().getCurrentAccount();
	}
	
	@Override
	public void onForeground() {
		initTheme();
		// Each foreground reapplies theme colours and relabels the month from the current offset.
		updateMonthLabel();
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		// Pending messages are removed so that a queued timeout cannot touch views or dialogs
		// after removal.
		timeoutHandler.removeCallbacksAndMessages(null);
		dismissLoadingDialog();
		listView.onRemoveNextPageReqListener();
		if (queryJobClient != null) {
			queryJobClient.stop();
			queryJobClient.destroy();
			queryJobClient = null;
		}
	}

	@Override
	public void parseDataCalExData(JSONObject jsonObj) {
		// This hides the list and does nothing else.
		listView.setVisibility(View.GONE);
		
	}

	@Override
	public void parseSuccessExData(JSONObject jsonObj) {
		JSONArray dataArray = jsonObj.optJSONArray("table_data");
		// A missing or empty "table_data" array switches the list to its no-data view instead of
		// parsing.
		if (dataArray != null && dataArray.length() > 0) {
			listView.parseReceiveData(dataArray);
		} else {
			listView.changeDataView(false);
		}
	}

	@Override
	public void receive(ResponseData responseData) {
		// Message 5 is cancelled so the timeout dialog cannot follow a response; hiding the dialog
		// is queued through the handler.
		if (timeoutHandler != null) {
			timeoutHandler.removeMessages(5);
			timeoutHandler.sendEmptyMessage(HANDLER_HIDE_WAIT_DIALOG);
		}
		enableMonthButtons();
		super.receive(responseData);
	}

	@Override
	public void request() {
		// The statement request is always sent. With queryFlag "1" a job status client is also
		// started, and loading is shown with the data date converted from yyyyMMdd to yyyy/MM/dd.
		MiddlewareProxy.request(2154, 1101,
				getIntanceId(), getRequestStr());
		// 需要启动查询
		if ((accountInfo != null && "1".equals(accountInfo.queryFlag))) {
			queryJobClient = YkManager.getInstance()
					.getOrStartJobStatus(accountInfo);
			queryJobClient.setListener(this);
			String date = DateUtils.reformatDate(accountInfo.dataDate, "yyyyMMdd", "yyyy/MM/dd");
			showLoading(date);
		}
	}
	
	/** 显示加载动画框*/
	private void showLoadingDialog() {
		// An existing dialog that is not showing is shown again instead of being recreated.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getContext(), R.style.HXNoMessageDialogStyle);
			loadingDialog.show();
		} else if (loadingDialog != null && !loadingDialog.isShowing()) {
		    loadingDialog.show();
		}
	}
	
}
