/*
 * A trading form for ETF orders that handles online and offline cash subscription, online
 * purchase, and offline stock subscription along with its fast variant, chosen by businessType
 * from the runtime parameter. The views are bound in onFinishInflate, and parseRuntimeParam then
 * sets the labels and creates the query clients for the chosen type. Typing a six-character fund
 * code sends a query. In fund modes the reply lands in handleCtrlDataReply; in stock modes it goes
 * to fundQuery and stockQuery. Either way it fills shared fields such as upperLimit, unitAmount,
 * extraCode and price. The OK button validates the input, shows a confirmation dialog, and its
 * positive button sends the order through request0.
 */
package com.evtanix.android.weituo.etf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.QueryClient;
import unnamed.ResultMessage;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.HexinKeyboard;
import unnamed.TitleStruct;

//ETF现金认购、申购和股票认购
public class ETFXjrgAndSg extends MLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{


	private static final String TAG = "ETFXjrgAndSg";
	/**
	 * Default businessType. These frame ids also serve as the business-type values compared
	 * throughout the form.
	 */
	public static final int FRAMEID_ETF_XJRG_WS = 3662;
	/* 申购 */
	public static final int FRAMEID_ETF_SG_WS = 3663;
	/**
	 * Page id handed to queryListener.onRequest when a full fund code is typed in a stock mode,
	 * unless the etf_wxgprg_jinzheng switch equals 10000.
	 */
	public static final int PAGEID_ETF_CXCFGP = 22334;
	/* 查询基金信息 */
	public static final int PAGEID_ETF_CXJJ = 22330;
	/* 查询股票信息 */
	public static final int PAGEID_ETF_CXCFG = 22331;

	/* 网下现金认购 */
	public static final int FRAMEID_ETF_XJRG_WX = 3667;

	/* 网下股票认购 */
	public static final int FRAMEID_ETF_GPRG_WX = 3668;
	
	/* 快速网下股票认购 */
	public static final int FRAMEID_ETF_KS_WX_GPRG = 3677;

	/* 网上现金认购确认 */
	private static final int CONFIRM_XJRG_WS_ID = 22325;

	/* 网下现金认购确认 */
	private static final int CONFIRM_XJRG_WX_ID = 22326;
	
	/* 网下股票认购确认 */
	private static final int CONFIRM_GPRG_WX_ID = 22327;

	/* 网上申购确认 */
	private static final int CONFIRM_SG_WS_ID = 22328;


	/**
	 * Tag value stored on each popup row by TypeAdapter; onItemClick switches on it to decide how
	 * a row pick is applied.
	 */
	public static final int TYPE_TD = 0;


	/**
	 * Placeholder shown in the amount and limit fields when no value has been received.
	 */
	private static final String EMPTY_VALUE_TEXT = "--";

	/**
	 * Value of the etf_ws_sg_show_sxlimit setting that hides the limit row and skips the limit
	 * check for some business types.
	 */
	private static final int SHOW_SX_LIMIT=10000;

	/**
	 * Set only by setPageTitle. While it is empty, getTitleStruct falls back to the superclass
	 * title.
	 */
	private String pageTitle;

	/* 可用资金 */
	private TextView kyTitle, kyVolume, kyUnit;

	/* 申购上限 */
	private TextView limitTitle;

	private TextView limitVolume;

	private LinearLayout limitLayout;

	/**
	 * Raw limit text from the last reply (field 2122). It may be null or empty, and the warning
	 * builders parse it as int or double depending on whether it contains a dot.
	 */
	private String upperLimit;

	private String startPoint; // 起点

	/**
	 * Set only by stockQuery's reply. An empty reply value becomes "0". buildPurchaseWarning
	 * compares it with upperLimit.
	 */
	private String availableAmount;//股票可用数量

	/**
	 * Read from handleCtrlDataReply and sent as field 2167 with every order, both fund and stock.
	 */
	private String extraCode;

	/**
	 * Parallel to typeNames. handleCtrlDataReply fills both arrays with equal length, and
	 * onCodeCleared sets both back to null.
	 */
	private String typeCodes[]; // 通道类型代码列表

	private String typeNames[]; // 通道类型名称列表

	/**
	 * Index into typeCodes and typeNames. handleCtrlDataReply resets it to 0 when a channel list
	 * arrives, onItemClick changes it, and onCodeCleared sets it back to -1.
	 */
	private int selectedIndex = -1; // 没有默认选择项

	/**
	 * Filled by fundQuery's reply. It is shown highlighted in the stock confirmation and sent as
	 * field 36676 unless etf_wx_gprg_code_type equals 10000.
	 */
	private String purchaseCode;

	/**
	 * Unit size used for the "not a whole multiple" checks. It starts at "1", fundQuery defaults
	 * it to "100", and handleCtrlDataReply may overwrite it with null.
	 */
	private String unitAmount = "1";

	private int businessType = FRAMEID_ETF_XJRG_WS;

	/* 现金认购/申购/股票认购 */
	private TextView limitUnit, buyVolumeTitle, buyVolumeUnit;

	/* 获取可用资金 */
	private QueryClient mainQuery;

	/* 获取基金信息 */
	private QueryClient fundQuery;

	/* 获取股票信息 */
	private QueryClient stockQuery;

	/* 成份股代码和成份股名称 */
	private View stockZqLayout;

	private TextView nameZqText;

	private EditText codeZqEdit;

	/* 价格 */
	private LinearLayout priceLayout;

	private TextView priceVolume;

	/**
	 * Set by handleCtrlDataReply, and by fundQuery when etf_gprg_is_need_price equals 10000. Fund
	 * orders include it as field 2127 only when it is non-null.
	 */
	private String price; // 价格

	private EditText volumeEdit, codeEdit;

	private TextView nameText;

	/* 通道类别:只有网上申购才有 */
	private TextView typeTitle;

	private TextView typeValue;

	/**
	 * Tapping this layout opens the channel-type popup, which drops down from it as its anchor.
	 */
	private RelativeLayout typeValueLayout;
	
	/**
	 * Its visibility decides whether the purchase confirmation text carries a channel-type line.
	 */
	private LinearLayout typeLayout;
	
	private View typeDivider;
	
	/**
	 * Created in init and released and nulled in onRemove, so every keyboard call must come
	 * between those two points.
	 */
	private HexinKeyboard inputKeyboard;

