/*
 * Shows a scrollable table of fund fixed-investment records in one of two modes, chosen by
 * parseRuntimeParam: fund information or fixed-investment entrust. Each list query is a
 * newline-separated text of control id/value pairs sent through MiddlewareProxy with
 * QUERY_FUNCTION_ID and the page id held in requestFuncId. The fund company filter is the element
 * of companyCodes at index currentSelection. Those arrays are filled by one of two paths:
 * FundInfoRequest, whose reply reaches receiveData and is shown in an AlertDialog, or
 * CompanyListRequest, whose reply feeds the spinner. onFinishInflate must read the config flags
 * before init runs, and init must run before parseRuntimeParam, which touches views created there.
 */
package com.evtanix.android.weituo.kfsjjdt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractDataHandler;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.JjdtCxItem;
import unnamed.LoginListener;
import unnamed.PageState;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;

/**
 * 开放式基金定投的基金信息查询列表。
 */
public class KFSJJjjdtxxcx extends WeiTuoColumnDragableTable implements View.OnClickListener, DataReceiver, LoginListener, HexinSpinnerExpandView.SpinnerSelectListener {

    /**
     * Only these two column ids are read from the company reply in receiveData; one fills the
     * names array and the other the codes array.
     */
    private final int[] columnIds = { 0x0A4F, 0x0A57 }; // 公司名称和公司代码
    /**
     * Parallel to companyCodes and indexed by currentSelection. showComponyDialog rebuilds it from
     * companyList, and CompanyListRequest.receive replaces it directly from its reply.
     */
    private String[] companyNames; // 公司名字
    private String[] companyCodes; // 公司代码
    private String title;
    /**
     * Page id passed as the second argument of every list request. init overwrites it from a
     * resource, and parseRuntimeParam switches it between defaultFuncId and BUY_PAGE_ID.
     */
    private int requestFuncId = 2036; // 请求的id
    private int defaultFuncId = 2036;

    /** 请求的功能id */
    private static final int QUERY_FUNCTION_ID = 2604;

    /**
     * Decides in onItemClick whether only the fund field is passed on or the full entrust record.
     */
    private int viewMode = 1;
    /**
     * loadSortOrder replaces this default with the stored preference. getRequestText restores the
     * default if the value ends up null.
     */
    private String sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
    private RelativeLayout searchLayout;
    private Button sxButton;
    private LinearLayout searchButton;
    private EditText searchEdit;
    private HexinKeyboard dropdown;

    private static final int DETAIL_FIELD_ID = 3773;

    private static final int BUY_PAGE_ID = 20458;

    private static final int MODE_FUND_INFO = 1;
    private static final int MODE_ENTRUST = 2;

    private static final int LIST_PAGE_ID = 4444;

    /**
     * Ends with an open ctrlvalue_1 so a search keyword can be appended directly; otherwise that
     * value stays empty. It declares six controls and is paired with CTRL_FILTER_SUFFIX whenever
     * kfsjj_jjdt_filter_jj equals 10000.
     */
    private static final String REQUEST_PREFIX_SIX_CTRL = "reqctrl=2027\nctrlcount=6\n" +
                                                    "ctrlid_0=36682\nctrlvalue_0=1\n" +
                                                    "ctrlid_1=36676\nctrlvalue_1=";

    /**
     * Same as the six-control prefix but declares five controls, and is used when the filter
     * config is not 10000, so no ctrlid_5 pair is appended.
     */
    private static final String REQUEST_PREFIX_FIVE_CTRL = "reqctrl=2027\nctrlcount=5\n" +
                                                     "ctrlid_0=36682\nctrlvalue_0=1\n" +
                                                     "ctrlid_1=36676\nctrlvalue_1=";

