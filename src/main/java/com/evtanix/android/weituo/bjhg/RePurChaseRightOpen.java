/*
 * Lets a user open repurchase trading permission for one of their shareholder accounts. request
 * asks the middleware for the account list. receive stores the reply's columns in parallel arrays,
 * builds display labels and then selects the first account on the UI thread. Picking an entry in
 * the drop-down popup calls setSelectedIndex, which updates the account name and, through
 * setkaitongview, the status text, notice and button. The button sends the open request for the
 * selected index; a result message is shown and triggers a fresh list request.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class RePurChaseRightOpen extends LinearLayout implements PageComponent, BaseComponentContainer, ServerDataClient,
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
		HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, PopupWindow.OnDismissListener {
	private boolean showPutOffCheck;
	/**
	 * True when the function setting hides the agreement notice; then the checkbox is not needed
	 * before opening.
	 */
	private boolean permissionHidden;
	private static String ctrlCountPrefix = "ctrlcount=";
	private static String ctrlIdPrefix = "\r\nctrlid_0=2106\r\nctrlvalue_0=";
	private RelativeLayout shareholderRow;
	private HexinSpinnerExpandViewWeiTuo accountSpinner;
	private PopupWindow accountPopup;
	private TextView contractContent;
	private RelativeLayout noticeLayout;
	private Button optionButton;
	/**
	 * Shown while no real list exists; the code detects this state by reference comparison with
	 * this array, so an equal copy would not count.
	 */
	private String[] noAccountPlaceholder = { "没有可开通的账号" };
	private String[] selectShareholderPlaceholder = { "请选择股东账号" };
	/**
	 * Parallel columns from the list reply, all indexed by the same row as accountNames and
	 * selectedIndex.
	 */
	private String[] productCodes;
	private boolean dataLoaded = false;
	private String[] accountNames = null;
	private String[] productNames = { "" }, openStatuses = { "" }, secondaryCodes = { "" };
	/**
	 * Stays -1 until initViews selects 0; setkaitongview reads openStatuses at this index.
	 */
	private int selectedIndex = -1;
	private TextView shareholderName, openStatusText;
	private CheckBox putOffCheckBox;
	/**
	 * Id from the last getInstanceId call; the open request in onClick reuses it instead of
	 * registering again.
	 */
	private int instanceId;

	public RePurChaseRightOpen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RePurChaseRightOpen(Context context) {
		super(context);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void request() {
		// Asks for the account list with empty text; the table reply arrives in receive.
		MiddlewareProxy.request(3024, 2043, getInstanceId(), "");
	}

	@Override
	public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {

	}

	/**
	 * Registers this view in the receiver registry on every call and returns the new id, or -1 if
	 * the registry queue is full.
	 */
	private int getInstanceId() {
		instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.registerInstance(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * Static accessor used by the Runnable that receive posts.
	 */
	public static boolean isRecordLoaded(RePurChaseRightOpen instance) {
		return instance.dataLoaded;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> ap, final LinearLayout layout, int ext, long id, int position) {
		// Passes ext - 1 because onItemClick adds one back, so the index selected equals ext; the
		// popup is then closed.
		onItemClick(null, null, ext - 1, -1L);
		accountPopup.dismiss();
	}

	public static void selectAccountAt(RePurChaseRightOpen instance, int index) {
		instance.setSelectedIndex(index);
	}

	/**
	 * Shows the label at accountIndex when a list exists, then refreshes the status views; the
	 * index must be valid for both accountNames and openStatuses.
	 */
	private void setSelectedIndex(int accountIndex) {
		selectedIndex = accountIndex;
		if (accountNames != null && accountNames.length > 0) {
			shareholderName.setText(accountNames[accountIndex]);
		}
		setkaitongview();
	}

	public void setkaitongview() {
		// A status of "1" means opened; any other value, including the empty string used when
		// there is no status array, counts as not opened.
		String isKaitong = openStatuses != null && openStatuses.length > 0 ? openStatuses[selectedIndex] : "";
		boolean isOpen = "1".equals(isKaitong);
		if (isOpen) {
			noticeLayout.setVisibility(View.GONE);
			optionButton.setEnabled(false);
			openStatusText.setText("已开通");
		} else {
			// The notice is shown again only when the function setting has not hidden it.
			if (!permissionHidden) {
				noticeLayout.setVisibility(View.VISIBLE);
			}
			// With only the placeholder list there is nothing to open, so the button stays
			// disabled and the status shows "--".
			if (accountNames == noAccountPlaceholder) {
				optionButton.setEnabled(false);
				openStatusText.setText("--");
			} else {
				optionButton.setEnabled(true);
				openStatusText.setText("未开通");
			}
		}
	}

	private void showAlert(String msg) {
		// A null or empty message shows no dialog.
		if (msg != null && !"".equals(msg)) {
			Dialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			dialog.show();
		}

	}

	private void initViews() {
		openStatusText = (TextView) findViewById(R.id.isOpen);
		putOffCheckBox = (CheckBox) findViewById(R.id.cb_putoff);
		putOffCheckBox.setOnClickListener(this);
		contractContent = (TextView) findViewById(R.id.contract_content);
		noticeLayout = (RelativeLayout) findViewById(R.id.notice);
		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		// The two link spans are placed by offsets from the string's ends: for a text of length
		// 40, the first covers characters 7 to 28 and the second 29 to 35. Underlines are turned
		// off in both.
		CharSequence fxjss = getResources().getString(R.string.repurchase_notice_text);
		SpannableString spString = new SpannableString(fxjss);
		spString.setSpan(new URLSpan(getResources().getString(R.string.repurchase_fxjss_url)) {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, 7, fxjss.length() - 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new URLSpan(getResources().getString(R.string.repurchase_ywxy_url)) {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, fxjss.length() - 11, fxjss.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contractContent.setText(spString);
		contractContent.setMovementMethod(LinkMovementMethod.getInstance());

		shareholderRow = (RelativeLayout) findViewById(R.id.gudong_row);
		shareholderRow.setOnClickListener(this);
		shareholderName = (TextView) findViewById(R.id.gudong_name);
		// A function value of 10000 hides the notice; the default 0 keeps it.
		int hide = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_bjhg_permission_open_hide_check",
				0);
		permissionHidden = hide == 10000;
		if (permissionHidden) {
			noticeLayout.setVisibility(View.GONE);
		}
		// Starts with the placeholder list at index 0, so the views show the no-account state
		// before any data arrives.
		setSpinnerData(noAccountPlaceholder);
		setSelectedIndex(0);

	}

	private void showAccountPopup() {
		// With no labels there is nothing to pick, so no popup opens.
		if (accountNames == null || accountNames.length <= 0) {
			return;
		}
		// A new spinner is inflated on each open; onDismiss drops the old one.
		accountSpinner = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
				R.layout.component_weituo_spinner_expand_list, null);
		accountSpinner.setAdapter(getContext(), accountNames, 1, this);
		accountPopup = new PopupWindow(shareholderRow);
		// The popup takes the shareholder row's current width and drops down directly beneath it.
		accountPopup.setWidth(shareholderRow.getWidth());
		accountPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with outside touch enabled, a tap outside closes
		// the popup and reaches onDismiss.
		accountPopup.setBackgroundDrawable(new BitmapDrawable());
		accountPopup.setOutsideTouchable(true);
		accountPopup.setFocusable(true);
		accountPopup.setContentView(accountSpinner);
		accountPopup.showAsDropDown(shareholderRow, 0, 0);
		accountPopup.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gudong_row) {
			showAccountPopup();
		} else if (v.getId() == R.id.button_option) {
			// The checks run in order: data loaded, a real account list, then the agreement
			// checkbox unless the notice is hidden. The first check that fails shows its alert and
			// stops.
			if (!dataLoaded) {
				showAlert("没有获取到账号列表!");
				return;
			}
			if (accountNames == noAccountPlaceholder) {
				showAlert("请选择股东账号!");
				return;
			}
			if (!permissionHidden && !putOffCheckBox.isChecked()) {
				showAlert("请先阅读《风险揭示书》和《业务协议》");
				return;
			}
			// 3024 with 2048 is the open request, as against 2043 for the list. It uses instanceId
			// from the last registration.
			int typeRequestId = 3024;
			int typeRequestParam = 2048;
			String requestText = buildRequestText(selectedIndex);
			MiddlewareProxy.request(typeRequestId, typeRequestParam, instanceId, requestText);
		} else if (v.getId() == R.id.cb_putoff) {

		}

	}

	/**
	 * Adds fields 2106 and 2167 only when their arrays reach the index; if both are missing, the
	 * built text carries no fields.
	 */
	private String buildRequestText(int index) {
		TradeRequestParams params = new TradeRequestParams();
		if (productCodes != null && productCodes.length > index) {
			params.put(2106, productCodes[index]);
		}
		if (secondaryCodes != null && secondaryCodes.length > index) {
			params.put(2167, secondaryCodes[index]);
		}
		return params.build();
	}

	private String getState() {
		if (showPutOffCheck) {
			return putOffCheckBox.isChecked() ? "1" : "0";
		}
		return null;
	}

	private void setSpinnerData(String[] disPlayres) {
		accountNames = disPlayres;
	}

	@Override
	public void receive(ResponseData data) {
		// A table reply is the account list: column 2106 gives codes, 2171 names, 2000 open status
		// and 2167 secondary codes.
		if (data instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) data;
			int rowNnum = table.getRow();
			int colNum = table.getCol();
			productCodes = table.getData(2106);
			productNames = table.getData(2171);
			openStatuses = table.getData(2000);
			secondaryCodes = table.getData(2167);
			dataLoaded = true;
			String[] disPlayres = mergeProductNameAndCode(productCodes, productNames);
			// A null code column falls back to the placeholder, even when names exist.
			if (productCodes == null)
				setSpinnerData(noAccountPlaceholder);
			else
				setSpinnerData(disPlayres);
			// A reply with zero rows or zero columns clears dataLoaded again, so the button
			// reports no account list.
			if (rowNnum == 0 || colNum == 0) {
				dataLoaded = false;
			}
			// View updates are posted to the view's UI thread. A toast appears when no rows came
			// back, and the first account is then selected.
			post(new Runnable() {
				@Override
				public void run() {
					if (!isRecordLoaded(RePurChaseRightOpen.this)) {
						Toast.makeText(getContext(), getResources().getString(R.string.no_record_return),
								Toast.LENGTH_SHORT).show();
					}
					RePurChaseRightOpen.selectAccountAt(RePurChaseRightOpen.this, 0);
				}
			});

		} else if (data instanceof ResultMessage) {
			// Any other result, such as the reply to the open request, is shown as a message, and
			// the list is requested again so that statuses refresh.
			final String caption = ((ResultMessage) data).getContent();
			post(new Runnable() {
				@Override
				public void run() {
					ConfirmDialogUtil.showMessage(getContext(), caption);
				}
			});
			request();
		}
	}

	/**
	 * Labels follow the codes. With codes {"c0","c1"} and names {"n0"}, the result is
	 * {"n0-c0","c1"}; with no codes the names are copied as they are, and with neither the result
	 * is null.
	 */
	public String[] mergeProductNameAndCode(String[] code, String[] name) {
		String[] mergeRes = null;
		if (code == null) {
			if (name == null) {
				return mergeRes;
			}
			mergeRes = new String[name.length];
			for (int i = 0; i < name.length; i++) {
				mergeRes[i] = name[i];
			}
		} else {
			mergeRes = new String[code.length];
			for (int i = 0; i < code.length; i++) {
				if (name != null && name.length > i)
					mergeRes[i] = name[i] + "-" + code[i];
				else
					mergeRes[i] = code[i];
			}
		}
		return mergeRes;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleView(ViewFactory.createTitleView(getContext(), "权限开通"));
		return titleStruct;
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onRemove() {
		// Hides the soft keyboard for whichever view has focus before this page goes away.
		View currentFocus = SessionController.getInstance().getUiManager().getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager im = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Stops replies being routed to this removed view.
		ReceiverInstanceRegistry.unregisterInstance(this);
	}

	@Override
	public void onComponentContainerRemove() {

	}

	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if (accountNames != null) {
			// Selects position + 1; a null list ignores the click.
			setSelectedIndex(position + 1);
		}
	}

	@Override
	public void onDismiss() {
		// Clears and drops the spinner, so the next tap on the row inflates a fresh one.
		if (accountSpinner != null) {
			accountSpinner.clearData();
			accountSpinner = null;
		}
	}
}