	/**
	 * Used twice: as the negative drop-down offset and as the margin added to each side of the
	 * popup width.
	 */
	private float popupOffsetX;
	
	private float popupOffsetY;
	
	/**
	 * Built lazily on the first tap of the type row and reused afterwards. Only the PopupWindow is
	 * rebuilt each time.
	 */
	private ListView typeListView;

	private PopupWindow typePopup;

	private ArrayList<String> typeItems;
	
	private TypeAdapter typeAdapter;

	/**
	 * Read once in init from the function manager. It is compared with SHOW_SX_LIMIT to hide the
	 * limit row and skip limit warnings.
	 */
	private int showSxLimit;

	/**
	 * Inflated from XML. Child views are looked up in onFinishInflate, not here.
	 */
	public ETFXjrgAndSg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The local variable shadows the field, so the title text is read through this.pageTitle.
		if(!TextUtils.isEmpty(pageTitle)){
			TitleStruct pageTitle = new TitleStruct();
			pageTitle.setTitle(this.pageTitle);
			return pageTitle;
		}
		return super.getTitleStruct();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// init must come first: initTheme colours the fields that init assigns.
		init(); // 初始化所有组件
		initTheme(); // 设置主题
	}

	@Override
	public void onActivity() {
		// Re-applying the labels also empties the fund code and volume inputs each time the page
		// becomes active.
		applyTypeLabels(businessType);
	}

	@Override
	public void onForeground() {
		// Refreshes available funds. mainQuery exists only for the non-stock modes, and only after
		// parseRuntimeParam has run.
		if (mainQuery != null) {
			mainQuery.request();
		}
	}

	@Override
	public void onBackground() {
		/* 强制收起键盘 */
		clearFocus();
		// Focus is cleared first so the keyboard has no field bound when it is told to go to
		// background.
		inputKeyboard.onBackground();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		inputKeyboard.onRemove();
		inputKeyboard=null;
		removeOnCFGQueryListener();
		// Stock modes own fundQuery and stockQuery; the other modes own mainQuery, which
		// parseRuntimeParam creates.
		if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
			if(stockQuery!=null){
				stockQuery.onRemove();
			}
			if(fundQuery!=null){
				fundQuery.onRemove();
			}
		}else{
			mainQuery.onRemove();
		}
	}

	@Override
	public void initRequest() {
		// Sets the inherited FRAME_ID that this page uses for its requests.
		FRAME_ID = 3661;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage params) {
		// A type-5 parameter carries the business type, either as the frameId of a menu item or as
		// a bare Integer. It must arrive after onFinishInflate, because applyTypeLabels writes to
		// the views.
		if (params != null && params.getType() == 5) {
			// parse 参数
			if(params.getData() instanceof MenuListViewWeituo.MenuItemData){
				businessType = ((MenuListViewWeituo.MenuItemData)params.getData()).frameId;
			}else{
			businessType = (Integer) params.getData();
			}
			applyTypeLabels(businessType);
			setPageTitle(businessType);
			// The stock modes get their queries from applyTypeLabels, so only the fund modes need
			// mainQuery here.
			if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
				;
			}else{
				mainQuery = new QueryClient() {
					@Override
					public void onTableDataReply(StuffTableStruct struct) {
						super.onTableDataReply(struct);
						// The first entry of field 36625 is shown as available funds, and the unit
						// is revealed only when data is present.
						String[] data = struct.getData(36625);
						if (data != null) {
							kyVolume.setText(data[0]);
							kyUnit.setVisibility(View.VISIBLE);
						} else {
							kyVolume.setText(EMPTY_VALUE_TEXT);
						}
					}

					@Override
					public void initPageIds() {
						// Fixed frame, page and request text for the available-funds query.
						frameId = 2605;
						pageId = 1807;
						requestText = "reqctrl=2012";
					}
				};
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Validation runs in order and stops at the first failure: the fund code must be present
		// and at least six characters, the constituent code must be present in stock modes, and
		// the volume must be present and not numerically zero.
		int id = v.getId();
		if (id == R.id.btn_ok) {
			/* 强制收起键盘 */
			clearFocus();
			inputKeyboard.hideSoftKeyboard();

			String code = codeEdit.getText().toString();
			if (code == null || "".equals(code)) {
				ConfirmDialogUtil.showTip(getContext(), "请输入基金代码!");
				return;
			} else if (code.length() < 6) {
				ConfirmDialogUtil.showTip(getContext(), getResources().getString(R.string.etf_fund_code_length_tip));
				return;
			}
			if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
				String stockCode = codeZqEdit.getText().toString();
				if (stockCode == null || "".equals(stockCode)) {
					ConfirmDialogUtil.showTip(getContext(), "请输入证券代码!");
					return;
				}
			}
			String buyVolume = volumeEdit.getText().toString();
			if (buyVolume == null || "".equals(buyVolume)) {
				// isFundType also covers the stock modes, so only online purchase gets the
				// purchase wording, and every other type gets the subscription wording.
				if(businessType==FRAMEID_ETF_SG_WS){
					ConfirmDialogUtil.showTip(getContext(), "请输入申购数量!");
				}else if(isFundType(businessType)){
					ConfirmDialogUtil.showTip(getContext(), "请输入认购数量!");
				}else{
				ConfirmDialogUtil.showTip(getContext(), "请输入委托数量!");
				}
				return;
			} else if (HexinUtils.isNumerical(buyVolume)
					&& Float.parseFloat(buyVolume) == 0) {
				if(businessType==FRAMEID_ETF_SG_WS){
					ConfirmDialogUtil.showTip(getContext(), getResources().getString(
							R.string.etf_amount_shengou_tip));
				}else if(isFundType(businessType)){
					ConfirmDialogUtil.showTip(getContext(), getResources().getString(
							R.string.etf_amount_rengou_tip));
				}else{
				ConfirmDialogUtil.showTip(getContext(), getResources().getString(
						R.string.etf_amount_weituo_tip));
				}
				return;
			}

			// Stock modes confirm with both the fund and the constituent stock; every other mode
			// uses the fund-only confirmation.
			if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
				showStockConfirm(nameText.getText().toString(), codeEdit.getText().toString(),nameZqText.getText().toString(),
						codeZqEdit.getText().toString(),buyVolume);
			}else{
				showFundConfirm(nameText.getText().toString(), codeEdit.getText().toString(),
						buyVolume);
			}
		}else if(id == R.id.rl_type_value){
			// The adapter is rebound to the current typeNames on every tap, so the popup reflects
			// the latest channel list from handleCtrlDataReply.
			typeAdapter.setItems(typeNames, TYPE_TD);
			if(typeListView==null){
				typeListView = createTypeListView(typeAdapter);
			}
			showTypePopup(typeAdapter, typeListView, typeValueLayout);
		}
	}

	/**
	 * 初始化所有界面组件
	 */
	private void init() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		nameZqText = (TextView) findViewById(R.id.tv_stock_name_zq);
		codeZqEdit = (EditText) findViewById(R.id.et_stock_code_zq);
		
		stockZqLayout = findViewById(R.id.content_stock_zq);
		priceLayout = (LinearLayout) findViewById(R.id.content_price);
		nameText = (TextView) findViewById(R.id.tv_stock_name);
		priceVolume = (TextView) findViewById(R.id.tv_price_volume);
		kyTitle = (TextView) findViewById(R.id.tv_ky_title);
		kyVolume = (TextView) findViewById(R.id.tv_ky_volume);
		kyUnit = (TextView) findViewById(R.id.tv_ky_unit);
		limitLayout = (LinearLayout) findViewById(R.id.content_limit);
		limitTitle = (TextView) findViewById(R.id.tv_limit_title);
		limitVolume = (TextView) findViewById(R.id.tv_limit_volume);
		limitUnit = (TextView) findViewById(R.id.tv_limit_unit);
		buyVolumeTitle = (TextView) findViewById(R.id.tv_buy_volume_title);
		buyVolumeUnit = (TextView) findViewById(R.id.tv_buy_volume_unit);
		volumeEdit = (EditText) findViewById(R.id.et_buy_volume);
		// When the etf_rgsg_limit_num_len setting equals 10000, the volume input is capped at 12
		// characters.
		if(MiddlewareProxy.getFunctionManager().getValue("etf_rgsg_limit_num_len", 0) == 10000){
			volumeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
		}
		
		codeEdit = (EditText) findViewById(R.id.et_stock_code);
		// Only an exact six-character fund code starts a query. Any other length, including the
		// empty text set programmatically, takes the reset branch.
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// unused
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// unused
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s == null)
					return;

				String code = s.toString();
				final int length = code.length();
				if (length == 6) {
					TradeRequestParams requestBuilder = TradeRequestBuilder.create();
					// The fund code travels as field 36676 in both branches.
					requestBuilder.put(36676, code);
					// Stock modes ask fundQuery for fund details. Unless the etf_wxgprg_jinzheng
					// switch equals 10000, they also ask the listener to load the constituent list
					// under PAGEID_ETF_CXCFGP.
					if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
						if(fundQuery!=null){
							fundQuery.requestWithParams(requestBuilder.build());
						}
						if((MiddlewareProxy.getFunctionManager().getValue("etf_wxgprg_jinzheng",0) == 10000)){
							// do nothing
						}else{
							if (queryListener != null) {
								queryListener.onRequest(PAGEID_ETF_CXCFGP,
								requestBuilder.build());
							}
						}
						
					}else{
						// Fund modes tag the query with a channel string per business type. The
						// reply is handled by handleCtrlDataReply.
						String channelType = "";
						switch (businessType) {
						case FRAMEID_ETF_XJRG_WS:
							channelType = "wsxjrg";
							break;
						case FRAMEID_ETF_SG_WS:
							channelType = "wssg";
							break;
						case FRAMEID_ETF_XJRG_WX:
							channelType = "wxxjrg";
							break;
						case FRAMEID_ETF_GPRG_WX:
							channelType = "wxgprg";
						default:
							break;
						}
						requestBuilder.put(32657, channelType);
						
						request0(PAGEID_ETF_CXJJ, requestBuilder.build());
					}
				} else {
					
					// A partial code clears the name, volume and limit. Stock modes also clear the
					// constituent fields, price and available amount, and tell the listener to
					// clear its list.
					nameText.setText("");
					volumeEdit.setText("");
					limitVolume.setText(EMPTY_VALUE_TEXT);
					limitLayout.setVisibility(View.GONE);
					if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
						nameZqText.setText("");
						codeZqEdit.setText("");
						kyVolume.setText(EMPTY_VALUE_TEXT);
						volumeEdit.setHint("请输入认购数量");
						kyUnit.setVisibility(View.INVISIBLE);
						priceLayout.setVisibility(View.GONE);
						priceVolume.setText("");
						if(queryListener != null){
							queryListener.onClear();
						}
					}
					// Restores the plain hint that the reply-built hint had replaced. Online
					// purchase also hides the channel-type row.
					if(businessType==FRAMEID_ETF_XJRG_WS||businessType==FRAMEID_ETF_XJRG_WX){
						volumeEdit.setHint("请输入认购数量");
					}else if(businessType==FRAMEID_ETF_SG_WS){
						volumeEdit.setHint("请输入申购数量");
						setTdlxllVisible(false);
					}
				
				}
			}
		});

		typeTitle = (TextView) findViewById(R.id.tv_type_title);
		typeValue = (TextView) findViewById(R.id.tv_type_value);
		typeValueLayout = (RelativeLayout) findViewById(R.id.rl_type_value);
		typeValueLayout.setOnClickListener(this);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		typeDivider = findViewById(R.id.vline10);

		// Popup offsets come from dimension resources and are reused by showTypePopup and
		// createTypePopup.
		popupOffsetX = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_left);
		popupOffsetY = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_top);
		typeAdapter = new TypeAdapter();
		showSxLimit=MiddlewareProxy.getFunctionManager().getValue("etf_ws_sg_show_sxlimit", 0);
		// Registers the fund code and volume fields with the input keyboard, each with its own
		// mode argument. The constituent field is added later by applyTypeLabels.
		inputKeyboard = new HexinKeyboard(getContext());
		HexinKeyboard.FocusWatcher focus = new HexinKeyboard.FocusWatcher(codeEdit, 0);
		inputKeyboard.addFocusWatcher(focus);

		HexinKeyboard.FocusWatcher focuse = new HexinKeyboard.FocusWatcher(volumeEdit, 3);
		inputKeyboard.addFocusWatcher(focuse);	
         
	}

	/**
	 * 初始化主题
	 */
	private void initTheme() {
		// Colours come from ThemeManager so the page follows the active theme. Editable fields get
		// separate text and hint colours, and the limit value uses the red colour.
		int divideColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		int titleTextColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int hintTextColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int contentBgColor = ThemeManager.getColor(getContext(),
				R.color.ggqq_jiaoyi_bg_color);
		int limitTextColor = ThemeManager
				.getColor(getContext(), R.color.new_red);
		int downdDrawableId = ThemeManager.getDrawableRes(getContext(),
				R.drawable.indexbar_down);
		((ImageView)findViewById(R.id.im_type_pz_iv)).setImageResource(downdDrawableId);
		findViewById(R.id.btn_ok)
				.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.yellow_btn_bg));
		codeEdit.setTextColor(titleTextColor);
		codeEdit.setHintTextColor(hintTextColor);
		codeZqEdit.setTextColor(titleTextColor);
		codeZqEdit.setHintTextColor(hintTextColor);
		volumeEdit.setTextColor(titleTextColor);
		volumeEdit.setHintTextColor(hintTextColor);
		nameText.setTextColor(titleTextColor);
		nameZqText.setTextColor(titleTextColor);
		kyTitle.setTextColor(titleTextColor);
		kyVolume.setTextColor(titleTextColor);
		kyUnit.setTextColor(titleTextColor);
		limitTitle.setTextColor(titleTextColor);
		limitUnit.setTextColor(titleTextColor);
		priceVolume.setTextColor(titleTextColor);
		buyVolumeTitle.setTextColor(titleTextColor);
		buyVolumeUnit.setTextColor(titleTextColor);
		limitVolume.setTextColor(limitTextColor);

		typeTitle.setTextColor(titleTextColor);
		typeValue.setTextColor(titleTextColor);
		stockZqLayout.setBackgroundColor(contentBgColor);
		// 可用资金，申购上限，申购数量，通道类型的布局背景都设置为二级页面的背景颜色
		findViewById(R.id.content_stock).setBackgroundColor(contentBgColor);
		findViewById(R.id.content_ky).setBackgroundColor(contentBgColor);
		findViewById(R.id.content_buy_volume).setBackgroundColor(contentBgColor);
		findViewById(R.id.ll_type).setBackgroundColor(contentBgColor);
		findViewById(R.id.vline).setBackgroundColor(divideColor);
		findViewById(R.id.vline_zq).setBackgroundColor(divideColor);
		findViewById(R.id.vline1).setBackgroundColor(divideColor);
		findViewById(R.id.vline2).setBackgroundColor(divideColor);
		findViewById(R.id.vline3).setBackgroundColor(divideColor);
		findViewById(R.id.vline4).setBackgroundColor(divideColor);
		findViewById(R.id.vline5).setBackgroundColor(divideColor);
		findViewById(R.id.vline10).setBackgroundColor(divideColor);
		((TextView) findViewById(R.id.tv_stock_code))
				.setTextColor(titleTextColor);
		((TextView) findViewById(R.id.tv_stock_code_zq))
				.setTextColor(titleTextColor);
		((TextView) findViewById(R.id.tv_prict_title))
				.setTextColor(titleTextColor);
		((TextView) findViewById(R.id.tv_prict_unit))
				.setTextColor(titleTextColor);
	}

	/**
	 * 设置页面标题
	 * @param businessType
	 */
	private void setPageTitle(int businessType) {
		// The fast stock type is not covered, so pageTitle keeps its earlier value (null at
		// first), and getTitleStruct falls back to the superclass title.
		if(businessType == FRAMEID_ETF_SG_WS ) {
			pageTitle  = getResources().getString(R.string.etf_title_ws_sg);
		}else if (businessType == FRAMEID_ETF_XJRG_WS){
			pageTitle  = "网上现金认购";
		}else if (businessType == FRAMEID_ETF_XJRG_WX){
			pageTitle  = "网下现金认购";
		}else if (businessType == FRAMEID_ETF_GPRG_WX){
			pageTitle  = "网下股票认购";
		}
		
	}

	/**
	 * The page itself is the item-click listener, so row taps arrive in onItemClick.
	 */
	private ListView createTypeListView(BaseAdapter adapter) {
		ListView listView = new ListView(getContext());
		listView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_pulldown_listview_bg));
		Drawable divider = new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color));
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	private void showTypePopup(BaseAdapter adapter, ListView listView, View parent) {
		// An empty channel list shows nothing, so the row is inert until a reply with channel
		// types arrives.
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		// Any open popup is closed before a new one replaces typePopup, so two popups never stack.
		dismissPopup();
		typePopup = createTypePopup(parent, listView);
		// Negative offsets shift the popup left and up by the dimension values. Together with the
		// extra width, it overhangs the anchor evenly on both sides.
		typePopup.showAsDropDown(parent, -(int) popupOffsetX,
				-(int) popupOffsetY);
		// On dismiss, isShowing is already false, so this callback does nothing further and cannot
		// recurse.
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissPopup();
			}
		});
	}

	private PopupWindow createTypePopup(View parent, ListView listView) {
		PopupWindow popupWindow = new PopupWindow(getContext());
		// Width is the anchor width plus twice the X offset. For example, a 600 px row with a 10
		// px offset gives a 620 px popup starting 10 px to its left.
		popupWindow.setWidth(parent.getWidth() + (int) (popupOffsetX * 2.0F));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable plus the outside-touchable and focusable flags lets a touch
		// outside, or the back key, close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setContentView(listView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	/**
	 * Sets the labels and units for the business type and resets the inputs. For the stock types
	 * it also creates fundQuery, stockQuery and the constituent-code watcher, only on the first
	 * call.
	 */
	private void applyTypeLabels(int type) {
		// The market word replaces "**" in the volume hint. Unknown types keep "**", so the hint
		// stays unchanged.
		String market = "认购"; // 交易市场名称
		if (type == FRAMEID_ETF_XJRG_WS || type == FRAMEID_ETF_XJRG_WX) {
			kyTitle.setText("可用资金");
			kyUnit.setText("元");
			limitTitle.setText("认购上限");
			limitUnit.setText("份");
			buyVolumeTitle.setText("认购数量");
			buyVolumeUnit.setText("份");
		} else if (type == FRAMEID_ETF_SG_WS) {
			market = "申购";
			kyTitle.setText("可用资金");
			kyUnit.setText("元");
			limitTitle.setText("申购上限");
			limitUnit.setText("份");
			buyVolumeTitle.setText("申购数量");
			buyVolumeUnit.setText("份");
		}else if(type == FRAMEID_ETF_GPRG_WX||type == FRAMEID_ETF_KS_WX_GPRG){
			kyTitle.setText("可用数量");
			kyUnit.setText("股");
			limitTitle.setText("认购上限");
			limitUnit.setText("股");
			buyVolumeTitle.setText("认购数量");
			buyVolumeUnit.setText("股");
			stockZqLayout.setVisibility(View.VISIBLE);
			// This guard makes the queries, the constituent watcher and its keyboard watcher get
			// created once, so repeated calls such as onActivity do not attach duplicate
			// listeners.
			if (fundQuery == null) {
			fundQuery = new QueryClient() {
				@Override
				public void onCtrlDataReply(CtrlStruct data) {
					String jjmc = data.getCtrlContent(2607);// 产品名称
					if (jjmc != null) {
						nameText.setText(jjmc);
					} else {
						nameText.setText("");
					}
					String code = data.getCtrlContent(2102);// 认购代码
					if (code != null) {
						purchaseCode = code;
					} else {
						purchaseCode = "";
					}
					upperLimit = data.getCtrlContent(2122);// 认购上限
					// When the showSxLimit setting equals SHOW_SX_LIMIT the limit row stays
					// hidden, but upperLimit is still stored for the warning checks.
					if (!TextUtils.isEmpty(upperLimit)) {
						if (showSxLimit==SHOW_SX_LIMIT) {//配置为10000时隐藏上限一栏
							limitLayout.setVisibility(View.GONE);
						}else{
							limitVolume.setText(upperLimit);
							limitLayout.setVisibility(View.VISIBLE);
						}
					} else {
						limitVolume.setText("");
					}
					// The hint is built only when a start point exists. For example, start 1000
					// with unit 100 gives "认购起点1000股（每认购单位100股）". A missing unit becomes "100".
					StringBuffer sb = new StringBuffer("");
					startPoint = data.getCtrlContent(2123);// 起点
					if (startPoint != null && !"".equals(startPoint)) {
						startPoint = startPoint.trim();
						sb.append("认购起点");
						sb.append(startPoint);
						sb.append("股");
						unitAmount = data.getCtrlContent(2124);
						if (unitAmount != null && !"".equals(unitAmount)) {
							unitAmount = unitAmount.trim();
						} else {
							unitAmount = "100";
						}
						sb.append("（每认购单位");
						sb.append(unitAmount);
						sb.append("股）");
					}
					if (!"".equals(sb.toString())) {
						SpannableString ss = new SpannableString(sb.toString());
						// A 12 dp span shrinks the long hint so it fits the input field.
						AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
						ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						volumeEdit.setHint(new SpannableString(ss));
					}
					// Price is read only when the etf_gprg_is_need_price setting equals 10000. An
					// empty price hides the price row.
					if (MiddlewareProxy.getFunctionManager().getValue("etf_gprg_is_need_price", 0) == 10000) {
						price = data.getCtrlContent(2127); // 价格
						if (price != null && !"".equals(price)) {
							priceLayout.setVisibility(View.VISIBLE);
							priceVolume.setText(price);
						} else {
							priceLayout.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void initPageIds() {
					frameId = 3661;
					pageId = 22340;
				}
			};
			stockQuery = new QueryClient(){

				@Override
				public void onCtrlDataReply(CtrlStruct data) {
					/* 证券名称 */
					String stockName = data.getCtrlContent(2103);
					if (stockName != null) {
						// Newlines are stripped from the stock name so it stays on one line.
						nameZqText.setText(stockName.replaceAll("\\n", ""));
						nameZqText.setVisibility(View.VISIBLE);
					} else {
						nameZqText.setText("");
					}
                    String temp = data.getCtrlContent(2121);
                    if (temp != null && !temp.equals("")) {
                        availableAmount = temp;
                    } else {
                        availableAmount = "0";
                    }
					// The available quantity doubles as the value shown in the available row for
					// the stock modes.
					kyVolume.setText(availableAmount);
					kyUnit.setVisibility(View.VISIBLE);
				}

				@Override
				public void initPageIds() {
					frameId = 3661;
					pageId = 22339;
					// Captures the type argument from applyTypeLabels. With the
					// etf_wxgprg_jinzheng switch at 10000, the stock query uses page 1804 instead
					// of 22339.
					if ((type == FRAMEID_ETF_GPRG_WX ||type == FRAMEID_ETF_KS_WX_GPRG )
							&& (MiddlewareProxy.getFunctionManager().getValue("etf_wxgprg_jinzheng", 0) == 10000)){
						pageId = 1804;
					}
				}

				@Override
				public void onTextDataReply(ResultMessage msg) {
					// Any text reply to the stock query is shown in a dismiss-only alert.
					new AlertDialog.Builder(getContext())
					.setTitle(getResources().getString(R.string.revise_notice))// 标题
					.setMessage(msg.getContent())
					.setPositiveButton(getResources().getString(R.string.ok_str),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
				}
			};
			codeZqEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				  //unused
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					 //unused
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				

					
					if (s == null)
						return;
	
					String stockCode = s.toString();
					final int length = stockCode.length();
					// A constituent query needs both codes complete: fund code as 36676 and stock
					// code as 3694, plus 2102 when the etf_wxgprg_jinzheng switch equals 10000.
					if (length == 6) {
						String fundCode = codeEdit.getText().toString();
						if(fundCode.length() == 6){	
						TradeRequestParams params = TradeRequestBuilder.create();
						params.put(36676, fundCode);
						params.put(3694, stockCode);
						if((type == FRAMEID_ETF_GPRG_WX ||type == FRAMEID_ETF_KS_WX_GPRG )
								&& (MiddlewareProxy.getFunctionManager().getValue("etf_wxgprg_jinzheng", 0) == 10000)){
							params.put(2102, stockCode);
						}
						if (stockQuery != null) {
							stockQuery.requestWithParams(params.build());
						}
						}else{
							// Clearing the field fires this watcher again with length zero, which
							// takes the onCodeCleared branch.
							codeZqEdit.setText("");
							ConfirmDialogUtil.showTip(getContext(), "请先输入完整的基金代码!");
						}
					}else{
						onCodeCleared();
					}

				}
			});
			HexinKeyboard.FocusWatcher focus = new HexinKeyboard.FocusWatcher(codeZqEdit, 0);
			inputKeyboard.addFocusWatcher(focus);
			}
			// Runs on every call, not only the first: with the switch on, the available row is
			// hidden and the listener is told it can start.
			if((type == FRAMEID_ETF_GPRG_WX||type == FRAMEID_ETF_KS_WX_GPRG) && (MiddlewareProxy.getFunctionManager().getValue("etf_wxgprg_jinzheng", 0) == 10000)){
				findViewById(R.id.content_ky).setVisibility(View.GONE);
				if(queryListener != null){
					queryListener.onReady();
				}
			}
		} else {
			market = "**";
		}
		
		// Hint, name, available amount and inputs are reset for the new type. Setting the fund
		// code to empty also runs the fund watcher's reset branch.
		volumeEdit.setHint(HexinUtils.replaceAll("请输入**数量", "**", market));
		nameText.setText("");
		kyVolume.setText(EMPTY_VALUE_TEXT);
		kyUnit.setVisibility(View.INVISIBLE);
		codeEdit.setText("");
		volumeEdit.setText("");
		clearFocus();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		dismissPopup();

		View item = view;
		// The row's tag is set in TypeAdapter.getView and selects how the pick is applied.
		int type = (Integer) item.getTag();
		switch (type) {
		case TYPE_TD: {
			// Picking the already selected row only closes the popup.
			if (selectedIndex == position) {
				return;
			}
			selectedIndex = position;
			// 更新UI
			showSelectedType();
			break;
		}
		default:
			break;
		}

	}
	
	/**
	 * Counts every subscription type, cash or stock, online or offline. Only online purchase is
	 * excluded.
	 */
	private boolean isFundType(int type){
		return type == FRAMEID_ETF_XJRG_WS ||type==FRAMEID_ETF_XJRG_WX || type == FRAMEID_ETF_GPRG_WX|| type == FRAMEID_ETF_KS_WX_GPRG;
	}

	private void showSelectedType() {
		// The bounds check keeps an index from an older, longer list from reading past the current
		// names.
		if (typeNames != null && typeNames.length > selectedIndex) {
			typeValue.setText(typeNames[selectedIndex]);
		}
	}
	
	private void dismissPopup() {
		if (typePopup != null && typePopup.isShowing()) {
			typePopup.dismiss();
		}
	}
	
	/**
	 * code清空后界面重置
	 */
	private void onCodeCleared() {
		nameZqText.setText("");
		kyVolume.setText(EMPTY_VALUE_TEXT);
		kyUnit.setVisibility(View.INVISIBLE);
		volumeEdit.setText("");
		// Dropping the channel list as well as hiding its row means a stale channel code cannot be
		// sent with the next order.
		setTdlxllVisible(false);
		selectedIndex = -1;
		typeCodes = null;
		typeNames = null;
	}
	
	private void setTdlxllVisible(boolean visible) {
		// Only online purchase has a channel-type row, so other business types ignore this call.
		if (businessType == FRAMEID_ETF_SG_WS) {
			if (visible) {
				typeLayout.setVisibility(View.VISIBLE);
				typeDivider.setVisibility(View.VISIBLE);
			} else {
				typeLayout.setVisibility(View.GONE);
				typeDivider.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Builds the numbered confirmation text for the three fund modes; any other type returns
	 * without a dialog. The warning from buildVolumeWarning is appended directly after the volume.
	 */
	private void showFundConfirm(final String fundName,final String fundCode,final String volume) {
		
		String title;
		boolean hasTdlxll = typeLayout.getVisibility() == View.VISIBLE;
		StringBuffer sb = new StringBuffer("\n1.基金代码：" + fundCode);
		sb.append("\n2.基金名称：" + fundName);
		final int requestId;
		if (businessType == FRAMEID_ETF_XJRG_WS) {
			title = "网上现金认购确认";
			String vs = buildVolumeWarning(volume, "认购");
			sb.append("\n3.认购数量：" + volume + vs);
			sb.append("\n是否确认以上现金认购委托?");
			requestId = CONFIRM_XJRG_WS_ID;
		} else if (businessType == FRAMEID_ETF_XJRG_WX) {
			title = "网下现金认购确认";
			String vs = buildVolumeWarning(volume, "认购");
			sb.append("\n3.认购数量：" + volume + vs);
			sb.append("\n是否确认以上现金认购委托?");
			requestId = CONFIRM_XJRG_WX_ID;
		}  else if (businessType == FRAMEID_ETF_SG_WS) {
			requestId=  CONFIRM_SG_WS_ID;
			title = "网上申购确认";
			String vs = buildVolumeWarning(volume, "申购");
			sb.append("\n3.申购数量：" + volume + vs);
			// The channel line is added only when the row is showing, which means a channel list
			// was parsed for this fund.
			if (hasTdlxll) {
				sb.append("\n4.通道类型：" + typeValue.getText().toString());
			}
			sb.append("\n是否确认以上申购委托?");
		} else {
			return;
		}
		new ConfirmDialogUtil.Builder(getContext()).setTitle(title).setContent(sb)
		.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends name, code, volume and extraCode under the confirmation id for the mode.
				// The reply comes back through handleTextDataReply.
				TradeRequestParams params = TradeRequestBuilder.create();
				params.put(36687, fundName);// 基金名称
				params.put(36676, fundCode);// 基金代码
				params.put(36719, volume);// 委托数量
				params.put(2167, extraCode);

				// Without a parsed channel list, field 36770 is sent with a null value.
				String typeCode = null;
				if (typeCodes != null
						&& typeCodes.length > selectedIndex) {
					typeCode = typeCodes[selectedIndex];
				}
				params.put(36770, typeCode); // 通道类型
				if (price != null)
					params.put(2127, price);
				request0(requestId, params.build());
				dialog.dismiss();
			}
		}).addCancelButton().show();
		
	 }
    
    /**
     * 网下股票认购确认
     * @param fundName
     * @param fundCode
     * @param stockName
     * @param stockCode
     * @param volume
     */
	private void showStockConfirm(String fundName, String fundCode,String stockName,String stockCode,String volume) {
		
		// The fast variant takes its title from a string resource; the regular stock mode uses a
		// fixed title.
		String title = businessType == FRAMEID_ETF_KS_WX_GPRG ?  getResources().getString(R.string.etf_ks_wx_gprg_title) : "网下股票认购确认";
		
		ConfirmDialogUtil.TableBuilder tableBuilder = new ConfirmDialogUtil.TableBuilder()
		.addRow("基金代码", fundCode)
		.addRow("基金名称", fundName)
		.addHighlightRow("认购代码", purchaseCode)
		.addRow("成份股代码", stockCode)
		.addRow("成份股名称", stockName)
		.addRow("认购数量", volume+buildPurchaseWarning(volume))
		.setFooter("是否确认以上股票认购委托?");
		new ConfirmDialogUtil.Builder(getContext()).setTitle(title).setTable(tableBuilder)
		.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TradeRequestParams params = TradeRequestBuilder.create();
				// A setting decides whether field 36676 carries the typed fund code or the
				// purchaseCode from fundQuery's reply.
				if(MiddlewareProxy.getFunctionManager().getValue("etf_wx_gprg_code_type", 0) == 10000){
					params.put(36676, fundCode);// 基金代码
				}else{
					params.put(36676, purchaseCode);// 认购代码
				}
				params.put(36687, fundName);// 基金名称
				params.put(36714, stockCode);// 证券代码
				params.put(36719, volume);// 委托数量
				params.put(2167, extraCode);
				
				if (businessType == FRAMEID_ETF_KS_WX_GPRG) {// 快速网下认购额外传递2219字段
					params.put(2219, "kswx");
				}

				request0(CONFIRM_GPRG_WX_ID, params.build());
				dialog.dismiss();
			}
		}).addCancelButton().show();
		
	}
	
	/**
	 * Checks the volume against the smaller of the available quantity and the upper limit, and
	 * reports at most one issue. For example, with available 5000, limit 10000 and unit 100, a
	 * volume of 6000 is over the available amount and 4550 is not a whole multiple. Any parse
	 * failure yields no warning.
	 */
	private String buildPurchaseWarning(String volume) {
		StringBuffer vs = new StringBuffer("");
		try {
			long amt = Long.parseLong(volume);
			int unit = Integer.parseInt(unitAmount);
			double maxLimit = upperLimit.contains(".") ? Double
					.parseDouble(upperLimit)
					: Integer.parseInt(upperLimit);
			double availableLimit = availableAmount.contains(".") ? Double
					.parseDouble(availableAmount)
					: Integer.parseInt(availableAmount);
			if (availableLimit <= maxLimit) {
				if (amt > availableLimit) {
					vs.append("（超出可用数量）");
				} else if (amt % unit != 0) {
					vs.append("（非认购单位整数倍）");
				}
			} else {
				if (amt > maxLimit) {
					// When the etf_wx_gprg_sx_zero setting equals 10000, a zero limit gives no
					// over-limit warning.
					if (MiddlewareProxy.getFunctionManager().getValue("etf_wx_gprg_sx_zero", 0) == 10000 && maxLimit==0.0){//如果是认购上限为0，需要隐藏
						
					}else{
						vs.append("（超过认购上限）");
					}
				} else if (amt % unit != 0) {
					vs.append("（非认购单位整数倍）");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vs.toString();
	}
	
	/**
	 * Checks the unit multiple first, then the limit if one exists. A non-digit unit counts as 1.
	 * For example, with unit 100 and limit 50000, a volume of 1050 is not a multiple and 60000 is
	 * over the limit.
	 */
	private String buildVolumeWarning(String volume, String type) {
		StringBuffer vs = new StringBuffer("");
		try {
			long amt = Long.parseLong(volume);
			int unit = HexinUtils.isDigital(unitAmount) ? Integer
					.parseInt(unitAmount) : 1;
			if (amt % unit != 0) {
				vs.append("（非");
				vs.append(type);
				vs.append("单位整数倍）");
			} else {
				if (TextUtils.isEmpty(upperLimit)) {
					return "";
				}
				double maxLimit = upperLimit.contains(".") ? Double
						.parseDouble(upperLimit) : Integer
						.parseInt(upperLimit);
			    
				// With the setting equal to SHOW_SX_LIMIT, online purchase and offline cash
				// subscription skip the limit check, matching the hidden limit row.
				if (!(showSxLimit==SHOW_SX_LIMIT&&
						(businessType == FRAMEID_ETF_SG_WS||businessType == FRAMEID_ETF_XJRG_WX))) { //配置了10000时网上申购和网下现金认购不需要判断上限
					if (amt > maxLimit) {
						vs.append("（超过");
						vs.append(type);
						vs.append("上限）");
					} 
				}
			}
		} catch (NumberFormatException e) {
			vs.append("（超过");
			vs.append(type);
			vs.append("上限）");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vs.toString();
	}

	@Override
	public boolean handleTextDataReply(ResultMessage data) {
		boolean reset = false;
		// Only reply id 3004 is shown to the user. Other text replies just close the keyboard and
		// return false.
		if (data.getId() != 3004){
			inputKeyboard.hideSoftKeyboard();
			return reset;
		}
		String content = data.getContent();
		
		Dialog alertDialog = new ConfirmDialogUtil.Builder(getContext()).setTitle("消息")
				.setContent(content)
				.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
					}
				}).create();
		// Clearing the fund code after the dialog resets the form through the code watcher. Fund
		// modes also refresh available funds.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				codeEdit.setText("");
				if(businessType == FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
					
				}else{
				mainQuery.request();
				}
			}
		});
		alertDialog.show();
		reset = true;
		return reset;
	}

	/**
	 * Reply to the fund-mode fund query sent from the code watcher. It fills the name, limit,
	 * channel list, hint, extraCode and price used by later orders.
	 */
	@Override
	public void handleCtrlDataReply(CtrlStruct data) {
		if (data == null) {
			return;
		}

		String jjmc = data.getCtrlContent(2103);// 产品名称
		if (jjmc != null) {
			nameText.setText(jjmc);
		} else {
			nameText.setText("");
		}

		upperLimit = data.getCtrlContent(2122);// 申购上限
		if (!TextUtils.isEmpty(upperLimit)) {
			limitVolume.setText(upperLimit);
			if (showSxLimit==SHOW_SX_LIMIT) {//配置为10000时隐藏上限一栏
				limitLayout.setVisibility(View.GONE);
			}else{
				limitLayout.setVisibility(View.VISIBLE);
			}
		} else {
			limitVolume.setText("");
		}
		
		if(businessType==FRAMEID_ETF_GPRG_WX||businessType==FRAMEID_ETF_KS_WX_GPRG){
			
		}else{
			// The channel list alternates code and name. For example, "1|A|2|B" gives codes [1,2]
			// and names [A,B] with the first selected. An odd count hides the row instead.
			String typesCode = data.getCtrlContent(36770); // 格式：代码|名称|代码|名称...
			if (businessType == FRAMEID_ETF_SG_WS && !TextUtils.isEmpty(typesCode)) {
				String[] array = typesCode.split("\\|");
				int len = array.length;
				if (len % 2 != 0) {
					setTdlxllVisible(false);
				} else {
					int halfLen = len / 2;
					typeCodes = new String[halfLen];
					typeNames = new String[halfLen];
					for (int i = 0; i < halfLen; i++) {
						typeCodes[i] = array[i * 2];
						typeNames[i] = array[i * 2 + 1];
					}
					selectedIndex = 0;
					showSelectedType();
					setTdlxllVisible(true);
				}
			} else {
				setTdlxllVisible(false);
			}

		}
		

		startPoint = data.getCtrlContent(2123);// 起点
		// Overwritten on every reply, so unitAmount can become null. buildVolumeWarning then falls
		// back to a unit of 1.
		unitAmount = data.getCtrlContent(2124);
		StringBuffer sb = new StringBuffer("");

		if (businessType == FRAMEID_ETF_XJRG_WS || businessType == FRAMEID_ETF_XJRG_WX) {
			if (startPoint != null && !"".equals(startPoint)) {
				startPoint = startPoint.trim();
				sb.append("认购起点");
				sb.append(startPoint);
				sb.append("份");
			}
			if (unitAmount != null && !"".equals(unitAmount)) {
				unitAmount = unitAmount.trim();
			    // The resource hint is added only when no start point was given and the resource
			    // text is not empty.
			    if(!TextUtils.isEmpty(getResources().getString(R.string.etf_ws_rg_hint)) && TextUtils.isEmpty(startPoint)){
			    	sb.append(getResources().getString(R.string.etf_ws_rg_hint));
			    }
				sb.append("（每认购单位");
				sb.append(unitAmount);
				sb.append("份）");
			}
		} else if (businessType == FRAMEID_ETF_SG_WS) {
			if (startPoint != null && !"".equals(startPoint)) {
				startPoint = startPoint.trim();
				sb.append("申购起点");
				sb.append(startPoint);
				sb.append("份");
			}
			if (unitAmount != null && !"".equals(unitAmount)) {
				unitAmount = unitAmount.trim();
				   if(!TextUtils.isEmpty(getResources().getString(R.string.etf_ws_sg_hint)) && TextUtils.isEmpty(startPoint)){
	    			     sb.append(getResources().getString(R.string.etf_ws_sg_hint));
	    		   }
				sb.append("（每申购单位");
				sb.append(unitAmount);
				sb.append("份）");
			}
		}

		if (!"".equals(sb.toString())) {
			volumeEdit.setHint(sb.toString());
			// The hint is measured at the medium size and switched to the smaller size if it is
			// wider than the field. Unit 0 in setTextSize means pixels.
			int textSize = getResources().getDimensionPixelSize(
					R.dimen.weituo_font_size_medium);
			volumeEdit.setTextSize(0, textSize);
			Paint tp = volumeEdit.getPaint();
			float sp = tp.measureText(sb.toString());
			int width = volumeEdit.getWidth();
			if (sp > width) {
				textSize = getResources().getDimensionPixelSize(
						R.dimen.weituo_font_size_smaller);
				volumeEdit.setTextSize(0,
						textSize);
			}
		}

		extraCode = data.getCtrlContent(2167);
		price = data.getCtrlContent(2127); // 价格

	}
	 /**
	  * Public field, set through setOnCFGQueryListener and cleared in onRemove. Every use checks
	  * it for null.
	  */
	 public OnCFGQueryListener queryListener;
	/**
	 * Callbacks for loading the constituent-stock list: onRequest carries a page id and the built
	 * params, onReady fires when the switch hides the available row, and onClear fires when the
	 * fund code becomes incomplete in stock modes.
	 */
	public interface OnCFGQueryListener {
		void onRequest(int pageId, String data);
		void onReady();
		void onClear();
	}
	 
	 /**
	  * 设置成份股查询监听
	  * @param l
	  */
	 public void setOnCFGQueryListener(OnCFGQueryListener l) {
			queryListener = l;
	}
	 
	public void removeOnCFGQueryListener() {
		queryListener = null;
	}
	 
	/**
	 * Only a six-character code is accepted. The form is reset first, then setting the text fires
	 * the constituent watcher, which sends the stock query if the fund code is complete.
	 */
	public void setCfgCode(CharSequence spinnerText) {
		if(codeZqEdit != null){
			int length =  spinnerText.toString().length();
			if (length == 6) {
				onCodeCleared();
				codeZqEdit.setText(spinnerText);
			}
		}
		
	}
	
    /**
     * Supplies the channel names to the popup list. Each row is tagged with tagValue so
     * onItemClick knows how to apply the pick.
     */
    public class TypeAdapter extends BaseAdapter{

    	private String items[];
    	
    	private int tagValue;
    	
    	private TypeAdapter() {
    	}
    	
		/**
		 * The array is used as given, and notifyDataSetChanged refreshes any list already bound to
		 * this adapter.
		 */
		public void setItems(String[] items,int tagV){
			this.items = items;
			tagValue = tagV;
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
			// Recycled rows are reused. Text, colour and tag are set only when the inflated root
			// is a TextView and the item is not null.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.view_otc_kh_item, parent, false);
			}
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				String item = items[position];
				if (item != null) {
					tv.setText(item);
					tv.setTextColor(ThemeManager
							.getColor(getContext(), R.color.text_dark_color));
					tv.setTag(tagValue);
				}
			}

			return view;
		}
    	
    }
    
}