    /**
     * Each suffix starts with a newline, which ends the value before it, so the caller appends the
     * value right after the suffix.
     */
    private static final String CTRL_COMPANY_SUFFIX = "\nctrlid_2=36685\nctrlvalue_2=";  // 基金公司,控件id
    private static final String CTRL_ROW_SUFFIX     = "\nctrlid_3=36694\nctrlvalue_3=";  // 开始行下标
    private static final String CTRL_COUNT_SUFFIX   = "\nctrlid_4=36695\nctrlvalue_4=";  // 每页行数
    private static final String CTRL_FILTER_SUFFIX = "\nctrlid_5=36670\nctrlvalue_5=1"; // 基金过滤标识

    /** 公司下拉框* */
    private HexinSpinnerView companySpinner;
    
    private static final int DEFAULT_SELECTION = 0; //默认的选项

    /**
     * Built in receiveData with a leading all-companies entry; only the dialog path uses it.
     */
    private List<CompanyItem> companyList = null;
    /**
     * Index into companyCodes/companyNames shared by the dialog, the spinner and every request
     * that carries a company code.
     */
    private int currentSelection = 0;
    /**
     * Set whenever the text is shorter than 6 characters and cleared after a 6-character query is
     * sent. A 6-character query therefore goes out once each time the text grows back to 6 from
     * something shorter.
     */
    private boolean isEditEmptyFlag = false;
    private CompanyDialogListener dialogListener;
    private FundInfoRequest companySearch;
    private boolean isChangeFlag = false; // 刷新时输入框非空则置为TRUE,否则置为FALSE.
    /**
     * Once true, the filter button shows the cached list instead of requesting it again. It is set
     * even when the reply had no rows.
     */
    private boolean companyDataLoaded = false;
    /**
     * Makes request() buffer the initial list query only once per instance.
     */
    private boolean requestSent = false;
    /** 这个控制是否需要通过网络select,false:不需要 true:需要 */
    private boolean isSelectFromHttp = false;
    /**
     * Turned off around the programmatic setText("") in the spinner handler so clearing the box
     * does not also send the watcher's reset query.
     */
    private boolean textWatcherIsEnable = true;
    /** 是否为基金信息页面 */
    private boolean isQueryCompany = false;
    
    public KFSJJjjdtxxcx(Context context) {
        super(context);
    }

    public KFSJJjjdtxxcx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The null check matters because onRemove releases the keyboard and sets dropdown to null.
     */
    private void dismissDropdown() {
        if (dropdown != null) {
            dropdown.hideSoftKeyboard();
        }
    }

    /**
     * 初始化软键盘相关内容
     */
    private void initDropdown() {
        // Binds the custom keyboard to searchEdit through a focus watcher, so focusing the box
        // brings up this keyboard.
        dropdown = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher fw = new HexinKeyboard.FocusWatcher(searchEdit, 0);
        dropdown.registerFocusWatcher(fw);
    }
    
    /**
     * 加载排序顺序
     */
    private void loadSortOrder() {
        // If no value is stored and this yields null, getRequestText puts the default sort text
        // back before building a request.
        this.sortParams = SharedPrefsUtil.getString(this.getContext(), "_sp_hexin_table", "marketOrder");
    }

    /**
     * 当前选中的基金公司代码，没有时返回空串
     * @return
     */
    private String getCompany() {
        // Returns "" before any company list has arrived or when the index is beyond the array, so
        // the request carries an empty company value.
        if (companyCodes != null && companyCodes.length > currentSelection) {
            return companyCodes[currentSelection];
        }
        return "";
    }

