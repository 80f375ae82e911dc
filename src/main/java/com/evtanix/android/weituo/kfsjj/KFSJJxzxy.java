/*
 * Builds an Android form for setting up a recurring fund agreement: it asks the middleware for a
 * fund table, fills the fund, payment and category pickers from the tables it gets back, lets the
 * user pick an end date, and sends an add request. initViews runs from onFinishInflate and creates
 * uiHandler, the buttons and the listeners, so it has to finish before request() or receive() run.
 * Replies reach receive(), which passes tables to UiHandler and shows result messages in a dialog.
 * Table rows are handled in onTableDataReceived. The dialogs and listeners share fundIndex,
 * paymentIndex, categoryIndex and compactDate through the static accessors at the end of the
 * class.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ResponseData;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.GotoFrameAction;

public class KFSJJxzxy extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Message code receive() uses to hand a table to UiHandler, which is the only code its switch
	 * handles.
	 */
	public static final int UPDATE_JJXX_DATA = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	/**
	 * Function id and set id that every MiddlewareProxy.request call in this class uses. This
	 * covers the first query, the category query and the add request.
	 */
	private static final int FUNC_QUERY_FUND = 2604;
	private static final int FUNC_SET_ID = 20459;
	/**
	 * Together with the three parts below, this forms four ctrlid/ctrlvalue pairs separated by
	 * newlines. Each value is appended right after the "=". The header declares ctrlcount=4, so
	 * the count must change if a pair is added or removed.
	 */
	private static final String REQUEST_HEADER = "reqctrl=2027\nctrlcount=4\nctrlid_0=2606\nctrlvalue_0=";
	private static final String REQUEST_PART_1 = "\nctrlid_1=2624\nctrlvalue_1=";
	private static final String REQUEST_PART_2 = "\nctrlid_2=3620\nctrlvalue_2=";
	private static final String REQUEST_PART_3 = "\nctrlid_3=2657\nctrlvalue_3=";
	/**
	 * Ext-data key whose presence marks a reply table as category rows rather than fund rows.
	 */
	private static final int EXT_KEY_MODE = 0xc29;
	private TextView linkText;
	private Button fundCodeButton;
	private Button paymentButton;
	private Button categoryButton;
	private Button addButton;
	private Button cancelButton;

	private EditText agreementAmountEdit;
	private EditText endDateEdit;
	private ImageView endDateIcon;
	/**
	 * Rows of every fund table received, appended in arrival order. fundIndex indexes into this
	 * list.
	 */
	public List<FundItem> fundList;
	private HexinKeyboard binder;
	private FundCodeListener fundCodeListener;
	private PaymentListener paymentListener;
	private CategoryListener categoryListener;
	private int columnIndexes[];

	private DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * All three indices start at 0, which matches the first-row labels that onTableDataReceived
	 * puts on the buttons.
	 */
	private int fundIndex = 0;
	private int paymentIndex = 0;
	private int categoryIndex = 0;
	/**
	 * Dialog labels built lazily on the first opening of the fund dialog, as code plus four spaces
	 * plus name. Once set, they are not rebuilt.
	 */
	private String fundOptions[];

	private static final int HANDLER_CHECK_LOGIN = 2;
	private UiHandler uiHandler;

	private String noticeText;
	private List<String> queryOptionList;

	/**
	 * Parallel arrays: entry j holds the name and code from category row j. The add request sends
	 * categoryCodes[categoryIndex].
	 */
	public String categoryNames[];
	public String categoryCodes[];
	/**
	 * compactDate is the yyyyMMdd end date that goes into the add request and that showDatePicker
	 * parses back. displayDate is the yyyy-MM-dd form shown in endDateEdit.
	 */
	private String compactDate = null;
	private String displayDate = null;

	public KFSJJxzxy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KFSJJxzxy(Context context) {
		super(context);
	}

	/**
	 * Created in initViews with the default Handler constructor, so messages run on the thread
	 * that inflated the view. After each table it processes, it resets the end date to today,
	 * which replaces any date the user picked earlier.
	 */
	public class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_JJXX_DATA:
				Object obj = msg.obj;
				if (obj instanceof StuffTableStruct) {
					StuffTableStruct stuffTableStruct = (StuffTableStruct) obj;
					onTableDataReceived(stuffTableStruct);
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int date = calendar.get(Calendar.DATE);
					compactDate = getCompactDate(KFSJJxzxy.this, year, month, date);
					displayDate = getDashedDate(KFSJJxzxy.this, year, month, date);
					getEndDateEdit(KFSJJxzxy.this).setText(getDisplayDate(KFSJJxzxy.this));
				}
				break;
			}
		}
	}

	/**
	 * Dialog callback for the payment list. A which value of 0 or more is the tapped item index,
	 * and a negative value is a dialog button. selectedIndex is stored here, but the dialogs read
	 * paymentIndex on the outer view.
	 */
	public class PaymentListener implements DialogInterface.OnClickListener {
		private int selectedIndex;

		public PaymentListener(int index) {
			selectedIndex = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				selectedIndex = which;
				setPaymentIndex(KFSJJxzxy.this, which);
				// The label comes from the current fund's payment mode, because the payment dialog
				// lists only that single item.
				paymentButton.setText(fundList.get(getFundIndex(KFSJJxzxy.this)).getPaymentMode());
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Stores the tapped row in categoryIndex and shows the name from that same row. The
	 * positive-button branch does nothing, because the dialog sets only a negative button.
	 */
	public class CategoryListener implements DialogInterface.OnClickListener {
		private int selectedIndex;

		public CategoryListener(int index) {
			selectedIndex = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				selectedIndex = which;
				setSelectedExtIndex(KFSJJxzxy.this, which);
				getCategoryButton(KFSJJxzxy.this).setText(categoryNames[which]);
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {

			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Stores the tapped row in fundIndex and labels the button from fundOptions, which
	 * showjjdmNameDialog builds before it opens this dialog.
	 */
	public class FundCodeListener implements DialogInterface.OnClickListener {
		private int selectedIndex;

		public FundCodeListener(int index) {
			selectedIndex = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				selectedIndex = which;
				setFundIndex(KFSJJxzxy.this, which);
				getFundCodeButton(KFSJJxzxy.this).setText(getFundOptions(KFSJJxzxy.this)[getFundIndex(KFSJJxzxy.this)]);
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns -1 when ReceiverInstanceRegistry reports a full queue. That -1 is then passed on to the
	 * request as the instance id.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.register(KFSJJxzxy.this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Pads to two digits: 7 becomes "07", 12 stays "12".
	 */
	private static String formatTwoDigits(int value) {
		return value >= 10 ? String.valueOf(value) : ("0" + String.valueOf(value));
	}

	/**
	 * month is zero-based, as Calendar and DatePicker supply it, hence the +1. For example, month
	 * 0 and day 9 give the suffix "0109".
	 */
	private String formatDateCompact(int year, int month, int date) {
		return year + formatTwoDigits(month + 1) + formatTwoDigits(date);
	}

	private String formatDateDashed(int year, int month, int date) {
		return year + "-" + formatTwoDigits(month + 1) + "-" + formatTwoDigits(date);
	}

	/**
	 * Only type 2 opens a picker; any other value shows nothing. When compactDate is set, the
	 * picker opens on that date by reading characters 0–4, 4–6 and 6–8. One is subtracted from the
	 * month to turn it back into the zero-based form DatePickerDialog expects.
	 */
	private void showDatePicker(int type) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DATE);
		DatePickerDialog fromDatePickerDialog = null;
		if (type == 2) {
			if (compactDate != null) {
				year = Integer.parseInt(compactDate.substring(0, 4));
				month = Integer.parseInt(compactDate.substring(4, 6)) - 1;
				dayOfMonth = Integer.parseInt(compactDate.substring(6, 8));
			}
			fromDatePickerDialog = new DatePickerDialog(getContext(), dateSetListener, year, month, dayOfMonth);

		}

		if (fromDatePickerDialog != null) {
			fromDatePickerDialog.show();
		}
	}

	@Override
	public void request() {
		// Without a logged-in user this goes to login and sends no query. Otherwise it sends the
		// query with no parameter string, and the reply comes back through receive().
		if (!SessionController.getInstance().getCurrentUser().isLoggedIn()) {
			requestLogin();
		} else {
			// 请求查询
			MiddlewareProxy.request(FUNC_QUERY_FUND, FUNC_SET_ID, getInstanceId(), null);
		}
	}

	private void requestLogin() {
		Message message = new Message();
		message.what = HANDLER_LOGIN_FIRST;
		uiHandler.sendMessage(message);

		// setRunningInUiThread(false) is set on the action before it is handed to the executor.
		GotoFrameAction action = new GotoFrameAction(0, 2602);
		action.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onFinishInflate() {
		// Child views exist only once inflation has finished, so the lookups in initViews happen
		// here.
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// Hides the custom keyboard when the page leaves the foreground.
		binder.hide();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.jijin_daima_content_tv) {
			showjjdmNameDialog();
		} else if (viewId == R.id.shoufei_fanshi_content_tv) {
			showsffsNameDialog();
		} else if (viewId == R.id.dingqidinge_zhonglei_content_tv) {
			showdqdezlNameDialog();
		} else if (viewId == R.id.end_date_et || viewId == R.id.end_date_iv) {
			showDatePicker(2);
		} else if (viewId == R.id.btn_xinzeng_tv) {
			// Sends nothing unless an amount has been entered and category codes exist with
			// categoryIndex in range. The request sends the fund code of the selected fund, the
			// raw amount text, compactDate and the selected category code, in the order the
			// control pairs are declared.
			if (agreementAmountEdit.getText().length() > 0) {
				if (fundList == null || fundList.get(fundIndex) == null || categoryCodes == null
						|| categoryIndex >= categoryCodes.length) {
					Toast.makeText(getContext(), "输入参数不正确", Toast.LENGTH_SHORT).show();
				} else {
					StringBuffer request = new StringBuffer();
					request.append(REQUEST_HEADER + fundList.get(fundIndex).getFundCode());
					request.append(REQUEST_PART_1 + agreementAmountEdit.getText());
					request.append(REQUEST_PART_2 + compactDate);
					request.append(REQUEST_PART_3 + categoryCodes[categoryIndex]);
					MiddlewareProxy.request(FUNC_QUERY_FUND, FUNC_SET_ID, getInstanceId(), request.toString());
				}
			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_xyje), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (viewId == R.id.btn_quxiao_tv) {
			// Cancel sends a StockFunctionRequest through the middleware executor instead of
			// clearing the form.
			StockFunctionRequest action = new StockFunctionRequest(1);
			MiddlewareProxy.executorAction(action);
		}
	}
	
	
	private void initViews() {
		// The handler is created first so that receive() has a target for the tables it posts.
		uiHandler = new UiHandler();
		fundCodeButton = (Button) findViewById(R.id.jijin_daima_content_tv);
		fundCodeButton.setOnClickListener(this);
		paymentButton = (Button) findViewById(R.id.shoufei_fanshi_content_tv);
		paymentButton.setOnClickListener(this);
		categoryButton = (Button) findViewById(R.id.dingqidinge_zhonglei_content_tv);
		categoryButton.setOnClickListener(this);
		addButton = (Button) findViewById(R.id.btn_xinzeng_tv);
		addButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_quxiao_tv);
		cancelButton.setOnClickListener(this);
		// The index 1 passed here only sets each listener's own selectedIndex, which the dialogs
		// do not read.
		fundCodeListener = new FundCodeListener(1);
		paymentListener = new PaymentListener(1);
		categoryListener = new CategoryListener(1);
		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		endDateEdit.setOnClickListener(this);
		endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		endDateIcon.setOnClickListener(this);
		linkText = (TextView) findViewById(R.id.chaxun_jijin_pinzhong_title_tv);
		// Html.fromHtml turns the anchor into a span, and LinkMovementMethod makes it respond to
		// taps.
		linkText.setText(Html
				.fromHtml("<a href=\"http://www.securities.example/news/NewsContent.jsp?docId=1908118\"<u>查询我司现有定投功能基金</u></a>"));
		linkText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementAmountEdit = (EditText) findViewById(R.id.xieyi_jine_content_et);
		// A date picked in the dialog updates both date strings and the edit field in one step, so
		// the request and the display stay in sync.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int date) {
				compactDate = getCompactDate(KFSJJxzxy.this, year, month, date);
				displayDate = getDashedDate(KFSJJxzxy.this, year, month, date);
				getEndDateEdit(KFSJJxzxy.this).setText(getDisplayDate(KFSJJxzxy.this));

			}
		};
		initBinder();

	}

	/**
	 * Attaches the agreement-amount field to the custom keyboard. onBackground and onRemove later
	 * hide and release this keyboard.
	 */
	private void initBinder() {
		binder = new HexinKeyboard(getContext());
		HexinKeyboard.KeyboardEditField agreementAmountEditField = new HexinKeyboard.KeyboardEditField(
				agreementAmountEdit, 2);
		binder.registerEditField(agreementAmountEditField);
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Unregistering stops further replies to this instance. The keyboard is then released and
		// dropped.
		ReceiverInstanceRegistry.unregister(this);
		binder.release();
		binder = null;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {

	}

	/**
	 * May be called away from the UI thread, so every view change goes through uiHandler or
	 * post(). Table data goes to UiHandler. A ResultMessage shows a notice dialog, where code 3004
	 * runs GotoFrameAction(1, 2619) when the dialog is confirmed and any other code just dismisses
	 * it.
	 */
	@Override
	public void receive(ResponseData responseData) {
		if (responseData instanceof StuffTableStruct) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) responseData;
			Message msg = new Message();
			msg.what = UPDATE_JJXX_DATA;
			msg.obj = stuffTableStruct;
			uiHandler.sendMessage(msg);
		} else if (responseData instanceof ResultMessage) {
			ResultMessage result = (ResultMessage) responseData;
			// The message text is kept in a field, while the code is copied into a final local for
			// the click callback.
			noticeText = result.getMessage();
			final int code = result.getCode();
			post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(getContext())
							.setTitle(getResources().getString(R.string.revise_notice))
							.setMessage(noticeText)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (code == 3004) {
										GotoFrameAction action = new GotoFrameAction(1, 2619);
										MiddlewareProxy.executorAction(action);
									} else {
										dialog.dismiss();
									}
								}
							}).create().show();
				}
			});
		}
	}

	/**
	 * 定期定额种类Dialog
	 */
	public void showdqdezlNameDialog() {
		// The empty check looks at fundList, while the items shown come from categoryNames, which
		// is filled from a separate category table.
		if (fundList == null || fundList.size() == 0) {
			Toast.makeText(getContext(), "无定额种类", Toast.LENGTH_SHORT).show();
		} else {
			post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("请选择定期定额种类");
					builder.setSingleChoiceItems(categoryNames, getSelectedExtIndex(KFSJJxzxy.this),
							getCategoryListener(KFSJJxzxy.this));
					builder.setNegativeButton("取消", getCategoryListener(KFSJJxzxy.this));
					builder.show();
				}
			});
		}
	}

	/**
	 * 基金代码Dialog
	 */
	public void showjjdmNameDialog() {
		if (fundList == null || fundList.size() == 0) {
			Toast.makeText(getContext(), "无基金公司", Toast.LENGTH_SHORT).show();
		} else {
			post(new Runnable() {
				public void run() {
					// Labels are built once, the first time the dialog opens, in the same "code
					// name" format as the default label onTableDataReceived puts on
					// fundCodeButton.
					if (getFundOptions(KFSJJxzxy.this) == null) {
						setFundOptions(KFSJJxzxy.this, new String[fundList.size()]);
						for (int i = 0; i < fundList.size(); i++) {
							getFundOptions(KFSJJxzxy.this)[i] = fundList.get(i).getFundCode() + "    "
									+ fundList.get(i).getFundName();
						}
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("请选择基金代码");
					builder.setSingleChoiceItems(getFundOptions(KFSJJxzxy.this), getFundIndex(KFSJJxzxy.this),
							getFundCodeListener(KFSJJxzxy.this));
					builder.setNegativeButton("取消", getFundCodeListener(KFSJJxzxy.this));
					builder.show();
				}
			});
		}
	}

	/**
	 * 收费方式Dialog
	 */
	public void showsffsNameDialog() {
		if (fundList == null || fundList.size() == 0) {
			Toast.makeText(getContext(), "无收费方式", Toast.LENGTH_SHORT).show();
		} else {
			post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("请选择收费方式");
					// The list holds only the selected fund's payment mode, so paymentIndex can
					// only point at item 0.
					builder.setSingleChoiceItems(
							new CharSequence[] { fundList.get(getFundIndex(KFSJJxzxy.this)).getPaymentMode() },
							getPaymentIndex(KFSJJxzxy.this), getPaymentListener(KFSJJxzxy.this));
					builder.setNegativeButton("取消", getPaymentListener(KFSJJxzxy.this));
					builder.show();
				}

			});
		}
	}

	/**
	 * Copies each column, keyed by its head id, into conts and colors, turning empty strings into
	 * "--". For example, values "" and "A" in one column become "--" and "A". Tables that carry
	 * the EXT_KEY_MODE ext data fill the category arrays, and all other tables add fund rows. The
	 * first fund table then sends the category query, whose reply comes back here.
	 */
	private void onTableDataReceived(StuffTableStruct stuffTableStruct) {
		int row = stuffTableStruct.getRow();
		int tableHeadIds[] = stuffTableStruct.getTableHeadId();
		// A table without head ids is ignored completely; no fields change.
		if (tableHeadIds == null) {
			return;
		}
		int col = tableHeadIds.length;

		int[][] colors = new int[row][col];
		String[][] conts = new String[row][col];
		columnIndexes = new int[tableHeadIds.length];
		for (int i = 0; i < tableHeadIds.length; i++) {
			columnIndexes[i] = -1;
		}
		for (int i = 0; i < col && i < col; i++) {
			int id = tableHeadIds[i];
			// Head id 5 is read from data key 4, but it is still stored in column i.
			if (id == 5) {
				id = 4;
			}
			String[] cont = stuffTableStruct.getData(id);
			int[] color = stuffTableStruct.getDataColor(id);
			// A column with missing data or colors keeps null cells in conts, and later lookups
			// read those nulls.
			if (cont == null || color == null) {
				continue;
			}
			for (int j = 0; j < row; j++) {
				if ("".equals(cont[j])) {
					conts[j][i] = "--";
				} else {
					conts[j][i] = cont[j];
				}
				colors[j][i] = color[j];
			}
		}
		if (stuffTableStruct.getExtData(EXT_KEY_MODE) != null) {
			// Categories are filled only while both arrays are null, so later category tables are
			// ignored. The arrays are sized to the row count, but rows are copied only when the
			// ext value is "1": column 4017 gives the names and column 4015 gives the codes.
			if (categoryNames == null && categoryCodes == null) {
				categoryNames = new String[row];
				categoryCodes = new String[row];
				if (stuffTableStruct.getExtData(EXT_KEY_MODE).toString().equals("1")) {
					for (int j = 0; j < row; j++) {
						for (int i = 0; i < col; i++) {
							if (4017 == tableHeadIds[i]) {
								categoryNames[j] = conts[j][i];
							}
							if (4015 == tableHeadIds[i]) {
								categoryCodes[j] = conts[j][i];
							}
						}
					}
				}
				// The label is set only when at least one row arrived.
				if (row > 0) {
					categoryButton.setText(categoryNames[0]);
				}
			}
		} else {
			if (fundList == null) {
				fundList = new ArrayList<FundItem>();
			}
			// Each row becomes a FundItem with column 2623 as its name, 2606 as its code and 2632
			// as its payment mode. The rows are appended, so a repeated table adds duplicates.
			for (int j = 0; j < row; j++) {
				FundItem fundItem = new FundItem();
				for (int i = 0; i < col; i++) {
					if (2623 == tableHeadIds[i]) {
						fundItem.setFundName(conts[j][i]);
					} else if (2606 == tableHeadIds[i]) {
						fundItem.setFundCode(conts[j][i]);
					} else if (2632 == tableHeadIds[i]) {
						fundItem.setPaymentMode(conts[j][i]);
					}
				}
				fundList.add(fundItem);
			}
			// The first row becomes the default shown on the buttons. This matches fundIndex and
			// paymentIndex starting at 0, and is applied only when at least one row exists.
			if (!fundList.isEmpty()) {
				fundCodeButton.setText(fundList.get(0).getFundCode() + "    " + fundList.get(0).getFundName());
				paymentButton.setText(fundList.get(0).getPaymentMode());
			}
			// queryOptionList marks that the category query has been sent, so "reqctrl=2026" goes
			// out only after the first fund table.
			if (queryOptionList == null) {
				queryOptionList = new ArrayList<String>();
				MiddlewareProxy.request(FUNC_QUERY_FUND, FUNC_SET_ID, getInstanceId(), "reqctrl=2026");
			}
		}
	}

	/**
	 * Holds one fund row. onTableDataReceived uses only the no-argument constructor and the name,
	 * code and payment setters.
	 */
	public class FundItem {
		private String fundCode;
		private String subscribeTerm;
		private String fundName;
		private String remark;
		private String paymentMode;

		public FundItem() {

		}

		public FundItem(String fundCode, String fundName, String remark, String paymentMode) {
			this.fundCode = fundCode;
			this.fundName = fundName;
			this.remark = remark;
			this.paymentMode = paymentMode;
		}

		public String getFundCode() {
			return fundCode;
		}

		public String getSubscribeTerm() {
			return subscribeTerm;
		}

		public String getFundName() {
			return fundName;
		}

		public String getRemark() {
			return remark;
		}

		public String getPaymentMode() {
			return paymentMode;
		}

		public void setFundCode(String fundCode) {
			this.fundCode = fundCode;
		}

		public void setSubscribeTerm(String subscribeTerm) {
			this.subscribeTerm = subscribeTerm;
		}

		public void setFundName(String fundName) {
			this.fundName = fundName;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setPaymentMode(String paymentMode) {
			this.paymentMode = paymentMode;
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * Static forwarders give the inner listeners and runnables access to private state. Each one
	 * reads or writes a single field, and the setters return the value they were given.
	 */
	public static String getCompactDate(KFSJJxzxy kfsjJxzxy, int year, int month, int date) {
		return kfsjJxzxy.formatDateCompact(year, month, date);

	}

	public static String getDashedDate(KFSJJxzxy kfsjJxzxy, int year, int month, int date) {
		return kfsjJxzxy.formatDateDashed(year, month, date);
	}

	public static String setCompactDate(KFSJJxzxy kfsjJxzxy, String string) {
		kfsjJxzxy.compactDate = string;
		return string;
	}

	public static String setDisplayDate(KFSJJxzxy kfsjJxzxy, String string) {
		kfsjJxzxy.displayDate = string;
		return string;
	}

	public static String getDisplayDate(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.displayDate;
	}

	public static EditText getEndDateEdit(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.endDateEdit;
	}

	public static String[] getFundOptions(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.fundOptions;
	}

	public static String[] setFundOptions(KFSJJxzxy kfsjJxzxy, String[] strings) {
		kfsjJxzxy.fundOptions = strings;
		return strings;
	}

	public static int getFundIndex(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.fundIndex;
	}

	public static int setFundIndex(KFSJJxzxy kfsjJxzxy, int i) {
		kfsjJxzxy.fundIndex = i;
		return i;
	}

	public static FundCodeListener getFundCodeListener(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.fundCodeListener;
	}

	public static int getPaymentIndex(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.paymentIndex;
	}

	public static int setPaymentIndex(KFSJJxzxy kfsjJxzxy, int i) {
		kfsjJxzxy.paymentIndex = i;
		return i;
	}

	public static PaymentListener getPaymentListener(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.paymentListener;
	}

	public static int getSelectedExtIndex(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.categoryIndex;
	}

	public static int setSelectedExtIndex(KFSJJxzxy kfsjJxzxy, int i) {
		kfsjJxzxy.categoryIndex = i;
		return i;
	}

	public static CategoryListener getCategoryListener(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.categoryListener;
	}

	public static Button getFundCodeButton(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.fundCodeButton;
	}

	public static Button getCategoryButton(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.categoryButton;
	}

	public static String getNoticeText(KFSJJxzxy kfsjJxzxy) {
		return kfsjJxzxy.noticeText;
	}

	/**
	 * Static entry point to the private table handler, doing the same work as the UiHandler path
	 * without the date reset.
	 */
	public static void onTableDataReceived(KFSJJxzxy kfsjJxzxy, StuffTableStruct stuffTableStruct) {
		kfsjJxzxy.onTableDataReceived(stuffTableStruct);

	}

}
