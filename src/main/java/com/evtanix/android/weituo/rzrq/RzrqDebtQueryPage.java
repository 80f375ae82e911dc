/*
 * Shows a table of debt query results, sends date-filtered queries through
 * MiddlewareProxy.request, and turns a row tap into a frame jump or a listener callback. After
 * inflation, onFinishInflate runs init, which wires the date fields and reads configuration flags.
 * parseRuntimeParam then picks the menu id, and setTableModel sets the function id, query mode and
 * one row-click variant flag. request or the query button then builds the parameter string in
 * sendRefreshRequest. Row selection lives in two static fields shared by every instance, and
 * onRemove clears them.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.KeyboardEvents;
import unnamed.PageState;
import unnamed.ReceiverInstanceRegistry;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class RzrqDebtQueryPage extends WeiTuoColumnDragableTable implements
		View.OnClickListener, View.OnFocusChangeListener, KeyboardEvents.ModuleCallback, FrameComponent,
		View.OnKeyListener, View.OnTouchListener, BaseComponentContainer {

    // 查询日期类型：开始日期
    private static final int DATE_TYPE_START = 1;

	/**
	 * 查询日期类型：结束日期
	 */
	private static final int DATE_TYPE_END = 2;

	/**
	 * When false, taps toggle rows in listViewSelPosStr instead of setting listViewSelPos; init
	 * turns it off when the multiple-checkbox flag is 10000.
	 */
	private boolean isSingleSelect = true;//是否单选，默认单选

    public static final int PAGE_TYPE_MJHK_CHICANG = 0;

    public static final int PAGE_TYPE_MJHK_FUZAI = 1;

    /**
     * Menu id taken from parseRuntimeParam, -1 until then; request() and getTitleStruct branch on
     * it.
     */
    public int currentType = -1;

    // 当前列表被选中行的索引
    public static int listViewSelPos = -1;

    // 多选中被选中行的索引 例如：/-1/0/1/2/3/
    public static String listViewSelPosStr = "/-1/";

    /**
     * Sent as ctrlvalue_2; setTableModel sets 0 or 1, and menu ids 12 and 13 leave it as it was.
     */
    private int queryMode = 0;

    /**
     * Second argument to MiddlewareProxy.request; setTableModel sets it, and sendRefreshRequest
     * overwrites it again for the repay list.
     */
    private int requestFunctionId = 1978;

    /**
     * Paging request used by requestMoreData; it carries no date or mode controls.
     */
    private String defaultRequestText = "sortorder=0\nmarketId=0\nsortid=34818";

    /**
     * Compact four-digit-year, two-digit-month, two-digit-day form sent in requests;
     * showDatePicker reads it back by fixed character positions.
     */
    private String startDate = "";

    private String endDate = "";

	private String cachedDate = "";
    /**
     * Dashed display forms written into the edit texts; sendRefreshRequest declares a local with
     * the same name that hides this field.
     */
    private String startDateText = null;
    private String endDateText = null;

    private RelativeLayout startDateLayout;
    private RelativeLayout endDateLayout;
    private EditText startDateEt;
    private EditText endDateEt;

    private ImageView startDateIv;
    private ImageView endDateIv;

    private DatePickerDialog.OnDateSetListener startDateListener;
    private DatePickerDialog.OnDateSetListener endDateListener;

    /**
     * Cap for getDefaulthkje, set through setValue, which turns null into "0.0".
     */
    private String hkLimit;

    private Button queryBtn;

    private LinearLayout sendLineContent;
    private LinearLayout thirdTitleContent;

    /**
     * setTableModel sets these to true and nothing in this class sets them back; onItemClick tests
     * them in a fixed order, so the first true one picks the branch.
     */
    private boolean isDebtDetail = false;
    private boolean isRepayDetail = false;
	private boolean isDebtRepayList = false;//负债归还列表
    private boolean isDebtSummary = false;

	/**
	 * Layout inflation constructor; the views are looked up later, in onFinishInflate.
	 */
	public RzrqDebtQueryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RzrqDebtQueryPage(Context context) {
		super(context);
	}

    /**
     * 初始化页面控件
     */
    public void init() {
        // Every view here must exist in the inflated layout, because initTheme and the date code
        // use these fields without null checks.
        startDateEt = (EditText) findViewById(R.id.start_date_et);
        startDateEt.setOnClickListener(this);
        startDateEt.setOnFocusChangeListener(this);

        endDateEt = (EditText) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        endDateEt.setOnFocusChangeListener(this);

        // Each picker stores both forms of the picked date: compact for the request and dashed for
        // the field text.
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				startDate = toCompactDate(year, monthOfYear, dayOfMonth);
				startDateText = toDashedDate(year, monthOfYear, dayOfMonth);
				startDateEt.setText(startDateText);
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				endDate = toCompactDate(year, monthOfYear, dayOfMonth);
				endDateText = toDashedDate(year, monthOfYear, dayOfMonth);
				endDateEt.setText(endDateText);
            }
        };

        sendLineContent = (LinearLayout) findViewById(R.id.sendlinecontent);
        thirdTitleContent = (LinearLayout) findViewById(R.id.thirdtitlecontent);

        startDateLayout = (RelativeLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (RelativeLayout) findViewById(R.id.end_date_layout);

        startDateIv = (ImageView) findViewById(R.id.start_date_iv);
        startDateIv.setOnClickListener(this);

        endDateIv = (ImageView) findViewById(R.id.end_date_iv);
        endDateIv.setOnClickListener(this);

        queryBtn = (Button) findViewById(R.id.btn_cx);
        queryBtn.setOnClickListener(this);

        // A configuration value of 10000 means the feature is on. The "is_show_zdhk" check runs
        // second, so it wins when both flags are set.
        if(MiddlewareProxy.getFunctionManager().getIntValue("rzrq_mqhk_list_type", 0) == 10000){
            isShowAllInstallments = true;
        }
        if(MiddlewareProxy.getFunctionManager().getIntValue("rzrq_mqhk_is_show_zdhk", 0) == 10000){
            isShowAllInstallments = false;
        }
        if(MiddlewareProxy.getFunctionManager().getIntValue("rzrq_ychmx_show_date", 0) == 10000){
            showDateFilter = true;
		} else {
			showDateFilter = false;
		}
        if(MiddlewareProxy.getFunctionManager().getIntValue("rzrq_mqhk_zdhy_is_multiple_checkbox", 0) == 10000){
            isSingleSelect = false;
        }

		// limitDays comes from a string resource and falls back to 30 if it does not parse.
		// dateFormat is created only here, and onClick uses it only when isLimitDays is true.
		if (MiddlewareProxy
				.getFunctionManager()
				.getIntValue("history_query_is_limit", 0) == 10000) {
			isLimitDays = true;
			try {
				limitDays = Integer.parseInt(getResources().getString(
						R.string.history_quesy_limit_days));
			} catch (Exception e) {
				limitDays = 30;
			}

			dateFormat = new SimpleDateFormat("yyyyMMdd");
		}
    }

    /**
	 * 设置初始化查询日期
	 */
    private void initDefaultDates() {

        // The end date is today. The resource interval is added to today's calendar, so a negative
        // interval gives an earlier start date.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // 默认查询结束日期
        endDate = toCompactDate(mYear, mMonth, mDay);
        String endTime = toDashedDate(mYear, mMonth, mDay);
        endDateText = endTime;
        endDateEt.setText(endTime);
        // 默认查询开始日期
        c.add(Calendar.DAY_OF_MONTH, getResources().getInteger(R.integer.rzrq_debt_query_interval));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        startDate = toCompactDate(mYear, mMonth, mDay);
        String startTime = toDashedDate(mYear, mMonth, mDay);
        startDateText = startTime;
        startDateEt.setText(startTime);
    }

    /**
	 * yyyyMMdd
	 */
	private String toCompactDate(int year, int monthOfYear, int dayOfMonth) {
		// Calendar months are zero-based, hence the +1; month index 0 and day 5 give the year
		// followed by "0105".
		return year + padTwoDigits(monthOfYear + 1) + padTwoDigits(dayOfMonth);
	}

	/**
	 * Same parts as toCompactDate, joined with dashes for display.
	 */
	private String toDashedDate(int year, int monthOfYear, int dayOfMonth) {
		return year + "-" + padTwoDigits(monthOfYear + 1) + "-"
				+ padTwoDigits(dayOfMonth);
	}

    /**
     * Today in the compact form, so it can be compared as text with startDate and endDate, or as
     * an int.
     */
    private String getTodayStr() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return toCompactDate(year, month, day);
    }

    /**
     * Left-pads single digits: 9 becomes "09" and 12 stays "12".
     */
    private static String padTwoDigits(int n) {
        return n < 10 ? "0" + String.valueOf(n) : String.valueOf(n);
    }

    /**
     * 显示日期选择对话框
	 *
	 * @param dateType 日期类型 DATE_TYPE_START=1 或 DATE_TYPE_END=2
     */
    private void showDatePicker(int dateType) {
        // Opens on today unless a compact date is already stored. In that case the year, month and
        // day are cut from positions 0-4, 4-6 and 6-8, and the month is shifted back to
        // zero-based. Any other dateType shows no dialog.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = null;
        if (dateType == DATE_TYPE_START) {
			if (startDate != null && !"".equals(startDate)) {
                mYear = Integer.parseInt(startDate.substring(0, 4));
                mMonth = Integer.parseInt(startDate.substring(4, 6)) - 1;
                mDay = Integer.parseInt(startDate.substring(6, 8));
            }
            dpd = new DatePickerDialog(getContext(), HexinUtils.getDatePickerTheme(), startDateListener,
                    mYear, mMonth, mDay);
		} else if (dateType == DATE_TYPE_END) {
			if (endDate != null && !"".equals(endDate)) {
                mYear = Integer.parseInt(endDate.substring(0, 4));
                mMonth = Integer.parseInt(endDate.substring(4, 6)) - 1;
                mDay = Integer.parseInt(endDate.substring(6, 8));
            }
            dpd = new DatePickerDialog(getContext(), HexinUtils.getDatePickerTheme(), endDateListener,
                    mYear, mMonth, mDay);
        }
        if (dpd != null) {
            dpd.show();
        }
    }

    /**
     * 根据配置显示或隐藏日期选择区域
     */
    private void updateDateLayoutVisibility() {
        // This flag is compared with 1, not 10000. parseRuntimeParam calls this before
        // setTableModel, so the per-menu visibility set there takes precedence.
        if (MiddlewareProxy.getFunctionManager().getIntValue("gzzq_rzrq_fzchcx", 0) == 1) {
            sendLineContent.setVisibility(View.GONE);
            thirdTitleContent.setVisibility(View.GONE);
        } else {
            sendLineContent.setVisibility(View.VISIBLE);
            thirdTitleContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The same value is checked against model.getFrameId() in onItemClick before a row tap is
        // handled.
        columnSort = 4445;
        init();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only type-5 messages are handled; their data is cast to a menu item, so other data types
        // would throw ClassCastException.
        if (message == null || message.getType() != 5) {
            return;
        }
        updateDateLayoutVisibility();

        Object data = message.getData();
        int menuId = ((MenuListViewWeituo.MenuItemData) data).type;
        currentType = menuId;
        if (currentType != -1) {
            setTableModel(currentType);
        }
    }

    /**
     * Maps a menu id to a function id and query mode, sets one row-click flag, and for some ids
     * shows or hides the date rows. For id 12, isMqhkHy must already be set by setMQHKHY to pick
     * 1975 here; sendRefreshRequest re-derives the id for the repay list anyway.
     */
    public void setTableModel(int menuId) {
        switch (menuId) {
            case 6:
                isDebtDetail = true;
                if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_wchmx_datepick_isneed", 0) == 10000) {
                    sendLineContent.setVisibility(View.GONE);
                    thirdTitleContent.setVisibility(View.GONE);
                }
                requestFunctionId = 1978;
                queryMode = 0;
                break;
            case 2678: // 融资负债未偿还明细
                if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_wchmx_datepick_isneed", 0) == 10000) {
                    sendLineContent.setVisibility(View.GONE);
                    thirdTitleContent.setVisibility(View.GONE);
                }
                requestFunctionId = 1975;
                queryMode = 0;
                break;

            case 2679: // 融券负债未偿还明细
                if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_wchmx_datepick_isneed", 0) == 10000) {
                    sendLineContent.setVisibility(View.GONE);
                    thirdTitleContent.setVisibility(View.GONE);
                }
                requestFunctionId = 1978;
                queryMode = 0;
                break;
            case 2666:
                requestFunctionId = 1975;
                queryMode = 1;
                if(showDateFilter){
                    sendLineContent.setVisibility(View.VISIBLE);
                    thirdTitleContent.setVisibility(View.VISIBLE);
                }
                break;

            case 2667:
                requestFunctionId = 1978;
                queryMode = 1;
                if(showDateFilter){
                    sendLineContent.setVisibility(View.VISIBLE);
                    thirdTitleContent.setVisibility(View.VISIBLE);
                }
                break;
            case 12: // 负债归还列表
                isDebtRepayList = true;
                requestFunctionId = 2010;
                if (isMqhkHy) {
                    requestFunctionId = 1975;
                    queryMode = 0;
                }
                break;
            case 2653:
                isRepayDetail = true;
                sendLineContent.setVisibility(View.GONE);
                thirdTitleContent.setVisibility(View.GONE);
                requestFunctionId = 1978;
                queryMode = 0;
                break;
            case 13:
                isDebtSummary = true;
                requestFunctionId = 2010;
                break;
			case 2681:
				requestFunctionId = 1975;
				queryMode = 0;
				isRepayByDate = true;
				break;
			case 3146:
				requestFunctionId = 1975;
				queryMode = 0;
				isRepayByPeriod = true;
				break;
            default:
                break;
        }
    }

    private boolean isLimitDays;

    private int limitDays;

    private SimpleDateFormat dateFormat;

    private boolean isShowAllInstallments = false;

    // 是否显示查询的日期段选框
    private boolean showDateFilter = false;

    // 请求参数
	private static final String QUERY_PARAM_HEAD = "reqctrl=5113\nctrlcount=6\nctrlid_0=36633\nctrlvalue_0=";
	private static final String PARAM_CTRL_1 = "\nctrlid_1=36634\nctrlvalue_1=";
	private static final String PARAM_CTRL_2 = "\nctrlid_2=36647\nctrlvalue_2=";

	private static final String PARAM_CTRL_3 = "\nctrlid_3=3744\nctrlvalue_3=";
	private static final String PARAM_CTRL_4 = "\nctrlid_4=4004\nctrlvalue_4=";
	private static final String PARAM_CTRL_5 = "\nctrlid_5=2020\nctrlvalue_5=";

	/**
	 * Function ids that sendRefreshRequest writes back into requestFunctionId for the repay list.
	 */
	private static final int FUNCTION_ID_SHORT = 1975;
    private static final int FUNCTION_ID_LONG = 1978;
    private static final int REQUEST_ID_QUERY = 2604;
	private static final int CTRL_VALUE_YES= 1;
    private static final int CTRL_VALUE_NO = 0;

    @Override
    public void request() {
        // When the flag equals 1, dates are blanked unless the date filter is shown on menu 2666
        // or 2667. Otherwise the default range is always set. Either way, dates picked earlier are
        // replaced.
        if (MiddlewareProxy.getFunctionManager().getIntValue("gzzq_rzrq_fzchcx", 0) == 1) {
            if (showDateFilter) {
                if (currentType == 2666 || currentType == 2667) {
                    initDefaultDates();
                } else {
                    endDate = "";
                    startDate = "";
                }
            } else {
                endDate = "";
                startDate = "";
            }
        } else {
            initDefaultDates();
        }
        sendRefreshRequest();
    }

    /**
     * A user who is not logged in gets a login check and no query. Example with empty dates,
     * queryMode 1 and no variant flags: the text ends
     * "ctrlvalue_1=\nctrlid_2=36647\nctrlvalue_2=1".
     */
    public void sendRefreshRequest() {
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
            sendLoginCheckRequest();
            return;
		}

        StringBuffer paramSb = new StringBuffer();

        String startDateText = startDate;
        String endDateText = endDate;
        // Blanking both dates asks for all records, as in the existing note.
        if (isDateQueryEmpty()) {
            // 起止日期未填写，或都等于今天时，查询所有数据
            startDateText = endDateText = "";
        }
        paramSb.append(QUERY_PARAM_HEAD);
        paramSb.append(startDateText);
        paramSb.append(PARAM_CTRL_1).append(endDateText);
        paramSb.append(PARAM_CTRL_2);
        paramSb.append(queryMode);
		// The date-repay variant sends "A" in ctrl_3 and 1 in ctrl_5 and skips ctrl_4.
		if (isRepayByDate) {
			paramSb.append(PARAM_CTRL_3);
			paramSb.append("A");
			paramSb.append(PARAM_CTRL_5);
			paramSb.append(CTRL_VALUE_YES);
		}
        // The repay list picks its function id here at send time. With isMqhkHy or the
        // all-installments flag it sends 1975 with ctrl_3 "A", ctrl_4 1 and ctrl_5 1; otherwise it
        // sends 2010 with ctrl_3 "B".
        if(isDebtRepayList){//负债归还列表
            if(isMqhkHy||isShowAllInstallments){
                paramSb.append(PARAM_CTRL_3).append("A");
				paramSb.append(PARAM_CTRL_4);
				paramSb.append(CTRL_VALUE_YES);
				paramSb.append(PARAM_CTRL_5);
				paramSb.append(CTRL_VALUE_YES);
				requestFunctionId = FUNCTION_ID_SHORT;
			} else {
				requestFunctionId = 2010;
				paramSb.append(PARAM_CTRL_3).append("B");
			}
        }
		if (isRepayByPeriod) {
			paramSb.append(PARAM_CTRL_3);
			paramSb.append("C");
        }
        MiddlewareProxy.request(REQUEST_ID_QUERY, requestFunctionId, getInstanceId(), paramSb.toString());
        // Resets horizontal scroll so the new result starts at the first column.
        resetListScrollX();
    }

    /**
	 * 查询日期是否为空
     */
    private boolean isDateQueryEmpty() {
        // True when either date is blank, or when both dates equal today. For example, start and
        // end both set to today return true, and the query then asks for all data.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
			// 查询日期都不为空，且开始日期与结束日期相等并等于今天
			if (startDate.equals(endDate) && endDate.equals(getTodayStr())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Restores the default text if it was nulled, so requestMoreData never sends "null".
     */
    private String getRequestText() {
        StringBuilder sb = new StringBuilder();
        if (defaultRequestText == null) {
           defaultRequestText = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        sb.append(defaultRequestText);
        return sb.toString();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (model != null){
			model = null;
		}
        if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		ReceiverInstanceRegistry.unregister(this);

        listViewSelPos = -1;
        if(!isSingleSelect){
            listViewSelPosStr = "/-1/";
        }
    }

    private boolean isMqhkHy = false;

    @Override
    public void onClick(View view) {
        // The calendar icon and the text field open the same picker.
        if (view.getId() == R.id.start_date_iv || view.getId() == R.id.start_date_et) {
            showDatePicker(DATE_TYPE_START);
        } else if (view.getId() == R.id.end_date_iv || view.getId() == R.id.end_date_et) {
            showDatePicker(DATE_TYPE_END);
        } else if (view.getId() == R.id.btn_cx) {
            String begin = "";
            String end = "";
            begin = startDate;
            end = endDate;
			String today = getTodayStr();

            // Blank dates, or both dates equal to today, skip validation and query all data.
            // Otherwise fixed-width compact dates compare in date order as ints, so a start later
            // than the end or than today is rejected with a dialog.
            if(isDateQueryEmpty()){
                begin = "";
                end = "";
            }else if(!TextUtils.isEmpty(startDate)&&!TextUtils.isEmpty(endDate)){
                if(Integer.parseInt(begin)>Integer.parseInt(end)) {
                    showMsgDialog(0, "开始时间不能大于结束时间");
                    return;
                }
                if(Integer.parseInt(begin)>Integer.parseInt(today)){
                    showMsgDialog(0, "查询日期大于当前日期");
					return;
                }
                if(Integer.parseInt(end)>Integer.parseInt(today)){
                    showMsgDialog(0, "日期选择不能大于当前日期");
					return;
                }
                // Days are counted as the millisecond difference divided by 86,400,000; with
                // limitDays 30, a range 31 days wide is rejected. A parse failure is only logged,
                // and the request still goes out.
                if (isLimitDays) {
                    try {
                        long between_days = (dateFormat.parse(end).getTime() - dateFormat.parse(begin).getTime()) / (1000 * 60 * 60 * 24);
                        if (between_days > limitDays) {
                            showMsgDialog(0,"查询日期不得超过" + limitDays + "天");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
            // The checked dates go out as a refresh does, with the repay variants' ctrl_3 to ctrl_5
            // flags.
            sendRefreshRequest();

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.start_date_et) {
                showDatePicker(DATE_TYPE_START);
            } else if (v.getId() == R.id.end_date_et) {
                showDatePicker(DATE_TYPE_END);
            }
        }
    }

    protected int selectedRow;
    /**
     * Null, empty and "--" cells count as 0; any other non-numeric text makes Double.valueOf throw
     * NumberFormatException.
     */
    public double parseData(String param) {
        return param != null && !"".equals(param) && !"--".equals(param) ? Double.valueOf(param) : 0;
    }

    /**
     * Adds the two parsed amounts, rounds half-up to two places, then returns the double's text.
     * So "1.5" and "2.25" give "3.75", but "1" and "2" give "3.0", not "3.00".
     */
    public String getRepayment(String firstAmount, String secondAmount) {
        return String.valueOf(new BigDecimal(parseData(firstAmount) + parseData(secondAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * Status 0 comes from the plain repay-list tap and status 1 from the isMqhkHy tap.
     */
    public interface MqhkItemClickListener{
        void onMQHKItemClick(StockItem mItem,int dbhkststus);
    }

    private MqhkItemClickListener itemClickListener;

    public void setItemClickListener(MqhkItemClickListener l){
        itemClickListener = l;
    }

	// 资金持仓明细->按日期还款
	private boolean isRepayByDate = false;

	// 按月分期归还
	private boolean isRepayByPeriod = false;

    /**
     * Only acts when a variant flag is set, a model is loaded, and the tap falls inside the loaded
     * window [startIndex, startIndex + rowCount) of frame 4445. The window check uses the raw
     * position; header rows are subtracted afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isDebtDetail || isRepayDetail || isDebtRepayList || isDebtSummary || isRepayByDate
				|| isRepayByPeriod) {
            if(this.model == null){
                return;
            }
            int size = this.model.startIndex + this.model.rowCount;
            if (position >= this.model.startIndex && position < size && this.model.getFrameId() == 4445) {
                int count = this.model.getHeaderCount();
                if(count > 0){
                    position = position - count;
                }
                if(isSingleSelect) {

				// With the dwstyle flag, tapping the selected row again clears the selection to
				// -1; without it, each tap just selects the row.
				if (10000 == MiddlewareProxy.getFunctionManager().getIntValue("rzrq_mqhk_is_show_zdhk_dwstyle", 0)) {
                        if (listViewSelPos != position){
                            listViewSelPos = position;
                        }else {
                            listViewSelPos = -1;
                        }
                    } else {
                listViewSelPos = position;
            }
                    }else{
                    addListViewSelPos(position);

                }

                // The columns read as code, name and option become the StockItem that most
                // branches pass on; the market name goes into summary.
                String code = this.model.getCellValue(position, 2102);
                String name = this.model.getCellValue(position, 2103);
                String marketName = MiddlewareProxy.getMarketNameFromList(this.model, position);

                StockItem mItem = new StockItem(name, code);
                String option = this.model.getCellValue(position, 3663);
                mItem.shortName = option;
                mItem.summary = marketName;

                GotoFrameAction action = null;
                SubStateMessage message = null;

                // Each variant sets a target frame and a payload. The detail and summary variants
                // send the StockItem, and the repay-detail variant sends "code:option".
                if (isDebtDetail) {
                    action = new GotoFrameAction(1, 2654);
                    message = new SubStateMessage(0,mItem);
                } else if (isRepayDetail) {
                    action = new GotoFrameAction(1, 2653);
                    String data = code+":"+this.model.getCellValue(position, 3663);
                    message = new SubStateMessage(0, data);
                } else if (isDebtRepayList) { // 负债归还列表
                    action = new GotoFrameAction(1, 2652);
                    // Plain repay list: selection is cleared. If a listener is set, it gets the
                    // item with status 0 and no frame jump happens; without a listener the code
                    // falls through to the jump to 2652.
                    if(!isMqhkHy){
                        message = new SubStateMessage(0,mItem);
                        selectedRow = position;
                        listViewSelPos = -1;
                        if(!isSingleSelect){
                            listViewSelPosStr = "/-1/";
                        }
                        if(itemClickListener!=null){
                            itemClickListener.onMQHKItemClick(mItem,0);
                            return;
                        }
                    }else {
                        // isMqhkHy: the url field carries column 2135 of the single selected row,
                        // or the comma list from getItemList in multi-select. This path never
                        // jumps frames, and it refreshes the adapter so the selection marks
                        // redraw.
                        if(isSingleSelect){
                            mItem.setUrl(this.model.getCellValue(listViewSelPos, 2135));
                        }else{
                            mItem.setUrl(getItemList(2135));
                        }
                        if(itemClickListener!=null){
                            selectedRow = position;
                            itemClickListener.onMQHKItemClick(mItem, 1);
                        }
                        simpleListAdapter.notifyDataSetChanged();

                        return;
                    }

				} else if (isDebtSummary) {
                    action = new GotoFrameAction(1, 2650);
					message = new SubStateMessage(0, mItem);
				} else if (isRepayByDate) {
                    action = new GotoFrameAction(1, 2653);
					String repayDate = this.model.getCellValue(position, 2135);
					String tradeHkAmount = this.model.getCellValue(position, 3662);
					String cashrepay = this.model.getCellValue(position, 3642);
					String stockrepay = this.model.getCellValue(position, 3644);
					String hkAmount = this.model.getCellValue(position, 2112);
					// A blank or "--" amount is rebuilt as trade plus cash plus stock repay,
					// rounded at each step by getRepayment.
					if (hkAmount == null || "".equals(hkAmount) || "--".equals(hkAmount)) {
						hkAmount = getRepayment(getRepayment(tradeHkAmount, cashrepay),
								stockrepay);
					}

					// The two config overrides run in this order, so when both are on, the trade
					// amount is then capped by hkLimit through getDefaulthkje.
					if (MiddlewareProxy.getFunctionManager().getIntValue("zjhk_abhk_fzje_need_plus",
							0) == 10000) {
						hkAmount = tradeHkAmount;
					}
					if (MiddlewareProxy.getFunctionManager().getIntValue("zjhk_abhk_fzzje",
							0) == 10000) {
						hkAmount = getDefaulthkje(hkAmount);
					}
					// Payload is five colon-separated fields: code, repay date, trade amount,
					// cash-plus-stock repay and repay amount.
					String data = code + ":" + repayDate + ":" + tradeHkAmount + ":"
							+ getRepayment(cashrepay, stockrepay) + ":" + hkAmount;
					message = new SubStateMessage(0, data);
				} else if (isRepayByPeriod) {
					action = new GotoFrameAction(1, 3146);
					String repayDate = this.model.getCellValue(position, 2135);
					String tradeHkAmount = this.model.getCellValue(position, 3662);
					String cashrepay = this.model.getCellValue(position, 3642);
					String stockrepay = this.model.getCellValue(position, 3644);
					String hkAmount = this.model.getCellValue(position, 2112);
					if (hkAmount == null || "".equals(hkAmount) || "--".equals(hkAmount)) {
						hkAmount = getRepayment(getRepayment(tradeHkAmount, cashrepay),
								stockrepay);
					}
					// The period variant sends four fields and applies no config overrides.
					String data = code + ":" + repayDate + ":" + tradeHkAmount + ":" + hkAmount;
					message = new SubStateMessage(0, data);
				}

                // getKCRQ and getMKCD read this row later.
                selectedRow = position;
				if (action != null) {
					action.setParam(message);
                    MiddlewareProxy.executorAction(action);
                }
			}
        }
    }

    /**
     * Toggles one row in the selection string. "/-1/" plus 2 gives "/-1//2/". Adding 2 again
     * splits on "/2/", leaving "/-1/". Removing 2 from "/-1//2//3/" joins "/-1/" and "/3/" into
     * "/-1//3/".
     */
    public void addListViewSelPos(int pos) {
        String pos1 = "/" + String.valueOf(pos) + "/";
        StringBuffer sb = new StringBuffer();
        if (listViewSelPosStr != null) {
            if (listViewSelPosStr.contains(pos1)) {
                String[] strs = listViewSelPosStr.split(pos1);
                int count = strs.length;
                if (count > 1) {
                    sb.append(strs[0]).append(strs[1]);
                } else {
                    sb.append(strs[0]);
                }
            } else {
				sb.append(listViewSelPosStr).append(pos1);
            }
        }
        listViewSelPosStr = sb.toString();
    }

    /**
     * Strips the outer slashes and splits on "//", skipping the -1 sentinel at index 0. So
     * "/-1//0//3/" yields the column values of rows 0 and 3 joined by a comma. Only the sentinel
     * gives "", and a null or empty string gives null.
     */
    public String getItemList(int columnId){
        StringBuilder sb = new StringBuilder();
        if(listViewSelPosStr != null && !"".equals(listViewSelPosStr)){
            if(listViewSelPosStr.contains("//")){
                String tmp = listViewSelPosStr.substring(1, listViewSelPosStr.length()-1);
                String[] strs = tmp.split("//");
                for(int i=1;i<strs.length;i++){
                    if(i==1){
                        sb.append(model.getCellValue(Integer.parseInt(strs[i]), columnId));
                    }else{
                        sb.append(",");
                        sb.append(model.getCellValue(Integer.parseInt(strs[i]), columnId));
                    }

                }
            }
        }else{
            return null;
        }
        return sb.toString();
    }

	/**
	 * Column 2104 of the last tapped row, or "" when no model is loaded.
	 */
	public String getKCRQ(){
		if (model != null) {
			return model.getCellValue(selectedRow, 2104);
        }
        return "";
    }

    /**
     * Same column as getKCRQ, but for every row in the multi-select string.
     */
    public String getKCRQList(){
        if(this.model != null){
            return getItemList(2104);
        }
        return "";
    }

    /**
     * Column 2167 of the last tapped row, or "" when no model is loaded.
     */
    public String getMKCD(){
        if(this.model != null){
            return model.getCellValue(selectedRow, 2167);
        }
        return "";
    }
    /**
     * Read by setTableModel for menu 12, by sendRefreshRequest and by onItemClick, so it should be
     * set before those run.
     */
    public void setMQHKHY(boolean y){
        isMqhkHy = y;
    }

    /**
	 * 归还金额
     */
    public String getDefaulthkje(String str_j) {

        double j = 0.0;
        double d = 0.0;
        try {
            j = Double.valueOf(str_j);
            d = Double.valueOf(hkLimit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double hkje = j < d ? j : d;
        return String.format("%.2f", hkje);
    }

    // 可还款金额
    public void setValue(String x) {
        if (x != null) {
            hkLimit = x;
        } else {
            hkLimit = "0.0";
        }
    }

    /**
     * 提示对话框
     */
    public void showMsgDialog(int iClickPosition, String strText) {
        // A single-button notice; its OK button only dismisses the dialog.
        String btnText = getResources().getString(R.string.button_ok);

        final Dialog msgDialog = DialogFactory.createMessageDialog(getContext(),getResources().getString(R.string.revise_notice),strText == null ? "" : strText.toString(),btnText);
        Button btn = (Button) msgDialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (msgDialog != null) {
                    msgDialog.dismiss();
                }
            }
        });
        msgDialog.show();
    }

    @Override
    public void onImeAction(int actionId, View v) {
    }

    @Override
    public boolean hideSoftKeyboard() {
        return false;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // 查询按钮
        queryBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        // 日期输入框背景
        startDateLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        endDateLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        // EditText
        startDateEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        startDateEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        endDateEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        endDateEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void savePageState() {
        PageState state = new PageState();
        state.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
			((HexinApplication) getContext().getApplicationContext())
					.setPageState(state);
        }
    }

    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }
        int firstIndex = listview.getFirstVisiblePosition();
        int lastIndex = listview.getLastVisiblePosition();

        if (firstIndex < this.model.startIndex
                || (lastIndex >= (this.model.startIndex + this.model.rowCount) && this.model.rowCount > 0)) {
            MiddlewareProxy.request(REQUEST_ID_QUERY, requestFunctionId, getInstanceId(), getRequestText());
        }
    }

    @Override
    public String getNoDataTipStr(){
        return getResources().getString(R.string.no_security_return);
    }

    @Override
    public TitleStruct getTitleStruct(){
        TitleStruct ts = new TitleStruct();
        if (currentType == 2678) {//融资未偿还明细
            ts.setTitle(getContext().getResources().getString(R.string.rzrq_rzfzwchmx));
        } else if (currentType == 2679) {//融券未偿还明细
            ts.setTitle(getContext().getResources().getString(R.string.rzrq_rqfzwchmx));
        }
        View refreshView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();

            }
        });
        ts.setActionView(refreshView);
        return ts;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
