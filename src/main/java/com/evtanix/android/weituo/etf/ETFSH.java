/*
 * Runs a fund redemption form on top of a draggable holdings table. A six-character code typed
 * into the code field sends a lookup request. handleNoticeMessage then fills the name, the
 * redeemable amount, the minimum unit and an optional pipe-separated list of type options, which a
 * popup offers for choice. Tapping a table row either fills the form straight from that row or
 * puts its code into the field so the watcher does the lookup. The confirm button checks the
 * inputs and opens a dialog that flags a doubtful amount; its OK button sends the redemption with
 * the business type set by parseRuntimeParam.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.EtfConfig;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.SessionController;

/**
 * ETF赎回页面
 *
 */

public class ETFSH extends WeiTuoColumnDragableTable implements View.OnClickListener {
	/**
	 * Tag that TypeAdapter puts on every popup row; onItemClick checks for it to tell a popup tap
	 * from a table row tap, since both lists report to the same listener.
	 */
	public static final int TYPE_TD = 0;
	
	/**
	 * Column id read from the tapped table row to get the fund code.
	 */
	public static final int STOCK_CODE = 2102;

	public static final int[] dataId = { 2103, 2125, 2147, 3616, 2117,
			2121, 2122, 2124 };

	/**
	 * Marks "nothing chosen" for selectedTypeIndex and selectedRow; the OK handler leaves the row
	 * field out of the request while selectedRow still equals it.
	 */
	private static final int NO_INDEX = -1;

	/**
	 * frameId
	 */
	private int frameId = 3661;
	/**
	 * 股票名称
	 */
	private TextView stockNameView;
	/**
	 * 限额
	 */
	private TextView limitVolumeView;
	/**
	 * 可赎回数
	 */
	public long redeemableVolume = 0;
	/**
	 * 最小赎回单元
	 */
	public long minUnit = 1;
	/**
	 * 数量
	 */
	private EditText volumeEdit;
	/**
	 * 基金代码
	 */
	private EditText stockCodeEdit;
	/**
	 *编码输入框监听
	 */
	private TextWatcher stockCodeWatcher; 
	/**
	 * 自定义键盘管理器
	 */
	private HexinKeyboard inputManager;
	/**
	 * 申赎请求的reqId
	 */
	private int requestId = 22337;

	/**
	 * This accessor and the ones below let the anonymous listeners in this class read the page's
	 * private fields through an explicit ETFSH reference.
	 */
	public static int getFrameId(ETFSH etfSh) {
		return etfSh.frameId;
	}

	public static void resetForm(ETFSH etfSh) {
		etfSh.clearInputs();
	}

	public static void dismissTypePopup(ETFSH etfSh) {
		etfSh.hideTypePopup();
	}

	public static EditText getStockCodeEdit(ETFSH etfSh) {
		return etfSh.stockCodeEdit;
	}

	public static EditText getVolumeEdit(ETFSH etfSh) {
		return etfSh.volumeEdit;
	}

	public static String getBusinessType(ETFSH etfSh) {
		return etfSh.businessType;
	}

	public static String[] getTypeIds(ETFSH etfSh) {
		return etfSh.typeIds;
	}

	public static int getSelectedTypeIndex(ETFSH etfSh) {
		return etfSh.selectedTypeIndex;
	}

	public static int getSelectedRow(ETFSH etfSh) {
		return etfSh.selectedRow;
	}
	
	/**
	 * Resets what a lookup or row pick filled in, but not the code field itself; redeemableVolume
	 * and minUnit are not touched here and keep their last values until the next reply or row
	 * pick.
	 */
	private void clearInputs() {
		stockNameView.setText("");
		volumeEdit.setText("");
		limitVolumeView.setText("--");
		volumeEdit.setHint(getResources().getString(R.string.etf_sh_amount_tip_text));
		setTdlxllVisible(false);
		// -1 is the same value as NO_INDEX, so the OK handler treats the type and the row as
		// unchosen.
		this.selectedTypeIndex = -1;
		this.typeIds = null;
		this.typeNames = null;
		this.selectedRow = -1;
	}

