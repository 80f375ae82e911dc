/*
 * Lists today's subscribable bonds and subscribes the selected ones one at a time. onForeground
 * has listTask fetch the list, which is posted to createApplyStockView. The apply button builds
 * one confirm text per selected bond. After confirmation, showProcessDialog hands the selection to
 * a fresh ApplyController. It sends the first bond, and each answer marks the current bond and
 * sends the next. Bond.status does two jobs: the selected quantity before start, the processing
 * state after. onRemove unregisters listTask and clears any controller.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;
import com.evtanix.android.weituo.yjdxkzz.OneKeyApplyConfirmDialogView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.BaseDialogController;
import unnamed.OneKeyApplyItem;
import unnamed.BaseRequestTask;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.GridItemViewHolder;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;

/**
 * 可转债一键申购（新债申购）：列出今日可申购的可转债，选中的逐只申购，申购进度框里显示每只的结果。
 */
public class KzzOneKeyApplyLayout extends OneKeyApplyLayout<KzzOneKeyApplyLayout.Bond, KzzOneKeyApplyItemView>
        implements PageComponent {
    /** 可转债的请求类型 */
    private static final String REQTYPE_KZZ = "262144";
    /** 今日可申购 */
    private static final int PAGE_TODAY = 22513;
    /** 申购 */
    private static final int PAGE_APPLY = 22514;
    /**
     * Both the list request and the subscribe request go to this frame.
     */
    private static final int FRAME_APPLY = 2633;
    /** 可转债申购以10张为单位 */
    private static final String APPLY_STEP = "10";

    /**
     * One receiver for the list for the page's life; unregistered in onRemove.
     */
    private final BondListTask listTask = new BondListTask();
    /**
     * Replaced on each showProcessDialog; null until the first one.
     */
    private ApplyController controller;

    public KzzOneKeyApplyLayout(Context context) {
        super(context);
    }

    public KzzOneKeyApplyLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Each return to the foreground reloads the list.
        listTask.request();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        ReceiverInstanceRegistry.unregister(listTask);
        // Stops a running batch: its receiver is unregistered and its dialog dismissed.
        if (controller != null) {
            controller.clearState();
        }
    }

    @Override
    public KzzOneKeyApplyItemView createApplyStockItemView(Bond bond) {
        // The row is laid out against itemContainer but not attached to it (attachToRoot false).
        return (KzzOneKeyApplyItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_kzz_one_key_apply_item, itemContainer, false);
    }

    @Override
    public void setListHeader(boolean hasData) {
        // The select-all header shows only when there are bonds to list.
        findViewById(R.id.all_select_layout).setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public TitleStruct getTittleBarStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle("新债申购");
        return titleStruct;
    }

    @Override
    public String getApplyOneKeyConfirmApplyBtn() {
        // %1$s is a positional slot for the count, so 3 selected bonds read "申购(3只)".
        return "申购(%1$s只)";
    }

    @Override
    public String getConfirmTitle() {
        return "可转债申购确认";
    }

    @Override
    public View createConfirmContentView(String[] data) {
        OneKeyApplyConfirmDialogView confirmView = (OneKeyApplyConfirmDialogView) LayoutInflater.from(getContext())
                .inflate(R.layout.apply_one_key_confirm_dialog_view_sw, null);
        confirmView.buildOneKeyApplyConfirmDialogView(data);
        return confirmView;
    }

    @Override
    public void onApplyButtonClick() {
        ArrayList<Bond> selected = getOneKeyApplyModel();
        // One confirm block per bond, with requestParams as the price and status as the quantity,
        // read before start reuses status.
        String[] data = new String[selected.size()];
        for (int i = 0; i < data.length; i++) {
            Bond bond = selected.get(i);
            data[i] = "名称" + bond.title + "\n代码" + bond.key + "\n价格" + bond.requestParams
                    + "\n数量" + bond.status + "张";
        }
        showOneKeyApplyConfirmDialog(data, selected);
    }

    /**
     * 申购进度框：选中的可转债逐只申购，每只的结果回来后再申购下一只，全部完成后显示确定按钮。
     */
    @Override
    public void showProcessDialog(ArrayList<Bond> selectApplyModel) {
        // A previous batch is stopped before the new controller starts.
        if (controller != null) {
            controller.clearState();
        }
        controller = new ApplyController(getContext());
        controller.start(selectApplyModel);
    }

    /** 一只可转债：key 代码，title 名称，requestParams 申购价格，flag 可申购上限，subtitle 申购单位，status 申购数量。 */
    public static class Bond extends OneKeyApplyItem<Bond> implements Cloneable {
        /** 申购的数量，status 在申购中记处理状态 */
        public int quantity;
        /**
         * The server's reply text for this bond, shown in its progress row.
         */
        public String message;

        @Override
        public String getDisplayName() {
            return title;
        }

        @Override
        public boolean isValid() {
            // A bond missing its code or name counts as invalid.
            return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(title);
        }
    }

    /** 今日可申购的可转债 */
    private class BondListTask extends BaseRequestTask {
        @Override
        public void request() {
            MiddlewareProxy.request(FRAME_APPLY, PAGE_TODAY, getInstanceId(),
                    TradeRequestBuilder.create(ParamEnum.Reqtype, REQTYPE_KZZ).toRequestString());
        }

        @Override
        public void receive(ResponseData rspData) {
            if (rspData instanceof StuffTableStruct) {
                StuffTableStruct table = (StuffTableStruct) rspData;
                String[] codes = table.getData(2102);
                String[] names = table.getData(2103);
                String[] limits = table.getData(2900);
                String[] prices = table.getData(2108);
                final ArrayList<Bond> bonds = new ArrayList<>();
                // The code column sets the row count; without a code or name column the list is
                // empty.
                for (int i = 0; codes != null && names != null && i < codes.length; i++) {
                    Bond bond = new Bond();
                    bond.key = codes[i];
                    bond.title = names[i];
                    // No price column leaves the price as "".
                    bond.requestParams = prices != null ? prices[i] : "";
                    // Only an all-digit limit is parsed: "5000" gives 5000, while "" or a
                    // non-numeric value gives -1.
                    bond.flag = limits != null && HexinUtils.isDigital(limits[i]) ? Integer.parseInt(limits[i]) : -1;
                    bond.subtitle = APPLY_STEP;
                    bonds.add(bond);
                }
                // The rows are built off the UI thread; the view update is posted to handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        createApplyStockView(bonds);
                    }
                });
            } else if (rspData instanceof ResultMessage) {
                final ResultMessage message = (ResultMessage) rspData;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A server message instead of a table shows as an alert.
                        showAlertDialog(message.getCaption(), message.getContent(), 0);
                    }
                });
            }
        }
    }

    /** 逐只申购并把结果填进进度框 */
    private class ApplyController extends BaseDialogController<Bond> {
        /**
         * A separate receiver from listTask, so subscribe answers never reach the list's receive.
         */
        private final BaseRequestTask applyTask = new BaseRequestTask() {
            @Override
            public void receive(ResponseData rspData) {
                if (rspData instanceof ResultMessage) {
                    final ResultMessage message = (ResultMessage) rspData;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Bond> answered = new ArrayList<>();
                            // The answer is taken as belonging to items.get(current); this holds
                            // because only one request is out at a time.
                            answered.add(items.get(current));
                            updateItems(answered, message.getId(), message.getContent());
                        }
                    });
                }
            }
        };
        private int current;

        ApplyController(Context context) {
            this.context = context;
        }

        void start(ArrayList<Bond> selected) {
            items.clear();
            for (Bond bond : selected) {
                // The chosen quantity moves to quantity, and status becomes 1 until that bond's
                // answer sets 2 or 0.
                bond.quantity = bond.status;
                bond.status = 1;
                items.add(bond);
            }
            // Passing null builds a new progress view whose list is items.
            createDialogView(context, null);
            dataManager = DialogFactory.createCustomDialog(context, processDialog);
            processDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK closes the dialog and reloads the list, so subscribed bonds show their
                    // new state.
                    dataManager.dismiss();
                    listTask.request();
                }
            });
            dataManager.show();
            // Reset before the first send, since answers are matched to items by this index.
            current = 0;
            // With no bonds selected the dialog opens but nothing is sent.
            if (!items.isEmpty()) {
                Bond bond = items.get(0);
                sendRequest(bond.key, bond.requestParams, bond.quantity, true);
            }
        }

        @Override
        public BaseProcessDialogView createDialogView(Context context, BaseProcessDialogView processDialog) {
            if (processDialog == null) {
                processDialog = (BaseProcessDialogView) LayoutInflater.from(context)
                        .inflate(R.layout.dialog_kzz_apply_process, null);
                processDialog.setAdapter(new BaseProcessDialogView.StatusAdapter<Bond>(context,
                        R.layout.view_kzz_apply_process_item) {
                    @Override
                    public void bindItem(GridItemViewHolder holder, Bond item, int position) {
                        StringBuffer text = new StringBuffer();
                        // fillStatus writes the row's text into the buffer from the bond's status,
                        // quantity, name and message; the buffer is then set on the text view.
                        fillStatus(holder.findViewById(R.id.status_img), holder.findViewById(R.id.result_text),
                                item.status, item.quantity, item.title, "申购", item.message, text,
                                "成功，申购数量", "失败", "原因：", "正在");
                        ((TextView) holder.findViewById(R.id.result_text)).setText(text);
                    }
                });
                // The view shares items itself, so status changes made in updateItems appear on
                // notifyProcess.
                processDialog.setDialogList(items);
            }
            this.processDialog = processDialog;
            return processDialog;
        }

        @Override
        public BaseProcessDialogView getDialogView() {
            return processDialog;
        }

        /** counterId 是回包的编号（3004 为已提交），errorCode 是回包的文字 */
        @Override
        public void updateItems(ArrayList<Bond> newItems, int counterId, String errorCode) {
            for (Bond answered : newItems) {
                // Matched by code, so the status lands on the list's own Bond.
                Bond bond = findItem(answered.key);
                if (bond != null) {
                    // Answer 3004 sets status 2; any other id sets 0. Either way the reply text is
                    // kept in message.
                    bond.status = counterId == 3004 ? 2 : 0;
                    bond.message = errorCode;
                }
            }
            // With three bonds, the third answer makes current 3, so finished is true and no
            // further request goes out.
            current++;
            boolean finished = current >= items.size();
            processDialog.notifyProcess(finished);
            if (!finished) {
                Bond next = items.get(current);
                sendRequest(next.key, next.requestParams, next.quantity, true);
            }
        }

        @Override
        public void sendRequest(String key, String price, int quantity, boolean buying) {
            // The bond goes as one control value "code,quantity"; a quantity of 20 sends
            // "<code>,20".
            MiddlewareProxy.request(FRAME_APPLY, PAGE_APPLY, applyTask.getInstanceId(),
                    TradeRequestBuilder.create(ParamEnum.Reqtype, REQTYPE_KZZ, new int[] {2091},
                            new String[] {key + "," + quantity}).toRequestString());
        }

        @Override
        public void clearState() {
            // Unregisters applyTask so late answers are dropped, empties items, and closes the
            // dialog if it is showing.
            ReceiverInstanceRegistry.unregister(applyTask);
            items.clear();
            if (dataManager != null && dataManager.isShowing()) {
                dataManager.dismiss();
            }
        }
    }
}
