/*
 * Lists settled query results for a date range chosen in a WTTimeSetView, in one of three modes.
 * The default is 3157/20382, and parseRuntimeParam switches to 3160/20384 or 3161/20386 and sets
 * the time span. The date listener checks each picked range before sending it. request() and
 * requestMoreData() resend the current range or page. Server replies arrive in handleTipsMessage
 * and are shown in an alert dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.PageState;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 融资融券   借出历史委托查询/历史合约查询
 */
public class RzrqJcSettledContractQuery extends WeiTuoColumnDragableTable implements View.OnClickListener {

    /**
     * Prefix and middle of the range payload: with begin B and end E the result is these two
     * strings around B and E.
     */
    private static final String QUERY_BEGIN_PARAMS = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
    private static final String QUERY_END_PARAMS = "\nctrlid_1=36634\nctrlvalue_1=";

    private WTTimeSetView timeSetView;
    /**
     * Default mode; parseRuntimeParam may overwrite pageId and frameId together.
     */
    private int pageId = 20382;
    private int frameId = 3157;
    private String replyText = "";
    private boolean isFinancingMode = true;// tab切换  融资模式/融券模式



    public RzrqJcSettledContractQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqJcSettledContractQuery(Context context) {
        super(context);
    }

    /**
     * Redraws the existing rows only; no new request is sent.
     */
    private void refreshList() {
        simpleListAdapter.notifyDataSetChanged();
    }

    /**
     * Holo 面板主题仅在 API 11 及以上可用，否则返回 0
     *
     * @return
     */
    public int getDatePickerTheme() {
        int dpTheme = 0;
        if (Build.VERSION.SDK_INT >= 11) {
            dpTheme = android.R.style.Theme_Holo_Panel;
        }
        return dpTheme;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.zrt_loan_nodata_tip);
    }

    @Override
    public TitleStruct getTitleStruct() {
        String title = getResources().getString(R.string.zrt_loan_yljcjhy_cx_title);
        // Frame ids not listed, including the default 3157, keep the first title.
        switch (frameId) {
            case 3160:
                title = getResources().getString(R.string.zrt_loan_lswt_cx_title);
                break;
            case 3161:
                title = getResources().getString(R.string.zrt_loan_lshy_cx_title);
                break;
            default:
                break;
        }
        final TitleStruct ts = new TitleStruct();
        ts.setMiddleView(ViewFactory.createTitleView(getContext(), title));

        return ts;
    }

    public void init() {
        // timeSetView is set only here, from onFinishInflate, so parseRuntimeParam and request()
        // need inflation to have finished.
        timeSetView = (WTTimeSetView) findViewById(R.id.date_time);
        timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {

            @Override
            public void onDateChanged(String mbeginDate, String mendDate) {
                sendRefreshRequest(mbeginDate, mendDate);
            }

            @Override
            public boolean shouldRequestData(String mbeginDate,
                                             String mendDate) {
                // A range with an empty end sends nothing.
                if (TextUtils.isEmpty(mbeginDate) || TextUtils.isEmpty(mendDate)) {
                    return false;
                }
                // Dates are compared as integers, so both must be all-digit strings in the same
                // format as AppUtils.today(), with later dates giving larger numbers; non-digit
                // text makes parseInt throw.
                if (Integer.parseInt(mendDate) > Integer.parseInt(AppUtils.today())
                        || Integer.parseInt(mbeginDate) > Integer.parseInt(AppUtils.today())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // For example, begin 5 and end 3 shows the dialog and sends nothing, while equal
                // values are allowed.
                if (Integer.parseInt(mbeginDate) > Integer.parseInt(mendDate)) {
                    showMsgDialog(0, "开始时间不能大于结束时间");
                    return false;
                }
                return true;
            }

        });
    }


    /**
     * 数值补0.比如求1,求得"01",求11，得"11"
     *
     * @param i
     * @return
     */
    private static String padTwoDigits(int i) {
        if (i >= 10) {
            return String.valueOf(i);
        }
        return "0" + String.valueOf(i);
    }

    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }
        // Fetches more only when the visible rows go past the loaded window.
        int firstSelect = this.listview.getFirstVisiblePosition();
        int lastSelect = this.listview.getLastVisiblePosition();

        // With startIndex 0 and rowCount 30, rows 10 to 25 return early, while rows 25 to 34 fall
        // through and request.
        if (firstSelect >= model.startIndex && (lastSelect < model.startIndex + model.rowCount
                || model.rowCount <= 0)) {
            return;
        }

        MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnFh) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        } else if (id == R.id.change_to_fancing_btn) {//融资
            // Redraws only when the mode actually changes, so a second tap on the active tab does
            // nothing.
            if (!isFinancingMode) {
                refreshList();
                isFinancingMode = true;
            }
        } else if (id == R.id.change_to_securities_btn) {//融券
            if (isFinancingMode) {
                refreshList();
                isFinancingMode = false;
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        if (data != null && 5 == data.getType()) {
            MenuListViewWeituo.MenuItemData t = (MenuListViewWeituo.MenuItemData) data.getData();
            int id = t.frameId;
            //历史委托/历史合约
            switch (id) {
                case 3160:
                    frameId = 3160;
                    pageId = 20384;
                    break;
                case 3161:
                    frameId = 3161;
                    pageId = 20386;
                    break;
                default:
                    break;

            }
            // Runs for every type-5 message, even when the frame id is not one of those listed.
            timeSetView.setQueryTime(7);
        }
    }

    @Override
    public void request() {
        // Sends the current range without the listener's date checks.
        String beginTime = timeSetView.getBeginTime();
        String endTime = timeSetView.getEndTime();
        sendRefreshRequest(beginTime, endTime);
    }

    @Override
    public void savePageState() {
        PageState ps = new PageState();
        ps.position = this.listview.getFirstVisiblePosition();
        // Saves the scroll position only when the list has rows.
        if (this.listview.getCount() > 0) {
            HexinApplication app = (HexinApplication) getContext().getApplicationContext();
            app.setHqDb(ps);
        }
    }


    public void sendRefreshRequest(String beginTime, String endTime) {
        // When logged out, a login check is sent in place of the query.
        if (!SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
            sendLoginCheckRequest();
            return;
        }
        StringBuffer buffer = new StringBuffer();

        buffer.append(QUERY_BEGIN_PARAMS).append(beginTime)
                .append(QUERY_END_PARAMS).append(endTime);

        MiddlewareProxy.request(this.frameId, pageId, getInstanceId(),
                buffer.toString());
    }

    public void showMsgDialog(int msgCode, String text) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(text)
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    @Override
    public void handleTipsMessage(ResultMessage msg) {
        // Each reply's text is shown in the notice dialog; its code does not change what is shown.
        replyText = msg.getContent();
        msg.getCode();
        showMsgDialog(0, replyText);
    }


}