	public DecimalFormat numberFormat = new DecimalFormat("#0");
	/**
	 * 业务类型：申赎为空，快金，快赎
	 * 快金，快赎分别是etf_kj，etf_ks
	 */
	private String businessType;
	
	private TextView typeTitleView;
	
	private TextView typeValueView;
	
	private RelativeLayout typeValueLayout;
	
	private LinearLayout typeLayout;
	
	private View typeDivider;
	
	private float popupMarginLeft;
	
	private float popupMarginTop;
	
	private TypeAdapter typeAdapter;

	/**
	 * Built again on every show by showTypePopup, while typeListView is created once and reused.
	 */
	private PopupWindow typePopup;

	private ListView typeListView;
	
	private ArrayList<String> typeList;
	
	private String[] typeNames;
	
	private String[] typeIds;
	/**类型选择索引*/
	private int selectedTypeIndex = NO_INDEX;
	
	private int tdlxIndex;
	
	private int selectedRow = NO_INDEX;
	
	/**弹出框标题*/
	private String dialogTitle;
	
	public ETFSH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Also reached from the popup's own dismiss listener, where isShowing is already false, so
	 * that second call does nothing.
	 */
	private void hideTypePopup() {
		if (typePopup != null && typePopup.isShowing()) {
			typePopup.dismiss();
		}
	}

