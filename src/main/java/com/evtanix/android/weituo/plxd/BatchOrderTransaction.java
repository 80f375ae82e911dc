/*
 * Shows and submits a batch stock order form, extending the base trading form with a splitting
 * policy (fixed quantity, random range, decreasing quantity) and upper and lower quantity limits
 * for each single order. Text watchers copy the two limit fields into upLimit and downLimit as the
 * user types, and picking a policy from the popup resets both fields. requestBuy or requestSale
 * checks the limits, builds a seven-field request and sends it for confirmation. When the reply
 * has message id 3016 or 3020, handleResult shows a dialog whose OK button sends the real buy or
 * sale request and then resets the form. The single-order maximum is a static field, chosen from
 * the current stock's board in setOtherCtrl, so all instances share it.
 */
package com.evtanix.android.weituo.plxd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.TransactionOld;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URLDecoder;

import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.TradeRequestBuilder;
import unnamed.HexinKeyboard;
import unnamed.InteractManager;
import unnamed.StockCodeChecker;
import unnamed.TitleStruct;

/**
 * 批量委托
 * 委托策略：(1)固定数量、(2)区间随机、(3)数量递减
 */
public class BatchOrderTransaction extends TransactionOld implements HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener {

    //单笔上限最大值 沪深主板100万 科创板10万 创业板30万
    public static int UP_LIMIT_MAXVALUE = 1000000;
    /**
     * Fixed per-board maximums, one per board; setOtherCtrl copies one of them into the mutable
     * UP_LIMIT_MAXVALUE.
     */
    public static final int UP_LIMIT_MAXVALUE_HS = 1000000;
    public static final int UP_LIMIT_MAXVALUE_KCB = 100000;
    public static final int UP_LIMIT_MAXVALUE_CYB = 300000;
    //单笔上限最小值
    public static int UP_LIMIT_MINVALUE = 100;
    //单笔下限最小值
    public static int DOWN_LIMIT_MINVALUE = 100;
    
    /**
     * Page ids for the two final order requests sent from the confirmation dialog and for the
     * first confirmation request sent by requestBuy and requestSale.
     */
    public static int BATCH_ORDER_BUY_PAGEID = 22301; //买入请求
    public static int BATCH_ORDER_SALE_PAGEID = 22302; //卖出请求
    public static int BATCH_ORDER_CONFIRM_PAGEID = 22305; //委托确认
    
    /**
     * Policy values double as indexes into policyNames (0..2) and are sent as the request's policy
     * field, so their order must match that array.
     */
    public static int POLICY_GDSL = 0;//固定数量
    public static int POLICY_QJSJ = 1;//区间随机
    public static int POLICY_SLDJ = 2;//数量递减
    
    /**
     * The key order must match the value array built in buildRequestParam. Both arrays hold seven
     * entries, and TradeRequestBuilder pairs them by position.
     */
    public static int[] PARAM_KEY = new int[] {
            2102, 2127,36648, 36649, 36650, 36651,36652
    };


    private EditText upLimitEdit; //单笔上限
    private EditText downLimitEdit;//单笔下限
    private TextView policyTextView;//委托策略

    private ImageView policyArrowImage;//委托策略
    private TextView downLimitTextView;//递减数量

    private RelativeLayout policyLayout;
    private RelativeLayout downLimitLayout;

    /**
     * Cleared in clear(); the fields that stay with the form between the confirmation request and
     * the OK tap are shareCount, policy and the two limits.
     */
    private String[] pendingParams;//待提交请求
    private Button refreshButton;//刷新

    /**
     * Quantity captured in buildTransactionRequest so the confirmation dialog later shows the same
     * share count that was submitted, even if the volume field changes meanwhile.
     */
    private String shareCount = "";
    
    /**
     * Recreated on each popup opening and set to null again by the popup's dismiss listener.
     */
    public HexinSpinnerExpandViewWeiTuo spinnerView = null;
    public PopupWindow popupWindow = null;
    
    private UpLimitWatcher upLimitWatcher;
    private DownLimitWatcher downLimitWatcher;

    private String[] policyNames = new String[] { "固定数量", "区间随机", "数量递减" };
    private int policy = POLICY_GDSL;//委托策略，默认是固定数量策略
    /**
     * Starts at the main-board maximum and the lower minimum (100); after that, only the watchers
     * and the static setters change these values.
     */
    private int upLimit = 1000000;
    private int downLimit = 100;

