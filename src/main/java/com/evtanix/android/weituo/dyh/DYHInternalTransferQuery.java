/*
 * Serves as the query header for the transfer history pages, holding a date range, a bank spinner
 * and a query button. It validates the chosen range and passes it to a TransferPageCallback, which
 * clears its list, stores the dates and requests data. Replies from the server arrive in receive.
 * A bank list fills the spinner, a ResultMessage with id 3045 goes through MessageHandler to a
 * confirm dialog, and other results and tables are posted to the callback. onFinishInflate must
 * run first, because it looks up the views and sets the defaults. The callback must be set before
 * any date change, query click or onBackground, since these call it without a null check.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfigReader;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DateUtils;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.UserSession;

public class DYHInternalTransferQuery extends LinearLayout implements ServerDataClient,
        PageComponent, View.OnClickListener, BaseComponentContainer, HexinSpinnerExpandView.SpinnerSelectListener {

    /**
     * onItemClick treats tag 0 as a bank choice.
     */
    public static final int ACCOUNT_TEXT = 0;

    /**
     * This is the what value that receive uses to route a 3045 result to showResultDialog.
     */
    private static final int MSG_SHOW_DIALOG = 1;
    /**
     * A value of -1 means no receiver id is held, and onRemove releases the id only when it
     * differs from -1.
     */
    private int instanceId = -1;
    private String titleText;
    private Button queryButton;
    private WTTimeSetView dateTimeView;
    private HexinSpinnerView bankSpinner;
    private String[] bankNames;
    private int selectedBankIndex;
    private DYHInternalTransferContainer.TransferPageCallback dataBackListener;
    private LinearLayout listHeadContainer;
    /**
     * The function id sent by request and used by setListHead to pick the header layout.
     * onFinishInflate sets it and parseRuntimeParam can replace it.
     */
    private int requestId;
    private MessageHandler messageHandler;
    /**
     * This is set once in initDefaultDates as yyyyMMdd and serves as the upper bound when dates
     * are checked. It is not refreshed if the page stays open past midnight.
     */
    private String todayDate;

    /**
     * defaultPageId is the page id sent by request(). setPageId sets both of these fields per
     * function id.
     */
    private int defaultPageId;
    private int rangePageId;

    /**
     * 银行列表字段id
     */
    private static final int[] BANK_LIST_FIELD_IDS = new int[]{
            36714
    };

    /**
     * This matches the 20-row first page that the history list asks for.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;


    public DYHInternalTransferQuery(Context context) {
        super(context);
    }

    public DYHInternalTransferQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 组装请求
     *
     * @return 组装好的请求
     */
    private String getRequestText() {
        StringBuilder builder = new StringBuilder();
        if (todayDate.equals(dateTimeView.getBeginTime()) && todayDate.equals(dateTimeView.getEndTime())) {
            builder.append("ctrlcount=5\r\n");
            builder.append("ctrlid_0=").append(3619).append("\r\n")
                    .append("ctrlvalue_0=").append("\r\n");
            builder.append("ctrlid_1=").append(3620).append("\r\n")
                    .append("ctrlvalue_1=").append("\r\n");
        } else {
            builder.append("ctrlcount=5\r\n");
            builder.append("ctrlid_0=").append(3619).append("\r\n")
                    .append("ctrlvalue_0=").append(dateTimeView.getBeginTime()).append("\r\n");
            builder.append("ctrlid_1=").append(3620).append("\r\n")
                    .append("ctrlvalue_1=").append(dateTimeView.getEndTime()).append("\r\n");
        }
        builder.append("ctrlid_2=").append(36717).append("\r\n")
                .append("ctrlvalue_2=").append(selectedBankIndex).append("\r\n")
                .append("ctrlid_3=").append(36722).append("\r\n")
                .append("ctrlvalue_3=").append(0).append("\r\n")
                .append("ctrlid_4=").append(36723).append("\r\n")
                .append("ctrlvalue_4=").append(DEFAULT_PAGE_SIZE);
        return builder.toString();
    }

    private String beginDate = null;
    private String endDate = null;

    /**
     * All date checks compare strings. This works only because every date is the same-length digit
     * string yyyyMMdd, where string order equals date order.
     */
    private void initDefaultDates() {
        // 需要上送的日期格式为yyyyMMdd
        String timeformat = "yyyyMMdd";
        Date date = new Date();
        //yyyyMMdd格式
        String defaultDate = new SimpleDateFormat(timeformat).format(date);
        todayDate = defaultDate;
        beginDate = defaultDate;
        endDate = defaultDate;
        dateTimeView.setQueryTime(0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        dateTimeView = (WTTimeSetView) findViewById(R.id.date_time);
        listHeadContainer = (LinearLayout) findViewById(R.id.dyh_listHead);

        queryButton = (Button) findViewById(R.id.query);
        queryButton.setOnClickListener(this);
        bankSpinner = (HexinSpinnerView) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);


        // These are the defaults. When the function manager's is_yzzz_lscx equals 10000, they are
        // replaced by 2621 and page 20120, and the bank spinner is hidden.
        requestId = 2907;
        defaultPageId = 20014;

        boolean isYZZZ = MiddlewareProxy.getFunctionManager().getInt("is_yzzz_lscx", 0) == 10000;
        if (isYZZZ) {
            requestId = 2621;
            defaultPageId = 20120;
            rangePageId = 20120;
            bankSpinner.setVisibility(GONE);
        }

        // This must run after dateTimeView is found, because it calls setQueryTime on it.
        initDefaultDates();
        messageHandler = new MessageHandler();

        // This must run after queryButton is found, because it sets the button's background.
        applyTheme();

        dateTimeView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public void onDateChanged(String startDate, String endDate) {
                // The page's own list asks, as it does when the page opens, for the range it was
                // handed in shouldRequestData.
                dataBackListener.request();
            }

            @Override
            public boolean shouldRequestData(String startDate, String endDate) {
                DYHInternalTransferQuery.this.beginDate = startDate;
                DYHInternalTransferQuery.this.endDate = endDate;
                if (beginDate.compareTo(endDate) > 0) {
                    showErrorDialog(null, getResources().getString(R.string.date_error));
                    return false;
                }
                if (beginDate.compareTo(todayDate) > 0 || endDate.compareTo(todayDate) > 0) {
                    showErrorDialog(null, "查询日期大于当前日期");
                    return false;
                }
                int maxDays = getResources().getInteger(R.integer.dyh_cx_limit_days);
                if (maxDays > -1 && (int) ((DateUtils.parseTimeMillis(endDate, "yyyyMMdd") - DateUtils.parseTimeMillis(startDate, "yyyyMMdd")) / (24 * 3600 * 1000)) > maxDays) {
                    Toast.makeText(getContext(), "查询日期不得超过" + maxDays + "天", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (beginDate.compareTo(endDate) > 0) {
                    return false;
                }
                // Returning true lets the change go ahead. Before that, the list is cleared and
                // given the picker's dates.
                dataBackListener.notifyRequest();
                dataBackListener.setDate(dateTimeView.getBeginTime(), dateTimeView.getEndTime());
                return true;
            }
        });
    }

    /**
     * 进行换肤
     */
    private void applyTheme() {
        // 设置背景颜色
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));
    }

    @Override
    public void onRemove() {
        removeDataBackListener();
        if (instanceId != -1) {
            ReceiverInstanceRegistry.releaseInstanceId(instanceId);
        }
        messageHandler = null;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String notifyString) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        // The list header is rebuilt on every return to the foreground, so it follows any
        // requestId set by parseRuntimeParam.
        setListHead(requestId);
    }

    @Override
    public void onBackground() {
        // The picker's current dates are pushed to the list. If both are today, the list's setDate
        // turns them into blanks.
        dataBackListener.setDate(dateTimeView.getBeginTime(),
                dateTimeView.getEndTime());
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(titleText);
        return titleStruct;
    }

    @Override
    public void request() {
        // The request text is empty, so only the function id, page id and receiver id are sent.
        int instanceid = getInstanceid();
        MiddlewareProxy.request(requestId, defaultPageId, instanceid, "");
    }

    /**
     * This registers this view to receive replies. If the queue is full, the exception is printed
     * and instanceId keeps its previous value, which is -1 if no id was ever held.
     */
    public int getInstanceid() {
        try {
            instanceId = ReceiverInstanceRegistry.requestInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onActivity() {
    }

    /**
     * 信息提示框
     *
     * @param title
     *            标题，为空时使用默认标题
     * @param message
     *            提示内容，为空时不显示
     */
    private void showErrorDialog(String title, String message) {
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.revise_notice);
        }

        if (!TextUtils.isEmpty(message)) {
            Dialog dialog = DialogFactory.createOkDialog(getContext(), title, message,
                    getResources().getString(R.string.button_ok));
            View button = dialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Nothing is shown for a null result or a missing caption or content. For id 3045, the OK
     * button sends request 2902 for page 20002 with the current instanceId. Any other id shows a
     * plain OK dialog.
     */
    private void showResultDialog(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        final String title = resultMessage.getCaption();
        String msg = resultMessage.getContent();
        if (title == null || msg == null) {
            return;
        }
        int type = resultMessage.getId();
        if (type == 3045) {
            final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), getResources().getString(R.string.revise_notice), msg,
                    getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
            View okBtn = dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(2902,
                            20002,
                            instanceId, "");
                    dialog.dismiss();
                }
            });
            View cancelBtn = dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            showErrorDialog(title, msg);
        }
    }


    @Override
    public void onClick(View view) {
        // 响应查询
        if (view == queryButton) {
            beginDate = dateTimeView.getBeginTime();
            endDate = dateTimeView.getEndTime();
            if (beginDate.compareTo(endDate) > 0) {
                showErrorDialog(null, getResources().getString(R.string.date_error));
                return;
            }
            if (beginDate.compareTo(todayDate) > 0 || endDate.compareTo(todayDate) > 0) {
                showErrorDialog(null, "查询日期大于当前日期");
                return;
            }
            int maxDays = getResources().getInteger(R.integer.dyh_cx_limit_days);
            if (maxDays > -1 && (int) ((DateUtils.parseTimeMillis(endDate, "yyyyMMdd") - DateUtils.parseTimeMillis(beginDate, "yyyyMMdd")) / (24 * 3600 * 1000)) > maxDays) {
                Toast.makeText(getContext(), "查询日期不得超过" + maxDays + "天", Toast.LENGTH_SHORT).show();
                return;
            }
            if (beginDate.compareTo(endDate) > 0) {
                return;
            }
            dataBackListener.notifyRequest();
            dataBackListener.setDate(dateTimeView.getBeginTime(),
                    dateTimeView.getEndTime());
            dataBackListener.request();
        } else if (view == bankSpinner) {
            // This opens the bank list, and the chosen row comes back through onItemClick.
            bankSpinner.updateSpinner(bankNames, 0, DYHInternalTransferQuery.this);
        }
    }

    /**
     * A value type of 5 carries the function id, either as an Integer or as a menu item's
     * functionId. setPageId then sets the page ids and title for it.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // The bank choice is made visible again here, except in the mode where onFinishInflate
        // hides it.
        if (MiddlewareProxy.getFunctionManager().getInt("is_yzzz_lscx", 0) != 10000) {
            bankSpinner.setVisibility(VISIBLE);
        }
        if (bridgeMessage.getValueType() == 5) {
            if (bridgeMessage.getValue() instanceof Integer) {
                requestId = (Integer) bridgeMessage.getValue();
            } else if (bridgeMessage.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                requestId = ((MenuListViewWeituo.MenuItemData) bridgeMessage.getValue()).functionId;
            }
            setPageId(requestId);
        }
    }

    /**
     * 设置listAdapter的head,采用inflate一个布局的方式
     *
     * @param functionId
     *            功能号
     */
    private void setListHead(final int functionId) {
        // Only 2908 and 2910 have their own header layouts. Every other function id, 2907 and 2621
        // among them, gets the default layout.
        View headLayout = null;
        switch (functionId) {
            case 2908:
                headLayout = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_head_nbhzls, null);
                break;

            case 2910:
                headLayout = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_head_zjlscx, null);
                break;

            default:
                headLayout = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_head_yzzhls, null);
                break;
        }

        listHeadContainer.removeAllViews();
        listHeadContainer.addView(headLayout);
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            CtrlStruct ctrlStruct = (CtrlStruct) data;
            for (int i = 0, length = BANK_LIST_FIELD_IDS.length; i < length; i++) {

                int id = BANK_LIST_FIELD_IDS[i];
                String value = ctrlStruct.getCtrlContent(id);

                if (value != null) {
                    // The bank names arrive as one newline-separated value. A list whose first
                    // entry is empty or the text "null" leaves the current names unchanged.
                    String[] strs = value.split("\n");
                    int textLength = strs.length;
                    if (textLength >= 1 && strs[0] != null && !"".equals(strs[0]) && !"null".equals(strs[0])) {
                        String[] texts = strs.clone();
                        bankNames = texts;
                        if (id == 36714) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    resetBankSelection();
                                }
                            });
                        }
                    }
                }
            }
        } else if (data instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) data;
            Message msg = new Message();
            // A 3045 result goes to the confirm dialog, and any other result goes to the list as
            // data.
            if (resultMessage.getId() != 3045) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dataBackListener.setData(data);
                    }
                });
            } else {
                msg.what = MSG_SHOW_DIALOG;
                msg.obj = resultMessage;
                messageHandler.sendMessage(msg);
            }
        } else if (data instanceof StuffTableStruct) {
            post(new Runnable() {
                @Override
                public void run() {
                    dataBackListener.setData(data);
                }
            });
        }
    }

    public void setDataBackListener(
            DYHInternalTransferContainer.TransferPageCallback backListener) {
        dataBackListener = backListener;
    }

    public void removeDataBackListener() {
        dataBackListener = null;
    }


    /**
     * A Handler created with no arguments binds to the looper of the thread that constructs it.
     * Here that is the thread running onFinishInflate.
     */
    public class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    showResultDialog((ResultMessage) msg.obj);

                default:
                    break;
            }
        }
    }

    /**
     * 选择银行后更新选中项并重新请求数据
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int tag) {
        switch (tag) {
            case ACCOUNT_TEXT:
                selectedBankIndex = position;
                bankSpinner.updateSpinnerText(bankNames[position]);
                bankSpinner.dismissPop();
                if (dateTimeView != null) {
                    dateTimeView.requestData();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Each function id selects its page ids and title. For 2907, the date picker, query button and
     * bank spinner are hidden when is_gzzq is non-zero, when qsid equals "166", or when the
     * session's queryViewEnabled is false. For 2910, is_gzzq alone hides them.
     */
    private void setPageId(int functionId) {
        int pro = MiddlewareProxy.getFunctionManager().getInt("is_gzzq", 0);
        ConfigReader cfg = new ConfigReader(getContext());
        String qsid = cfg.getValue("qsid");
        switch (functionId) {
            case 2907:
                defaultPageId = 20014;
                rangePageId = 20015;
                titleText = getResources().getString(R.string.dyhzj_yhzzq_ls);
                // 满足以下任一条件时隐藏日期选择、查询按钮和银行列表
                if (pro != 0
                        || "166".equals(qsid) || !UserSession.getInstance().queryViewEnabled) {
                    dateTimeView.setVisibility(GONE);
                    queryButton.setVisibility(GONE);
                    bankSpinner.setVisibility(GONE);
                }
                break;

            case 2908:
                defaultPageId = 20016;
                rangePageId = 20017;
                titleText = getResources().getString(R.string.dyhzj_zjnbhz_ls);
                break;

            case 2910:
                defaultPageId = 20018;
                rangePageId = 20020;
                titleText = getResources().getString(R.string.dyhzj_zhzjcx_ls);
                if (pro != 0) {
                    dateTimeView.setVisibility(GONE);
                    queryButton.setVisibility(GONE);
                    bankSpinner.setVisibility(GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置银行列表spinner默认值，选中第一个
     */
    private void resetBankSelection() {
        // bankNames must hold at least one entry. The only caller posts this call after seeing a
        // non-empty first entry.
        selectedBankIndex = 0;
        bankSpinner.updateSpinnerText(bankNames[selectedBankIndex]);
    }


}