	/**
	 * Item clicks go to this page's onItemClick, the same handler as the holdings table;
	 * TypeAdapter's row tags are what keep the two apart.
	 */
	private ListView createTypeListView(BaseAdapter adapter) {
		ListView listView = new ListView(getContext());
		listView.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/**
	 * The width is the anchor's width plus the left margin on both sides. For example, a 300 px
	 * anchor with a 10 px margin gives 320 px, and showAsDropDown shifts it 10 px left so it is
	 * centred under the anchor. The background drawable, together with outside-touchable and
	 * focusable, lets a tap outside or the back key close it.
	 */
	private PopupWindow createTypePopup(View anchorView, ListView listView) {
		PopupWindow popupWindow = new PopupWindow(getContext());
		popupWindow.setWidth(anchorView.getWidth()
				+ (int) (popupMarginLeft * 2f));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setContentView(listView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}
	
	/**
	 * Shows the name at selectedTypeIndex only when the names array is long enough for that index.
	 */
	private void updateTypeLabel() {
		if (typeNames != null && typeNames.length > selectedTypeIndex) {
			typeValueView.setText(typeNames[selectedTypeIndex]);
		}
	}
	
	/**
	 * 用于显示对话框
	 */
	private void showConfirmDialog() {
		// Snapshot of code, name and amount handed to the dialog factory for display; the OK
		// handler rereads the fields itself.
		final String[] args = { stockCodeEdit.getText().toString(),
				stockNameView.getText().toString(),
				volumeEdit.getText().toString() };
		//将上面这几个数据封装到对话框中
		final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(),
				dialogTitle, args);
		String volumeStr = volumeEdit.getText().toString();
		long volume = 0;
		String tip = "";
		//minUnit:最小赎回单元
		//volume:输入的数量
		//redeemableVolume:可赎回数量
		boolean parsed = true;
		// A non-integer amount such as "1.5" fails to parse and ends up with the "not a whole
		// multiple" warning.
		try {
			volume = Long.parseLong(volumeStr);
		} catch (NumberFormatException e) {
			parsed = false;
		}
		//赎回数量与最小赎回单元无法整除
		if (!parsed || minUnit == 0 || volume % minUnit != 0) { 
			tip = "(非最小赎回单位的整数倍)";
		}
		else if (volume > redeemableVolume) { //赎回数量大于可赎回数量
			tip = "(超过可赎回数量)";
		}

		// The type row goes into the dialog only when the form shows it, which happens after a
		// reply that carried an even-length type list.
		boolean isHasType = (typeLayout.getVisibility() == View.VISIBLE) ? true : false;
		
		((TextView) dialog.findViewById(R.id.confirm_text)).setText(getResources().getString(R.string.etf_sh_dialog_comfirm_text));
		((TextView) dialog.findViewById(R.id.tv_volume_label)).setText(getResources().getString(R.string.etf_sh_amount_text));
		((TextView) dialog.findViewById(R.id.tv_volume)).setText(Html.fromHtml(volumeStr + "份<font color=\"#e93030\">" + tip +"</font>"));
		((TextView) dialog.findViewById(R.id.confirm_text)).setText(R.string.etf_sh_dialog_comfirm_text);
		if (isHasType) {
			((TextView) dialog.findViewById(R.id.tv_tdlx)).setText(typeValueView.getText().toString());
			dialog.findViewById(R.id.rl_tdlx).setVisibility(View.VISIBLE);
		}

		((Button) dialog.findViewById(R.id.ok_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the redemption from the field values at tap time. The type id is
						// sent as null when no list came back or the index is past its end. The
						// row index is sent only after a direct row fill, the one path that sets
						// selectedRow.
						if (dialog != null) {
							TradeRequestParams params = TradeRequestBuilder.create();
							params.put(36676, getStockCodeEdit(ETFSH.this).getText().toString());
							params.put(36719, getVolumeEdit(ETFSH.this).getText().toString());
							params.put(2219, getBusinessType(ETFSH.this));
							String ytdlxValue = null;
							if (getTypeIds(ETFSH.this) != null	&& getTypeIds(ETFSH.this).length > getSelectedTypeIndex(ETFSH.this)) {
								ytdlxValue = getTypeIds(ETFSH.this)[getSelectedTypeIndex(ETFSH.this)];
							}
							params.put(36770, ytdlxValue);
							if (getSelectedRow(ETFSH.this) != NO_INDEX) {
								params.put(2020, String.valueOf(getSelectedRow(ETFSH.this)));
							}
							// 向服务器端发送信息
							MiddlewareProxy.request(getFrameId(ETFSH.this),
									22329,
									getInstanceId(), params.build());
							// Closed only after the request is queued, so a second tap on OK
							// cannot come from this dialog once it is gone.
							dialog.dismiss();
						}
					}
				});

		((Button) dialog.findViewById(R.id.cancel_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		dialog.show();
	}
	
	/**
	 * Does nothing when there are no type names. Otherwise any open popup is closed first, then a
	 * fresh popup is built around the reused list view.
	 */
	private void showTypePopup(final BaseAdapter adapter, final ListView listView, View anchorView) {
		if (adapter != null && adapter.getCount() > 0) {
			hideTypePopup();
			typePopup = createTypePopup(anchorView, listView);
			typePopup.showAsDropDown(anchorView, -(int) popupMarginLeft, -(int) popupMarginTop);
			typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Runs after the popup has already closed, so hideTypePopup finds it not
					// showing and does nothing.
					dismissTypePopup(ETFSH.this);
				}
			});
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void init() {
		// Called from onFinishInflate, so every findViewById here expects the inflated layout to
		// be present.
		findViewById(R.id.btn_ok).setOnClickListener(this);
		stockNameView = (TextView) findViewById(R.id.tv_stock_name);
		limitVolumeView = (TextView) findViewById(R.id.tv_limit_volume);
		volumeEdit = (EditText) findViewById(R.id.et_buy_volume);
		// When this function switch has the value 10000, the amount field is limited to 12
		// characters.
		boolean shenGouVolume = (MiddlewareProxy.getFunctionManager().getFunctionValue("etf_rgsg_limit_num_len", 0) == 10000);
		if (shenGouVolume) {
			volumeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		}
		stockCodeEdit = (EditText) findViewById(R.id.et_stock_code);
		//输入6位基金代码之后实时发请求，返回名称和可赎回数量；否则清空表单
		stockCodeWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			//输完之后
			@Override
			public void afterTextChanged(Editable s) {
				// At exactly six characters a lookup is sent for that code on this page's frame.
				// Any other length, including deleting one digit, clears the name, amount, limit
				// and type choice.
				if (s != null) {
					String stockCode = s.toString();
					if (stockCode.length() == 6) {
						TradeRequestParams params = TradeRequestBuilder.create();
						params.put(36676, stockCode);
						MiddlewareProxy.request(getFrameId(ETFSH.this), 22338, getInstanceId(), params.build());
					} else {
						resetForm(ETFSH.this);
					}
				}
			}
		};
		
		//添加文本监听器
		stockCodeEdit.addTextChangedListener(stockCodeWatcher);
		/* 调用自定义键盘管理器实例inputManager */
		inputManager = new HexinKeyboard(getContext());
		/* 增加输入控件－stockCodeEdit */
		HexinKeyboard.KeyboardEditField key1 = new HexinKeyboard.KeyboardEditField(stockCodeEdit,
				0);
		/* 将输入控件添加到inputManager管理器实例 */
		inputManager.addEditField(key1);
		/* 增加输入控件－volumeEdit */
		HexinKeyboard.KeyboardEditField key2 = new HexinKeyboard.KeyboardEditField(volumeEdit,
				3);
		/* 将输入控件添加到inputManager管理器实例 */
		inputManager.addEditField(key2);

		// Empty strings until parseRuntimeParam sets a business type and dialog title from the
		// entry code.
		businessType = "";
		dialogTitle = "";
		
		// The same switch is read again in parseRuntimeParam, which sets the id back to 22337 when
		// the switch is off.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"etf_ws_sh_show_cc", 0) == 10000) {
			requestId = -1;
		}
		