    public BatchOrderTransaction(Context context) {
        super(context);
    }

    public BatchOrderTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchOrderTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Views are looked up before super.onFinishInflate runs, so any overridden hook the base class
     * calls from there (initTheme, initKeyboard, onClick wiring) already finds these fields set.
     */
    @Override
    public void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {
    	
    	// Each watcher is attached right after its field is found, so later setText calls (from
    	// setOtherCtrl or resetLimitValues) flow straight into upLimit and downLimit.
    	upLimitEdit = (EditText) this.findViewById(R.id.up_limit_edit);
        upLimitWatcher = new UpLimitWatcher();
        upLimitEdit.addTextChangedListener(upLimitWatcher);

        downLimitEdit = (EditText) this.findViewById(R.id.down_limit_edit);
        downLimitWatcher = new DownLimitWatcher();
        downLimitEdit.addTextChangedListener(downLimitWatcher);
      
        policyTextView = (TextView) this.findViewById(R.id.policy_tv);
        policyTextView.setOnClickListener(this);
        
        policyArrowImage = (ImageView)this.findViewById(R.id.policy_arrow_image);
        policyArrowImage.setOnClickListener(this);
        
        downLimitTextView = (TextView) this.findViewById(R.id.down_limit_tv);

        policyLayout = (RelativeLayout)this.findViewById(R.id.policy_layout);
        downLimitLayout = (RelativeLayout)this.findViewById(R.id.down_limit);
        // Hides the lower-limit row at start, matching the default fixed-quantity policy.
        updatePolicyView(POLICY_GDSL);
        
        refreshButton = (Button)findViewById(R.id.refresh_buttom);
        refreshButton.setOnClickListener(this);
        // The refresh icon comes from the theme, so it switches with the active theme.
        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }
    
