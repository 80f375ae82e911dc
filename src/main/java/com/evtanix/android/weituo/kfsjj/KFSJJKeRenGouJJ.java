/*
 * Shows a paged, sortable table of funds open for subscription, with a search box, an optional
 * two-tab bar and a fund-company filter. Every fund-list query is built by buildRequestText and
 * sent with the same function and request ids under this view's instance id. The company filter
 * works in one of two modes, read from config before init runs. In dialog mode the title-bar
 * button fetches the company list once (receiveData) and shows a single-choice dialog. In spinner
 * mode CompanyNameTask loads names and codes and fills a spinner. Both modes share companyCodes
 * and selectedCompanyIndex, which every request uses to pick the company code, with an empty code
 * when the index is out of range.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractDataHandler;
import unnamed.DataReceiver;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.LoginListener;
import unnamed.PageState;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;

/**
 * 开放式基金——可认购基金
 * 
 */
public class KFSJJKeRenGouJJ extends WeiTuoColumnDragableTable implements View.OnClickListener,DataReceiver,LoginListener,HexinSpinnerExpandView.SpinnerSelectListener{
    /**
     * FUNCTION_ID and REQUEST_TYPE are paired in every request this class sends, including the
     * company-list requests of the inner tasks.
     */
    private static final int FUNCTION_ID = 2604;
    private static final int REQUEST_TYPE = 2023;
    /**
     * Serves both as the first row number for paging and as the index of the first tab that
     * isAllTabSelected compares against.
     */
    private static final int FIRST_INDEX2 = 0;

    /**
     * Order matters: index 0 is the tab that makes requests append 36696=1, and each label doubles
     * as the tab view's tag that isTabLabelView matches.
     */
    private static final String[] TAB_LABELS = {"匹配基金","全部基金"};

    private static final String NET_COMPONY_REQUEST_0 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    private static final String NET_COMPONY_REQUEST_1 = "\nctrlid_1=36685\nctrlvalue_1=";
    private static final String NET_COMPONY_REQUEST_2 = "\nctrlid_2=36694\nctrlvalue_2=";
    private static final String NET_COMPONY_REQUEST_3 = "\nctrlid_3=36695\nctrlvalue_3=";

    private static final int DEFAULT_SELECTED_INDEX = 0;

    private Button filterButton;
    private LinearLayout searchLayout;

    private EditText searchInput;
    private HexinSpinnerView companySpinner;

    /**
     * Shared by both the item list and the cancel button of every company dialog, so its
     * remembered index outlives a single dialog.
     */
    private SingleChoiceListener dialogListener;

    /**
     * Filled by CompanyNameTask in spinner mode, or rebuilt from companyList by showComponyDialog
     * in dialog mode, where index 0 holds the empty "all companies" code.
     */
    private String[] companyNames;
    private String[] companyCodes;

    private HexinKeyboard popup;

    private CompanyListTask companyListTask;

    private int selectedTabColor, unselectedTabColor;
    private LinearLayout tabLayout;

    /**
     * Overwritten from shared preferences in init and put back to this default by getRequestText
     * when it is null.
     */
    private String sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
    
    private final int[] FIELD_IDS = { 
            2623, 2631 };//编码2026 条目所需字段
    /**
     * Cached result of the company-list request; when non-empty its first entry is the synthetic
     * all-companies item, so dialog indexes are one more than server row indexes.
     */
    private List<CompanyItem> companyList = null;
    /**
     * Index into companyNames/companyCodes; each request builder guards it against the array
     * length and falls back to an empty company code.
     */
    private int selectedCompanyIndex = 0;

