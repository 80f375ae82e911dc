/*
 * Shows a draggable column table of records for one selected page and fetches its rows through the
 * middleware. A type-5 bridge message reaches parseRuntimeParam, which calls setTableModel to pick
 * pageType2, requestFunctionId and titleText. sendRefreshRequest, requestMoreData and the
 * row-click requests all use that pair. Only pages 3128 and 3130 add a begin and end date from the
 * time-set view to their request. Result codes are shown in a plain dialog, except 3024 and 3068,
 * which open a confirm dialog. init runs from onFinishInflate, and the view fields it looks up
 * must be set before setTableModel or a refresh touches them.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle2;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageState;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.ConfigManager;

public class RzrqZrtYyjrListQuery extends WeiTuoColumnDragableTable implements View.OnClickListener {
    private static final int STATE_FIRST = 1;

    private static final int STATE_SECOND = 2;

    /**
     * Start of the two-control body for the dated pages. sendRefreshRequest appends the begin
     * time, then END_TIME_PARAMS, then the end time, which gives
     * "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=<begin>\nctrlid_1=36634\nctrlvalue_1=<end>".
     */
    private static final String BEGIN_TIME_PARAMS = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";

    private static final String END_TIME_PARAMS = "\nctrlid_1=36634\nctrlvalue_1=";

    private WTTimeSetViewStyle2 timeSetView;
    private Button queryButton;
    /**
     * These defaults match the 3124 case of setTableModel. Until a bridge message picks another
     * page, requests go to page 3124 with function 20711.
     */
    private int requestFunctionId = 20711;
    private int pageType2 = 3124;
    /**
     * getTitleStruct reads this when it is called. A title built before setTableModel runs keeps
     * the earlier text.
     */
    private String titleText = "撤单";
    private String lastMessage = "";
    /**
     * Tracks which of the two tab buttons last took effect. onClick checks it so that tapping the
     * tab that is already active does not clear the table.
     */
    private boolean isFinancingMode = true;
    private LinearLayout sendLineContent;
    private LinearLayout thirdTitleContent;
    private Button fancingButton;
    private Button securitiesButton;
    private LinearLayout changeRzRqLayout;
    
    public RzrqZrtYyjrListQuery(Context context, AttributeSet attri) {
        super(context, attri);
    }

    public RzrqZrtYyjrListQuery(Context context) {
        super(context);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(ViewFactory.createTitleView(getContext(), titleText));
        return title;
    }

    /**
     * Looks up the views, so the layout must already be inflated. A config page type of 1 or 2
     * hides the tab-switch layout; any other value, including the default 0, leaves its visibility
     * unchanged.
     */
    public void init() {
    	changeRzRqLayout = (LinearLayout) findViewById(R.id.change_rz_rq_layout);
        int pageType = MiddlewareProxy.getFunctionManager().getInt("rzrq_zrt_page_type", 0);
        switch (pageType) {
		case 1:
			changeRzRqLayout.setVisibility(View.GONE);
			break;

		case 2:
			changeRzRqLayout.setVisibility(View.GONE);
			break;
		}
        fancingButton = (Button) findViewById(R.id.change_to_fancing_btn);
        fancingButton.setOnClickListener(this);
        
        securitiesButton = (Button) findViewById(R.id.change_to_securities_btn);
        securitiesButton.setOnClickListener(this);
        sendLineContent = (LinearLayout) findViewById(R.id.sendlinecontent);
        thirdTitleContent = (LinearLayout) findViewById(R.id.thirdtitlecontent);
        timeSetView = (WTTimeSetViewStyle2) findViewById(R.id.timeset);
        timeSetView.setQueryTimetoT(7, 1);//初始化为过去一周
        timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public boolean shouldRequestData(String beginDate, String endDate) {
                if (beginDate == null || "".equals(beginDate)
                        || endDate == null || "".equals(endDate)) {
                    return false;
                }
                if (Integer.parseInt(endDate) > Integer
                        .parseInt(AppUtils.today())
                        || Integer.parseInt(beginDate) > Integer
                        .parseInt(AppUtils.today())) {
                    Toast.makeText(
                            getContext(),
                            getResources().getString(R.string.date_error1),
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else if (Integer.parseInt(beginDate) > Integer
                        .parseInt(endDate)) {
                    String msg = "开始时间不能大于结束时间";
                    showMsgDialog(0, msg);
                    return false;
                }
                return true;
            }

            @Override
            public void onDateChanged(String ymd1, String ymd2) {
                // 每次变更都需要去服务器重新请求所有条目
                sendRefreshRequest();
            }
        });
        queryButton = (Button) findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
    }

    @Override
    public void requestMoreData() {
        if (model == null) {
            return;
        }
        int currentFirstIndex = listview.getFirstVisiblePosition();
        int currentLastIndex = listview.getLastVisiblePosition();
        if (currentFirstIndex < model.startIndex
                || (currentLastIndex >= model.startIndex + model.rowCount
                && model.rowCount > 0)) {
            String params = "";
            MiddlewareProxy.request(pageType2,
                    requestFunctionId, getInstanceId(),
                    params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFh:
                // The soft keyboard is hidden before the action runs, so it does not stay open
                // over the next screen.
                InputMethodManager m = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                StockFunctionRequest request = new StockFunctionRequest(1);
                MiddlewareProxy.executorAction(request);
                break;
            case R.id.btn_cx:
                sendRefreshRequest();
                break;
            // Switching tabs only clears the adapter's model; it sends no request. New rows arrive
            // only after the query button is tapped or the dates change.
            case R.id.change_to_fancing_btn:
                if (!isFinancingMode) {
                    switchTab();
                    isFinancingMode = true;
                }
                break;
            case R.id.change_to_securities_btn:
                if (isFinancingMode) {
                    switchTab();
                    isFinancingMode = false;
                }
                break;
            default:
                break;
        }
    }
    private void switchTab() {
        simpleListAdapter.clearModel();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps outside the loaded slice are ignored.
        if (model != null) {
            if (position < model.startIndex
                    || position >= model.startIndex + model.rowCount) {
                return;
            } else {
                if (pageType2 == 3122) {
                    // Removes the header rows so that position becomes a model row. For example,
                    // one header and a tap at 5 give row 4, and page 3124 then sends
                    // "reqtype=196608\nindex=4".
                    int hc = model.getHeaderCount();
                    if (hc > 0) {
                        position -= hc;
                    }
                    // Page 3122 sends the row's column-999 value as the index, while 3124 sends
                    // the row number itself.
                    String index = model.getValueById(position, 999);
                    String paramInfo = "reqtype=196608\nindex=" + index;
                    MiddlewareProxy.request(pageType2,
                            requestFunctionId, getInstanceId(),
                            paramInfo);
                } else if (pageType2 == 3124) {
                    int hc = model.getHeaderCount();
                    if (hc > 0) {
                        position -= hc;
                    }
                    String paramInfo = "reqtype=196608\nindex=" + position;
                    MiddlewareProxy.request(pageType2,
                            requestFunctionId, getInstanceId(),
                            paramInfo);
                } else if (pageType2 == 3141) {
                    // Page 3141 uses the tapped position as given, with no header adjustment. It
                    // reads column 2102 into a StockItem and opens frame 3140 with it.
                    String stockCode = model.getValueById(position, 2102);
                    StockItem stockItemData = new StockItem(null, stockCode);
                    GotoFrameAction frameAction = new GotoFrameAction(1, 3140);
                    SubStateMessage subStateMessage = new SubStateMessage(0, stockItemData);
                    frameAction.setParam(subStateMessage);
                    MiddlewareProxy.executorAction(frameAction);
                }
            }
        }
    }
    
    @Override
    public void parseRuntimeParam(final BridgeMessage bm) {
        // Acts only on type-5 messages, whose data is cast to a menu item. A pageId of -1 keeps
        // the current model, and no request is sent here; request() sends it.
        if (bm != null && bm.getType() == 5) {
        	MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) bm.getData();
            int curPageId = itemData.pageId;
            if (curPageId != -1) {
                setTableModel(curPageId);
            }
        }
    }
    
    @Override
    public void request() {
        sendRefreshRequest();
    }

    @Override
    public void savePageState() {
        // Only the first visible position is recorded, and the state is stored only when the list
        // has rows.
        PageState pageState = new PageState();
        pageState.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            HexinApplication application = (HexinApplication) getContext().getApplicationContext();
            application.setHqDb(pageState);
        }
    }

    /**
     * 当条目变化时，重新请求数据
     */
    public void sendRefreshRequest() {
        // Without a login, only a login check is sent. Otherwise the request body is empty except
        // on pages 3128 and 3130, which carry the date range.
        if (!ConfigManager.getInstance().getUserInfo().isLogin()) {
            sendLoginCheckRequest();
        } else {
            StringBuffer sb = new StringBuffer("");
            if (pageType2 == 3128 || pageType2 == 3130) {
                sb.append(BEGIN_TIME_PARAMS);
                sb.append(timeSetView.getBeginTime());
                sb.append(END_TIME_PARAMS);
                sb.append(timeSetView.getEndTime());
            }
            MiddlewareProxy.request(pageType2,
                    requestFunctionId, getInstanceId(), sb.toString());
        }
    }

	/**
	 * Maps a page id to its page type, function id and title. Ids not listed leave all three
	 * unchanged, and 3141 keeps the previous title. Pages 3126, 3128 and 3130 make sendLineContent
	 * visible, and no case hides it again, so it stays shown for later pages. sendLineContent must
	 * already be set by init.
	 */
	public void setTableModel(int curPageId){
        switch (curPageId) {
	    	case 3122:
				pageType2 = 3122;
			    requestFunctionId = 20705;
	            titleText = "预约展期申请";
	            break;
	        case 3124:
				pageType2 = 3124;
			    requestFunctionId = 20711;
	            titleText = "撤单";
	            break;
	        case 3125:
				pageType2 = 3125;
			    requestFunctionId = 20714;
	            titleText = "未了结合约查询";
	            break;
	        case 3126:
	        	pageType2 = 3126;
	            sendLineContent.setVisibility(View.VISIBLE);
	            requestFunctionId = 20715;
	            titleText = "已了结合约查询";
	            break;
	        case 3127:
				pageType2 = 3127;
			    requestFunctionId = 20716;
	            titleText = "当日委托查询";
	            break;
	        case 3128:
	        	pageType2 = 3128;
	            requestFunctionId = 20717;
	            sendLineContent.setVisibility(View.VISIBLE);
	            titleText = "历史委托查询";
	            break;
	        case 3129:
				pageType2 = 3129;
			    requestFunctionId = 20718;
	            titleText = "当日合约查询";
	            break;
	        case 3130:
	        	pageType2 = 3130;
	            requestFunctionId = 20719;
	            sendLineContent.setVisibility(View.VISIBLE);
	            titleText = "历史合约查询";
	            break;
	        case 3132:
				pageType2 = 3132;
			    requestFunctionId = 20722;
	            titleText = "意向行情查询";
	            break;
	        case 3133:
				pageType2 = 3133;
			    requestFunctionId = 20723;
	            titleText = "未合单申请查询";
	            break;
	        case 3141:
	        	pageType2 = 3141;
	            requestFunctionId = 20714;
	            break;
	        default:
	            break;
        }
    }
	
	/**
	 * msgType is not read; every call shows the same single-button notice.
	 */
	public void showMsgDialog(int msgType, String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void handleTipsMessage(ResultMessage message) {
        lastMessage = message.getMessage();
        int errorCode = message.getCode();
        switch (errorCode) {
            case 3008:
				sendRefreshRequest();
				showMsgDialog(0, lastMessage);
				return;
			case 3024:
				showDialog(message);
				return;
			case 3068:
				showDialog(message);
				return;
		}
        showMsgDialog(0, lastMessage);
    }
    
    /**
     * For example, 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int number) {
        return number >= 10 ? String.valueOf(number) : ("0" + String.valueOf(number));
    }

    /**
     * The month is zero-based, so month 0 and day 5 give the year followed by "0105".
     */
    private String formatDateCompact(int year, int monthZeroBased, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year)
                .append(padTwoDigits(monthZeroBased + 1))
                .append(padTwoDigits(day));
        return builder.toString();
    }

    /**
     * Same as formatDateCompact but with dashes, so month 0 and day 5 give "<year>-01-05".
     */
    private String formatDateDashed(int year, int monthZeroBased, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year)
                .append("-")
                .append(padTwoDigits(monthZeroBased + 1))
                .append("-")
                .append(padTwoDigits(day));
        return builder.toString();
    }
    
    /**
     * Returns when both caption and text are null. Otherwise the dialog is built inside post, on
     * the view's message queue. OK sends "reqtype=196608\nkeydown=ok" only when the page is 3122
     * or 3124, and both buttons dismiss the dialog.
     */
    private void showDialog(ResultMessage message) {

        final String caption = message.getCaption();
        final String msg = message.getMessage();
        if (caption == null && msg == null) {
            return;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    String ok = getResources().getString(
                            R.string.ok_str);
                    String cancel = getResources().getString(
                            R.string.button_cancel);
                    final Dialog dialog = DialogFactory.createDialog(
                            getContext(), caption, msg, cancel, ok);
                    Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getPageType(RzrqZrtYyjrListQuery.this) == 3122 ||
                            		getPageType(RzrqZrtYyjrListQuery.this) == 3124) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("reqtype=196608");
                                sb.append("\n");
                                sb.append("keydown=ok");
                                MiddlewareProxy.request(getPageType(RzrqZrtYyjrListQuery.this),
                                        getRequestFunctionId(RzrqZrtYyjrListQuery.this),
                                        getInstanceId(), sb.toString());
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    Button cancel_btn = (Button) dialog
                            .findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * The dialog's listeners call these when OK is tapped, so they get the page and function id
     * current at that moment, not the ones from when the dialog was built.
     */
    public static int getPageType(RzrqZrtYyjrListQuery rzrqZrtYyjrListQuery) {
        return rzrqZrtYyjrListQuery.pageType2;
    }
    
    public static int getRequestFunctionId(RzrqZrtYyjrListQuery rzrqZrtYyjrListQuery) {
        return rzrqZrtYyjrListQuery.requestFunctionId;
    }
}
