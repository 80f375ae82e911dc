/*
 * Drives a form for building a combined option strategy: the user picks an underlying security, a
 * strategy, up to two contracts and a quantity, then submits an order that the server asks to
 * confirm. initRequest loads the security table. A stock pick makes StrategyListRequester fetch
 * strategies, and a strategy pick makes StrategyDetailRequester fetch the detail. The detail reply
 * fills the grid, sets which contract pickers are active, builds orderParams and starts both
 * contract-list queries. Each requester registers itself per request and forwards replies as
 * handler messages to handleOtherMessage. The requesters read the outer index fields and parallel
 * arrays directly, so they must already be filled before each request goes out.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TablePageAdapter;

/**
 * 组合策略界面
 */
public class StockOptionStrageyConstruction extends MLinearLayout implements HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, View.OnClickListener {

    /**
     * Base for the handler message codes 10 to 15; the requesters post the literals 11, 13, 14 and
     * 15, which equal the constants below.
     */
    public static final int HANDLE_BASE = 10;

    private static final int MSG_STRATEGY_SELECTED = HANDLE_BASE;// 切换策略成功后，更新UI
    private static final int MSG_STRATEGY_LIST = HANDLE_BASE + 1;// 策略明细返回
    private static final int MSG_RESERVED_12 = HANDLE_BASE + 2;
    /**
     * PriceRequester posts 13 with the contract 1 table and OrderRequester posts 14 with the
     * contract 2 table; both post 15 with a CtrlStruct reply, which applyNumReply handles.
     */
    private static final int MSG_CONTRACT1_TABLE = HANDLE_BASE + 3;
    private static final int MSG_CONTRACT2_TABLE = HANDLE_BASE + 4;
    private static final int MSG_NUM_REPLY = HANDLE_BASE + 5;

    //protocol
    private static final int FRAME_CONTRACT_INFO = 22002;
    /**
     * The value 22002 is used three times: initRequest sends it as a literal, and both
     * contract-list requests send FRAME_CONTRACT_INFO. 22044 is sent whenever a contract is
     * picked.
     */
    private static final int FRAME_ORDER_PRICE = 22044;
    private static final int FRAME_STRATEGY_DETAIL = 22043;               // 查询组合策略明细
    /**
     * Submission takes two steps: 22047 carries the order fields, and 22048 is sent with an empty
     * payload only from the confirm dialog's OK button.
     */
    private static final int FRAME_SUBMIT_ORDER = 22047;                // 组合策略构建确认
    private static final int FRAME_CONFIRM_ORDER = 22048;               // 发送确认后提交组合策略
    private static final int FRAME_STRATEGY_LIST = 22042;                 //查询组合策略集合

    //Spinner
    private static final int SPINNER_STOCK = 0;
    /**
     * These are the spinnerType values passed to showSelectionPopup and handed back to
     * onHexinSpinnerItemClick; onClick passes the matching literals 0 to 3, and only 2 and 3 get
     * the widened popup.
     */
    private static final int SPINNER_STRATEGY = 1;
    private static final int SPINNER_CONTRACT1 = 2;
    private static final int SPINNER_CONTRACT2 = 3;

    //key
    private static final int KEY_INIT_FLAG = 34323;
    /**
     * Several names below share one field id (KEY_STOCK_CODE and KEY_STOCK_CODE_ALT are both 2102;
     * KEY_BUSINESS_CODE and KEY_BUSINESS_TYPE are both 2167), so either name writes or reads the
     * same field.
     */
    private static final int KEY_STRATEGY_LIST = 3060;// 策略列表
    private static final int KEY_STOCK_CODE = 2102;
    private static final int KEY_STOCK_CODE_ALT = 2102;
    private static final int KEY_BUSINESS_CODE = 2167;
    private static final int KEY_BUSINESS_TYPE = 2167;
    private static final int KEY_CONTRACT_CODE = 3950;
    private static final int KEY_CONTRACT_NAME = 3951;
    private static final int KEY_CONTRACT1_CODE = 3028;

    private static final int KEY_ACCOUNT_ID = 34307;

    /**
     * KEY_MARKET_FLAG and KEY_MARKET_CODE are both 3955, and KEY_MARKET_ID equals KEY_FIELD_3952,
     * so a lookup by either name returns the same column.
     */
    private static final int KEY_MARKET_FLAG = 3955;;
    private static final int KEY_MARKET_CODE = 3955;
    private static final int KEY_MARKET_ID = 3952;

    private static final int KEY_ORDER_TYPE = 3064;

    /**
     * KEY_CONTRACT2_CODE and KEY_CONTRACT2_VALUE share 3063; applyNumReply reads the contract 2
     * code from a CtrlStruct under that id.
     */
    private static final int KEY_QUANTITY = 3886;
    private static final int KEY_STRATEGY_CODE = 3061;
    private static final int KEY_STRATEGY_NAME = 3062;
    private static final int KEY_CONTRACT2_CODE = 3063;
    private static final int KEY_CONTRACT2_VALUE = 3063;
    /**
     * applyStrategyDetail reads these two ids as the literals 3968 and 3969; their first-row
     * values become the second and third OrderParams values.
     */
    private static final int KEY_PRICE_ONE = 3968;
    private static final int KEY_PRICE_TWO = 3969;
    private static final int KEY_FIELD_3952=3952;

    /**
     * Field read from a CtrlStruct reply and copied into the quantity box by applyNumReply.
     */
    private static final int KEY_NUM_TEXT = 36614;

    /**
     * handleTextDataReply compares ResultMessage ids against the literals 3014 and 3121, which
     * equal these two constants.
     */
    private static final int ACTION_CONFIRM_DIALOG = 3014;// 弹出确认框
    private static final int ACTION_RESET_STOCK = 3121;// 清除证券

    // 组合策略明细字段id
    private static final int[] CONTRACT_FIELD_IDS = {
            3970,
            3971,
            3972,
            3973,
            3974,
            3975,
            3964, 3965
    };
    // 默认占位控件左边文本: 组合策略明细左边文字
    private static final String[] DEFAULT_PLACEHOLDERS =  {"行权1价格顺序", "行权2价格顺序", "期权种类1名称", "期权种类2名称",
            "持仓类别1名称", "持仓类别2名称", "合约1数量", "合约2数量"};

    //views
    private TextView stockValueView;
    private TextView strategyValueView;
    /**
     * Shows the eight label/value pairs held by detailAdapter: placeholders after resetStrategies,
     * and server values after a strategy detail arrives.
     */
    private GridView strategyGrid;
    private TextView contract1CodeView;
    private TextView contract2CodeView;
    private TextView contract1NameView;
    private TextView contract2NameView;
    /**
     * Quantity input. It is bound to the custom keyboard in initKeyboard, stepped by numSubView
     * and numAddView, and overwritten by applyNumReply.
     */
    private EditText numEdit;
    private TextView numSubView;
    private TextView numAddView;
    private Button okButton;
    /**
     * Its first child's bottom is pushed down while the keyboard is shown (see scrollContent),
     * which leaves room for the view to scroll the quantity box into sight.
     */
    private ScrollView scrollFrame;