    /**
     * Builds the paged query for the current company. With rows loaded, the window starts two rows
     * above the first visible one and spans the visible count plus 28, at least 20. Example: first
     * visible 10, last 17 gives row 8 and num 35; first visible 1 gives row 0. With no rows it
     * asks for rows 0 to 19.
     */
    private String getRequestText() {
        StringBuilder sb = new StringBuilder();
        int row = 0;
        int num = 20;

        if (model != null && model.rowCount > 0) {
            int fp = listview.getFirstVisiblePosition();
            int lp = listview.getLastVisiblePosition();
            row = Math.max(fp - 2, 0);
            num = Math.max(lp - fp + 28, 20);
        }
        if (this.sortParams == null) {
            sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication context = (HexinApplication) this.getContext().getApplicationContext();
        PageState state = context.getHqDb();
        // A saved first position from savePageState takes priority over the computed start row
        // once, so returning to the page resumes where it was left; it is then cleared.
        if (state != null && state.firstPosition != -1) {
            row = state.firstPosition;
            state.firstPosition = -1;
        }
        // The same config value decides the prefix here and the trailing filter pair further down,
        // so the declared control count matches the pairs actually sent.
        int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
        if (filter == 10000) {
            sb.append(REQUEST_PREFIX_SIX_CTRL);
            sb.append(CTRL_COMPANY_SUFFIX);
        } else {
            sb.append(REQUEST_PREFIX_FIVE_CTRL);
            sb.append(CTRL_COMPANY_SUFFIX);
        }

        // Left empty when no company list has been loaded yet.
        if (companyCodes != null && companyCodes.length > currentSelection) {
            sb.append(companyCodes[currentSelection]);
        }
        sb.append(CTRL_ROW_SUFFIX);
        sb.append(row);
        sb.append(CTRL_COUNT_SUFFIX);
        sb.append(num);
        if (filter == 10000) {
            sb.append(CTRL_FILTER_SUFFIX);
        }
        return sb.toString();
    }

    @Override
    public void addNetWorkClientTask(AbstractDataHandler request) {
        // Routes replies of handlers registered here to this view's receiveData.
        request.setDataListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // An Android View can have only one parent, so the button is detached from wherever it was
        // placed before the title bar adds it as its right view.
        if (sxButton.getParent() != null) {
            ((ViewGroup) sxButton.getParent()).removeView(sxButton);
        }
        // In spinner mode the company is chosen from the spinner, so the dialog-based filter
        // button is hidden on the fund information page.
        if(isSelectFromHttp && isQueryCompany){
            sxButton.setVisibility(View.GONE);
        }
        titleStruct.setTitle(title);
        titleStruct.setRightView(sxButton);
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    public void init() {
        // The page id from resources replaces the 2036 defaults. defaultFuncId keeps it so
        // "jjdtdj" can restore it after another mode.
        requestFuncId = getResources().getInteger(R.integer.page_weituo_jjdtjjxx_pageid);
        defaultFuncId = getResources().getInteger(R.integer.page_weituo_jjdtjjxx_pageid);
        loadSortOrder();
        sxButton = (Button) findViewById(R.id.btnSx);
        sxButton.setOnClickListener(this);
        searchButton = (LinearLayout) findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(this);
        // isSelectFromHttp is already set, because onFinishInflate reads the config before calling
        // init; the spinner is only wired up in that mode.
        if(isSelectFromHttp){
            companySpinner = (HexinSpinnerView) findViewById(R.id.fund_company_spinner);
            companySpinner.updateSpinnerText(getResources().getString(R.string.kfsjj_fund_company));
            companySpinner.setOnClickListener(this);
            companySpinner.setVisibility(View.VISIBLE);
            
        }
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchEdit = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system soft keyboard from taking this field; input comes through the
        // HexinKeyboard registered in initDropdown.
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two triggers. First: after a refresh that happened with text in the box,
                // clearing it to empty requeries rows 0 to 19 for the current company with no
                // keyword. Second: reaching exactly 6 characters sends a keyword query. Example:
                // typing "00001" sets isEditEmptyFlag, the sixth character sends that keyword with
                // row 0 and count 20 and clears the flag, so a seventh character sends nothing.
                if (searchEdit.getText() != null) {
                    String keyWord = searchEdit.getText().toString();
                    StringBuffer sb;
                    if (keyWord.length() < 6) {
                        isEditEmptyFlag = true;
                    }
                    if (isChangeFlag && keyWord.length() == 0 && isEditEmptyFlag
                            && textWatcherIsEnable) {
                        isChangeFlag = false;
                        int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                        if (filter == 10000) {
                            sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                            sb.append(CTRL_COMPANY_SUFFIX);
                            sb.append(getCompany());
                            sb.append(CTRL_ROW_SUFFIX);
                            sb.append(0);
                            sb.append(CTRL_COUNT_SUFFIX);
                            sb.append(20);
                            sb.append(CTRL_FILTER_SUFFIX);
                        } else {
                            sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                            sb.append(CTRL_COMPANY_SUFFIX);
                            sb.append(getCompany());
                            sb.append(CTRL_ROW_SUFFIX);
                            sb.append(0);
                            sb.append(CTRL_COUNT_SUFFIX);
                            sb.append(20);
                        }
                        MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId, getInstanceId(),
                                sb.toString());
                    } else if (keyWord.length() == 6 && isEditEmptyFlag) {
                        isEditEmptyFlag = false;
                        int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                        if (filter == 10000) {
                            sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                            sb.append(keyWord);
                            sb.append(CTRL_COMPANY_SUFFIX);
                            sb.append(getCompany());
                            sb.append(CTRL_ROW_SUFFIX);
                            sb.append(0);
                            sb.append(CTRL_COUNT_SUFFIX);
                            sb.append(20);
                            sb.append(CTRL_FILTER_SUFFIX);
                        } else {
                            sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                            sb.append(keyWord);
                            sb.append(CTRL_COMPANY_SUFFIX);
                            sb.append(getCompany());
                            sb.append(CTRL_ROW_SUFFIX);
                            sb.append(0);
                            sb.append(CTRL_COUNT_SUFFIX);
                            sb.append(20);
                        }
                        MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId, getInstanceId(),
                                sb.toString());
                        
                    }
                    // Keeps the cursor at the end after each change.
                    searchEdit.setSelection(s.length());
                }

            }
        });
        // One listener instance serves every company dialog, so its selected index carries over
        // between dialogs.
        dialogListener = new CompanyDialogListener(0);
        initDropdown();
    }

    @Override
    public void initTheme(){
        super.initTheme();
        sxButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        sxButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        searchEdit.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        searchEdit.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
        searchEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_bg));
        
    }

    /**
     * 滚动时加载更多数据
     */
    @Override
    public void requestMoreData() {
        // Requests a new window when scrolling leaves the loaded range. Example: startIndex 20 and
        // rowCount 35 cover positions 20 to 54. A first visible position of 18, or a last visible
        // one of 55, triggers getRequestText. When rowCount is 0, only the first-position check
        // can fire.
        if (this.model == null) {
            return;
        }
        int fp = listview.getFirstVisiblePosition();
        int lp = listview.getLastVisiblePosition();

        if (fp < this.model.startIndex
                || (lp >= this.model.startIndex + this.model.rowCount && this.model.rowCount > 0)) {
            MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId, getInstanceId(),
                    getRequestText());
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        dropdown.onBackground();
        if (companySpinner != null) {
            companySpinner.dismissPop();
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the custom keyboard before handling any tap, so it does not stay over a dialog or
        // popup.
        dismissDropdown();
        switch (v.getId()) {
        case R.id.btnSx:
            // The first tap sends FundInfoRequest, and its reply reaches receiveData, which opens
            // the dialog. Later taps reuse companyList, or show a toast when it is empty.
            if (!companyDataLoaded) {
                
                companySearch = new FundInfoRequest();
                companySearch.setDataListener(this);
                companySearch.request();
            } else {
                if (companyList == null || companyList.size() == 0) {
                    // The toast is posted to the view's message queue, as is the one in
                    // receiveData.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
                showComponyDialog();
            }
            break;
        case R.id.btn_Search:
            String keyWord = searchEdit.getText().toString();
            // A tap with an empty box sends nothing.
            if (keyWord != null && !"".equals(keyWord)) {
                StringBuffer sb;
                int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                if (filter == 10000) {
                    sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                    sb.append(keyWord);
                    sb.append(CTRL_COMPANY_SUFFIX);
                    sb.append(CTRL_ROW_SUFFIX);
                    sb.append(CTRL_COUNT_SUFFIX);
                    sb.append(CTRL_FILTER_SUFFIX);
                } else {
                    sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                    sb.append(keyWord);
                    sb.append(CTRL_COMPANY_SUFFIX);
                    sb.append(CTRL_ROW_SUFFIX);
                    sb.append(CTRL_COUNT_SUFFIX);
                }
                MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId, getInstanceId(),
                        sb.toString());
            }
            break;
        case R.id.fund_company_spinner:
            if(companySpinner != null){
                // Opens the spinner popup with this view as the selection listener, so a pick
                // arrives in the five-argument onItemClick.
                companySpinner.updateSpinner(companyNames, DEFAULT_SELECTION, this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        // Both flags must be read before init(), which builds the spinner only when
        // isSelectFromHttp is true.
        if (functionConfig != null
                && functionConfig.getIntOrDefault("list_refreshdata_when_scroll", 0) == 10000) {
            this.scrollListenerEnabled = false;
        }
        if (functionConfig != null
                && functionConfig.getIntOrDefault("kfsjj_select_company_type", 0) == 10000) {
            isSelectFromHttp  = true;
        }
        // onItemClick ignores taps unless the model's frame id equals this same LIST_PAGE_ID.
        this.columnSort = LIST_PAGE_ID;
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps outside the loaded window or on a model from another frame.
        if (model == null || position < this.model.startIndex || position >= (this.model.startIndex + this.model.rowCount)
                || (this.model.getFrameId() != LIST_PAGE_ID)) {
            return;
        }
        // Converts the list position into a row of the loaded model. Example: start row 40 and
        // tapped position 45 read model row 5.
        int size = this.model.getStartRow();
        if (size > 0) {
            position = position - size;
        }
        JjdtCxItem jjdtcx = new JjdtCxItem();
        jjdtcx.value2606 = this.model.getValueById(position, 2606);
        SubStateMessage message;
        // In fund information mode only field 2606 is passed on; otherwise the whole entrust
        // record is copied for the next page.
        if (viewMode == MODE_FUND_INFO) {
            message = new SubStateMessage(12, jjdtcx);
        } else {
            jjdtcx.value2607 = this.model.getValueById(position, 2607);
            jjdtcx.value3619 = this.model.getValueById(position, 3619);
            jjdtcx.value3620 = this.model.getValueById(position, 3620);
            jjdtcx.value3711 = this.model.getValueById(position, 3711);
            FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
            // A config value decides which column supplies orderNo, while entrustNo below always
            // reads 2135.
            if (functionManager != null
                    && functionManager.getIntOrDefault("jjdt_dj_is_need_wtbh", 0) == 10000) {
                jjdtcx.orderNo = this.model.getValueById(position, 2135); // 委托编号
            } else {
                jjdtcx.orderNo = this.model.getValueById(position, 3682);
            }
            jjdtcx.value2624 = this.model.getValueById(position, 2624);
            jjdtcx.value3684 = this.model.getValueById(position, 3684);
            jjdtcx.value2632 = this.model.getValueById(position, 2632);
            // Keeps the text after the first "|" when there is one. Example: "A|B" becomes "B",
            // while "AB" and "--" stay unchanged.
            if(!"--".equals(jjdtcx.value2632)){ 
                String[] part = jjdtcx.value2632.split("\\|");
                if(part.length > 1){
                    jjdtcx.value2632 = part[1];
                }
            }
            jjdtcx.entrustNo = this.model.getValueById(position, 2135); // 委托编号
            jjdtcx.companyCode = this.model.getValueById(position, 2631);
            jjdtcx.value2617 = this.model.getValueById(position, 2617);
            jjdtcx.value3773 = this.model.getValueById(position, DETAIL_FIELD_ID);
            message = new SubStateMessage(12, jjdtcx);
        }
        // Carries the record to the next frame as a sub-state message.
        ActionRequest2 action = new GotoFrameAction(1, 3825);
        action.setParam(message);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onRemove() {
        // Releases the keyboard and unregisters both this view and any company request, so late
        // replies are not delivered here.
        super.onRemove();
        dropdown.onRemove();
        dropdown = null;
        ReceiverInstanceRegistry.removeRequest(companySearch);
        companySearch = null;
        ReceiverInstanceRegistry.removeRequest(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {
        // Only "jjdtdj" and "jjdtbyqx" change the page; null, empty or other values leave the
        // current mode. The entrust branch uses views created in init.
        String value = (String) bm.getData();
        if (value == null || "".equals(value)) {
            return;
        }
        if ("jjdtdj".equals(value)) {
            requestFuncId = defaultFuncId;
            viewMode = MODE_FUND_INFO;
            title = "基金信息";
            isQueryCompany = true;
        } else if ("jjdtbyqx".equals(value)) {

            requestFuncId = BUY_PAGE_ID;
            viewMode = MODE_ENTRUST;
            title = "基金定投委托";
            // Entrust mode has no company filter or keyword search, so the filter button, search
            // row and spinner are all hidden.
            sxButton.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            if(companySpinner != null){
                companySpinner.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDataRefreshed() {
        // Records whether the box had text at refresh time; the text watcher's reset query depends
        // on this flag.
        if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
            isChangeFlag = true;
        } else {
            isChangeFlag = false;
        }
    }

    /**
     * Asks for the company list with its own request id under the current page id. The listener
     * set in onClick sends the reply to receiveData.
     */
    public class FundInfoRequest extends AbstractDataHandler {

        @Override
        public void request() {
            MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId, requestId, "reqctrl=2026");
        }
    }

    @Override
    public void receiveData(ResponseData data, AbstractDataHandler handler) {
        // Turns the company reply into companyList with an extra first entry that has an empty
        // code. Example: a reply with 3 rows yields 4 entries, index 0 being all companies. A
        // reply with no rows leaves the list empty, so a toast is shown instead of the dialog.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) data;

            int rowCount = tableStruct.getRow();
            int columnCount = columnIds.length;
            String[] names = new String[rowCount];
            String[] codes = new String[rowCount];
            // Picks each data array by column id, so the order of columnIds does not matter.
            for (int i = 0; i < columnCount && i < columnIds.length; ++i) {
                int colId = columnIds[i];
                if (colId == 0x0A4F) {
                    names = tableStruct.getData(colId);
                } else if (colId == 0x0A57) {
                    codes = tableStruct.getData(colId);
                }
            }
            
            if (companyList == null) {
                companyList = new ArrayList<CompanyItem>();
            }
            companyList.clear();
            if (rowCount > 0) {
                CompanyItem tmpItem0 = new CompanyItem();
                tmpItem0.name = "所有公司";
                tmpItem0.code = "";
                companyList.add(tmpItem0);
                for (int i = 0; i < rowCount; i++) {
                    CompanyItem tmpItem = new CompanyItem();
                    tmpItem.name = names[i];
                    tmpItem.code = codes[i];
                    companyList.add(tmpItem);
                }
            }
            // Set before the empty check, so an empty reply also stops later taps from
            // re-requesting.
            companyDataLoaded = true;
            if (companyList.size() == 0 || companyList == null) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            showComponyDialog();
        }

    }

    public class CompanyItem {
        public String name;
        public String code;
    }

    @Override
    public void savePageState() {
        // The first visible position is stored only when the list has rows. getRequestText uses it
        // once on the next build and then resets it to -1.
        PageState state = new PageState();
        state.firstPosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setHqDb(state);
        }
    }

    /**
     * Rebuilds companyNames and companyCodes from companyList on the UI thread right before
     * showing the dialog, so dialog indices match the codes used by later requests. The current
     * selection is shown pre-checked.
     */
    public void showComponyDialog() {
        if (this.companyList != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    companyNames = new String[companyList.size()];
                    companyCodes = new String[companyList.size()];
                    for (int i = 0; i < companyNames.length; i++) {
                        companyNames[i] = companyList.get(i).name;
                        companyCodes[i] = companyList.get(i).code;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择公司");
                    builder.setSingleChoiceItems(companyNames, currentSelection, dialogListener);
                    builder.setNegativeButton("取消", dialogListener);
                    builder.show();
                }
            });
        }
    }

    /**
     * Handles both item taps and the cancel button of the company dialog; item taps act only while
     * a FundInfoRequest exists.
     */
    public class CompanyDialogListener implements DialogInterface.OnClickListener {
        private int selected;

        public CompanyDialogListener(int which) {
            selected = which;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (companySearch != null) {
                // Item indices are zero or more, while dialog buttons pass negative constants, so
                // this separates a company pick from cancel.
                if (which >= 0) {
                    selected = which;
                    if (companyCodes != null) {
                        currentSelection = this.selected;
                        StringBuffer sb;
                        int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                        if (filter == 10000) {
                            sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                            sb.append(CTRL_COMPANY_SUFFIX);
                            sb.append(companyCodes[selected]);
                            sb.append(CTRL_ROW_SUFFIX);
                            sb.append(CTRL_COUNT_SUFFIX);
                            sb.append(CTRL_FILTER_SUFFIX);
                        } else {
                            sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                            sb.append(CTRL_COMPANY_SUFFIX);
                            sb.append(companyCodes[selected]);
                            sb.append(CTRL_ROW_SUFFIX);
                            sb.append(CTRL_COUNT_SUFFIX);
                        }
                        MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId,
                                getInstanceId(), sb.toString());
                    }

                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 取消
                    // Cancel drops any pending index and goes back to the committed selection.
                    selected = currentSelection;
                }
            } else {
                dialog.dismiss();
            }
        }
    }
    
    /**
     * Handles a spinner pick. It first clears the search box with the watcher disabled, then
     * stores the new index, updates the spinner text and requests the list for that company.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id,int headerCount) {
        // Only acts when the header count equals DEFAULT_SELECTION (0); other values are ignored.
        if (headerCount == DEFAULT_SELECTION) {
            companySpinner.dismissPop();
            textWatcherIsEnable = false;
            searchEdit.setText("");
            textWatcherIsEnable = true;
            
            if (companyNames != null && position >= 0 && position < companyNames.length) {
                currentSelection = position;
                companySpinner.updateSpinnerText(companyNames[position]);

                if (companyCodes != null && position >= 0 && position < companyCodes.length) {
                    StringBuffer sb;
                    int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                    if (filter == 10000) {
                        sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                        sb.append(CTRL_COMPANY_SUFFIX);
                        sb.append(companyCodes[position]);
                        sb.append(CTRL_ROW_SUFFIX);
                        sb.append(CTRL_COUNT_SUFFIX);
                        sb.append(CTRL_FILTER_SUFFIX);
                    } else {
                        sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                        sb.append(CTRL_COMPANY_SUFFIX);
                        sb.append(companyCodes[position]);
                        sb.append(CTRL_ROW_SUFFIX);
                        sb.append(CTRL_COUNT_SUFFIX);
                    }
                    MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId,
                            getInstanceId(), sb.toString());
                }
            }
        }
    }

    
    @Override
    public String getNoDataTipStr(){
        return "没有查询到符合条件的基金";
    }

    @Override
    public void request() {
        if (!SessionController.getInstance().getCurrentAccount().isLogin()) {

            sendLoginCheckRequest();
        } else {
            if(isSelectFromHttp && isQueryCompany){
                CompanyListRequest compantList = new CompanyListRequest();
                compantList.request();
                return;
            }
            if(!requestSent){
                StringBuffer sb ;
                int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                if (filter == 10000) {
                    sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                    sb.append(CTRL_COMPANY_SUFFIX);
                    sb.append(CTRL_ROW_SUFFIX);
                    sb.append(0);
                    sb.append(CTRL_COUNT_SUFFIX);
                    sb.append(20);
                    sb.append(CTRL_FILTER_SUFFIX);
                } else {
                    sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                    sb.append(CTRL_COMPANY_SUFFIX);
                    sb.append(CTRL_ROW_SUFFIX);
                    sb.append(0);
                    sb.append(CTRL_COUNT_SUFFIX);
                    sb.append(20);
                }
                MiddlewareProxy.addRequestToBuffer(QUERY_FUNCTION_ID, requestFuncId, getInstanceId(),
                        sb.toString());
                requestSent = true;
            }
        
        }
    }
    
    /**
     * Company source for spinner mode. It asks with REQUEST_ID as the page id and an empty body,
     * and the reply both fills the spinner and triggers the list query.
     */
    public class CompanyListRequest extends AbstractDataHandler{

        private static final int REQUEST_ID = 22523;
        private static final int COLUMN_ID_NAME = 2623;
        private static final int COLUMN_ID_CODE = 2631;

        private CompanyListRequest() {
        }

        @Override
        public void receive(ResponseData response) {
            super.receive(response);
            if (response instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) response;
                // The arrays are replaced directly from the reply with no all-companies entry,
                // unlike the dialog path.
                companyNames = tableStruct.getData(COLUMN_ID_NAME);
                companyCodes = tableStruct.getData(COLUMN_ID_CODE);
                if (companyNames != null && companyNames.length > 0 && companyCodes != null
                        && companyCodes.length > 0) {
                    // Resets an index that no longer fits the new list. Example: a saved selection
                    // of 5 with only 3 companies returned falls back to 0.
                    if (currentSelection >= companyNames.length
                            || currentSelection >= companyCodes.length) {
                        currentSelection = DEFAULT_SELECTION;
                    }

                    // The spinner text is updated through post, so the view change runs in the
                    // view's message queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            companySpinner.updateSpinnerText(companyNames[currentSelection]);
                        }
                    });
                    StringBuffer sb;
                    int filter = MiddlewareProxy.getFunctionManager().getIntOrDefault("kfsjj_jjdt_filter_jj", 0);
                    if (filter == 10000) {
                        sb = new StringBuffer(REQUEST_PREFIX_SIX_CTRL);
                        sb.append(CTRL_COMPANY_SUFFIX);
                        sb.append(companyCodes[currentSelection]);
                        sb.append(CTRL_ROW_SUFFIX);
                        sb.append(CTRL_COUNT_SUFFIX);
                        sb.append(CTRL_FILTER_SUFFIX);
                    } else {
                        sb = new StringBuffer(REQUEST_PREFIX_FIVE_CTRL);
                        sb.append(CTRL_COMPANY_SUFFIX);
                        sb.append(companyCodes[currentSelection]);
                        sb.append(CTRL_ROW_SUFFIX);
                        sb.append(CTRL_COUNT_SUFFIX);
                    }
                    MiddlewareProxy.request(QUERY_FUNCTION_ID, requestFuncId,
                            getInstanceId(), sb.toString());
                }
            }
        }

        @Override
        public void request(){
            MiddlewareProxy.request(QUERY_FUNCTION_ID, REQUEST_ID, requestId, "");
        }
    }
    
    @Override
    public void handleTipsMessage(ResultMessage tips) {
        if(tips.getCode() != 0){
            return;
        }
        simpleListAdapter.clearModel();
        Toast.makeText(getContext(), tips.getContent(), Toast.LENGTH_SHORT).show();
    }
}