    /**
     * Re-armed whenever the text is shorter than 6 and cleared after a 6-character query, so a
     * code is queried once per time it reaches full length.
     */
    private boolean needsRequest = false;// 输入满6位时是否需要发起查询
    /**
     * Set by onDataRefreshed when results arrive while the search box has text; the TextWatcher
     * needs it true before clearing the box reloads the list.
     */
    private boolean hasInput = false; 
    /**
     * Becomes true after the first company-list response, after which the filter button reuses
     * companyList instead of requesting again.
     */
    private boolean companyDataLoaded = false; 
    /**
     * Keeps request() from buffering the initial query more than once.
     */
    private boolean requestSent = false; 
    private boolean selectCompanyMode = false;
    /**
     * Turned off briefly around a programmatic clear of the search box so the TextWatcher does not
     * send its clear-and-reload query.
     */
    private boolean textWatcherEnabled = true;

    public KFSJJKeRenGouJJ(Context context) {
        super(context);
    }

    public KFSJJKeRenGouJJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 数据请求文本：reqctrl=2027，ctrlid 36676=基金代码，36685=基金公司，
     * 36694=起始行号，36695=要求返回条数，sortpos为true时追加 36696=1
     */
    private String buildRequestText(String fundCode, String fundCompnay , String start, String interval, boolean sortpos) {
        TradeRequestParams params = TradeRequestBuilder.createRequest(ParamEnum.Reqctrl, "2027");

        params.addParam(36676, fundCode);// 基金代码
        params.addParam(36685, fundCompnay);// 基金公司
        params.addParam(36694, start); // 起始行号
        params.addParam(36695, interval);// 要求返回的条数
        if(sortpos){
            params.addParam(36696, "1");
        }

        return params.build();

    }
    /**
     * Despite its name this queries the fund list, not companies: it uses the current search text
     * and company code, rows 0 to 20, and sorts (36696=1) when the clicked tab index is 0.
     */
    private void requestCompanyList(final int prevSelectedTab)
    {
        String companyCode = "";
        if(companyCodes != null && selectedCompanyIndex < companyCodes.length)
        {
            companyCode = companyCodes[selectedCompanyIndex];
        }
        boolean sortpost = prevSelectedTab == 0 ? true : false;
        String requestText = buildRequestText(searchInput.getText().toString(), companyCode, "0", "20", sortpost );
        MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), requestText);
    }

    @Override
    public void addNetWorkClientTask(AbstractDataHandler task) {
        task.setDataListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {

        TitleStruct titleStruct = new TitleStruct();

        // The button may still be attached from an earlier title; Android refuses to add a view
        // that already has a parent, so it is detached first.
        if(filterButton.getParent() != null){
            ((ViewGroup)filterButton.getParent()).removeView(filterButton);
        }
        // In spinner mode the company is picked from the spinner, so the dialog-opening button is
        // hidden.
        if(selectCompanyMode){
            filterButton.setVisibility(View.GONE);
        }

        titleStruct.setRightView(filterButton);

        titleStruct.setShowBack(true);
        titleStruct.setShowRight(true);

        return titleStruct;
    }

    /**
     * Needs selectCompanyMode already set by onFinishInflate, because it decides whether the
     * company spinner is shown and wired up.
     */
    public void init() {

        loadSortParams();

        filterButton = (Button)findViewById(R.id.btnSx);
        filterButton.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.btn_Search);
        searchLayout.setOnClickListener(this);

        if(this.selectCompanyMode){
            companySpinner = (HexinSpinnerView)findViewById(R.id.fund_company_spinner);
            companySpinner.updateSpinnerText(this.getResources().getString(R.string.kfsjj_fund_company));
            companySpinner.setOnClickListener(this);
            companySpinner.setVisibility(View.VISIBLE);
        }

        searchInput = (EditText) findViewById(R.id.et);
        searchInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Example: typing "00001" arms needsRequest, the sixth digit sends one query and
            // disarms it, a seventh digit or deleting back to six sends nothing, and deleting to
            // five arms it again.
            public void afterTextChanged(Editable e) {

                if(searchInput.getText() != null){
                    String text = searchInput.getText().toString();
                    if (text.length() < 6) {
                        needsRequest = true;// 输入字符长度不足6，下次输入满6位时进行查询
                    }

                    // A length of 0 always arms needsRequest above, so this branch effectively
                    // needs only a shown search result (hasInput) and an enabled watcher; it
                    // reloads the first 20 rows for the current company.
                    if (hasInput && text.length() == 0 && needsRequest && textWatcherEnabled) {// 查询条件被清空，重新查询全部基金
                        hasInput = false;
                        String companyCode = "";
                        if(companyCodes != null && selectedCompanyIndex < companyCodes.length){
                            companyCode = companyCodes[selectedCompanyIndex];
                        }

                        MiddlewareProxy.request(
                                FUNCTION_ID,
                                REQUEST_TYPE,
                                getInstanceId(),
                                buildRequestText("", companyCode , "0", "20", isAllTabSelected()));
                    } else if (text.length() == 6 && needsRequest) {
                        // Disarmed before sending so later edits that keep the length at 6 do not
                        // repeat the query.
                        needsRequest = false;

                        String defaultCompanyCode = "";
                        if (companyCodes != null && selectedCompanyIndex < companyCodes.length){
                            defaultCompanyCode = companyCodes[selectedCompanyIndex];
                        }
                        // In spinner mode a code search is sent without a company code, unlike
                        // dialog mode.
                        if(selectCompanyMode){
                            defaultCompanyCode = "";
                        }

                        // Start row and count are sent empty for a code search, unlike the paged
                        // 0/20 requests.
                        MiddlewareProxy.request(
                                FUNCTION_ID,
                                REQUEST_TYPE,
                                getInstanceId(),
                                buildRequestText(text, defaultCompanyCode , "", "", isAllTabSelected()));
                    }
                    searchInput.setSelection(e.length());// 设置光标在末尾
                }

            }
        });

        // Starts at index 0, which after the dialog is built is the all-companies entry.
        dialogListener = new SingleChoiceListener(DEFAULT_SELECTED_INDEX);

        initPopup();
        // Tabs are built only when this config value is 0; with the default 10000 tabLayout stays
        // null and isAllTabSelected is always false.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("has_tab_btn_fund_info_query", 10000)== 0) {
            // Colors must be resolved before addTabs, which applies them to the new labels.
            selectedTabColor = ThemeManager.getColor(getContext(), R.color.buttorbar_selectTextColor);
            unselectedTabColor = ThemeManager.getColor(getContext(), R.color.buttorbar_unSelectTextColor);

            tabLayout = (LinearLayout) findViewById(R.id.tab_btn_layout);
            // An Integer tag here and String tags after a click both compare equal in
            // isAllTabSelected because it compares string forms.
            tabLayout.setTag(DEFAULT_SELECTED_INDEX);

            addTabs(tabLayout);
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        filterButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        filterButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        this.searchInput.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        this.searchInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        this.searchInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }

        int topVisibleIndex = this.listview.getFirstVisiblePosition();
        int bottomIndex = this.listview.getLastVisiblePosition();

        // Example: with startIndex 0 and rowCount 20, visible rows 3 to 15 skip the request, while
        // 10 to 22 go past row 19 and trigger one; a model with no rows also skips.
        if (topVisibleIndex >= this.model.startIndex
                && (bottomIndex < this.model.startIndex + this.model.rowCount || this.model.rowCount <= 0)) {
            return;
        }

        MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), this.getRequestText());
    }

    @Override
    public void onBackground() {
        super.onBackground();
        popup.onPause();
        if (companySpinner != null) {
            companySpinner.dismissPop();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Any click closes the custom keyboard first.
        dismissPopup();
        int id = v.getId();
        if (id == R.id.btnSx) {
            // First click fetches the company list; the response lands in receiveData, which
            // caches it and opens the dialog.
            if(!companyDataLoaded)
            {
                companyListTask = new CompanyListTask();
                companyListTask.setDataListener(this);
                companyListTask.request();
            }else if (companyList == null || companyList.size() == 0) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                showComponyDialog();
            }

        } else if (id == R.id.btn_Search) {
            // An empty search box sends nothing; otherwise the code is searched with empty paging
            // fields.
            String searchEvent = searchInput.getText().toString();
            if(searchEvent != null && !"".equals(searchEvent)){

                String defaultCompanyCode = "";
                if (companyCodes != null && selectedCompanyIndex < companyCodes.length){
                    defaultCompanyCode = companyCodes[selectedCompanyIndex];
                }

                String requestText = buildRequestText(searchEvent, selectCompanyMode ? "" : defaultCompanyCode, "", "", isAllTabSelected());
                MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), requestText);
            }
        } else if (isTabLabelView(v)) {
            onTabClicked(v);
        } else if(v.getId() == R.id.fund_company_spinner){
            if(this.companySpinner != null){
                // The selection comes back through the five-argument onItemClick with tag 0.
                this.companySpinner.updateSpinner(companyNames, 0, this);
            }
        }

    }

    /**
     * Marks the clicked tab as selected, resets the others, stores the clicked index as a String
     * tag and reloads the list for it.
     */
    private void onTabClicked(View v) {
        int preIndex = 0;
        for (int i = 0; i < TAB_LABELS.length; i++) {
            View childAt = tabLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView tabLabelView = (TextView) childAt;
                if (v == childAt) {
                    tabLabelView.setSelected(true);
                    tabLabelView.setTextColor(selectedTabColor);
                    setTabBackground(tabLabelView, i, TAB_LABELS.length, true);
                    tabLayout.setTag(""+i);
                    preIndex = i;
                } else {
                    tabLabelView.setSelected(false);
                    tabLabelView.setTextColor(unselectedTabColor);
                    setTabBackground(tabLabelView, i, TAB_LABELS.length, false);
                }
            }

        }
        requestCompanyList(preIndex);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both onItemClick and this value use 4444 to tell this table's rows apart.
        this.columnSort = 4444;

        FunctionConfig function = MiddlewareProxy.getFunctionManager();
        // The scroll listener is disabled only when this flag is set to 10000.
        if (function != null && function.getIntOrDefault("list_refreshdata_when_scroll", 0) == 10000) {
            this.scrollListenerEnabled = false;
        }
        if(function != null){
            if(function.getIntOrDefault("kfsjj_select_company_type", 0) == 10000){
                this.selectCompanyMode = true;
            }
        }

        // init runs after the config flags are read so that spinner mode is known when the views
        // are set up.
        init();
    }

    private boolean isAllTabSelected(){
        // True when tab 0 ("匹配基金") is selected; it is passed as the sortpos flag, so tab 0 adds
        // 36696=1 to requests.
        return null != tabLayout && String.valueOf(FIRST_INDEX2).equals(String.valueOf(tabLayout.getTag()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows inside the loaded window of this table's model react to a tap.
        if (this.model != null && position >= this.model.startIndex && position < this.model.startIndex
                + this.model.rowCount && this.model.getFrameId() == 4444) {

            int headerCount = this.model.getHeaderCount();
            // List positions include header rows, so they are shifted to the model's row index.
            int index = headerCount > 0 ? position - headerCount : position;
            String data2606 = this.model.getValueById(index, 2606);

            // The value of column 2606 of the tapped row is carried to the next page as its
            // sub-state.
            GotoFrameAction action = new GotoFrameAction(1, 3201);
            action.setSubState(new SubStateMessage(0, data2606));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Builds the paging request for requestMoreData: it starts two rows above the first visible
     * one and asks for the visible count plus 28, at least 20.
     */
    private String getRequestText() {
        int start = FIRST_INDEX2;
        int interval = 20;
        if (this.model != null && this.model.rowCount > 0) {
            int first = this.listview.getFirstVisiblePosition();
            int end = this.listview.getLastVisiblePosition();
            // Example: rows 30 to 40 visible gives start 28 and count 38; with no loaded rows it
            // stays at 0 and 20.
            start = Math.max(first - 2, FIRST_INDEX2);
            interval = Math.max(end - first + 28, 20);
        }
        if (sortParams == null) {
            sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();

        PageState pageState = hexinApplication.getHqDb();
        // A saved first visible position (not -1) overrides the computed start once so a restored
        // page reloads where it was left; it is then cleared.
        if (pageState != null && pageState.firstVisiblePosition != -1) {
            start = pageState.firstVisiblePosition;
            pageState.firstVisiblePosition = -1;
        }

        // Paging requests always send an empty fund code, so scrolling loads the unfiltered list
        // for the current company.
        String companyCode = "";
        if(companyCodes != null && companyCodes.length > selectedCompanyIndex){
            companyCode = companyCodes[selectedCompanyIndex];
        }
        return buildRequestText("", companyCode, String.valueOf(start), String.valueOf(interval) , isAllTabSelected());
    }

    private void dismissPopup() {
        if(popup != null)
            popup.dismiss();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        popup.onDestroy();
        popup = null;
        ReceiverInstanceRegistry.unregister(companyListTask);
        companyListTask = null;
        ReceiverInstanceRegistry.unregister(this);
    }

    private void initPopup() {
        popup = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(searchInput, 0);
        popup.setFocusWatcher(watcher);
    }

    private void addTabs(ViewGroup parent) {
        // Already holding one child per label means the tabs were built before, so nothing is
        // added twice.
        if (parent.getChildCount() == TAB_LABELS.length) {
            return;
        }
        for (int i = 0; i < TAB_LABELS.length; i++) {
            TextView tabLabelView = new TextView(getContext());
            tabLabelView.setSingleLine();
            tabLabelView.setText(TAB_LABELS[i]);
            // The tag is the label text, which isTabLabelView uses to recognise clicks.
            tabLabelView.setTag(TAB_LABELS[i]);

            tabLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.common_pagenavi_normal_textsize));
            if(i == FIRST_INDEX2)
            {
                tabLabelView.setSelected(true);
                tabLabelView.setTextColor(selectedTabColor);
                setTabBackground(tabLabelView, FIRST_INDEX2, TAB_LABELS.length, true);
            }
            else{
                tabLabelView.setTextColor(unselectedTabColor);
                tabLabelView.setSelected(false);
                setTabBackground(tabLabelView, i, TAB_LABELS.length, false);
            }

            tabLabelView.setOnClickListener(this);
            tabLabelView.setGravity(Gravity.CENTER);

            int padding = HexinUtils.dip2px(getContext(), 3.0f);
            tabLabelView.setPadding(padding, tabLabelView.getPaddingTop(), padding, tabLabelView.getPaddingBottom());

            parent.addView(tabLabelView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

    private boolean isTabLabelView(View v) {
        for (int i = 0; i < TAB_LABELS.length; i++) {
            if (TextUtils.equals(String.valueOf(v.getTag()), TAB_LABELS[i]))
                return true;
        }
        return false;
    }

    private void loadSortParams() {
        sortParams = SharedPrefsUtil.getString(getContext(), "_sp_hexin_table", "marketOrder");
    }

    /**
     * Only the first index gets left-edge drawables and only the last gets right-edge ones; with
     * two tabs every tab is covered, and a middle index would keep its current background.
     */
    private void setTabBackground(TextView tabLabelView, int index,int length, boolean isSelected) {
        if (tabLabelView == null) {
            return;
        }

        if (index == 0) {
            if(isSelected){
                tabLabelView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_left_click));
            }
            else{
                tabLabelView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_left_normal));
            }
        } else if (index == length - 1) {
            if(isSelected){
                tabLabelView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_click));
            }
            else{
                tabLabelView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_normal));
            }
        }
    }
    
    @Override
    public String getNoDataTipStr(){
        return "没有查询到符合条件的基金";
    }
    
    public class CompanyItem
    {
        public String companyName;
        public String companyCode;
    }
    /**
     * Requests the company list with reqctrl=2026 using its own request id; because onClick sets
     * this view as its listener, the answer arrives in receiveData.
     */
    public class CompanyListTask extends AbstractDataHandler
    {
        @Override
        public void request()
        {
            MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, requestId, "reqctrl=2026");
        }
    }
    /**
     * Used only in spinner mode: it loads company names (2623) and codes (2631) straight into the
     * outer arrays, then queries the fund list for the selected company.
     */
    public class CompanyNameTask extends AbstractDataHandler
    {
        private static final int REQUEST_FUNCTION_ID = 22523;

        private static final int FIELD_COMPANY_NAME = 2623;
        private static final int FIELD_COMPANY_CODE = 2631;

        private CompanyNameTask() {
        }

        @Override
        public void request()
        {
            MiddlewareProxy.request(FUNCTION_ID, REQUEST_FUNCTION_ID, requestId, "");
        }

        @Override
        public void receive(ResponseData resonseData)
        {
            super.receive(resonseData);

            if (resonseData instanceof StuffTableStruct)
            {
                StuffTableStruct struct = (StuffTableStruct) resonseData;
                companyNames = struct.getData(FIELD_COMPANY_NAME);
                companyCodes = struct.getData(FIELD_COMPANY_CODE);

                if(companyNames != null && companyNames.length > 0 && companyCodes != null && companyCodes.length > 0){
                    // Keeps the saved index valid when the new list is shorter, falling back to
                    // the first company.
                    if (selectedCompanyIndex >= companyNames.length || selectedCompanyIndex >= companyCodes.length) {
                        selectedCompanyIndex = 0;
                    }
                    // The spinner text is changed through post so it runs on the view's thread.
                    KFSJJKeRenGouJJ.this.post(new Runnable() {
                        public void run() {
                            companySpinner.updateSpinnerText(companyNames[selectedCompanyIndex]);
                        }
                    });

                    String defaultCompanyCode = companyCodes[selectedCompanyIndex];
                    String requestText = buildRequestText("", defaultCompanyCode, "", "", isAllTabSelected());
                    MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), requestText);
                }
            }
        }

    }
    /**
     * Keeps the dialog's own checked index apart from selectedCompanyIndex, so a cancel can undo
     * the change.
     */
    public class SingleChoiceListener implements DialogInterface.OnClickListener{

        private int selectedIndex;

        public SingleChoiceListener(int selectedIndex){
            this.selectedIndex = selectedIndex;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // After onRemove the task is null, so a late tap only closes the dialog.
            if(companyListTask == null){
                dialog.dismiss();
                return;
            }

            // A row tap gives its index (0 or more); the cancel button gives the negative constant
            // handled below.
            if(which >= 0){
                this.selectedIndex = which;
                if (companyCodes != null ){
                    selectedCompanyIndex = this.selectedIndex;
                    // Called before the new company's query is sent.
                    reductionListPosition();

                    // Unlike the spinner path, the current search text is kept and combined with
                    // the new company.
                    String fundCode = searchInput.getText().toString();
                    String defaultCompanyCode = companyCodes[this.selectedIndex];
                    String requestText = buildRequestText(fundCode, defaultCompanyCode, "", "", isAllTabSelected());
                    MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), requestText);
                }
                dialog.dismiss();
            }else if(which == DialogInterface.BUTTON_NEGATIVE){
                // Cancel resets the remembered index to the committed company without sending a
                // request.
                this.selectedIndex = selectedCompanyIndex;
            }
        }

    }

    @Override
    public void receiveData(ResponseData resonseData, AbstractDataHandler task) {

        if (resonseData instanceof StuffTableStruct)
        {
            StuffTableStruct struct = (StuffTableStruct) resonseData;
            int rowNum = struct.getRow();
            int colNum = FIELD_IDS.length;
            // These locals shadow the fields; the fields are only replaced later, when
            // showComponyDialog rebuilds them from companyList.
            String[] companyNames = new String[rowNum];
            String[] companyCodes = new String[rowNum];
            for (int i = 0; i < colNum; i++)
            {
                if (i >= FIELD_IDS.length)
                {
                    break;
                }
                int id = FIELD_IDS[i];
                switch (id)
                {
                    case 2623:
                        companyNames = struct.getData(id);
                        break;
                    case 2631:
                        companyCodes = struct.getData(id);
                        break;
                    default:
                        break;
                }
            }
            if (companyList == null)
            {
                companyList = new ArrayList<CompanyItem>();
            }
            companyList.clear();
            if (rowNum > 0)
            {
                // Example: 3 server rows give 4 entries, with "所有公司" and an empty code at index 0,
                // so choosing it sends an empty company code.
                CompanyItem allItem = new CompanyItem();
                allItem.companyName = "所有公司";
                allItem.companyCode = "";
                companyList.add(allItem);
                for (int i = 0; i < rowNum; i++)
                {
                    CompanyItem item = new CompanyItem();
                    item.companyName = companyNames[i];
                    item.companyCode = companyCodes[i];
                    companyList.add(item);
                }
            }
            // Marked loaded even when the list is empty, so later clicks show the toast instead of
            // fetching again.
            companyDataLoaded = true;
            if (companyList.size() == 0 || companyList == null){
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                showComponyDialog();
            }
        }
    }

    @Override
    public void request() {
        if(SessionController.getInstance().getCurrentAccount().isLoggedIn()){

            if(selectCompanyMode){
                CompanyNameTask task = new CompanyNameTask();
                task.request();
                return;
            }
            if(!requestSent){
                String requestText = buildRequestText("", "", "0", "20", isAllTabSelected());
                MiddlewareProxy.addRequestToBuffer(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), requestText);
                requestSent = true;
            }
        }else{
            sendLoginCheckRequest();
        }
    }

    @Override
    public void savePageState() {
        PageState pageState = new PageState();

        pageState.firstVisiblePosition = this.listview.getFirstVisiblePosition();
        if (this.listview.getCount() > 0) {
            HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();

            hexinApplication.setHqDb(pageState);
        }
    }

    public void showComponyDialog() {
        if (companyList != null) {
            post(new Runnable() {
                public void run() {
                    // No company task exists after onRemove or when the button was never used, and
                    // then no dialog is shown.
                    if(null == companyListTask){
                        return;
                    }
                    companyNames = new String[companyList.size()];
                    companyCodes = new String[companyList.size()];
                    for (int i = 0; i < companyNames.length; i++) {
                        companyNames[i] = companyList.get(i).companyName;
                        companyCodes[i] = companyList.get(i).companyCode;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择公司");
                    // Pre-checks the committed company so reopening the dialog shows the current
                    // choice.
                    builder.setSingleChoiceItems(companyNames, selectedCompanyIndex, dialogListener);
                    builder.setNegativeButton("取消", dialogListener);
                    builder.show();
                }
            });
        }
    }

    @Override
    public void handleTipsMessage(ResultMessage resultMessage) {
        // Only code 0 refreshes the table and shows the message text; other codes are ignored
        // here.
        if (resultMessage.getCode() == 0) {
            this.simpleListAdapter.notifyDataSetChanged();
            Toast.makeText(getContext(), resultMessage.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDataRefreshed()
    {
        dismissPopup();
        // Records whether the results just shown came from a search, which the TextWatcher needs
        // before clearing the box reloads the list.
        if(searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())){
            hasInput = true;
        }else{
            hasInput = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> rootView, View view, int pos, long arg, int tag) {

        // Tag 0 marks selections from the company spinner opened in onClick.
        if(tag == 0){
            companySpinner.dismissPop();
            // 清空输入时不触发TextWatcher中的查询
            textWatcherEnabled = false;
            // Clearing the search means the new company is queried with an empty fund code.
            searchInput.setText("");
            textWatcherEnabled = true;
            if(companyNames != null && pos >= 0 && pos < companyNames.length){
                selectedCompanyIndex = pos;
                companySpinner.updateSpinnerText(companyNames[pos]);
                if(companyCodes != null && pos >= 0 && pos < companyCodes.length){
                    String defaultCompanyCode = companyCodes[pos];
                    String requestText = buildRequestText("", defaultCompanyCode, "", "", isAllTabSelected());
                    MiddlewareProxy.request(FUNCTION_ID, REQUEST_TYPE, getInstanceId(), requestText);
                }
            }
        }
    }
}