    //requester
    private StrategyDetailRequester detailRequester;

    /**
     * Each requester below is created once in init and unregistered in onRemove; each request call
     * registers the requester again to get an instance id.
     */
    private StrategyListRequester listRequester;

    /**
     * Handles the contract 1 side: the contract list query and the price query made after a
     * contract 1 pick.
     */
    private PriceRequester contractRequester;

    /**
     * Handles the contract 2 side in the same way, with the order price query sent once contract 2
     * is picked.
     */
    private OrderRequester orderRequester;

    // 键盘
    private HexinKeyboard keyboardHelper;
    //spinner
    // 策略构造结构体对像集合
    private ArrayList<StrategyItem> strategies;
    private List<ContractItem> unusedContractList1;
    private List<ContractItem> unusedContractList2;

    //adapter
    private DetailAdapter detailAdapter;
    /**
     * Parsed from the initial table and indexed by stockIndex, in the same order as stockNames; a
     * null value means that table lacked the code or name column.
     */
    private List<ContractItem> contracts;
    private List<TablePageAdapter.TableLine> unusedContractSet;
    /**
     * Parallel arrays: stockNames lines up with contracts, strategyNames with strategies, and each
     * contract's labels, codes and names line up with one another by index.
     */
    private String[] stockNames;
    private String[] strategyNames;
    /**
     * Display strings of the form "code name" built by applyContract1Table or applyContract2Table;
     * a null value makes the popup show the empty-data tip instead of a list.
     */
    private String[] contract1Labels;
    private String[] contract2Labels;
    private String[] contract1Codes;
    private String[] contract2Codes;
    private String[] contract1Names;
    private String[] contract2Names;
    /**
     * -1 means nothing is chosen; the OK handler requires each index to be 0 or more before
     * submitting, and the reset methods set them back to -1.
     */
    private int strategyIndex = -1;
    private int stockIndex = -1;                 //当前证券列表选择索引
    private int contract1Index = -1;
    private int contract2Index = -1;
    /**
     * Set only by applyStrategyDetail from server flags and cleared by resetParams. When false,
     * the matching contract is skipped both in OK validation and in submitStrategy.
     */
    private boolean contract1Enabled;
    private boolean contract2Enabled;
    /**
     * Holds the strategy detail values used by later requests. It is null from resetParams until
     * the next detail reply, and several requests read it without a null check.
     */
    private OrderParams orderParams;
    /**
     * The list inside the open popup; the popup's dismiss listener clears it and sets it back to
     * null.
     */
    public HexinSpinnerExpandViewWeiTuo spinnerView = null;
    private PopupWindow popupWindow = null;
    /**
     * Taken from the base class when the field is set; every requester callback posts its reply
     * here, so UI changes happen in handleOtherMessage rather than in receive.
     */
    private Handler handler = getHandler();

    /**
     * Inflation constructor; view lookups wait for onFinishInflate, because child views do not
     * exist yet at this point.
     */
    public StockOptionStrageyConstruction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds contract 1 labels from the code column (3950) and name column (3951) of the first
     * table; for example, codes {"10001"} and names {"Call"} give {"10001 Call"}. If either column
     * is missing, labels keep their earlier value, which is null after resetContracts. The loop
     * runs over the codes, so the names array must be at least as long.
     */
    private void applyContract1Table(StuffTableStruct table) {
        this.contract1Codes = table.getData(KEY_CONTRACT_CODE);
        this.contract1Names = table.getData(3951);
        if(this.contract1Codes != null && this.contract1Names != null) {
            String[] labels = new String[this.contract1Codes.length];

            for(int i = 0; i < this.contract1Codes.length; ++i) {
                labels[i] = this.contract1Codes[i] + " " + this.contract1Names[i];
            }

            this.contract1Labels = labels;
        }
    }

    /**
     * Same label building for contract 2, fed by the table that OrderRequester forwards as message
     * 14.
     */
    private void applyContract2Table(StuffTableStruct table) {
        this.contract2Codes = table.getData(KEY_CONTRACT_CODE);
        this.contract2Names = table.getData(3951);
        if(this.contract2Codes != null && this.contract2Names != null) {
            String[] labels = new String[this.contract2Codes.length];

            for(int i = 0; i < this.contract2Codes.length; ++i) {
                labels[i] = this.contract2Codes[i] + " " + this.contract2Names[i];
            }

            this.contract2Labels = labels;
        }
    }

    /**
     * 接收到委托策略明细返回
     *
     * @param response
     */
    private void applyStrategyDetail(ResponseData response) {
        // Handles the strategy detail reply (message 11). The response reaches here only after
        // handleOtherMessage has checked it is a StuffTableStruct, so the cast holds.
        StuffTableStruct table = (StuffTableStruct) response;
        String[] tableHead = table.getTableHead();
        int[] tableHeadIds = table.getTableHeadId();
        List<GridItem> items = new ArrayList<>();

        // Builds one grid cell per id in CONTRACT_FIELD_IDS, in that order. The label comes from
        // the header whose id matches and stays null if none does, and the value is the first row
        // or "" if the column is absent.
        for(int i = 0; i < CONTRACT_FIELD_IDS.length; ++i) {
            GridItem item = new GridItem();

            for(int j = 0; j < tableHeadIds.length; ++j) {
                if(CONTRACT_FIELD_IDS[i] == tableHeadIds[j]) {
                    item.setLabel(tableHead[j]);
                    break;
                }
            }

            String value = "";
            String[] data = table.getData(CONTRACT_FIELD_IDS[i]);
            if(data != null) {
                value = data[0];
            }

            item.setValue(value);
            items.add(item);
        }

        this.detailAdapter.setItems(items);
        // Only the first row of each column is used below; a missing column becomes "".
        String[] firstValues = table.getData(3968);
        String[] secondValues = table.getData(3969);
        String[] marketIds = table.getData(KEY_MARKET_ID);
        String[] marketFlags = table.getData(KEY_MARKET_FLAG);
        String[] contract1Flags = table.getData(3964);
        String[] contract2Flags = table.getData(3965);
        String flag;
        // A contract is enabled only when its flag's first value is an integer above zero: "2"
        // enables it, while "0", "" or text leave it unchanged. Nothing here sets a flag false;
        // resetParams cleared both before the request.
        if(contract1Flags != null) {
            flag = contract1Flags[0];
        } else {
            flag = "";
        }

        if(flag != null && HexinUtils.isInt(flag) && Integer.parseInt(flag) > 0) {
            this.contract1Enabled = true;
        }

        if(contract2Flags != null) {
            flag = contract2Flags[0];
        } else {
            flag = "";
        }

        if(flag != null && HexinUtils.isInt(flag) && Integer.parseInt(flag) > 0) {
            this.contract2Enabled = true;
        }

        this.setContractButtonsClickable(this.contract1Enabled, this.contract2Enabled);

        // Arguments are positional: first is "", second is the 3968 value, third is the 3969
        // value, fourth is the 3952 market id, and fifth is the 3955 value. Later requests pick
        // these by position, not by meaning.
        this.orderParams = new StockOptionStrageyConstruction.OrderParams("",
                firstValues != null ? firstValues[0] : "",
                secondValues != null ? secondValues[0] : "",
                marketIds != null ? marketIds[0] : "",
                marketFlags != null ? marketFlags[0] : "");
        // orderParams must be assigned before this call, because both contract-list requests read
        // it.
        this.requestContractDetail(firstValues!=null?firstValues[0]:"",secondValues!=null?secondValues[0]:"");
    }

