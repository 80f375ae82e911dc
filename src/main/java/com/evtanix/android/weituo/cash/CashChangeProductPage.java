/*
 * Lists the cash-management products the server returns and lets the user pick one and switch to
 * it. The first non-empty table reply builds the product list and a single-choice adapter, and
 * taps update both the selected flags and selectedIndex. The go-in button rejects the product
 * already in use (selectedCode) and otherwise sends the chosen code. A text reply with id 3500
 * then opens confirm frame 3737 with the chosen product, and getEQAction attaches the same product
 * to any other jump to that frame.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.cash.product.SingleChoiceRecyclerAdapter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.CashProduct;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageAction;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.SubStateMessage;

/**
 * 现金管理切换产品页面
 */
public class CashChangeProductPage extends MRelativeLayout implements PageAction {

    private List<CashProduct> products = new ArrayList<>();
    private SingleChoiceRecyclerAdapter adapter;
    private RecyclerView productList;
    /**
     * Index of the chosen item in products. It starts at 0 to match the first product being marked
     * selected when the list is built.
     */
    private int selectedIndex = 0;
    private String selectedCode;

    public CashChangeProductPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3736;
        PAGE_ID = 21264;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        productList = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        productList.setLayoutManager(linearLayoutManager);
        productList.setItemAnimator(new DefaultItemAnimator());
        productList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        Button button = findViewById(R.id.btn_go_in);
        button.setOnClickListener(v -> {
            // products is never null, so this check really guards on the list being filled and on
            // selectedCode, which is set only through a type-26 runtime message.
            if (products != null && !products.isEmpty() && !TextUtils.isEmpty(selectedCode)) {
                // If the chosen code equals selectedCode, the reselect alert is shown and nothing
                // is sent.
                if (selectedCode.equals(products.get(selectedIndex).getCode())) {
                    showAlert(getResources().getString(R.string.tv_cash_change_product_reselect_content));
                    return;
                }
                if (!TextUtils.isEmpty(products.get(selectedIndex).getCode())) {
                    TradeRequestParams params = TradeRequestBuilder.obtain();
                    // Sends the chosen code under 36676, with 2109 set to "1", to page 21272. The
                    // reply arrives through handleTextDataReply.
                    params.put(36676, products.get(selectedIndex).getCode());
                    params.put(2109, "1");
                    request0(21272, params.build());
                }
            }
        });
    }

    /**
     * 显示提示框
     */
    private void showAlert(String content) {
        Dialog dialog = DialogFactory.createAlertDialog(getContext(), "系统提示", content, "确认");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Replaces any jump to frame 3737 with a new action that carries the selected product in a
     * type-26 message, which the confirm page reads in parseRuntimeParam. Jumps to other frames
     * pass through unchanged. products must already be filled for selectedIndex to point at an
     * item.
     */
    @Override
    public GotoFrameAction getEQAction(GotoFrameAction gotoFrameAction) {
        if (gotoFrameAction.getGotoFrameId() == 3737) {
            gotoFrameAction = new GotoFrameAction(1, 3737);
            gotoFrameAction.setParam(new SubStateMessage(26, products.get(selectedIndex)));
        }
        return gotoFrameAction;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null && bridgeMessage.getType() == 26) {
            selectedCode = (String) bridgeMessage.getData();
        }
    }

    @Override
    public void clearPageData() {
    }

    @Override
    public void handleTableDataReply(StuffTableStruct tableStruct) {
        // Empty tables are ignored, and once an adapter exists later tables are ignored too. The
        // list is therefore built from the first non-empty reply only.
        if (tableStruct.getRow() <= 0) {
            return;
        }
        if (adapter == null) {
            String[] names = tableStruct.getData(2321);
            String[] incomeRates = tableStruct.getData(2322);
            String[] invests = tableStruct.getData(1012);
            String[] chicangs = tableStruct.getData(1013);
            String[] descriptions = tableStruct.getData(1014);
            String[] codes = tableStruct.getData(2102);
            // The code column may be missing, but the other five columns are required. Each must
            // hold at least as many entries as names, because every index of names is read from
            // all of them.
            if (names != null && incomeRates != null && invests != null
                    && chicangs != null && descriptions != null) {
                for (int i = 0; i < names.length; i++) {
                    // The code column, as the product info reply's 2102 carries it, is what the
                    // go-in button compares and sends; without it the code stays null.
                    CashProduct product = new CashProduct();
                    product.setCode(codes != null ? codes[i] : null);
                    product.setName(names[i]);
                    product.setIncomeRate(incomeRates[i]);
                    product.setInvestLimit(invests[i]);
                    product.setHoldLimit(chicangs[i]);
                    product.setDescription(descriptions[i]);
                    // Only the first row starts selected, matching the initial selectedIndex of 0.
                    if (i == 0) {
                        product.setSelected(true);
                    } else {
                        product.setSelected(false);
                    }
                    products.add(product);
                }
                adapter = new SingleChoiceRecyclerAdapter(products);
                productList.setAdapter(adapter);
                // Keeps exactly one product flagged as selected and records its position.
                // notifyDataSetChanged redraws every row, so the previous selection is cleared on
                // screen.
                adapter.setOnItemClickListener((view, position) -> {
                   for (int i = 0; i < products.size(); i++) {
                       if (i == position) {
                           products.get(i).setSelected(true);
                       } else {
                           products.get(i).setSelected(false);
                       }
                   }
                   selectedIndex = position;
                   adapter.notifyDataSetChanged();
                });
            }
        }
    }

    @Override
    public boolean handleTextDataReply(ResultMessage textMsg) {
        // Only id 3500 opens the confirm frame with the selected product. Every other message
        // returns false.
        if (textMsg.getId() == 3500) {
            ActionRequest2 request2 = new GotoFrameAction(1, 3737);
            request2.setParam(new SubStateMessage(26, products.get(selectedIndex)));
            MiddlewareProxy.executorAction(request2);
            return true;
        }
        return false;
    }

    @Override
    public TradeRequestParams getTextParam(TradeRequestParams requestParams) {
        return requestParams;
    }
}
