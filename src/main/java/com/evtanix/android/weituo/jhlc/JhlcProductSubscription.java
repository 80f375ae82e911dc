/*
 * Runs a form for subscribing to or purchasing a financial product in one of two business modes,
 * 3011 or 3012, which parseRuntimeParam picks from a bridge message. request() fetches the product
 * table, isDataIntercepted keeps its names, codes and balance, and onDataRefreshed fills the
 * picker and applies an optional preselected row. The user picks a product from a popup list and
 * enters an amount, then onClick validates the input and sends a three-value request built by
 * buildRequestParams. Server replies reach showDialog, whose buttons can send a follow-up confirm
 * or cancel request, or reset the form and reload it. Selection state lives in selectedIndex and
 * productSelected, which the picker, the detail panel and the submit checks all share.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.RiskCheckManager;
import unnamed.SessionController;

/**
 * 理财产品认购/申购页面
 *
 */
public class JhlcProductSubscription extends WeiTuoColumnDragableTable implements View.OnClickListener, AdapterView.OnItemSelectedListener, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, PopupWindow.OnDismissListener
{
	/**
	 * The three ctrl strings are joined with values into one CRLF-separated key=value block;
	 * buildRequestParams shows the full layout.
	 */
	private static final String subscribeRequestHead = "ctrlcount=3\r\nctrlid_0=36676\r\nctrlvalue_0=";//认购申购请求头部

	private static final String amountParamSuffix = "\r\nctrlid_1=36677\r\nctrlvalue_1=";//金额请求部分
	private static final String productParamSuffix = "\r\nctrlid_2=36686\r\nctrlvalue_2=";//产品名称请求部分
	
	private static final String queryRequestHead = "ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=";//确认或取消请求头部
	
	/**
	 * Operation codes for mapRequestCode and buildRequestParams: only subscribeType (0) maps to
	 * the first page of each business mode, and any other value maps to the second.
	 */
	private static int confirmType = 1;//确认类型
	
	private static int cancelType = 2;//取消类型
	
	private static int subscribeType = 0;//认购或申购类型
	
	/**
	 * These arrays are static, so the labels loaded by the latest init are shared by every
	 * instance.
	 */
	private static String[] statusNames;
	
	private static String[] subscribeStatusNames;
	
	private TextView subscriptionMoneyLabel;
	
	private EditText amountInput;
	
	private Button optionButton;
	
	private RelativeLayout bankRow;
	
	private TextView bankNameView;
	
	private PopupWindow productPopup;
	
	private HexinSpinnerExpandViewWeiTuo productSpinner;
	
	private LinearLayout smallestLayout;
	
	private RiskCheckManager.RiskCheckTask riskRequest;
	
	/**
	 * Placeholder lists for the product picker when nothing is chosen or the table is empty; they
	 * are stored into productNames, so productNames can hold hint text instead of real names.
	 */
	private String[] selectProductHint = {"请选择产品"};
	
	private String[] noProductHint = {"没有可用产品"};
	
	/**
	 * Filled from table columns 2607 and 2606 in isDataIntercepted; entries at the same index
	 * describe the same product row.
	 */
	private String[] productNames;
	
	private String[] productCodes;
	
	private String availableBalance;
	
	/**
	 * The five label views and five value views of the detail panel are indexed in parallel;
	 * onDataRefreshed uses slot 1 for the available balance.
	 */
	private int[] keyViewIds = {R.id.status_key_1,R.id.status_key_2,R.id.status_key_3,R.id.status_key_4,R.id.status_key_5};
	
	private int[] valueViewIds = {R.id.status_value_1,R.id.status_value_2,R.id.status_value_3,R.id.status_value_4,R.id.status_value_5};
	
	private String captionLabel = null;
	
	private String actionLabel = null;
	
	/**
	 * Business mode from the menu item, 3011 or 3012; it stays -1 until parseRuntimeParam sets it.
	 */
	private int businessType = -1;
	
	/**
	 * Page requested by request(): 20200 for mode 3011 and 20204 for mode 3012.
	 */
	private int requestFunctionId = -1;
	
	/**
	 * Row to preselect once data arrives; a type-8 bridge message sets it and onDataRefreshed
	 * clears it to -1 after use.
	 */
	private int pendingSelectIndex = -1;
	
