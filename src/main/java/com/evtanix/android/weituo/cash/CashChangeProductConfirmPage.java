/*
 * Shows a chosen cash-management product's details and the user's available capital, then moves on
 * to the next step for that product. The product arrives as a type-26 runtime message in
 * parseRuntimeParam and is drawn in onForeground, which also starts CapitalQuery. The query's
 * reply is posted to the UI thread to fill the capital line, and onRemove unregisters the query.
 * The go-in button forwards the product's code, this frame id and the product's name to frame 3728
 * in a type-26 message.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.CashProduct;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.ProductInfo;
import unnamed.GotoFrameAction;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.SubStateMessage;

/**
 * 现金管理产品获取可用资金
 */
public class CashChangeProductConfirmPage extends MLinearLayout {

    private TextView productNameView;
    private TextView yieldView;
    private TextView limitView;
    private TextView chicangLimitView;
    private TextView capitalView;

    private ProductQuery productQuery;
    private CapitalQuery capitalQuery;

    /**
     * Null until parseRuntimeParam receives a type-26 message. While it is null, onForeground and
     * the go-in button both skip their product work.
     */
    private CashProduct product;


    public CashChangeProductConfirmPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3737;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Created at inflation, so onRemove can cancel it without a null check. As a result,
        // onRemove relies on inflation having finished first.
        capitalQuery = new CapitalQuery();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        productNameView = findViewById(R.id.tv_product_name);
        yieldView = findViewById(R.id.tv_product_detail_yield);
        limitView = findViewById(R.id.tv_product_detail_limit);
        chicangLimitView = findViewById(R.id.tv_product_detail_chicang_limit);
        capitalView = findViewById(R.id.tv_current_capital);
        Button button = findViewById(R.id.btn_go_in);
        button.setOnClickListener(v -> {
            if (product != null) {
                ProductInfo productParam = new ProductInfo(product.getCode(), FRAME_ID, product.getName());
                // Jumps to frame 3728 with a ProductInfo that carries this page's FRAME_ID along
                // with the product code and name.
                ActionRequest2 request2 = new GotoFrameAction(1, 3728);
                request2.setParam(new SubStateMessage(26, productParam));
                MiddlewareProxy.executorAction(request2);
            }
        });
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null && bridgeMessage.getType() == 26) {
            product = (CashProduct) bridgeMessage.getData();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (product != null) {
            productNameView.setText(getResources().getString(R.string.tv_cash_change_product_detail_name) + product.getName());
            yieldView.setText(product.getYield());
            // Numerical limits are formatted with formatMoneyToChinese and suffixed with 元. Any
            // other text is shown as it is.
            if (HexinUtils.isNumerical(product.getInvestLimit())) {
                limitView.setText(HexinUtils.formatMoneyToChinese(product.getInvestLimit()) + "元");
            } else {
                limitView.setText(product.getInvestLimit());
            }
            if (HexinUtils.isNumerical(product.getHoldLimit())) {
                chicangLimitView.setText(HexinUtils.formatMoneyToChinese(product.getHoldLimit()) + "元");
            } else {
                chicangLimitView.setText(product.getHoldLimit());
            }
        }
        // Re-queried on every return to the foreground, so the capital line follows the latest
        // reply.
        if (capitalQuery != null) {
            capitalQuery.request();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        capitalQuery.cancel();
    }

    /**
     * Sends the product code under key 36676 to page 21272 of frame 3737 and ignores the reply.
     * request reads product, so it needs parseRuntimeParam to have set one.
     */
    public class ProductQuery implements ServerDataClient {

        /**
         * Registers this receiver and returns the id its reply is routed with. If the registry
         * queue is full, the stack trace is printed and 0 is returned instead.
         */
        private int getRequestId() {
            int requestId = 0;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        public void cancel() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            TradeRequestParams params = TradeRequestBuilder.obtain();
            params.put(36676, product.getCode());
            MiddlewareProxy.request(3737,
                    21272, getRequestId(),
                    params.build());
        }

        @Override
        public void receive(ResponseData response) {
        }
    }

    /**
     * Asks page 21263 of frame 3737 for the available capital, sending an empty body. Each request
     * registers this object again for the reply.
     */
    public class CapitalQuery implements ServerDataClient {

        private int getRequestId() {
            int requestId = 0;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        public void cancel() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3737,
                    21263, getRequestId(),
                    "");
        }

        @Override
        public void receive(ResponseData response) {
            // Only control replies are handled. Field 36651 is split on newlines and its second
            // line is shown, so "x\n2000.00" becomes the capital label followed by 2000.00元. The
            // view update is posted so it runs on the view's UI thread.
            if (response instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) response;
                String content = ctrlStruct.getCtrlContent(36651);
                if (!TextUtils.isEmpty(content)) {
                    post(() -> {
                        String[] datas = ctrlStruct.getCtrlContent(36651).split("\n");
                        if (datas.length > 1) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.tv_cash_change_product_detail_capital));
                            sb.append(datas[1]);
                            sb.append("元");
                            String capitalText = sb.toString();
                            capitalView.setText(capitalText);
                        }
                    });
                }
            }
        }
    }

}