    /**
     * Hooks numEdit to the custom keyboard (watcher type 3). The listener then scrolls the form so
     * the box stays visible above the keyboard.
     */
    private void initKeyboard() {
        this.keyboardHelper = new HexinKeyboard(this.getContext());
        HexinKeyboard.FocusWatcher focusWatcher = new HexinKeyboard.FocusWatcher(this.numEdit, 3);
        this.keyboardHelper.addFocusWatcher(focusWatcher);
        KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
            private int scrollPosition = 0;
            private int contentBottom = 0;

            @Override
            public void onKeyboardShow(int keyboardType, View keyboardView) {
                // A negative distance means the box is already clear of the keyboard; it is
                // clamped to 0, so for example -20 scrolls nothing.
                int distance = keyboardHelper.getScrollDistance(StockOptionStrageyConstruction.this.numEdit, keyboardView);
                if(distance < 0) {
                    distance = 0;
                }

                this.scrollPosition = distance;
                // The scroll child is extended by the distance first, so the scroll below has
                // room; its original bottom is saved so the hide handler can restore it.
                this.contentBottom = StockOptionStrageyConstruction.this.scrollContent(distance, true);
                StockOptionStrageyConstruction.this.scrollBy(StockOptionStrageyConstruction.this.getLeft(), this.scrollPosition);
            }

            @Override
            public void onKeyboardHide(int keyboardType, View keyboardView) {
                // Undoes the show step in reverse order: it scrolls back by the saved amount, then
                // shrinks the child to its saved bottom.
                StockOptionStrageyConstruction.this.scrollBy(-StockOptionStrageyConstruction.this.getLeft(), -this.scrollPosition);
                StockOptionStrageyConstruction.this.scrollContent(this.contentBottom, false);
            }
        };
        this.keyboardHelper.setKeyboardListener(keyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboardHelper);
    }

    // 重置合约并请求合约信息
    private void requestContractDetail(String firstValue, String secondValue) {
        // Clears any contract selection and the quantity, then starts both contract-list queries.
        // Each query reads orderParams, stockIndex and contracts, so these must be set first.
        this.resetContracts();
        this.contractRequester.requestContractInfoByText(firstValue);
        this.orderRequester.requestContractInfo();
    }

    /**
     * 提交委托请求
     */
    private void submitStrategy() {
        // Called only after the OK checks pass, so stockIndex and strategyIndex are valid, and
        // each enabled contract has a chosen index. The stock code sent is the text shown in
        // stockValueView, which is a stockNames entry.
        TradeRequestParams params = new TradeRequestParams();
        params.put(KEY_STOCK_CODE, this.stockValueView.getText().toString());
        // getBusinessCode returns the fourth ContractItem constructor argument, which
        // parseContracts fills from the 2167 column.
        params.put(KEY_BUSINESS_CODE, this.contracts.get(this.stockIndex).getBusinessCode());
        params.put(KEY_STRATEGY_CODE, this.strategies.get(this.strategyIndex).getStrategyCode());
        params.put(KEY_STRATEGY_NAME, this.strategies.get(this.strategyIndex).getStrategyName());
        if(this.contract1Enabled) {
            params.put(KEY_CONTRACT1_CODE, this.contract1Codes[this.contract1Index]);
        }
        if(this.contract2Enabled) {
            params.put(KEY_CONTRACT2_CODE, this.contract2Codes[this.contract2Index]);
        }

        params.put(KEY_QUANTITY, this.numEdit.getText().toString());
        // These reuse the detail-reply values: the account field gets orderParams' second value
        // (3968) and the order type gets its third value (3969).
        params.put(KEY_ACCOUNT_ID, this.orderParams.getSecondValue());
        params.put(KEY_ORDER_TYPE, this.orderParams.getThirdValue());
        // Sent under the view's own instance id instead of a requester's. A ResultMessage with id
        // 3014 then opens the confirm dialog through handleTextDataReply.
        MiddlewareProxy.request(this.FRAME_ID, FRAME_SUBMIT_ORDER,getInstanceId(), params.build());
    }

    /**
     * Enables or disables the two contract pickers; a view that is not clickable ignores taps, so
     * its popup cannot open.
     */
    private void setContractButtonsClickable(boolean contract1Clickable, boolean contract2Clickable) {
        this.contract1CodeView.setClickable(contract1Clickable);
        this.contract2CodeView.setClickable(contract2Clickable);
    }

    /**
     * Shows the server's text, trimmed, in a two-button dialog. OK sends the confirm frame with an
     * empty payload and closes the dialog; Cancel only closes it, and dismissing runs no extra
     * step.
     */
    private void showConfirmDialog(final String content) {
        final Dialog dialog = DialogFactory.createTwoButtonDialog(this.getContext(), "构建组合策略确认", content.trim(), "取消", "确认");
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MiddlewareProxy.request(StockOptionStrageyConstruction.this.FRAME_ID, FRAME_CONFIRM_ORDER, StockOptionStrageyConstruction.this.getInstanceId(), "");
                if(dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * 下拉选择框（标的证券框，策略框，合约1框，合约2框）
     *
     */
    private void showSelectionPopup(View anchor, String[] items, int spinnerType) {
        // A null or empty list shows a tip instead of a popup, so the caller need not check the
        // list first.
        if(items != null && items.length > 0) {
            // A fresh list view is inflated for each popup; its adapter reports a pick to
            // onHexinSpinnerItemClick along with spinnerType.
            this.spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(this.getContext()).inflate(R.layout.component_weituo_spinner_expand_list, (ViewGroup) null);
            this.spinnerView.setAdapter(this.getContext(), items, spinnerType, this);
            this.popupWindow = new PopupWindow(anchor);
            float width = (float) anchor.getWidth();
            // Contract popups are widened to the longest label measured in the medium font, plus
            // dp_50. For example, a 300px anchor with a 420px label gives 420 plus dp_50; the
            // other popups use the anchor width.
            if(spinnerType == 2 || spinnerType == 3) {
                Paint paint = new Paint();
                paint.setTextSize(this.getResources().getDimension(R.dimen.weituo_font_size_medium));

                for(String item : items) {
                    if(paint.measureText(item) > width) {
                        width = paint.measureText(item);
                    }
                }

                width += (float) ((int) this.getResources().getDimension(R.dimen.dp_50));
            }

            float marginLeft = this.getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = this.getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The left margin is added on both sides. Height -2 is WRAP_CONTENT, and the
            // background lets the popup close on an outside touch on older platform levels.
            this.popupWindow.setWidth((int) width + (int) (marginLeft * 2.0F));
            this.popupWindow.setHeight(-2);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setContentView(this.spinnerView);
            // The negative offsets move the popup up and left by the margins, so its list lines up
            // with the anchor despite those margins.
            this.popupWindow.showAsDropDown(anchor, (int) (-marginLeft), (int) (-marginTop));
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(StockOptionStrageyConstruction.this.spinnerView != null) {
                        StockOptionStrageyConstruction.this.spinnerView.clearData();
                        StockOptionStrageyConstruction.this.spinnerView = null;
                    }

                }
            });
        } else {
            ConfirmDialogUtil.showTip(this.getContext(), this.getResources().getString(R.string.ggqq_zhcl_empty_contract_data_tip));
        }
    }

    /**
     * Shows the picked contract 1 code and name, then asks PriceRequester for the order price.
     * That query needs strategyIndex, contract1Index and orderParams to be set.
     */
    private void onContract1Selected() {
        TextView codeView = this.contract1CodeView;
        codeView.setText(this.contract1Codes == null ? "" : this.contract1Codes[this.contract1Index]);
        TextView nameView = this.contract1NameView;
        nameView.setText(this.contract1Names != null ? this.contract1Names[this.contract1Index] : "");
        this.contractRequester.requestOrderPriceByStrategy();
    }

    /**
     * Shows the picked contract 2 code and name. The price query goes out only when isSend is
     * true, which is the only value the spinner pick passes.
     */
    private void onContract2Selected(boolean isSend) {
        TextView codeView = this.contract2CodeView;
        codeView.setText(this.contract2Codes == null ? "" : this.contract2Codes[this.contract2Index]);
        TextView nameView = this.contract2NameView;
        nameView.setText(this.contract2Names != null ? this.contract2Names[this.contract2Index] : "");
        if(isSend) {
            this.orderRequester.requestOrderPrice();
        }
    }

    /**
     * Stale strategy and contract choices are cleared before the new list is requested, so they
     * cannot be sent with the new stock. orderParams is left alone here; onStrategySelected clears
     * it.
     */
    private void onStockSelected() {
        this.stockValueView.setText(this.stockNames[this.stockIndex]);
        this.resetStrategies();
        this.resetContracts();
        this.listRequester.request();
    }

    /**
     * resetParams clears orderParams and both enable flags before the detail request;
     * applyStrategyDetail sets them again from the reply.
     */
    private void onStrategySelected() {
        this.strategyValueView.setText(this.strategyNames[this.strategyIndex]);
        this.resetParams();
        this.detailRequester.request();
    }

    /**
     * Runs once from onFinishInflate. It looks up the views, makes this object the click handler
     * for the two selectors, both contract pickers, the steppers and OK, and then builds the
     * adapter, the requesters and the keyboard.
     */
    private void init() {
        this.scrollFrame = (ScrollView) this.findViewById(R.id.scrollViewFrame);
        this.stockValueView = (TextView) this.findViewById(R.id.stock_value_tv);
        this.strategyValueView = (TextView) this.findViewById(R.id.strategy_value_tv);
        this.strategyGrid = (GridView) this.findViewById(R.id.stragey_detail_gv);
        this.contract1CodeView = (TextView) this.findViewById(R.id.contract1_code_value_tv);
        this.contract2CodeView = (TextView) this.findViewById(R.id.contract2_code_value_tv);
        this.contract1NameView = (TextView) this.findViewById(R.id.contract1_name_value_tv);
        this.contract2NameView = (TextView) this.findViewById(R.id.contract2_name_value_tv);
        this.numEdit = (EditText) this.findViewById(R.id.num);
        this.numEdit.clearFocus();
        this.numSubView = (TextView) this.findViewById(R.id.num_sub_tv);
        this.numAddView = (TextView) this.findViewById(R.id.num_add_tv);
        this.okButton = (Button) this.findViewById(R.id.ok_btn);
        this.detailAdapter = new DetailAdapter();
        this.strategyGrid.setAdapter(this.detailAdapter);
        this.stockValueView.setOnClickListener(this);
        this.strategyValueView.setOnClickListener(this);
        this.contract1CodeView.setOnClickListener(this);
        this.contract2CodeView.setOnClickListener(this);
        this.numSubView.setOnClickListener(this);
        this.numAddView.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.strategyValueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        // Each requester is an inner class, so it reads and writes this view's fields directly
        // when it builds requests and handles replies.
        this.detailRequester = new StrategyDetailRequester();
        this.listRequester = new StrategyListRequester();
        this.contractRequester = new PriceRequester();
        this.orderRequester = new OrderRequester();
        this.initKeyboard();
    }

    /**
     * 标的证券下拉解析
     *
     * @param table
     * @return
     */
    private List<ContractItem> parseContracts(StuffTableStruct table) {
        // Returns null when the stock code column (2102) or the name column (3951) is missing.
        // stockNames is set as a side effect either way. A missing or short market or business
        // column gives "" for that row.
        ArrayList<ContractItem> list = new ArrayList<>();
        this.stockNames = table.getData(KEY_STOCK_CODE);
        String[] names = table.getData(KEY_CONTRACT_NAME);
        String[] marketCodes = table.getData(KEY_MARKET_CODE);
        String[] businessCodes = table.getData(KEY_BUSINESS_CODE);
        if(this.stockNames != null && names != null) {
            for(int i = 0; i < this.stockNames.length; ++i) {
                // Constructor order is stock code, name, market, business. So for a row whose 2167
                // value is "B1", getBusinessCode() returns "B1" and getStockName() returns the
                // name.
                list.add(new ContractItem(this.stockNames[i], names[i], marketCodes != null && marketCodes.length > i ? marketCodes[i] : "", businessCodes != null && businessCodes.length > i ? businessCodes[i] : ""));
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * With expand true, it saves the child's bottom, moves it down by offset, and returns the old
     * bottom; for example, a bottom of 800 and an offset of 200 give 1000 and return 800. With
     * expand false, it sets the bottom back to offset and returns 0. With no child, it returns 0.
     */
    private int scrollContent(int offset, boolean expand) {
        int bottom = 0;
        int sdkInt = Build.VERSION.SDK_INT;
        View child = this.scrollFrame.getChildAt(0);
        if(child != null) {
            if(!expand) {
                if(offset <= 0) {
                    return 0;
                }

                // On platform levels below 14, the bottom is changed through layout() instead of
                // setBottom.
                if(sdkInt < 14) {
                    child.layout(child.getLeft(), child.getTop(), child.getRight(), offset);
                } else {
                    child.setBottom(offset);
                }
            } else {
                bottom = child.getBottom();
                if(offset < 0) {
                    return bottom;
                }

                if(sdkInt < 14) {
                    child.layout(child.getLeft(), child.getTop(), child.getRight(), bottom + offset);
                } else {
                    child.setBottom(bottom + offset);
                }
            }
        }

        return bottom;
    }

    /**
     * 重设策略下拉对象，结构包括（策略索引值，策略下拉内容）
     */
    private void resetStrategies() {
        // Returns the strategy picker to its prompt and fills the grid with the eight
        // DEFAULT_PLACEHOLDERS labels and empty values. strategies itself is left until the next
        // list reply replaces it.
        this.strategyNames = null;
        this.strategyIndex = -1;
        this.strategyValueView.setText("请选择策略");
        ArrayList<GridItem> list = new ArrayList<>();

        for(int i = 0; i < DEFAULT_PLACEHOLDERS.length; ++i) {
            GridItem item = new GridItem();
            item.setLabel(DEFAULT_PLACEHOLDERS[i]);
            item.setValue("");
            list.add(item);
        }

        this.detailAdapter.setItems(list);
    }

    /**
     * Clears the detail-derived state. orderParams stays null until the next detail reply.
     */
    private void resetParams() {
        this.orderParams = null;
        this.contract1Enabled = false;
        this.contract2Enabled = false;
    }

    /**
     * After this, both contract popups show the empty-data tip until the contract tables arrive,
     * and the quantity box is empty.
     */
    private void resetContracts() {
        this.contract1CodeView.setText("请选择合约");
        this.contract2CodeView.setText("请选择合约");
        this.contract1NameView.setText("合约名称1");
        this.contract2NameView.setText("合约名称2");
        this.contract1Labels = null;
        this.contract2Labels = null;
        this.contract1Codes = null;
        this.contract2Codes = null;
        this.contract1Names = null;
        this.contract2Names = null;
        this.contract1Index = -1;
        this.contract2Index = -1;
        this.numEdit.setText("");
    }

    /**
     * Copies the quantity from field 36614. When contract 2 is enabled and a code came back, it
     * picks the label that contains that code. For example, code "10002" matches both "10002 A"
     * and "100021 B"; the loop keeps the last match, index 1.
     */
    private void applyNumReply(CtrlStruct ctrl) {
        String contract2Code = ctrl.getValue(KEY_CONTRACT2_CODE);
        String numText = ctrl.getValue(KEY_NUM_TEXT);
        this.numEdit.setText(numText);
        if(contract2Code != null && this.contract2Labels != null && this.contract2Names != null && !"".equals(contract2Code) && this.contract2Enabled) {
            for(int i = 0; i < this.contract2Labels.length; ++i) {
                if(this.contract2Labels[i].contains(contract2Code)) {
                    this.contract2CodeView.setText(this.contract2Codes[i]);
                    this.contract2NameView.setText(this.contract2Names[i]);
                    this.contract2Index = i;
                }
            }
        }

    }

    @Override
    public void handleOtherMessage(Message message) {
        // Runs the reply handling that the requesters post; each case checks the object's type
        // before casting.
        switch(message.what) {
            case MSG_STRATEGY_SELECTED:
                this.onStrategySelected();
                break;
            // Code 11 is posted by StrategyDetailRequester with the strategy detail table.
            case MSG_STRATEGY_LIST:
                if(message.obj instanceof StuffTableStruct) {
                    this.applyStrategyDetail((StuffTableStruct) message.obj);
                }
                break;
            case MSG_CONTRACT1_TABLE:
                if(message.obj instanceof StuffTableStruct) {
                    this.applyContract1Table((StuffTableStruct) message.obj);
                }
                break;
            case MSG_CONTRACT2_TABLE:
                if(message.obj instanceof StuffTableStruct) {
                    this.applyContract2Table((StuffTableStruct) message.obj);
                }
                break;
            case MSG_NUM_REPLY:
                if(message.obj instanceof CtrlStruct) {
                    this.applyNumReply((CtrlStruct) message.obj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleTableDataReply(StuffTableStruct tableData) {
        // Parses the security table. If the table is unusable, contracts becomes null and the
        // strategy area is left as it was.
        this.contracts = this.parseContracts(tableData);
        if(this.contracts == null) {
            return;
        }

        this.resetStrategies();
    }

    @Override
    public boolean handleTextDataReply(ResultMessage resultMessage) {
        // Returns true only for id 3014, after showing the confirm dialog. For 3121 it puts the
        // stock prompt back and clears strategies and contracts, but still returns false, as it
        // does for every other id.
        if(resultMessage.getId() == 3014) {
            this.showConfirmDialog(resultMessage.getContent());
            return true;
        } else {
            if(resultMessage.getId() == 3121) {
                this.stockValueView.setText("请选择证券");
                this.resetStrategies();
                this.resetContracts();
            }
            return false;
        }
    }

    @Override
    public void initRequest() {
        // Sends flag "1" on frame 22002 under the view's own instance id, which loads the security
        // list.
        TradeRequestParams params = new TradeRequestParams();
        params.put(KEY_INIT_FLAG, "1");
        MiddlewareProxy.request(this.FRAME_ID, 22002, getInstanceId(), params.build());
    }

    @Override
    public void onClick(View view) {
        // The four selector ids open their popups with spinnerType 0 to 3; every other id goes on
        // to the stepper and OK branches.
        int id = view.getId();
        if(id == R.id.stock_value_tv) {
             this.showSelectionPopup(this.stockValueView, this.stockNames, 0);
        }else if(id == R.id.strategy_value_tv) {
             this.showSelectionPopup(this.strategyValueView, this.strategyNames, 1);
        } else if(id == R.id.contract1_code_value_tv) {
             this.showSelectionPopup(this.contract1CodeView, this.contract1Labels, 2);
        } else if(id == R.id.contract2_code_value_tv) {
             this.showSelectionPopup(this.contract2CodeView, this.contract2Labels, 3);
        } else {
            String content;
            // Plus: an integer goes up by one, so "5" becomes "6", and any non-integer text
            // becomes "1". The cursor is then moved to the end of the text.
            if(id == R.id.num_add_tv) {
                if(HexinUtils.isInteger(this.numEdit.getText().toString())) {
                    int num = HexinUtils.parseIntegerDefault(this.numEdit.getText().toString(), 0);
                    num += 1;
                    this.numEdit.setText(String.valueOf(num));
                } else {
                    this.numEdit.setText("1");
                }

                Editable editable = this.numEdit.getText();
                if(editable != null) {
                    content = editable.toString();
                    if(content != null) {
                        Selection.setSelection(editable, content.length());
                    }
                }
            } else {
                // Minus: an integer goes down but never below 0, so "5" becomes "4", "1" becomes
                // "0" and "0" stays "0". Non-integer text is left as it is.
                if(id == R.id.num_sub_tv) {
                    if(HexinUtils.isInteger(this.numEdit.getText().toString())) {
                        int num = HexinUtils.parseIntegerDefault(this.numEdit.getText().toString(), 0);
                        --num;
                        if(num >= 1) {
                            this.numEdit.setText(String.valueOf(num));
                        } else {
                            this.numEdit.setText("0");
                        }
                    }

                    Editable editable = this.numEdit.getText();
                    if(editable != null) {
                        content = editable.toString();
                        if(content != null) {
                            Selection.setSelection(editable, content.length());
                        }
                    }
                }else if(id == R.id.ok_btn){
                    // The checks run in order: stock, strategy, contract 1 (only if enabled),
                    // contract 2 (only if enabled), then quantity. The first failure shows its own
                    // tip and nothing is sent.
                    String text = this.stockValueView.getText().toString();
                    if(text != null && !"".equals(text) && this.stockNames != null && this.stockIndex >= 0) {
                        text = this.strategyValueView.getText().toString();
                        if(text != null && !"".equals(text) && this.strategyNames != null && this.strategyIndex >= 0) {
                            text = this.contract1NameView.getText().toString();
                            if(!this.contract1Enabled || text != null && !"".equals(text) && this.contract1Labels != null && this.contract1Index >= 0) {
                                text = this.contract2NameView.getText().toString();
                                if(!this.contract2Enabled || text != null && !"".equals(text) && this.contract2Labels != null && this.contract2Index >= 0) {
                                    text = this.numEdit.getText().toString();
                                    // The quantity must be a non-empty integer that
                                    // HexinUtils.isBeforeZero rejects; only then is submitStrategy
                                    // called.
                                    if(text != null && !"".equals(text) && HexinUtils.isInteger(text) && !HexinUtils.isBeforeZero(text)) {
                                        this.submitStrategy();
                                    } else {
                                        ConfirmDialogUtil.showTip(this.getContext(), this.getResources().getString(R.string.ggqq_zhcl_zhsl_check_tip));
                                    }
                                } else {
                                    ConfirmDialogUtil.showTip(this.getContext(), this.getResources().getString(R.string.ggqq_zhcl_contract2_check_tip));
                                }
                            } else {
                                ConfirmDialogUtil.showTip(this.getContext(), this.getResources().getString(R.string.ggqq_zhcl_contract1_check_tip));
                            }
                        } else {
                            ConfirmDialogUtil.showTip(this.getContext(), this.getResources().getString(R.string.ggqq_zhcl_stragey_check_tip));
                        }
                    } else {
                        ConfirmDialogUtil.showTip(this.getContext(), this.getResources().getString(R.string.ggqq_zhcl_stock_check_tip));
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // Calls init only after the children are inflated, so its findViewById lookups find them.
        super.onFinishInflate();
        this.init();
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int position, long itemId, int spinnerType) {
        if(spinnerType == SPINNER_STOCK) {
            this.stockIndex = position;
            this.onStockSelected();
        } else if(spinnerType == SPINNER_STRATEGY) {
            this.strategyIndex = position;
            this.onStrategySelected();
        } else if(spinnerType == SPINNER_CONTRACT1) {
            this.contract1Index = position;
            this.onContract1Selected();
        } else if(spinnerType == SPINNER_CONTRACT2) {
            this.contract2Index = position;
            this.onContract2Selected(true);
        }

        this.popupWindow.dismiss();
    }

    @Override
    public void onRemove() {
        // The keyboard helper is destroyed and set to null after the requesters are released.
        super.onRemove();
        // The detail, list, price and order requesters are all unregistered here.
        ReceiverInstanceRegistry.unregister(this.detailRequester);
        ReceiverInstanceRegistry.unregister(this.listRequester);
        ReceiverInstanceRegistry.unregister(this.contractRequester);
        ReceiverInstanceRegistry.unregister(this.orderRequester);
        this.keyboardHelper.destroy();
        this.keyboardHelper = null;
    }


    /**
     * Shared base for the requesters. registerRequest registers this object and returns its id, or
     * -1 when the registry queue is full. receive forwards any ResultMessage as code 3, which is
     * outside the 10 to 15 codes used here. request does nothing.
     */
    public class BaseRequester implements ServerDataClient {
        public BaseRequester() {
        }

        public int registerRequest() {
            int instanceId = -1;

            try {
                instanceId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }

            return instanceId;
        }

        @Override
        public void receive(ResponseData response) {
            // Subclasses call this first and then handle their own reply types, so one reply can
            // pass through both branches.
            if(response instanceof ResultMessage) {
                Message message = new Message();
                message.what = 3;
                message.obj = response;
                handler.sendMessage(message);
            }

        }

        @Override
        public void request() {
        }
    }


    /**
     * Fetches the strategy list for the chosen stock. The reply fills strategies and
     * strategyNames, which the strategy popup then shows.
     */
    public class StrategyListRequester extends StockOptionStrageyConstruction.BaseRequester {
        private StrategyListRequester() {
            super();
        }

        @Override
        public void receive(ResponseData response) {
            super.receive(response);
            if(response instanceof CtrlStruct) {
                CtrlStruct ctrl = (CtrlStruct) response;
                String strategyList = ctrl.getValue(KEY_STRATEGY_LIST);
                // Each CtrlStruct reply replaces strategies completely, so the list from an
                // earlier stock does not remain.
                strategies = new ArrayList<>();
                // The list is split into "code|name" entries on "||". Each entry is then split on
                // "|", and the trimmed name is kept. For "01|A||02|B",
                // strategyNames becomes {"A","B"} and strategies holds two items.
                String[] entries = HexinUtils.split(strategyList, "||");
                List<String> names = new ArrayList<>();

                for(int i = 0; i < entries.length; ++i) {
                    String[] parts = HexinUtils.split(entries[i], "|");
                    // Entries without a "|" are skipped in both strategyNames and strategies, so
                    // the two stay lined up by index.
                    if(parts != null && parts.length > 1) {
                        StockOptionStrageyConstruction.StrategyItem item = new StockOptionStrageyConstruction.StrategyItem(String.valueOf(parts[0]).trim(), String.valueOf(parts[1]).trim());
                        names.add(String.valueOf(parts[1]).trim());
                        strategies.add(item);
                    }
                }
                strategyNames = names.toArray(new String[0]);

                Message message = new Message();
                message.what = StockOptionStrageyConstruction.MSG_STRATEGY_SELECTED;
            }

        }

        @Override
        public void request() {
            TradeRequestParams params = new TradeRequestParams();
            // Requires contracts to be non-null and stockIndex to be valid; onStockSelected sets
            // the index before calling this.
            params.put(KEY_BUSINESS_CODE, StockOptionStrageyConstruction.this.contracts.get(StockOptionStrageyConstruction.this.stockIndex).getBusinessCode());
            params.put(KEY_STOCK_CODE, stockNames[stockIndex]);
            MiddlewareProxy.request(FRAME_ID,
                    FRAME_STRATEGY_LIST,
                    this.registerRequest(),
                    params.build());
        }
    }

    /**
     * Sends the contract 1 queries: the contract list on frame 22002 and the price on frame 22044.
     * It forwards their replies as codes 13 and 15.
     */
    public class PriceRequester extends StockOptionStrageyConstruction.BaseRequester {
        private PriceRequester() {
            super();
        }
        public void requestContractInfoByText(String context) {
            TradeRequestParams params = new TradeRequestParams();
            // The strategy code field gets orderParams' second value, or "" when orderParams is
            // null. The account field on the next lines reads it without that check, so
            // orderParams must be set.
            params.put(KEY_STRATEGY_CODE, StockOptionStrageyConstruction.this.orderParams != null ? StockOptionStrageyConstruction.this.orderParams.getSecondValue() : "");
            params.put(KEY_STOCK_CODE, StockOptionStrageyConstruction.this.stockValueView.getText().toString());
            params.put(KEY_FIELD_3952, StockOptionStrageyConstruction.this.orderParams != null ? StockOptionStrageyConstruction.this.orderParams.getFourthValue() : "");
            params.put(KEY_ACCOUNT_ID, StockOptionStrageyConstruction.this.orderParams.getSecondValue());
            params.put(KEY_BUSINESS_CODE, StockOptionStrageyConstruction.this.contracts.get(stockIndex).getBusinessCode());
            MiddlewareProxy.request(StockOptionStrageyConstruction.this.FRAME_ID,
                    FRAME_CONTRACT_INFO,
                    this.registerRequest(),
                    params.build());
        }

        /**
         * Needs the chosen stock, strategy and contract 1 index. It sends only contract 1, along
         * with the account and order type from orderParams.
         */
        public void requestOrderPriceByStrategy() {
            TradeRequestParams params = new TradeRequestParams();
            params.put(KEY_BUSINESS_CODE, StockOptionStrageyConstruction.this.contracts.get(stockIndex).getBusinessCode());
            params.put(KEY_STRATEGY_CODE, StockOptionStrageyConstruction.this.strategies.get(strategyIndex).getStrategyCode());
            params.put(KEY_CONTRACT1_CODE, StockOptionStrageyConstruction.this.contract1Codes[contract1Index]);
            params.put(KEY_ACCOUNT_ID, StockOptionStrageyConstruction.this.orderParams.getSecondValue());
            params.put(KEY_ORDER_TYPE, StockOptionStrageyConstruction.this.orderParams.getThirdValue());
            MiddlewareProxy.request(StockOptionStrageyConstruction.this.FRAME_ID,
                    FRAME_ORDER_PRICE,
                    this.registerRequest(),
                    params.build());
        }

        @Override
        public void receive(ResponseData response) {
            super.receive(response);
            Message message;
            if(response instanceof StuffTableStruct) {
                message = new Message();
                message.what = 13;
                message.obj = response;
                handler.sendMessage(message);
            } else if(response instanceof CtrlStruct) {
                message = new Message();
                message.what = 15;
                message.obj = response;
                handler.sendMessage(message);
            }

        }

        @Override
        public void request() {
        }
    }

    /**
     * Sends the contract 2 queries. It uses orderParams' third value for the strategy code and
     * account fields, and its fifth value for field 3952.
     */
    public class OrderRequester extends StockOptionStrageyConstruction.BaseRequester {
        private OrderRequester() {
            super();
        }

        public void requestContractInfo() {
            TradeRequestParams params = new TradeRequestParams();
            params.put(KEY_STRATEGY_CODE, StockOptionStrageyConstruction.this.orderParams.getThirdValue());
            params.put(KEY_STOCK_CODE, StockOptionStrageyConstruction.this.stockValueView.getText().toString());
            params.put(KEY_FIELD_3952, StockOptionStrageyConstruction.this.orderParams.getFifthValue());
            params.put(KEY_BUSINESS_CODE, StockOptionStrageyConstruction.this.contracts.get(stockIndex).getBusinessCode());
            params.put(KEY_ACCOUNT_ID, StockOptionStrageyConstruction.this.orderParams.getThirdValue());
            MiddlewareProxy.request(StockOptionStrageyConstruction.this.FRAME_ID,
                    FRAME_CONTRACT_INFO,
                    this.registerRequest(),
                    params.build());
        }

        /**
         * Sends both contract codes. A null codes array sends "", but a present array needs its
         * index already chosen, since -1 would be used as an index.
         */
        public void requestOrderPrice() {
            TradeRequestParams params = new TradeRequestParams();
            params.put(KEY_BUSINESS_CODE, StockOptionStrageyConstruction.this.contracts.get(stockIndex).getBusinessCode());
            params.put(KEY_STRATEGY_CODE, StockOptionStrageyConstruction.this.strategies.get(strategyIndex).getStrategyCode());
            params.put(KEY_CONTRACT1_CODE, StockOptionStrageyConstruction.this.contract1Codes != null?StockOptionStrageyConstruction.this.contract1Codes[StockOptionStrageyConstruction.this.contract1Index]:"");
            params.put(KEY_CONTRACT2_CODE, StockOptionStrageyConstruction.this.contract2Codes != null?StockOptionStrageyConstruction.this.contract2Codes[StockOptionStrageyConstruction.this.contract2Index]:"");
            params.put(KEY_ACCOUNT_ID, StockOptionStrageyConstruction.this.orderParams.getSecondValue());
            params.put(KEY_ORDER_TYPE, StockOptionStrageyConstruction.this.orderParams.getThirdValue());
            MiddlewareProxy.request(StockOptionStrageyConstruction.this.FRAME_ID,
                    FRAME_ORDER_PRICE,
                    this.registerRequest(),
                    params.build());
        }

        @Override
        public void receive(ResponseData response) {
            super.receive(response);
            Message message;
            if(response instanceof StuffTableStruct) {
                message = new Message();
                message.what = 14;
                message.obj = response;
                handler.sendMessage(message);
            } else if(response instanceof CtrlStruct) {
                message = new Message();
                message.what = 15;
                message.obj = response;
                handler.sendMessage(message);
            }

        }

        @Override
        public void request() {
        }
    }

    /**
     * Five strings set by position in applyStrategyDetail: first "", second 3968, third 3969,
     * fourth 3952, fifth 3955. The requesters and submitStrategy read them back by position.
     */
    public class OrderParams {
        private String secondValue;
        private String thirdValue;
        private String firstValue;
        private String fourthValue;
        private String fifthValue;

        public OrderParams(String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthValue = fourthValue;
            this.fifthValue = fifthValue;
        }

        public String getSecondValue() {
            return this.secondValue;
        }

        public String getThirdValue() {
            return this.thirdValue;
        }

        public String getFirstValue() {
            return this.firstValue;
        }

        public String getFourthValue() {
            return this.fourthValue;
        }

        public String getFifthValue() {
            return this.fifthValue;
        }

        public void setSecondValue(String secondValue) {
            this.secondValue = secondValue;
        }

        public void setThirdValue(String thirdValue) {
            this.thirdValue = thirdValue;
        }

        public void setFirstValue(String firstValue) {
            this.firstValue = firstValue;
        }

        public void setFourthValue(String fourthValue) {
            this.fourthValue = fourthValue;
        }

        public void setFifthValue(String fifthValue) {
            this.fifthValue = fifthValue;
        }
    }

    /**
     * Fetches the detail for the chosen stock and strategy; its table reply is posted as code 11
     * to applyStrategyDetail.
     */
    public class StrategyDetailRequester extends StockOptionStrageyConstruction.BaseRequester {
        private StrategyDetailRequester() {
            super();
        }

        @Override
        public void receive(ResponseData response) {
            super.receive(response);
            if(response instanceof StuffTableStruct) {
                Message message = new Message();
                message.what = 11;
                message.obj = response;
                handler.sendMessage(message);
            }

        }

        @Override
        public void request() {
            // Requires valid stockIndex and strategyIndex; onStrategySelected runs this right
            // after storing the index.
            TradeRequestParams params = new TradeRequestParams();
            params.put(KEY_BUSINESS_CODE, StockOptionStrageyConstruction.this.contracts.get(StockOptionStrageyConstruction.this.stockIndex).getBusinessCode());
            params.put(KEY_STRATEGY_CODE, StockOptionStrageyConstruction.this.strategies.get(StockOptionStrageyConstruction.this.strategyIndex).getStrategyCode());
            MiddlewareProxy.request(StockOptionStrageyConstruction.this.FRAME_ID,
                    FRAME_STRATEGY_DETAIL,
                    this.registerRequest(),
                    params.build());
        }
    }

    /**
     * One grid cell: the label comes from a table header or a placeholder, and the value from the
     * first row or "".
     */
    public class GridItem {
        private String label;
        private String value;

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One parsed "code|name" entry; strategies lines up with strategyNames by index.
     */
    public class StrategyItem {
        private String strategyCode;
        private String strategyName;

        public StrategyItem(String strategyCode, String strategyName) {
            this.strategyCode = strategyCode;
            this.strategyName = strategyName;
        }

        public String getStrategyCode() {
            return this.strategyCode;
        }

        public String getStrategyName() {
            return this.strategyName;
        }

        public void setStrategyCode(String strategyCode) {
            this.strategyCode = strategyCode;
        }

        public void setStrategyName(String strategyName) {
            this.strategyName = strategyName;
        }
    }

    /**
     * Fields are filled by constructor position, and each getter returns one position:
     * getStockCode the first, getStockName the second, getMarketCode the third and getBusinessCode
     * the fourth. Each setter writes the same position its matching getter reads.
     */
    public class ContractItem {
        private String stockCode;
        private String businessCode;
        private String stockName;
        private String marketCode;

        public ContractItem(String first, String second, String third, String fourth) {
            this.stockCode = first;
            this.businessCode = second;
            this.stockName = third;
            this.marketCode = fourth;
        }

        public String getStockCode() {
            return this.stockCode;
        }

        public String getBusinessCode() {
            return this.marketCode;
        }

        public String getStockName() {
            return this.businessCode;
        }

        public String getMarketCode() {
            return this.stockName;
        }

        public void setStockCode(String value) {
            this.stockCode = value;
        }

        public void setBusinessCode(String value) {
            this.marketCode = value;
        }

        public void setStockName(String value) {
            this.businessCode = value;
        }

        public void setMarketCode(String value) {
            this.stockName = value;
        }
    }

    /**
     * Adapter for the strategy detail grid. Cells 0 and 1 are shown as headers, and cell 0's value
     * is the comparison of the first two values.
     */
    public class DetailAdapter extends BaseAdapter {
        private List<StockOptionStrageyConstruction.GridItem> items = null;

        public DetailAdapter() {
        }

        /**
         * Compares the first two values as integers: "3" and "1" give ">", "2" and "2" give "=",
         * "1" and "3" give "<". Fewer than two items, or any non-integer, gives "".
         */
        public String compareFirstTwo(List<StockOptionStrageyConstruction.GridItem> list) {
            if(list != null && list.size() > 1) {
                String first = list.get(0).getValue();
                String second = list.get(1).getValue();
                if(HexinUtils.isInteger(first) && HexinUtils.isInteger(second)) {
                    return HexinUtils.parseIntegerDefault(first, 0) > HexinUtils.parseIntegerDefault(second, 0)?">":(HexinUtils.parseIntegerDefault(first, 0) == HexinUtils.parseIntegerDefault(second, 0)?"=":"<");
                }
            }

            return "";
        }

        /**
         * Replaces the list (it does not copy it) and asks the grid to redraw.
         */
        public void setItems(List<StockOptionStrageyConstruction.GridItem> list) {
            this.items = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items != null?this.items.size():0;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell's holder when there is one; otherwise it inflates the cell
            // and stores its holder in the view's tag.
            StockOptionStrageyConstruction.DetailAdapter.GridViewHolder holder = null;
            if(convertView == null) {
                convertView = LayoutInflater.from(StockOptionStrageyConstruction.this.getContext()).inflate(R.layout.view_strageyconstruction_detail_grid_item, parent, false);
                holder = new GridViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.text1);
                holder.valueView = (TextView) convertView.findViewById(androidx.work.R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (StockOptionStrageyConstruction.DetailAdapter.GridViewHolder) convertView.getTag();
            }

            if(this.items != null && position < this.items.size()) {
                // Cells 0 and 1 show the bare label in the dark text color; every other cell shows
                // "label:".
                if(position != 0 && position != 1) {
                    holder.nameView.setText(this.items.get(position).getLabel() + ":");
                } else {
                    holder.nameView.setText(this.items.get(position).getLabel());
                    holder.nameView.setTextColor(StockOptionStrageyConstruction.this.getResources().getColor(R.color.dark_textcolor));
                }

                // Cell 0 shows the comparison result instead of its own value, and cell 1's value
                // view is not written at all.
                if(position == 0) {
                    holder.valueView.setText(this.compareFirstTwo(this.items));
                } else if(position != 1) {
                    holder.valueView.setText(this.items.get(position).getValue());
                }
            }

            return convertView;
        }

        /**
         * Caches the two text views of a cell so recycled cells skip findViewById.
         */
        public class GridViewHolder {
            public TextView nameView;
            public TextView valueView;

            public GridViewHolder() {
            }
        }
    }
}