	private boolean productSelected = false;
	
	/**
	 * Row of the chosen product in model, productCodes and productNames, or -1 while only a
	 * placeholder is shown.
	 */
	private int selectedIndex = -1;

	public JhlcProductSubscription(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public JhlcProductSubscription(Context context)
	{
		super(context);
	}
	
	/**
	 * Called from onPageFinishInflate, so the views already exist; initTheme and parseRuntimeParam
	 * use the fields assigned here.
	 */
	private void init()
	{
		statusNames = getResources().getStringArray(R.array.weituo_jhlc_product_subscription_status);
		subscribeStatusNames = getResources().getStringArray(R.array.weituo_jhlc_product_subscribe_status);
		subscriptionMoneyLabel = (TextView) findViewById(R.id.subscription_money);
		amountInput = (EditText) findViewById(R.id.subscription_money_value);
		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		bankRow = (RelativeLayout) findViewById(R.id.bank_row);
		bankRow.setOnClickListener(this);
		bankNameView = (TextView) findViewById(R.id.bank_name);
		// Shows the placeholder, then resets selectedIndex to -1 because setProductList set it to
		// 0; without this reset the hint would pass the submit check selectedIndex < 0.
		setProductList(selectProductHint);
		selectProduct(0);
		selectedIndex = -1;
		smallestLayout = (LinearLayout) findViewById(R.id.rg_sg_smallest_layout);
		// A switch value of 10000 hides the smallest layout; any other value, including the
		// default 0, leaves it visible.
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("jhlc_sgrg_small_layout", 0) == 10000)
		{
			smallestLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null or empty list is ignored and the current list is kept; otherwise index 0 becomes the
	 * selection and its text is shown.
	 */
	private void setProductList(String[] names)
	{
		if(names != null && names.length > 0)
		{
			selectedIndex = 0;
			bankNameView.setText(names[0]);
			this.productNames = names;
		}
	}
	
	/**
	 * Sets productSelected to true even for a placeholder entry; only selectedIndex tells a real
	 * choice apart.
	 */
	private void selectProduct(int index)
	{
		if(productNames != null && !"".equals(productNames))
		{
			bankNameView.setText(productNames[index]);
			productSelected = true;
		}
	}

	/***
	 * 显示选中产品的详细数据
	 */
	private void setDetailData(int index)
	{
		// An index of -1 passes this guard, so callers must not pass -1 here. Only an index at or
		// past model.rowCount, or below -1, returns early.
		if(model == null || model.rowCount <= index || index < -1)
		{
			return;
		}
		
		// Value slot 1 is skipped here because onDataRefreshed writes the balance there; slot 0
		// reads column 2611 in mode 3011 and column 2610 otherwise.
		int[] dragLabelIds = this.valueViewIds;
		TextView viewOne = (TextView) findViewById(dragLabelIds[0]);
		viewOne.setText(businessType == 3011?model.getValueById(index, 2611) : model.getValueById(index, 2610));
		
		TextView viewThree = (TextView) findViewById(dragLabelIds[2]);
		viewThree.setText(model.getValueById(index, 2615));
		
		TextView viewFour = (TextView) findViewById(dragLabelIds[3]);
		viewFour.setText(model.getValueById(index,2630));
		
		TextView viewFive = (TextView) findViewById(dragLabelIds[4]);
		viewFive.setText(model.getValueById(index,2634));
		//绑定数据到产品选择框
		String value = model.getValueById(index,2607);
		// Replaces the picker text with the row's column 2607, the same column that feeds
		// productNames.
		bankNameView.setText(value);
		selectedIndex = index;
	}
	
	/**
	 * Sends with the current businessType; with subscribeType the page is 20202 in mode 3011 or
	 * 20206 in mode 3012.
	 */
	private void submitSubscription(int type)
	{
		MiddlewareProxy.request(businessType,
				mapRequestCode(businessType, type),
				getInstanceId(),buildRequestParams(type));
	}
	
	/**
	 * A name beyond the fifth would index past keyViewIds, so the status arrays must hold at most
	 * five entries.
	 */
	private void showStatusLabels(String[] names)
	{
		if(names != null && names.length > 0)
		{
			for(int i = 0; i < names.length; i++)
			{
				((TextView)findViewById(keyViewIds[i])).setText(names[i]);
				((TextView)findViewById(keyViewIds[i])).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Any value except -1 applies captionLabel and actionLabel, which stay null unless
	 * parseRuntimeParam matched 3011 or 3012.
	 */
	private void refreshLabels(int value)
	{
		if(value != -1)
		{
			subscriptionMoneyLabel.setText(captionLabel);
			optionButton.setText(actionLabel);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
	{
		setDetailData(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
		
	}

	@Override
	public void onPageFinishInflate()
	{
		init();
	}
	
	/**
	 * Empties the detail values and the amount and restores the placeholder with selectedIndex -1,
	 * as init does; the key labels and productCodes are kept.
	 */
	private void clearData()
	{
		for(int i : valueViewIds)
		{
			TextView view = (TextView) findViewById(i);
			view.setText("");
		}
		amountInput.setText("");
		setProductList(selectProductHint);
		selectProduct(0);
		selectedIndex = -1;
	}
	
	/***
	 * 根据业务类型和操作类型得到请求的页面号
	 */
	private int mapRequestCode(int functionId,int value)
	{
		// Example: mode 3012 with value 0 returns 20206, and with 1 or 2 returns 20207; any mode
		// other than 3011 or 3012 returns -1.
		switch(functionId)
		{
		case 3011:
			if(value == subscribeType)
			{
				return 20202;
			}
			else
			{
				return 20203;
			}
		case 3012:
			if(value == subscribeType)
			{
				return 20206;
			}
			else
			{
				return 20207;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.button_option)
		{
			// The checks run in order and the first failure stops the submit: risk evaluation when
			// the switch is 10000, an empty amount, no real product chosen, then missing product
			// lists from the server.
			int risk_pass = MiddlewareProxy.getFunctionManager().getFunctionValue("pass_judge_risk_level", 0);
			RuntimeDataManager rdm = SessionController.getInstance().getRuntimeDataManager();
			if(risk_pass == 10000 && !rdm.hasRiskEvaluated()) {
				// Starts a risk check instead of submitting, so the user has to tap again after it
				// finishes.
				riskRequest = new RiskCheckManager.RiskCheckTask();
				riskRequest.request();
				return;
			}
			if(amountInput.getText().toString() == null||"".equals(amountInput.getText().toString())){
				if(businessType == 3011) {
					showMessageDialog("请输入认购金额!");
				} else if(businessType == 3012) {
					showMessageDialog("请输入申购金额!");
				} else {
					showMessageDialog("请输入买入金额!");
				}
				return;
			}
			// selectedIndex is -1 while a placeholder is shown, so this check catches the hint
			// lists set by init and clearData.
			if(selectedIndex < 0 || !productSelected) {
				showMessageDialog("请选择产品!");
				return;
			}
			// Only isDataIntercepted sets productCodes, so before the first table arrives this
			// path shows a toast.
			if(productCodes == null || productNames == null) {
				String message = businessType == 3012?("无产品可申购"):"无产品可认购";
				Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
				return;
			}
			submitSubscription(subscribeType);
		}
		else if(view.getId() == R.id.bank_row)
		{
			showProductPopup();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// setDetailData runs first and the selection fields are then forced, so the row counts as
		// chosen even if setDetailData returned early for an out-of-range position.
		setDetailData(position);
		selectedIndex = position;
		productSelected = true;
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> adapter, LinearLayout view, int position, long id,
			int hexinSpinnerExpandType)
	{
		// selectProduct shows the list name first; setDetailData then replaces it with the model's
		// column 2607 for the same row when that row is in range.
		selectedIndex = position;
		selectProduct(position);
		setDetailData(position);
		productPopup.dismiss();
	}

	@Override
	public void onDismiss()
	{
	}
	
	/***
	 * 显示弹窗提示
	 */
	private void showMessageDialog(String message)
	{
		// A null or empty message shows nothing; otherwise the dialog offers only a button that
		// closes it.
		if(message != null && !"".equals(message))
		{
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					
				}
			}).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
				}
			});
			dialog.show();
		}
	}
	
	private void showProductPopup()
	{
		// A fresh spinner and popup are built on each tap; with no names, nothing opens.
		if(productNames != null && productNames.length > 0) {
			productSpinner = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
					.inflate(R.layout.component_weituo_spinner_expand_list, null);
			productSpinner.setAdapter(getContext(), productNames, 1, this);
			
	        productPopup = new PopupWindow(bankRow);
	        // The width matches the row, so the list drops down directly under it; the background
	        // drawable together with outside-touchable lets a tap outside close the popup.
	        productPopup.setWidth(bankRow.getWidth());
	        productPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        productPopup.setBackgroundDrawable(new BitmapDrawable());
	        productPopup.setOutsideTouchable(true);
	        productPopup.setFocusable(true);
	        productPopup.setContentView(productSpinner);
	        productPopup.showAsDropDown(bankRow, 0, 0);
	        productPopup.setOnDismissListener(this);
		}
	}

	@Override
	public String getNoDataTipStr()
	{
		return getResources().getString(R.string.no_record_return);
	}
	
	/***
	 * 构造请求参数
	 */
	private String buildRequestParams(int type)
	{
		// Example for subscribeType with code C, amount 1000 and name N: ctrlcount=3, then
		// ctrlvalue_0=C, ctrlvalue_1=1000 and ctrlvalue_2=N, each pair separated by CRLF.
		// confirmType gives ctrlcount=1 with ctrlvalue_0=1, and any other type gives
		// ctrlvalue_0=0.
		StringBuffer buffer = new StringBuffer();
		if(type == subscribeType)
		{
			buffer.append(subscribeRequestHead);
			// selectedIndex must be a valid index in both arrays; onClick checks that it is
			// non-negative and that the arrays are non-null before this runs.
			buffer.append(productCodes[selectedIndex]);//产品代码
			buffer.append(amountParamSuffix);
			buffer.append(amountInput.getText().toString());//金额
			buffer.append(productParamSuffix);
			buffer.append(productNames[selectedIndex]);//产品名称
		}
		else if(type == confirmType)
		{
			buffer.append(queryRequestHead);
			buffer.append(1);
		}
		else
		{
			buffer.append(queryRequestHead);
			buffer.append(0);
		}
		return buffer.toString();
	}

	@Override
	public TitleStruct getTitleStruct()
	{
		String titleStr = null;
		// Only modes 3011 and 3012 have a title; in any other mode null is returned and no title
		// view is built.
		switch(businessType)
		{
		case 3011:
			titleStr = getResources().getString(R.string.jhlc_rengou);
			break;
		case 3012:
			titleStr = getResources().getString(R.string.jhlc_shengou);
			break;
		}
		if (titleStr != null && !"".equals(titleStr))
		{
			TitleStruct ts = new TitleStruct();
			View titleView = ViewFactory.createTitleView(getContext(), titleStr);
			ts.setTitleView(titleView);
			return ts;
		}
		return null;
	}
	
	@Override
	public void handleTipsMessage(ResultMessage msg)
	{
		showDialog(msg);
	}
	
	/**
	 * The dialog depends on the reply code: for 3016 and 3017, OK sends a follow-up; for 3004, the
	 * form resets and reloads on dismiss; for any other code, OK reloads. A reply without a
	 * message shows nothing, and a missing caption becomes a default title.
	 */
	private void showDialog(ResponseData data) {
		if(data == null)
			return;
		if(data instanceof ResultMessage) {
			ResultMessage resultMsg = (ResultMessage) data;
			String title = resultMsg.getCaption();
			String message = resultMsg.getMessage();
			if(message == null)	return;
			if(title == null) {
				title = "提示:";
			}
			int code = resultMsg.getCode();
			Dialog dialog = null;
			if(code == 3016) {
				dialog = DialogFactory.createTwoButtonDialog(getContext(), title, message, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
				final Dialog currentDialog = dialog;
				((Button)(dialog.findViewById(R.id.ok_btn))).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(currentDialog != null) {
							// Confirm follow-up: the page comes from mapRequestCode with
							// confirmType, which is not subscribeType, so it is 20203 or 20207,
							// and the params carry ctrlvalue_0=1; the amount is cleared
							// afterwards.
							MiddlewareProxy.request(getBusinessType(JhlcProductSubscription.this),
									mapRequestCodeOf(JhlcProductSubscription.this, getBusinessType(JhlcProductSubscription.this), JhlcProductSubscription.getConfirmType()),
									getInstanceId(),
									buildParamsOf(JhlcProductSubscription.this,JhlcProductSubscription.getConfirmType()));
							getAmountInput(JhlcProductSubscription.this).setText("");
							currentDialog.dismiss();
						}
					}
				});
				((Button)(dialog.findViewById(R.id.cancel_btn))).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(currentDialog != null) {
							currentDialog.dismiss();
						}
					}
				});
			} else if(code == 3017) {
				dialog = DialogFactory.createTwoButtonDialog(getContext(), title, message, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
				final Dialog currentDialog = dialog;
				((Button)(dialog.findViewById(R.id.ok_btn))).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(currentDialog != null) {
							// Uses the same page as the 3016 confirm because the code is mapped
							// with confirmType; only the params differ, built with cancelType so
							// they carry ctrlvalue_0=0, and the amount is kept.
							MiddlewareProxy.request(getBusinessType(JhlcProductSubscription.this),
									mapRequestCodeOf(JhlcProductSubscription.this, getBusinessType(JhlcProductSubscription.this), JhlcProductSubscription.getConfirmType()),
									getInstanceId(),
									buildParamsOf(JhlcProductSubscription.this,JhlcProductSubscription.getCancelType()));
							currentDialog.dismiss();
						}
					}
				});
				((Button)(dialog.findViewById(R.id.cancel_btn))).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(currentDialog != null) {
							currentDialog.dismiss();
						}
					}
				});
			} else if(code == 3004) {
				dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
				final Dialog currentDialog = dialog;
				((Button)(dialog.findViewById(R.id.ok_btn))).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(currentDialog != null) {
							currentDialog.dismiss();
						}
					}
				});
				// Runs on any dismissal, including via the OK button, so the form is cleared and
				// the table reloaded every time this dialog closes.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						resetFrom(JhlcProductSubscription.this);
						JhlcProductSubscription.this.request();
					}
				});
			} else {
				dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
				final Dialog currentDialog = dialog;
				((Button)(dialog.findViewById(R.id.ok_btn))).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(currentDialog != null) {
							JhlcProductSubscription.this.request();
							currentDialog.dismiss();
						}
					}
				});
			}
			dialog.show();
		}
	}
	
	/**
	 * Static accessors that forward to the given instance's private members; the reply dialog's
	 * button listeners call them.
	 */
	public static int getBusinessType(JhlcProductSubscription subscription) {
		return subscription.businessType;
	}
	
	public static EditText getAmountInput(JhlcProductSubscription subscription) {
		return subscription.amountInput;
	}
	
	public static int mapRequestCodeOf(JhlcProductSubscription subscription, int functionId, int value) {
		return subscription.mapRequestCode(functionId, value);
	}
	
	public static int getConfirmType() {
		return confirmType;
	}
	
	public static int getCancelType() {
		return cancelType;
	}
	
	public static void resetFrom(JhlcProductSubscription subscription) {
		subscription.clearData();
	}
	
	public static String buildParamsOf(JhlcProductSubscription subscription, int type) {
		return subscription.buildRequestParams(type);
	}

	@Override
	public boolean isDataIntercepted(StuffTableStruct data)
	{
		// A missing balance becomes an empty string, so availableBalance is non-null once a table
		// has arrived; the method returns false in every case.
		Object object = data.getExtData(34054);
		availableBalance = object != null?(String) object:"";
		productNames = data.getData(2607);
		productCodes = data.getData(2606);
		return false;
	}

	@Override 
	public void parseRuntimeParam(BridgeMessage bridgeMessage)
	{
		// Type 5 carries a menu item whose functionId picks the mode; type 8 carries an Integer
		// row index and always selects mode 3012. Other types are ignored.
		if(bridgeMessage != null)
		{
			if(bridgeMessage.getType() == 5)
			{
				MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) bridgeMessage.getData();
				int value = itemData.functionId;
				switch(value)
				{
				case 3011:
					businessType = value;
					captionLabel = "认购金额:";
					actionLabel = "认购";
					showStatusLabels(statusNames);
					requestFunctionId = 20200;
					break;
				case 3012:
					businessType = value;
					captionLabel = "申购金额:";
					actionLabel = "申购";
					// Only mode 3012 sets an amount hint here; mode 3011 keeps the hint from the
					// layout.
					amountInput.setHint("请输入申购金额");
					showStatusLabels(subscribeStatusNames);
					requestFunctionId = 20204;
					break;
				}
				refreshLabels(value);
			}
			else if(bridgeMessage.getType() == 8)
			{
				// onDataRefreshed applies this index once the table holds more rows than its
				// value.
				pendingSelectIndex = (Integer)bridgeMessage.getData();
				businessType = 3012;
				captionLabel = "申购金额:";
				actionLabel = "申购";
				showStatusLabels(subscribeStatusNames);
				requestFunctionId = 20204;
				refreshLabels(businessType);
			}
		}
		
	}

	@Override
	public void onBackground()
	{
		HexinUtils.hideSystemSoftInput();
	}

	@Override
	public void onDataRefreshed() {
        // The slot 1 label and value are replaced by the balance, overriding the status name that
        // showStatusLabels put there.
        if (availableBalance != null) {
            TextView dynamicValue = (TextView) findViewById(keyViewIds[1]);//动态数据
            TextView valuesView = (TextView) findViewById(valueViewIds[1]);//认申购动态数据value
            dynamicValue.setText("可用余额：");
            valuesView.setText(availableBalance);
        }
        int modelCount = model.rowCount;
        // Example: pendingSelectIndex 2 with 5 rows selects row 2, shows its details, clears the
        // pending index and skips the empty-table branch. With 2 rows the index is kept and not
        // applied.
        if (modelCount > 0 && modelCount > pendingSelectIndex && pendingSelectIndex != -1) {
            setProductList(productNames);
            productSelected = true;
            selectedIndex = pendingSelectIndex;
            setDetailData(pendingSelectIndex);
            pendingSelectIndex = -1;
            return;
        }

        // An empty table shows the no-product hint; with rows but no pending index, the current
        // picker text stays.
        if (modelCount <= 0) {
            setProductList(noProductHint);
        }
	}
	
	@Override
	public void request()
	{
		// Sends no params; before parseRuntimeParam runs, both businessType and requestFunctionId
		// are still -1.
		MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), "");
	}
	
	@Override
	public void initTheme()
	{
		// Expects init to have run, since bankRow, amountInput, optionButton and bankNameView are
		// used here.
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int editTextBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		//背景色
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		//银行选择行
		bankRow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		//金额输入框和认申购按钮
		amountInput.setTextColor(textColor);
		amountInput.setHintTextColor(hintColor);
		amountInput.setBackgroundResource(editTextBg);
		optionButton.setBackgroundResource(btnBg);
		//控件颜色
		bankNameView.setTextColor(textColor);
		ImageView arrowView = (ImageView) findViewById(R.id.arrow_image);
		arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
		TextView productCodeView = (TextView) findViewById(R.id.product_code);
		productCodeView.setTextColor(textColor);
		TextView subscriptionView = (TextView) findViewById(R.id.subscription_money);
		subscriptionView.setTextColor(textColor);
		//key颜色
		TextView left_one = (TextView) findViewById(R.id.status_key_1);
		left_one.setTextColor(textColor);
		TextView left_two = (TextView) findViewById(R.id.status_key_3);
		left_two.setTextColor(hintColor);
		TextView left_three = (TextView) findViewById(R.id.status_key_5);
		left_three.setTextColor(hintColor);
		TextView right_one = (TextView) findViewById(R.id.status_key_2);
		right_one.setTextColor(hintColor);
		TextView right_two = (TextView) findViewById(R.id.status_key_4);
		right_two.setTextColor(hintColor);
		//value颜色
		TextView left_value_one = (TextView) findViewById(R.id.status_value_1);
		left_value_one.setTextColor(textColor);
		TextView left_value_two = (TextView) findViewById(R.id.status_value_3);
		left_value_two.setTextColor(textColor);
		TextView left_value_three = (TextView) findViewById(R.id.status_value_5);
		left_value_three.setTextColor(textColor);
		TextView right_value_one = (TextView) findViewById(R.id.status_value_2);
		right_value_one.setTextColor(textColor);
		TextView right_value_two = (TextView) findViewById(R.id.status_value_4);
		right_value_two.setTextColor(textColor);
	}
}