		typeTitleView = (TextView) findViewById(R.id.tv_type_title);
		typeValueView = (TextView) findViewById(R.id.tv_type_value);
		typeValueLayout = (RelativeLayout) findViewById(R.id.rl_type_value);
		typeValueLayout.setOnClickListener(this);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		typeDivider = findViewById(R.id.vline10);
		// Offsets used both to widen the type popup and to shift it left and up from its anchor.
		popupMarginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		popupMarginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		typeAdapter = new TypeAdapter();
		initTheme();
	}
	
	/**
	 * The type row and its divider line are always shown or hidden together.
	 */
	private void setTdlxllVisible(boolean visible) {
		if (visible) {
			typeLayout.setVisibility(View.VISIBLE);
			typeDivider.setVisibility(View.VISIBLE);
		} else {
			typeLayout.setVisibility(View.GONE);
			typeDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化Theme相关资源
	 */
	@Override
	public void initTheme() {
		// Colours are read from ThemeManager on each call, so calling this again picks up the
		// current theme.
		int divideColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		int color1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int color2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int color3 = ThemeManager.getColor(getContext(),
				R.color.ggqq_jiaoyi_bg_color);
		int color4 = ThemeManager.getColor(getContext(), R.color.new_red);
		int down = ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_down);

		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		((ImageView) findViewById(R.id.im_type_pz_iv))
				.setImageResource(down);
		findViewById(R.id.btn_ok).setBackgroundResource(
				ThemeManager
						.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
		stockCodeEdit.setTextColor(color1);
		stockCodeEdit.setHintTextColor(color2);
		volumeEdit.setTextColor(color1);
		volumeEdit.setHintTextColor(color2);
		stockNameView.setTextColor(color1);
		limitVolumeView.setTextColor(color4);
		findViewById(R.id.content_stock).setBackgroundColor(color3);
		findViewById(R.id.content_buy_volume).setBackgroundColor(color3);
		findViewById(R.id.ll_type).setBackgroundColor(color3);
		typeTitleView.setTextColor(color1);
		typeValueView.setTextColor(color1);
		
		findViewById(R.id.line).setBackgroundColor(divideColor);
		findViewById(R.id.line1).setBackgroundColor(divideColor);
		findViewById(R.id.line2).setBackgroundColor(divideColor);
		findViewById(R.id.line3).setBackgroundColor(divideColor);
		findViewById(R.id.vline10).setBackgroundColor(divideColor);

		((TextView) findViewById(R.id.tv_stock_code))
				.setTextColor(color1);
		((TextView) findViewById(R.id.tv_buy_volume_title))
				.setTextColor(color1);
		((TextView) findViewById(R.id.tv_buy_volume_unit))
				.setTextColor(color1);
		((TextView) findViewById(R.id.tv_limit_title)).setTextColor(color1);
		((TextView) findViewById(R.id.tv_limit_unit)).setTextColor(color1);
	}

	/**
	 * Focus is dropped before the keyboard manager is told, so no field keeps the custom keyboard
	 * while the page is hidden.
	 */
	@Override
	public void onBackground() {
		//输入框失去焦点，并通知自定义键盘管理器
		clearFocus();
		inputManager.onBackground();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onClick(View v) {
		//根据点击的控件作出相应操作
		switch (v.getId()) {
		// Checks run in this order and stop at the first failure: empty code, code under six
		// characters, empty amount, a numeric amount equal to zero such as "0.0", and finally an
		// empty name, meaning no lookup reply or row fill has arrived yet.
		case R.id.btn_ok:
			clearFocus();
			inputManager.hideKeyboard();
			String fundCode = stockCodeEdit.getText().toString();
			if (null == fundCode || "".equals(fundCode)) {
				ConfirmDialogUtil.showMessage(getContext(), "请输入基金代码!");
				return;
			}
			if (fundCode.length() < 6) {
				ConfirmDialogUtil.showMessage(getContext(), getResources().getString(R.string.etf_fund_code_length_tip));
				return;
			}
			String buyVolumeStr = volumeEdit.getText().toString();
			if (null == buyVolumeStr || "".equals(buyVolumeStr)) {
				ConfirmDialogUtil.showMessage(getContext(), "请输入赎回数量!");
				return;
			}
			// Non-numeric text skips this zero check and reaches the dialog, where the parse fails
			// and the multiple warning is shown.
			if (HexinUtils.isNumerical(buyVolumeStr) && Float.parseFloat(buyVolumeStr) == 0.0f) {
				ConfirmDialogUtil.showMessage(getContext(), getResources().getString(R.string.etf_amount_shuhui_tip));
				return;
			}
			if (TextUtils.isEmpty(stockNameView.getText().toString())) {
				ConfirmDialogUtil.showMessage(getContext(), getResources().getString(R.string.etf_fund_name_tip));
				return;
			}

			showConfirmDialog();
			break;
		case R.id.rl_type_value:
			// The adapter is refreshed from the current typeNames on every tap, so a newer reply's
			// list replaces the old one.
			typeAdapter.setItems(typeNames, TYPE_TD);
			if (typeListView == null) {
				typeListView = createTypeListView(typeAdapter);
			}
			showTypePopup(typeAdapter, typeListView, typeValueLayout);
			break;
		default:
			break;
		}
	}

	/**
	 * 布局文件加载完毕后执行
	 * 完成一些UI控件的初始化工作
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		//初始化UI界面
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//类型弹出框中的选择：记录并显示所选类型
		//列表中的选择：填入所选行的基金信息
		if (view.getTag() instanceof Integer
				&& (Integer) view.getTag() == TYPE_TD) {
			hideTypePopup();
			if (selectedTypeIndex == position) {
				return;
			}
			selectedTypeIndex = position;
			updateTypeLabel();
		} else if (model != null && position >= model.startIndex
				&& position < model.startIndex + model.rowCount) {
			int headerCount = model.getHeaderCount();
			if (headerCount > 0) {
				position = position - headerCount;
			}
			//获取基金代码和名称
			String stockCode = model.getValueById(position, STOCK_CODE);
			// For a direct fill, the watcher is detached first so that setting the code neither
			// sends a lookup nor clears the form. clearInputs runs before selectedRow is set
			// because it resets selectedRow to -1.
			if (EtfConfig.fillSelectedRowDirectly()) {
				stockCodeEdit.removeTextChangedListener(stockCodeWatcher);
				//接着将这个值填写进去
				clearInputs();
				selectedRow = position;// 获取当前选中行
				// 2102 is the same column as STOCK_CODE.
				String shName = model.getValueById(position, 2102);
				stockCodeEdit.setText(shName);
				stockNameView.setText(model.getValueById(position, 2103));
				// The row carries no minimum unit, so it is reset to 1. The redeemable amount is
				// taken only when the text is all digits; otherwise the previous value stays.
				String shNum = model.getValueById(position, getResources().getInteger(R.integer.etf_sh_shnum_id));
				
				limitVolumeView.setText(shNum);
				minUnit = 1;
				if (HexinUtils.isDigital(shNum)) {
					redeemableVolume = Long.parseLong(shNum);
				}
				stockCodeEdit.addTextChangedListener(stockCodeWatcher);
			} else {
				
				clearInputs();
				// With the watcher still attached, this setText triggers the six-character lookup.
				// The cursor is then placed after the last digit.
				stockCodeEdit.setText(stockCode);
				stockCodeEdit.setSelection(stockCode.length());
			}
		}
	}

	/**
	 * 功能页卸载方法
	 */
	@Override
	public void onRemove() {
		super.onRemove();
		// The keyboard manager is released and cleared here, so the page must not be used again
		// afterwards.
		inputManager.release();
		inputManager = null;
	}

	/**
	 * 解析意图包
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage data) {
		if (data != null) {
			int runtimeCode;
			// The entry data is either a menu item carrying a code or a bare Integer. Codes 3672,
			// 3676 and 3664 each set a business type and dialog title; any other code keeps the
			// previous values.
			if (data.getData() instanceof MenuListViewWeituo.MenuItemData) {
				runtimeCode = ((MenuListViewWeituo.MenuItemData) data.getData()).code;
			} else {
				runtimeCode = (Integer) data.getData();
			}
			
			if (runtimeCode == 3672) {
				businessType = "etf_kj";
				dialogTitle = getResources().getString(R.string.etf_kj_sh_dialog_title);
			} else if (runtimeCode == 3676) {
				businessType = "etf_ks";
				dialogTitle = getResources().getString(R.string.etf_ks_sh_dialog_title);
			} else if (runtimeCode == 3664) {
				businessType = "";
				dialogTitle = getResources().getString(R.string.etf_ws_sh_dialog_title);
			}
		}
		
		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"etf_ws_sh_show_cc", 0) == 10000) {
			requestId = -1;
		} else {
			requestId = 22337;
		}
	}

	/**
	 * 请求页面数据，未登录时先发送登录检查请求
	 */
	@Override
	public void request() {
		//发送到服务器上去
		if (!SessionController.getInstance().getCurrentUser().isLoggedIn()) {
			// A logged-out user gets a login check instead. Otherwise a request with requestId is
			// buffered on frameId, and requestId may be -1 when the switch is on.
			sendLoginCheckRequest();
		} else {
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(frameId, requestId,
					getInstanceId(), "");
		}
	}

	/**
	 * 处理服务器返回的数据
	 */
	@Override
	public void handleNoticeMessage(CtrlStruct data) {
		if (data == null) {
			return;
		}
		String stockName = data.getCtrlValue(2103);
		// A missing name becomes empty, which keeps the confirm button blocked at the name check.
		if (stockName == null) {
			stockName = "";
		}
		stockNameView.setText(stockName);

		// 可赎回数量
		String shVolumeStr = data.getCtrlValue(4086);
		// An empty amount shows as "0". A decimal is cut at the point, so "1500.00" becomes 1500.
		// If parsing fails, the raw text is shown but redeemableVolume keeps its old value.
		if (shVolumeStr == null || shVolumeStr.equals("")) {
			redeemableVolume = 0;
			shVolumeStr = "0";
		} else {
			try {
				if (HexinUtils.isDecimal(shVolumeStr)) {
					shVolumeStr = shVolumeStr.split("\\.")[0];
				}
				redeemableVolume = Long.parseLong(shVolumeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		limitVolumeView.setText("" + shVolumeStr);
		
		String tdlx = data.getCtrlValue(36770);
		if (!TextUtils.isEmpty(tdlx)) {
			// Ids and names alternate, so "a|A|b|B" gives ids {a, b}, names {A, B} and preselects
			// the first. An odd count hides the type row and leaves the arrays as they were.
			String tdArray[] = tdlx.split("\\|");
			if (tdArray.length%2 == 0) {
				typeIds = new String[tdArray.length/2];
				typeNames = new String[tdArray.length/2];
				for (int i = 0; i < typeIds.length; i++) {
					typeIds[i] = tdArray[i*2];
					typeNames[i] = tdArray[i*2 + 1];
				}
				selectedTypeIndex = 0;
				updateTypeLabel();
				setTdlxllVisible(true);
			} else {
				setTdlxllVisible(false);
			}
		} else {
			setTdlxllVisible(false);
		}

		//最小赎回单位
		minUnit = 1;
		// Field 2124 is used first, with 2123 as a fallback. A value such as "100.0" becomes 100
		// and is put into the hint; "0.5" truncates to 0, which showConfirmDialog flags as not
		// divisible.
		String minmum = data.getCtrlValue(2124);
		if (minmum == null || "".equals(minmum)) {
			minmum = data.getCtrlValue(2123);
		}
		if (minmum == null || minmum.equals("")) {
			volumeEdit.setHint(getResources().getString(R.string.etf_sh_amount_tip_text));
		} else {
			try {
				minUnit = (long) Double.valueOf(minmum).intValue();
				volumeEdit.setHint(String.format(getResources().getString(R.string.etf_sh_min_unit), ""+minUnit));
			} catch (Exception e) {
				volumeEdit.setHint(getResources().getString(R.string.etf_sh_amount_tip_text));
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示服务器返回的提示信息，结果为3004时清空表单
	 */
	@Override
	public void handleTipsMessage(ResultMessage msg) {
		String resultMessage = msg.getMessage();
		String resultTitle = msg.getCaption();
		int resultId = msg.getId();
		if (resultMessage != null && resultTitle != null) {
			// The 3004 variant passes the result id on, so onTipsConfirmed can tell this case
			// apart.
			if (resultId == 3004) {
				showTipsDialog(resultTitle, resultMessage, 3004);
			} else {
				showTipsDialog(resultTitle, resultMessage);
			}
		}
		// Clearing the code fires the watcher's reset, and clearInputs then runs again. This
		// happens even when the message or caption is null and no dialog was shown.
		if (resultId == 3004) {
			stockCodeEdit.setText("");
			this.clearInputs();
		}
	}

	@Override
	public void onTipsConfirmed(int instanceId) {
		super.onTipsConfirmed(instanceId);
		// Confirming a 3004 tip re-requests the page data and flushes it at once.
		if (instanceId == 3004) {
			request();
			MiddlewareProxy.requestFlush(true);
		}
	}
	
	/**
	 * Feeds the type popup from the names array and tags every row it fills with selectedTag;
	 * onItemClick relies on that tag. Rows whose view is not a TextView, or whose text is null,
	 * are left unset.
	 */
	public class TypeAdapter extends BaseAdapter {

		private String[] items;
		private int selectedTag;

		private TypeAdapter() {
		}
		
		public void setItems(String[] items, int selectedTag) {
			this.items = items;
			this.selectedTag = selectedTag;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_otc_kh_item, parent, false);
			}
			if (convertView instanceof TextView) {
				TextView textView = (TextView) convertView;
				String itemText = items[position];
				if (itemText != null) {
					textView.setText(itemText);
					textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
					textView.setTag(selectedTag);
				}
			}
			return convertView;
		}
	}
}
