/*
 * Shows a withdrawable-entry query table and lets the user withdraw a row, or shows one of three
 * other query lists chosen from the menu. onFinishInflate sets the default mode (3154/20394), and
 * parseRuntimeParam may replace it with 3156, 3158 or 3159 and their params. Only in the default
 * mode does a row click store that row's contract and entrust numbers and open a confirm dialog.
 * The OK button sends the withdraw request. handleTipsMessage then receives the reply, reloads the
 * list on code 3004 and shows the reply text.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class RzrqJcCd extends WeiTuoQueryComponentBase {

    /**
     * Two control-id/value pairs; showDialog fills the first %s with contractNo and the second
     * with entrustNo.
     */
    public static final String CEDAN_REQUEST_1 = "ctrlcount=2\nctrlid_0=36760\nctrlvalue_0=%s\nctrlid_1=36761\nctrlvalue_1=%s";

    public static String DRCJWT_TITILE = "当日出借委托查询";
    public static String DRCJHY_TITILE = "当日出借合约查询";
    public static String WLJCJHY_TITILE = "未了结出借合约查询";

    private String dialogTitle;
    private String replyContent;
    /**
     * Set from each ResultMessage in handleTipsMessage and read back when the posted tip runnable
     * runs.
     */
    private int replyCode;

    /**
     * Written by onItemClick and read only when the dialog's OK button is pressed, so they always
     * hold the most recently clicked row.
     */
    private String contractNo;
    private String entrustNo;
    /**
     * Default tip; parseRuntimeParam replaces it for the 3156, 3158 and 3159 modes.
     */
    private String noDataTipText = "暂无撤单";

    /**
     * These static accessors let the anonymous listeners and runnables read instance fields when
     * they run, so they get the current values rather than those captured at creation.
     */
    private static int getReplyCode(RzrqJcCd obj) {
        return obj.replyCode;
    }

    private static String getReplyContent(RzrqJcCd obj) {
        return obj.replyContent;
    }

    private static String getContractNo(RzrqJcCd obj) {
        return obj.contractNo;
    }


    private static String getEntrustNo(RzrqJcCd obj) {
        return obj.entrustNo;
    }

    /**
     * Both frame getters return requestFunctionId, so refresh and withdraw go to whichever mode is
     * active at click time.
     */
    private static int getFrameId(RzrqJcCd obj) {
        return obj.requestFunctionId;
    }

    private static int getRefreshFrameId(RzrqJcCd obj) {
        return obj.requestFunctionId;
    }

    private static int getPageId(RzrqJcCd obj) {
        return obj.requestParam;
    }

    public RzrqJcCd(Context context) {
        this(context, null);
    }

    public RzrqJcCd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitViews() {
        layoutInflater.inflate(R.layout.merge_weituo_query_has_nodata_image, this);
    }

    @Override
    public String getNoDataTipStr() {
        return noDataTipText;
    }

    @Override
    public TitleStruct getTitleStruct() {
        String title = getResources().getString(R.string.zrt_loan_chedan_title);
        // Title follows the active mode; ids not listed, including the default 3154, keep the
        // withdraw title.
        switch (requestFunctionId) {
            case 3156:
                title = getResources().getString(R.string.zrt_loan_wljcjhy_cx_title);
                break;
            case 3158:
                title = getResources().getString(R.string.zrt_loan_drwt_cx_title);
                break;
            case 3159:
                title = getResources().getString(R.string.zrt_loan_drhy_cx_title);
                break;
            default:
                break;
        }
        final TitleStruct ts = new TitleStruct();
        ts.setMiddleView(ViewFactory.createTitleView(getContext(), title));

        View hk_refresh_img = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);

        hk_refresh_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-runs the current mode's query with an empty payload.
                MiddlewareProxy.request(RzrqJcCd.getRefreshFrameId(RzrqJcCd.this), RzrqJcCd.getPageId(RzrqJcCd.this), getInstanceId(), "");
            }

        });
        ts.setRightView(hk_refresh_img);
        return ts;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Default withdraw mode; parseRuntimeParam overwrites both values when it gets a matching
        // menu item.
        requestFunctionId = 3154;
        requestParam = 20394;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reacts only in withdraw mode and only for rows inside the loaded window: with startIndex
        // 20 and rowCount 20, positions 20 to 39 pass.
        if (requestFunctionId == 3154 && model != null
                && (position >= model.startIndex && position < model.startIndex + model.rowCount)) {
            int headerCount = model.getHeaderCount();
            // Header rows shift list positions, so with one header, position 5 reads model row 4.
            if (headerCount > 0)
                position -= headerCount;

            // The contract number is read from column 2135, which is also shown below as the
            // contract line, and the entrust number from column 2120.
            this.contractNo = model.getValueById(position, 2135);
            this.entrustNo = model.getValueById(position, 2120);
            StringBuffer buffer = new StringBuffer();
            dialogTitle = getResources().getString(R.string.button_withdrawals);
            buffer.append("产品代码：").append(model.getValueById(position, 2102)).append("\n");
            buffer.append("合同编号：")
                    .append(model.getValueById(position, 2135)).append("\n");
            buffer.append("操作类别：").append(model.getValueById(position, 2109)).append(("\n"));
            buffer.append("委托数量：").append(this.model.getValueById(position, 2126)).append(("\r\n您是否确认以上委托信息？"));

            replyContent = buffer.toString();
            // The title string is passed first and the built text second, and showDialog forwards
            // them to createConfirmDialog in that order.
            showDialog(dialogTitle, replyContent, getContext());
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        // Only type-5 messages carry MenuItemData; ids not listed leave the current mode and tip
        // unchanged.
        if (data != null && 5 == data.getType()) {
            MenuListViewWeituo.MenuItemData t = (MenuListViewWeituo.MenuItemData) data.getData();
            int id = t.frameId;
            switch (id) {
                case 3158:
                    requestFunctionId = 3158;
                    requestParam = 20383;
                    noDataTipText = getResources().getString(R.string.zrt_loan_nodata_tip);
                    break;
                case 3159:
                    requestFunctionId = 3159;
                    requestParam = 20385;
                    noDataTipText = getResources().getString(R.string.zrt_loan_nodata_tip);
                    break;
                case 3156:
                    requestFunctionId = 3156;
                    requestParam = 20381;
                    noDataTipText = getResources().getString(R.string.zrt_loan_nodata_tip);
                    break;
                default:
                    break;

            }
        }
    }

    public void showDialog(final String content, final String title, final Context ctx) {
        // Posted to the view's queue so the dialog is built and shown on the UI thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                String btnOk = getResources().getString(R.string.ok_str);
                String btnCancel = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), content, title, btnCancel,
                        btnOk, false, true, false);

                Button btnok = (Button) dialog.findViewById(R.id.ok_btn);
                btnok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads contractNo and entrustNo at press time, so the request uses the
                        // row that opened this dialog.
                        String request = String.format(CEDAN_REQUEST_1, getContractNo(RzrqJcCd.this), getEntrustNo(RzrqJcCd.this));
                        // The page id is fixed at 20396 whatever the mode.
                        MiddlewareProxy.request(getFrameId(RzrqJcCd.this), 20396, getInstanceId(), request);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                Button btncancel = (Button) dialog.findViewById(R.id.cancel_btn);
                btncancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Shows only the reply text as a tip.
     */
    public void showRetMsgDialog(int retcode, String content) {
        ConfirmDialogUtil.showTip(getContext(), content);

    }

    @Override
    public void handleTipsMessage(ResultMessage msg) {
        this.replyContent = msg.getContent();
        this.dialogTitle = msg.getCaption();
        replyCode = msg.getCode();
        // On code 3004 the current query is sent again, so the list reloads before the tip
        // appears.
        if (this.replyCode == 3004) {
            MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), "", true, false);
        }
        // The tip is posted to the UI thread and reads the fields through the accessors when it
        // runs.
        post(new Runnable() {
            @Override
            public void run() {
                showRetMsgDialog(getReplyCode(RzrqJcCd.this), getReplyContent(RzrqJcCd.this));
            }
        });
    }

}
