package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The convertible bond conversion and resale page's presenter (BondsConversionResale), on the requests of the
 * bond conversion pages (TransactionBjsKzzZghs): a chosen bond's data (frame 3301 conversion, 3302 resale, page
 * 20551: 3016 the quantity that can go, 2127 the resale price, 36674 the share kinds, id and name by turns), and the
 * confirmed order (2618/20550: 3019 6 conversion or 7 resale, 2102 code, 2103 name, 3016 quantity, 2127 price).
 * Display modes 1 and 4 convert, 2 and 5 resell, 3 and 6 cancel.
 */
public class BondsConResalePresenter extends BondsConResaleContract.Presenter implements ServerDataClient {

    private static final int PAGE_ID_INFO = 20551;

    private static final int FRAME_ID_ORDER = 2618;

    private static final int PAGE_ID_ORDER = 20550;

    /** Bonds go in lots of ten. */
    private static final int LOT = 10;

    private final int displayMode;

    private final HoldingView holdingView;

    private HoldingView ipoView;

    /** The share kind chosen in the kinds' list, or null. */
    private String bondsTypeCode;

    private int instanceId = -1;

    public BondsConResalePresenter(int displayMode, HoldingView holdingView) {
        this.displayMode = displayMode;
        this.holdingView = holdingView;
    }

    private boolean isResale() {
        return displayMode == 2 || displayMode == 5;
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onViewAttached(HoldingView holdingView) {
        ipoView = holdingView;
    }

    /** The form is filled in: the order is shown to confirm. */
    @Override
    public void onContextReady(Context context) {
        BondsConResaleContract.View view = getView();
        if (view == null) {
            return;
        }
        List<ConfirmDialogItem> items = new ArrayList<>();
        items.add(new ConfirmDialogItem("债券代码", view.getBondCode()));
        items.add(new ConfirmDialogItem("债券名称", view.getBondName()));
        if (isResale()) {
            items.add(new ConfirmDialogItem("回售价格", view.getBondPrice()));
        }
        items.add(new ConfirmDialogItem(isResale() ? "回售数量" : "转股数量", view.getTradeNum(), true));
        view.showConfirmDialog(isResale() ? "回售确认" : "转股确认", items);
    }

    /** A share kind was chosen in the kinds' list. */
    @Override
    public void onTradeNumChanged(@NonNull StockItem stockItem, String s) {
        bondsTypeCode = s;
    }

    /** The minus (true) or plus (false) beside the quantity: one lot less or more, never below nothing. */
    @Override
    public void onConfirmStateChanged(boolean isTradeNumLegal) {
        BondsConResaleContract.View view = getView();
        if (view == null) {
            return;
        }
        String text = view.getTradeNum();
        long num = TextUtils.isEmpty(text) || !HexinUtils.isNumerical(text) ? 0 : (long) Double.parseDouble(text);
        num = isTradeNumLegal ? Math.max(0, num - LOT) : num + LOT;
        view.setTradeNum(String.valueOf(num));
    }

    /** A bond was chosen: the form shows it and asks its data. */
    @Override
    public void onBondInfoChanged(@NonNull StockItem stockItem) {
        BondsConResaleContract.View view = getView();
        if (view == null) {
            return;
        }
        view.clearData();
        view.setBondCode(stockItem.code);
        view.setBondName(stockItem.name);
        TradeRequestParams params = new TradeRequestParams();
        params.setStringParam(3019, isResale() ? "7" : "6");
        params.setStringParam(2102, stockItem.code);
        if (!TextUtils.isEmpty(stockItem.marketId)) {
            params.setStringParam(2167, HexinUtils.toHexString(stockItem.marketId));
        }
        params.setIntParam(2021, 3);
        MiddlewareProxy.request(isResale() ? 3302 : 3301, PAGE_ID_INFO, getInstanceId(), params.toRequestString());
    }

    /** The order was confirmed: it goes to the server, whose answer shows. */
    @Override
    public void onBondSelected(@NonNull StockItem stockItem) {
        BondsConResaleContract.View view = getView();
        if (view == null) {
            return;
        }
        TradeRequestParams params = new TradeRequestParams();
        params.setStringParam(3019, isResale() ? "7" : "6");
        params.setStringParam(2102, view.getBondCode());
        params.setStringParam(2103, view.getBondName());
        params.setStringParam(3016, view.getTradeNum());
        if (isResale()) {
            params.setStringParam(2127, view.getBondPrice());
        }
        if (bondsTypeCode != null) {
            params.setStringParam(36674, bondsTypeCode);
        }
        params.setIntParam(2021, 3);
        MiddlewareProxy.request(FRAME_ID_ORDER, PAGE_ID_ORDER, getInstanceId(), params.toRequestString());
        view.hideConfirmDialog();
    }

    @Override
    public boolean isTradeEnabled() {
        return false;
    }

    @Override
    public void receive(final ResponseData data) {
        UiThreadDispatcher.post(this, new Runnable() {
            @Override
            public void run() {
                BondsConResaleContract.View view = getView();
                if (view == null) {
                    return;
                }
                if (data instanceof CtrlStruct) {
                    showBondData(view, (CtrlStruct) data);
                } else if (data instanceof ResultMessage) {
                    ResultMessage message = (ResultMessage) data;
                    view.showTipDialog(message.getCaption(), message.getContent());
                    if (message.getId() == 3004) {
                        view.clearData();
                    }
                }
            }
        });
    }

    private void showBondData(BondsConResaleContract.View view, CtrlStruct data) {
        String name = data.getValue(2103);
        if (!TextUtils.isEmpty(name)) {
            view.setBondName(name.trim());
        }
        String available = data.getValue(3016);
        if (!TextUtils.isEmpty(available)) {
            view.setAvailableQuantity(available.trim());
        }
        String price = data.getValue(2127);
        if (isResale() && !TextUtils.isEmpty(price)) {
            view.setResaleBondPrice(price.trim());
        }
        String kinds = data.getValue(36674);
        ArrayList<BondsConResaleModel.BondsType> types = new ArrayList<>();
        if (!TextUtils.isEmpty(kinds)) {
            String[] parts = kinds.trim().split("\\|");
            for (int i = 1; i < parts.length; i += 2) {
                BondsConResaleModel.BondsType type = new BondsConResaleModel.BondsType();
                type.code = parts[i - 1];
                type.name = parts[i];
                types.add(type);
            }
        }
        view.setBondsType(types);
    }

    @Override
    public void request() {
    }

    private int getInstanceId() {
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
}