    @Override
	public void initTheme() {
		// Relies on initViews having run, since it recolours the policy, limit and arrow views
		// found there.
		super.initTheme();
		// 修改文本框对应文字颜色
		int colorLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int colorDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		((TextView)this.findViewById(R.id.policy_name_tv)).setTextColor(colorLight);
		policyTextView.setTextColor(colorDark);
		((TextView)this.findViewById(R.id.up_limit_tv)).setTextColor(colorLight);
		upLimitEdit.setTextColor(colorDark);
		downLimitTextView.setTextColor(colorLight);
		downLimitEdit.setTextColor(colorDark);
		policyArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
		
        //修改背景色改变
        if (isBuyMode) {
            ((TextView)this.findViewById(R.id.policy_name_tv)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            this.findViewById(R.id.up_limit).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            this.findViewById(R.id.down_limit).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            
        } else {
        	 ((TextView)this.findViewById(R.id.policy_name_tv)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        	 this.findViewById(R.id.up_limit).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        	 this.findViewById(R.id.down_limit).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        couldBuyVolumeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value));
	}

    @Override
    public boolean isShijiaEnabled() {
        // Market-price ordering is offered only when the base form allows it and the
        // batch-specific boolean resource is also true.
        boolean result = super.isShijiaEnabled();
        return result && getResources().getBoolean(R.bool.is_batch_order_shi_jia_enabled);
    }
    
    /**
     * 为上限、下限输入框绑定键盘
     */
    @Override
    public void initKeyboard(){
    	super.initKeyboard();
    	// Both limit fields register with the same keyboard mode, 3, so the form's keyboard
    	// follows focus into them as it does for the base inputs.
    	keyboard.registerFocusWatcher(new HexinKeyboard.FocusWatcher(upLimitEdit, 3));
    	keyboard.registerFocusWatcher(new HexinKeyboard.FocusWatcher(downLimitEdit, 3));
    }
    
    private void refreshOnForeground() {
    }

    @Override
    public void onForeground() {
        // The base foreground work runs first; the local refresh hook does nothing.
        super.onForeground();
        refreshOnForeground();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The arrow and the policy text both open the same policy popup anchored to the policy row
        // and pass 1 as the current index; the soft keyboard is hidden so it does not cover the
        // list.
        if(id == R.id.policy_arrow_image){
            showPolicyPopup(policyLayout,policyNames,1);
            hideSoftKeyboard();
        }else if(id == R.id.policy_tv){
            showPolicyPopup(policyLayout,policyNames,1);
            hideSoftKeyboard();
        }else if(id == R.id.refresh_buttom){
            // Asks the holdings list to fetch its data again.
            chicangList.requestByRefresh();//刷新
        }
    }
    
    
    @Override
    public void clear(boolean status) {
    	// Besides the base clearing, drops any stored pending request parameters.
    	super.clear(status);
    	pendingParams = null;
    }
    
    /**
     * Fixed quantity hides the second row; random range shows it as the lower limit and decreasing
     * shows it as the step. The same downLimit field backs both meanings. The null check covers
     * calls made before the views are bound.
     */
    private void updatePolicyView(int policy) {
        if (downLimitLayout != null && downLimitTextView != null) {
            if (policy == POLICY_GDSL) {
                downLimitLayout.setVisibility(View.GONE);
            } else if (policy == POLICY_QJSJ) {
                downLimitLayout.setVisibility(View.VISIBLE);
                downLimitTextView.setText("单笔下限");
            } else {
                downLimitLayout.setVisibility(View.VISIBLE);
                downLimitTextView.setText("递减数量");
            }
        }
    }
    
    /**
     * Builds the seven display values for the confirmation dialog in the order code, name, price,
     * shares, policy, range, server notice. For decreasing with downLimit 200 and upLimit 5000,
     * the policy entry reads 数量递减200 and the range reads [100,5000]. Any exception while reading
     * the views yields null.
     */
    private String[] buildOrderParams(String notice) {
        String[] paramsTips;
        try {
            if (policy == POLICY_GDSL) {
                paramsTips = new String[]{stockCodeInput.getText().toString(), stockNameView.getText().toString(), priceInput.getText() + "元", shareCount + "股", policyNames[policy], String.valueOf(upLimit),notice};
            } else if (policy == POLICY_QJSJ) {//区间随机
                paramsTips = new String[]{stockCodeInput.getText().toString(), stockNameView.getText().toString(), priceInput.getText() + "元", shareCount + "股", policyNames[policy], "[" + downLimit + "," + upLimit + "]",notice};
            } else {//数量递减
                paramsTips = new String[]{stockCodeInput.getText().toString(), stockNameView.getText().toString(), priceInput.getText() + "元", shareCount + "股", policyNames[policy] + downLimit, "[" + UP_LIMIT_MINVALUE + "," + upLimit + "]", notice};
            }
        } catch (Exception ex) {
            paramsTips = null;
        }
        return paramsTips;
    }


    /**
     * Collects every broken rule for the current policy into one message, shows it in a dialog and
     * returns false; returns true only when the message stays empty. Example for random range with
     * upLimit 500 and downLimit 800: both the upper rule (500 < 800) and the lower rule (800 >
     * 500) fail, so both lines are shown. An empty field was stored as 0, so it always fails the
     * minimum checks.
     */
    private boolean validateLimits() {
        String errorTips = "";
        if (policy == POLICY_GDSL) {//固定数量
            // Fixed quantity checks only the upper limit, against 100 and the board maximum picked
            // in setOtherCtrl.
            if (upLimit > UP_LIMIT_MAXVALUE || upLimit < UP_LIMIT_MINVALUE) {
                errorTips += String.format("单笔上限不能小于%s，且不能大于%s", UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE) ;
            }
        } else if (policy == POLICY_SLDJ) {//数量递减
            if (upLimit > UP_LIMIT_MAXVALUE || upLimit < UP_LIMIT_MINVALUE) {
                errorTips += String.format("单笔上限不能小于%s，且不能大于%s", UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE) + "\n";
            }
            // For decreasing, downLimit is the step size, so only its minimum is checked, not its
            // relation to upLimit.
            if (downLimit < DOWN_LIMIT_MINVALUE) {
                errorTips += String.format("递减数量不能小于%s", DOWN_LIMIT_MINVALUE) ;
            }

        } else {//区间随机
            if (upLimit > UP_LIMIT_MAXVALUE || upLimit < downLimit || upLimit < UP_LIMIT_MINVALUE) {
                errorTips += String.format("单笔上限不能小于单笔下限，且不能大于%s", UP_LIMIT_MAXVALUE) + "\n";
            }
            if (downLimit < DOWN_LIMIT_MINVALUE || downLimit > upLimit) {
                errorTips += String.format("单笔下限不能小于%s，且不能大于单笔上限", DOWN_LIMIT_MINVALUE);
            }
        }
        if (!TextUtils.isEmpty(errorTips)) {
            showMessageDialog(null, errorTips);
            return false;
        }
        return true;
    }


    @Override
    public void setOtherCtrl(CtrlStruct otherCtrl) {
        // Picks the board maximum from the current stock: 300000 for the CYB board, 100000 for the
        // KCB board and 1000000 otherwise. Writing it into the edit makes UpLimitWatcher set
        // upLimit to the same number. The value is stored statically, so resetLimitValues and
        // validateLimits use it until another stock changes it.
        super.setOtherCtrl(otherCtrl);
        if(StockCodeChecker.isCybStock(currentStock)){
        	UP_LIMIT_MAXVALUE = UP_LIMIT_MAXVALUE_CYB;
        }else if(StockCodeChecker.isKcbStock(currentStock)){
        	UP_LIMIT_MAXVALUE = UP_LIMIT_MAXVALUE_KCB;
        }else{
        	UP_LIMIT_MAXVALUE = UP_LIMIT_MAXVALUE_HS;//沪深主板
        }
        upLimitEdit.setText(String.valueOf(UP_LIMIT_MAXVALUE));
    }
    
    private void showMessageDialog(String title, String msg) {
        String btnOK = getResources().getString(R.string.button_ok);
        // Null title or message becomes an empty string before the dialog is built.
        final Dialog messageDialog = DialogFactory.createMessageDialog(getContext(), title == null ? "" : title.toString(), msg == null ? "" : msg.toString(),btnOK);
        final Button okBtn = (Button) messageDialog.findViewById(R.id.ok_btn);
        // The OK button only dismisses; nothing else follows the message.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
            }

        });
        messageDialog.show();
    }


    @Override
    public String buildTransactionRequest(int action, String keyCode, boolean tipOnEmpty) {
        // The base class does its own checks first and returns null on failure; only then are the
        // limits checked, so a limit error never hides a base error. On success the base string is
        // replaced by the seven-value request.
        String param = super.buildTransactionRequest(action, keyCode, tipOnEmpty);
        if (param != null) {
            if (!validateLimits()) {
                return null;
            }
            // Stored here, not when the dialog opens, so the dialog shows the quantity that was
            // actually sent.
            shareCount = volumeInput.getText().toString();
            // Values line up with PARAM_KEY by position. The last entry is 3016 when tipOnEmpty is
            // true (the buy path) and 3020 otherwise (the sale path), and handleResult reacts to
            // both ids.
            String[] value = new String[] {stockCodeInput.getText().toString(), priceInput.getText().toString(), shareCount,
                    String.valueOf(policy), String.valueOf(upLimit), String.valueOf(downLimit),String.valueOf(tipOnEmpty ? 3016 : 3020) };
            TradeRequestBuilder rb = TradeRequestBuilder.create(PARAM_KEY, value);
            param = rb.build();
        }
        return param;
    }

    /**
     * 校验输入后发送批量委托确认请求
     */
    @Override
    public void requestBuy() {
        // A null request means a base check or the limit check has already failed and reported;
        // nothing is sent.
        String postStock = buildTransactionRequest(36615, "4507", true);
        if (postStock == null) {
            return;
        }
        MiddlewareProxy.request(2682,BATCH_ORDER_CONFIRM_PAGEID,getInstanceId(),postStock);
    }

    /**
     * 委托校验通过后发送
     *
     * @param resultMessage
     */
    @Override
    public void handleResult(ResultMessage resultMessage) {
        // A reply with a null caption or text is dropped without reaching the base handler.
        if (resultMessage == null) {
            return;
        } else {
            int msgId = resultMessage.getMsgId();
            String title = resultMessage.getCaption();
            String msg = resultMessage.getMsg();
            if (title == null || msg == null) {
                return;
            }
            msg = msg.trim() ;
            // Only the two confirmation ids build the batch dialog; any other reply goes unchanged
            // to the base handler.
            if (msgId == 3016 || msgId == 3020) {
                String okStr = isBuyMode ? "确定买入" : "确定卖出";
                String cancelStr = getResources().getString(R.string.button_cancel);
                StringBuilder content = new StringBuilder();
                if (isBuyMode) {
                    content.append(getResources().getString(R.string.wt_buy_title));
                } else {
                    content.append(getResources().getString(R.string.wt_sale_title));
                }
                // With market price checked, every occurrence of a newline followed by 您 gets a
                // policy line put before it. For example, "…\n您确认" becomes
                // "…\n6.委托策略：<shijiaText>\n\n您确认".
                if (shijiaCheckBox.isChecked()) {
                    msg = msg.replace("\n您", "\n6.委托策略：" +shijiaText+ "\n\n您");
                }
                BatchOrderWeituoDialogView batchOrderWeituoDialogView = (BatchOrderWeituoDialogView) LayoutInflater.from(getContext()).inflate(R.layout.batch_order_weituo_dialog_layout, null);
                String [] tipParams = buildOrderParams(msg);
                // The dialog view receives the display values from buildOrderParams, with the
                // trimmed server text as the notice entry, plus the policy and mode so it can lay
                // them out.
                batchOrderWeituoDialogView.setData(getContext(),tipParams,policy,isBuyMode);
                if(isBuyMode){
                    // In buy mode only, a selected value from the stock request is URL-decoded and
                    // then passed through InteractManager.decodeText before it is shown as a
                    // notice.
                    if(stockRequest!=null && !TextUtils.isEmpty(stockRequest.getSelectedValue())){
                        String notice = URLDecoder.decode(stockRequest.getSelectedValue());
                        notice = InteractManager.decodeText(notice);
                        batchOrderWeituoDialogView.showNoticeTip(notice);
                    }
                }
                confirmDialog = DialogFactory.createCustomDialog(getContext(), title, batchOrderWeituoDialogView, cancelStr, okStr, true);
                Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final order carries no payload (null); the content sent with the
                        // earlier confirmation request is what the final request commits. Buy and
                        // sale use different request ids and page ids.
                        if(isBuy(BatchOrderTransaction.this)) {
                            MiddlewareProxy.request(2617, BATCH_ORDER_BUY_PAGEID, getBuyInstanceId(BatchOrderTransaction.this), null);
                        }else {
                            MiddlewareProxy.request(2618, BATCH_ORDER_SALE_PAGEID, getSaleInstanceId(BatchOrderTransaction.this), null);
                        }//买入委托 2617
                        // Cleanup runs only after the request has been sent: clear depth data,
                        // clear the form and pending parameters, put the limits back to their
                        // defaults, drop the current stock and close the dialog.
                        resetPendingOrder(BatchOrderTransaction.this);
                        clear(true);//清除数据
                        resetLimitValuesFor(BatchOrderTransaction.this);
                        setPendingOrder(BatchOrderTransaction.this, null);
                        if (getConfirmDialog(BatchOrderTransaction.this) != null) {
                            getConfirmDialogToDismiss(BatchOrderTransaction.this).dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() { // 取消按钮的单击
                    @Override
                    public void onClick(View v) {
                        // Cancelling closes the dialog and notifies the form handler. A code
                        // shorter than five characters sends a TipInfo with code 0 and the
                        // stock-not-exist text. Otherwise it sends what = 3 with the code string
                        // so the handler can check the stock again.
                        Message message = new Message();
                        TipInfo tipInfo = new TipInfo();
                        if (getDialog(BatchOrderTransaction.this) != null) {
                            getDialogToDismiss(BatchOrderTransaction.this).dismiss();
                        }
                        if (getStockCodeView(BatchOrderTransaction.this).getText().toString().length() < 5) {
                            TipInfo.setCode(tipInfo, 0);
                            TipInfo.setMessage(tipInfo, getResources().getString(R.string.stock_not_exist));
                            message.obj = tipInfo;
                            getResultHandler(BatchOrderTransaction.this).sendMessage(message);
                        } else { //validate stock
                            message.what = 3;
                            message.obj = getStockCodeViewForSend(BatchOrderTransaction.this).getText().toString();
                            getResultHandlerForSend(BatchOrderTransaction.this).sendMessage(message);
                        }
                    }
                });
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                confirmDialog.show();
                // Setting the reply to null means the base handler receives null instead of the
                // confirmation reply.
                resultMessage = null;
            }
            super.handleResult(resultMessage);
        }
    }



    @Override
    public void requestSale() {
        // Same flow as requestBuy, but tipOnEmpty false makes the request carry 3020, and the
        // confirmation goes out with request id 2604.
        String postStock = buildTransactionRequest(36621, "4530", false);
        if (postStock == null) {
            return;
        }
        MiddlewareProxy.request(2604,BATCH_ORDER_CONFIRM_PAGEID,getInstanceId(),postStock);
    }


    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int dataIndex, long selectionID,int notifyStyle) {
        // The popup is closed whatever was tapped; its dismiss listener then frees the spinner.
        popupWindow.dismiss();
        if(policyTextView == null)return;
        switch (notifyStyle) {
            case 0:
                break;
            // Only notify style 1 changes the policy. dataIndex indexes policyNames and matches
            // the POLICY_ values. Choosing the current policy again leaves the limits untouched; a
            // new policy resets both fields, and the watchers then update upLimit and downLimit.
            case 1:
                if(dataIndex != policy){
                    policyTextView.setText(policyNames[dataIndex]);
                    policy = dataIndex;
                    updatePolicyView(policy);
                    resetLimitValues();
                }
                break;
            default:
                break;
        }
    }
    
    private void showPolicyPopup(View pup,String[] policyNames,int curIndex) {
        if(policyNames!=null && policyNames.length>0){
            LayoutInflater factory = LayoutInflater.from(getContext());
            // A new spinner and popup are built on each call, filled with the given names.
            spinnerView = (HexinSpinnerExpandViewWeiTuo) factory.inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), policyNames, curIndex, this);
            popupWindow = new PopupWindow(pup);
            float margin_leftf = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float margin_topf = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            int margin_left = (int) margin_leftf;
            int margin_top = (int) margin_topf;
            // The popup is two left margins wider than the anchor and is shifted left by one
            // margin and up by the top margin, so it overlaps the anchor row evenly on both sides.
            popupWindow.setWidth(pup.getWidth() + (int) (2 * margin_leftf));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty background drawable is set along with outside-touchable and focusable, so
            // taps outside the popup can dismiss it.
            BitmapDrawable background = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(background);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);  
            popupWindow.showAsDropDown(pup, -margin_left, -margin_top);
            
            // On dismiss the spinner's data is cleared and the field nulled, so the next opening
            // starts from a new spinner.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    if(spinnerView != null){
                        spinnerView.clearData();
                        spinnerView = null;
                    }
                }
            });
        }
    }
    
    private int getMoveDistance() {
        LinearLayout stockListLayout = (LinearLayout) findViewById(R.id.stock_list);
        Rect rectInScreen = new Rect();
        stockListLayout.getGlobalVisibleRect(rectInScreen);
        // downLength is the screen height left below the top of the stock list's visible area.
        int downLength = getResources().getDisplayMetrics().heightPixels - rectInScreen.top;
        return getResources().getDisplayMetrics().densityDpi * getResources().getDimensionPixelSize(R.dimen.key_height) - downLength;
    }
    
    /**
     * 上限文本监听
     *
     */
    public class UpLimitWatcher implements TextWatcher {
        /**
         * Copied from the static maximum when the watcher is built in initViews, so later changes
         * in setOtherCtrl do not reach this fallback.
         */
        private int maxValue = UP_LIMIT_MAXVALUE;
        private int minValue = UP_LIMIT_MINVALUE;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text stores 0, which validateLimits then rejects. Text that will not parse,
            // such as a number past the int range like 99999999999, falls back to the captured
            // maxValue (1000000 by default) and is not rejected.
            if (!TextUtils.isEmpty(s)) {
                int val = maxValue;
                try {
                    val = Integer.parseInt(s.toString());
                } catch (Exception ex) {
                }
                setUpLimit(BatchOrderTransaction.this, val);
            } else {
                setUpLimit(BatchOrderTransaction.this, 0);
            }
        }
    }

    /**
     * 递减下限文本监听
     *
     */
    public class DownLimitWatcher implements TextWatcher {
        /**
         * Also holds the upper maximum: unparseable lower-limit text is stored as that upper
         * value, not as the lower minimum.
         */
        private int maxValue = UP_LIMIT_MAXVALUE;
        private int minValue = UP_LIMIT_MINVALUE;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same parsing rules as UpLimitWatcher, written to downLimit, which means the lower
            // limit or the step depending on the policy.
            if (!TextUtils.isEmpty(s)) {
                int val = maxValue;
                try {
                    val = Integer.parseInt(s.toString());
                } catch (Exception ex) {
                }
                setDownLimit(BatchOrderTransaction.this, val);
            } else {
                setDownLimit(BatchOrderTransaction.this, 0);
            }
        }
    }

    /**
     * Static setters let the inner watchers write the outer fields; each returns the value it
     * stored.
     */
    public static int setUpLimit(BatchOrderTransaction transaction, int upLimit) {
        transaction.upLimit = upLimit;
        return upLimit;
    }

    public static int setDownLimit(BatchOrderTransaction transaction, int downLimit) {
        transaction.downLimit = downLimit;
        return downLimit;
    }

    /**
     * Payload for the handler message that the cancel button sends for a code that is too short.
     */
    public static class TipInfo {
        private int code;
        private String message;

        public static int setCode(TipInfo info, int code) {
            info.code = code;
            return code;
        }

        public static String setMessage(TipInfo info, String message) {
            info.message = message;
            return message;
        }
    }

    public static boolean isBuy(BatchOrderTransaction transaction) {
        return transaction.isBuyMode;
    }

    /**
     * The dialog getters all return the same confirmDialog field; the listeners use them to
     * dismiss it.
     */
    public static Dialog getDialog(BatchOrderTransaction transaction) {
        return transaction.confirmDialog;
    }

    public static Dialog getDialogToDismiss(BatchOrderTransaction transaction) {
        return transaction.confirmDialog;
    }

    public static AutoCompleteTextView getStockCodeView(BatchOrderTransaction transaction) {
        return transaction.stockCodeInput;
    }

    public static TransactionOld.TransactionHandler getResultHandler(BatchOrderTransaction transaction) {
        return transaction.handler;
    }

    public static AutoCompleteTextView getStockCodeViewForSend(BatchOrderTransaction transaction) {
        return transaction.stockCodeInput;
    }

    public static int getBuyInstanceId(BatchOrderTransaction transaction) {
        return transaction.getInstanceId();
    }

    public static int getSaleInstanceId(BatchOrderTransaction transaction) {
        return transaction.getInstanceId();
    }

    public static TransactionOld.TransactionHandler getResultHandlerForSend(BatchOrderTransaction transaction) {
        return transaction.handler;
    }

    /**
     * Clears the five-level depth data after an order is sent.
     */
    public static void resetPendingOrder(BatchOrderTransaction transaction) {
        transaction.clearFiveDepth();
    }

    public static void resetLimitValuesFor(BatchOrderTransaction transaction) {
        transaction.resetLimitValues();
    }

    /**
     * Called with null after an order to drop the current stock.
     */
    public static StockItem setPendingOrder(BatchOrderTransaction transaction, StockItem pendingOrder) {
        transaction.currentStock = pendingOrder;
        return pendingOrder;
    }

    public static Dialog getConfirmDialog(BatchOrderTransaction transaction) {
        return transaction.confirmDialog;
    }

    public static Dialog getConfirmDialogToDismiss(BatchOrderTransaction transaction) {
        return transaction.confirmDialog;
    }
    
    /**
     * Puts the edits back to the current board maximum and the lower minimum of 100; the watchers
     * copy these into upLimit and downLimit. The check covers calls made before the views exist.
     */
    private void resetLimitValues() {
        if (upLimitEdit!=null &&downLimitEdit!=null) {
            upLimitEdit.setText(String.valueOf(UP_LIMIT_MAXVALUE));
            downLimitEdit.setText(String.valueOf(DOWN_LIMIT_MINVALUE));
        }
    }

	@Override
	public TitleStruct getTitleStruct() {
		// Supplies no title structure for this page.
		return null;
	}

    @Override
    public boolean getBottomVisiable(){
        // Reports the bottom area as not visible for this page.
        return false;
    }
}
