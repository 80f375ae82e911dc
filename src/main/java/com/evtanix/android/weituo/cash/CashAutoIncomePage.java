package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.PreferenceUtil;
import unnamed.SubStateMessage;

/**
 * 现金自动收益：修改，关闭，切换产品
 */
public class CashAutoIncomePage extends MLinearLayout implements View.OnClickListener {

    private TextView tv_product_name;
    private TextView tv_product_detail;
    private QuotaHandler quotaHandler;
    private ProductInfoHandler productInfoHandler;
    /**
     * Product code from the last product-info reply; it stays null until then, so a switch-product
     * tap does nothing.
     */
    private String code;

    public CashAutoIncomePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3731;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // The handlers are created here, so onForeground and onRemove, which call them without
        // null checks, need inflation to have finished first.
        productInfoHandler = new ProductInfoHandler();
        quotaHandler = new QuotaHandler();
        // Shows "---" in place of the quota until a quota reply arrives.
        setColorfulTextView("---");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.modify) {//修改页面
            // Modify opens frame 3735 with no parameter.
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 3735));
        } else if (view.getId() == R.id.close) {//关闭
            String content = getResources().getString(R.string.tv_cash_auto_income_close_dialog_content);
            showCloseDialog(content);
        } else if (view.getId() == R.id.ll_change_product) {//切换品种
            if (!TextUtils.isEmpty( code)) {
                // Passes the stored code to frame 3736 as sub-state 26.
                ActionRequest2 action = new GotoFrameAction(1, 3736);
                action.setParam(new SubStateMessage(26, code));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    private void showCloseDialog(String content) {
        String sure = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        final Dialog t = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.tv_cash_auto_income_close_dialog_title), content, cancel, sure);
        // The dialog's ok and cancel buttons are found by id and given their own listeners, and
        // both dismiss the dialog.
        Button btn_ok = t.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TradeRequestParams params = TradeRequestBuilder.newParams();
                // Confirming sends "close" under control 36676 as request 21266 through the page's
                // own request0, then dismisses.
                params.putString(36676, "close");
                CashAutoIncomePage.this.request0(21266, params.toRequestText());
                t.dismiss();
            }
        });
        Button btn_cancel = t.findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                t.dismiss();
            }
        });
        t.show();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);
        ((LinearLayout) findViewById(R.id.ll_change_product)).setOnClickListener(this);
        ((Button) findViewById(R.id.modify)).setOnClickListener(this);
        ((Button) findViewById(R.id.close)).setOnClickListener(this);
    }

    private void showPopupAndDisable(String content) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "系统提示", content, "确认");
        View ok = dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores "0" under the popup-state key in the named preference file before
                // navigating to frame 3725 with sub-state 5 carrying 3731.
                PreferenceUtil.putString(getContext(), "sp_weituo_cash_popup_state", "sp_key_cash_popup_state", "0");
                ActionRequest2 action = new GotoFrameAction(1, 3725);
                action.setParam(new SubStateMessage(5, 3731));
                MiddlewareProxy.executorAction(action);
            }
        });
        // The popup cannot be cancelled by back or an outside touch, so only its button closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 设置可转让额度彩色TextView
     *
     * @param str 获取字符串
     */
    private void setColorfulTextView(String str) {
        String part1 = getResources().getString(R.string.tv_cash_auto_income_quota_part_one);
        String part2 = getResources().getString(R.string.tv_cash_auto_income_quota_part_two);
        // Spaces separate the two resource strings from the inserted value; for example, "---"
        // adds 5 characters between them.
        String whole = part1 + " " + str + " " + part2;
        SpannableString spannableString = new SpannableString(whole);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本的颜色
                ds.setColor(getResources().getColor(R.color.circle_line));
                //去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        // Colors the text from index 9 up to 16 characters before the end; for a 40-character
        // string the span covers indices 9 to 23.
        spannableString.setSpan(clickableSpan, 9, spannableString.length() - 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap highlight; the link movement method lets the
        // clickable span take clicks, though its onClick does nothing.
        tv_product_detail.setHighlightColor(Color.TRANSPARENT);
        tv_product_detail.setText(spannableString);
        tv_product_detail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loads the product code and name; registered with ReceiverInstanceRegistry on each request.
     */
    public class ProductInfoHandler implements ServerDataClient {

        /**
         * Registers this handler on every call; if the registry is full, the stack trace is
         * printed and 0 is used as the instance id.
         */
        private int obtainInstanceId() {
            int c = 0;
            try {
                c = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return c;
        }

        /**
         * Undoes the registration made by obtainInstanceId.
         */
        public void removeRequest() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            // Requests product info 21263 on frame 3731 with empty text.
            MiddlewareProxy.request(3731, 21263, obtainInstanceId(), "");
        }

        @Override
        public void receive(ResponseData b) {
            if (b instanceof CtrlStruct) {
                final CtrlStruct t = (CtrlStruct) b;
                // The content is split on newlines and line 1 is taken when present, as in the
                // name path below, which checks length.
                if (!TextUtils.isEmpty(t.getCtrlContent(2102))) {
                    // Unlike the name, the code is stored directly inside receive rather than in a
                    // posted runnable.
                    String[] codeData = t.getCtrlContent(2102).split("\n");
                    if (codeData.length > 1) {
                        code = codeData[1];
                    }
                }
                if (!TextUtils.isEmpty(t.getCtrlContent(2103))) {
                    // post runs the label update on the view's message queue, and the runnable
                    // reads the content again.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String[] data = t.getCtrlContent(2103).split("\n");
                            if (data.length > 1) {
                                String str = getResources().getString(R.string.tv_cash_auto_income_product_name) + data[1];
                                tv_product_name.setText(str);
                            }
                        }
                    });
                }
            }
        }
    }

    public class QuotaHandler implements ServerDataClient {

        private int obtainInstanceId() {
            int c = 0;
            try {
                c = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return c;
        }

        public void removeRequest() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3731, 21271, obtainInstanceId(), "");
        }

        @Override
        public void receive(ResponseData b) {
            if (b instanceof CtrlStruct) {
                final CtrlStruct t = (CtrlStruct) b;
                if (!TextUtils.isEmpty(t.getCtrlContent(2322))) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String[] data = t.getCtrlContent(2322).split("\n");
                            if (data.length > 1) {
                                setColorfulTextView(data[1]);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean handleTextDataReply(ResultMessage message) {
        // Only a non-empty message with id 3016 is handled, by the blocking popup; it returns
        // false for all others.
        if (!TextUtils.isEmpty(message.getContent()) && message.getId() == 3016) {
            showPopupAndDisable(message.getContent());
            return true;
        }
        return false;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Both data requests are sent again on every return to the foreground, each with a fresh
        // registration.
        productInfoHandler.request();
        quotaHandler.request();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        productInfoHandler.removeRequest();
        quotaHandler.removeRequest();
    }

}
