/*
 * Shows a paged, column-draggable table of securities, with an optional search by code.
 * businessType comes from parseRuntimeParam and selects the reqctrl line. request,
 * requestMoreData, onClick and the text watcher all send function 3108, page 21514 through
 * MiddlewareProxy. The request parameter is newline-separated key=value text. baseRequestParam is
 * rebuilt by request and requestMoreData, then reused as the prefix for search requests.
 * needRequest and hasSearchText together decide when typing in the search box sends a request.
 * Table replies update hasSearchText. Tip messages with a matching caption become an alert dialog.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 标的证券查询界面
 * 
 */
public class MicroLoanBiaoDi extends WeiTuoColumnDragableTable implements View.OnClickListener,
        BaseComponentContainer {

    /**
     * request id
     */
    private final static int REQUEST_FUNCTION_ID = 3108;

    /**
     * request pageid
     */
    private final static int REQUEST_PAGE_ID = 21514;

    /**
     * 融资可用标的证券
     */
    private static final int TYPE_ELIGIBLE_SECURITIES = 1000;

    /**
     * 融资可取标的证券
     */
    private static final int TYPE_REDEEMABLE_SECURITIES = 1001;

    /**
     * 融资打新标的证券
     */
    private static final int TYPE_NEW_ISSUE_SECURITIES = 1002;

    /**
     * 默认业务类型
     */
    private static final int TYPE_DEFAULT = TYPE_REDEEMABLE_SECURITIES + 2414;

    /**
     * request ctrl
     */
    private static final String REQ_CTRL_PREFIX = "reqctrl=";

    /**
     * request ctrl 1
     */
    private static final String CTRL_PAIR_PREFIX = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=";

    /**
     * request ctrl 2
     */
    private static final String CTRL_VALUE_SEPARATOR = "\nctrlid_1=36695\nctrlvalue_1=";

    /**
     * 查询ctrl
     */
    private static final String SEARCH_CTRL_PREFIX = "\nctrlcount=1\nctrlid_0=36685\nctrlvalue_0=";

    /**
     * 暂无数据提示
     */
    private String noDataTipText;

    /**
     * search input text
     */
    private EditText searchEditText;

    /**
     * search button
     */
    private LinearLayout searchButton;

    /**
     * 基础请求参数
     */
    public String baseRequestParam;

    /**
     * 搜索框标题布局
     */
    private RelativeLayout searchTitleLayout;

    /**
     * 获取query业务类型
     */
    private int businessType = TYPE_DEFAULT;

    /**
     * 用以表示查询结果为空时再次搜索后才发送查询请求
     */
    private boolean needRequest = false;

    /**
     * 当用户输入有内容时再次搜索为空时才发送查询请求
     */
    private boolean hasSearchText = false;

    /**
     * 构造函数
     * 
     * @param context context
     */
    public MicroLoanBiaoDi(Context context) {
        // Both constructors only delegate; the search views are looked up later in
        // onFinishInflate, after the layout is inflated.
        super(context);
    }

    /**
     * @param context context.
     * @param attrs attrs.
     */
    public MicroLoanBiaoDi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param microLoanBiaoDi obj.
     * @return obj.
     */
    public static EditText getSearchEditText(MicroLoanBiaoDi microLoanBiaoDi) {
        // The static accessors and setters below let the anonymous TextWatcher in initView reach
        // private state; each setter returns the value it was given.
        return microLoanBiaoDi.searchEditText;
    }

    /**
     * @param microLoanBiaoDi obj.
     * @return obj.
     */
    public static boolean isNeedRequest(MicroLoanBiaoDi microLoanBiaoDi) {
        return microLoanBiaoDi.needRequest;
    }

    /**
     * @param microLoanBiaoDi obj.
     * @param needRequest needRequest.
     * @return needRequest.
     */
    public static boolean setNeedRequest(MicroLoanBiaoDi microLoanBiaoDi,
            boolean needRequest) {
        microLoanBiaoDi.needRequest = needRequest;
        return needRequest;

    }

    /**
     * @param microLoanBiaoDi obj.
     * @return obj.
     */
    public static boolean isHasSearchText(MicroLoanBiaoDi microLoanBiaoDi) {
        return microLoanBiaoDi.hasSearchText;
    }

    /**
     * @param microLoanBiaoDi obj.
     * @param hasSearchText bool.
     * @return bool.
     */
    public static boolean setHasSearchText(MicroLoanBiaoDi microLoanBiaoDi,
            boolean hasSearchText) {
        microLoanBiaoDi.hasSearchText = hasSearchText;
        return hasSearchText;
    }

    /**
     * @param microLoanBiaoDi obj.
     */
    public static void defocusSearchInput(MicroLoanBiaoDi microLoanBiaoDi) {
        microLoanBiaoDi.clearSearchInputFocus();
    }

    /**
     * @param microLoanBiaoDi obj.
     * @return obj.
     */
    public static Handler getDelayHandler(MicroLoanBiaoDi microLoanBiaoDi) {
        // Returns the inherited uiHandler, which the watcher uses to clear search focus after a
        // delay.
        return microLoanBiaoDi.uiHandler;
    }

    /**
     * 构建请求参数
     * @param startPos 开始位置
     * @param cnt 请求条数
     * @return String
     */
    private String buildRequestParam(int startPos, int cnt) {
        // Example: businessType 1000, startPos 0, cnt 20 gives "reqctrl=1000", then "ctrlcount=2",
        // "ctrlid_0=36694", "ctrlvalue_0=0", "ctrlid_1=36695" and "ctrlvalue_1=20". Each of these
        // lines ends with a newline.
        final StringBuilder sb = new StringBuilder();
        // Any type other than the three known ones adds no reqctrl line, so the text starts at
        // ctrlcount. That includes the default 3415 (1001 + 2414).
        sb.append((businessType == TYPE_ELIGIBLE_SECURITIES ? REQ_CTRL_PREFIX + TYPE_ELIGIBLE_SECURITIES
                + "\n"
                : (businessType == TYPE_REDEEMABLE_SECURITIES ? REQ_CTRL_PREFIX
                        + TYPE_REDEEMABLE_SECURITIES + "\n"
                        : (businessType == TYPE_NEW_ISSUE_SECURITIES ? REQ_CTRL_PREFIX
                                + TYPE_NEW_ISSUE_SECURITIES + "\n" : "")))
                + CTRL_PAIR_PREFIX + startPos
                + CTRL_VALUE_SEPARATOR + cnt
                + "\n");
        return sb.toString();
    }

    /**
     * search input clear focus
     */
    private void clearSearchInputFocus() {
        searchEditText.clearFocus();
    }

    /**
     * 初始化view.
     */
    private void initView() {
        // Runs from onFinishInflate before initTheme, which styles searchEditText and so needs it
        // assigned here first.
        noDataTipText = getResources().getString(R.string.micro_loan_nodata_bdq);
        searchButton = (LinearLayout) findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(this);
        searchTitleLayout = (RelativeLayout) findViewById(R.id.search_title);
        // A value of 0 shows the search bar and 10000 hides it; any other value leaves the
        // layout's own visibility in place.
        int enableStatus = MiddlewareProxy.getFunctionManager().getIntValue(
                "micro_loan_search_biaodi", 0);
        if (enableStatus == 0) {
            searchTitleLayout.setVisibility(View.VISIBLE);
        } else if (enableStatus == 10000) {
            searchTitleLayout.setVisibility(View.GONE);
        }
        searchEditText = (EditText) findViewById(R.id.et);
        searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchEditText.setOnClickListener(this);
        // The watcher turns typing into requests. Reaching six characters searches once, and
        // clearing the box after a search result reloads the unfiltered list.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getSearchEditText(MicroLoanBiaoDi.this).getText() != null) {
                    String text = getSearchEditText(MicroLoanBiaoDi.this).getText().toString();
                    // Dropping below six characters re-arms needRequest, so the next time the box
                    // reaches six characters it searches again.
                    if (text.length() < 6) {
                        setNeedRequest(MicroLoanBiaoDi.this, true);
                    }

                    // This branch runs only when the table on screen came from a non-empty search
                    // (set in handleTableStruct) and the box has been emptied. It resends
                    // baseRequestParam without the search ctrl block. hasSearchText is cleared so
                    // later edits do not repeat it.
                    if (isHasSearchText(MicroLoanBiaoDi.this) && text.length() == 0 && isNeedRequest(MicroLoanBiaoDi.this)) {
                        setHasSearchText(MicroLoanBiaoDi.this, false);
                        MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_PAGE_ID,
                                getInstanceId(), baseRequestParam);
                        // Focus is cleared 500 ms after the reload request instead of at once.
                        getDelayHandler(MicroLoanBiaoDi.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                defocusSearchInput(MicroLoanBiaoDi.this);
                            }
                        }, 500);
                    } else if (text.length() == 6 && isNeedRequest(MicroLoanBiaoDi.this)) {
                        // needRequest is cleared so that only the first time the box reaches six
                        // characters sends a search; a seventh character matches neither branch.
                        setNeedRequest(MicroLoanBiaoDi.this, false);
                        defocusSearchInput(MicroLoanBiaoDi.this);
                        // Example: with baseRequestParam "reqctrl=1000" and input 600000, the
                        // search request is the base text followed by "ctrlcount=1",
                        // "ctrlid_0=36685" and "ctrlvalue_0=600000". If requestMoreData ran
                        // earlier, the base text already holds the paging ctrl block as well.
                        String requestParam = baseRequestParam + SEARCH_CTRL_PREFIX + getSearchEditText(MicroLoanBiaoDi.this).getText().toString();
                        MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_PAGE_ID,
                                getInstanceId(), requestParam);
                    }
                    // Keeps the cursor at the end of the text after each change.
                    getSearchEditText(MicroLoanBiaoDi.this).setSelection(s.length());
                }
            }
        });
    }

    /**
     * 获取无数据提示文字.
     */
    @Override
    public String getNoDataTipStr() {
        return noDataTipText;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // An unknown businessType returns null, so no title view is built.
        String title = null;
        switch (businessType) {
            case TYPE_ELIGIBLE_SECURITIES:
                title = "融资可用标的证券查询";
                break;
            case TYPE_REDEEMABLE_SECURITIES:
                title = "融资可取标的证券查询";
                break;
            case TYPE_NEW_ISSUE_SECURITIES:
                title = "融资打新标的证券查询";
                break;
            default:
                return null;
        }
        TitleStruct titleStruct = new TitleStruct();
        TextView tv = (TextView) ViewFactory.createTitleView(getContext(), title);
        titleStruct.setMiddleView(tv);
        return titleStruct;
    }

    /**
     * 主题初始化.
     */
    @Override
    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textGrayColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // header is the inherited field, assigned here from the layout, so this must run after
        // inflation.
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        searchEditText.setTextColor(textColor);
        searchEditText.setHintTextColor(textGrayColor);
        searchEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    /**
     * 请求更多数据.
     */
    @Override
    public void requestMoreData() {
        // Nothing is requested until a table model exists.
        if (model == null) {
            return;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // No request is sent when the visible rows lie inside the loaded window. Example:
        // startIndex 0, rowCount 50, visible rows 10 to 20 stays put. A rowCount of zero or less
        // also blocks the request.
        if (firstVisiblePosition >= model.startIndex
                && (lastVisiblePosition < model.startIndex + model.rowCount
                || model.rowCount <= 0)) {
            return;
        } else {
            // touching is an inherited flag; it is set before the page request is sent.
            touching = true;
            if (businessType == TYPE_ELIGIBLE_SECURITIES) {
                baseRequestParam = REQ_CTRL_PREFIX + TYPE_ELIGIBLE_SECURITIES;
            } else if (businessType == TYPE_REDEEMABLE_SECURITIES) {
                baseRequestParam = REQ_CTRL_PREFIX + TYPE_REDEEMABLE_SECURITIES;
            } else if (businessType == TYPE_NEW_ISSUE_SECURITIES) {
                baseRequestParam = REQ_CTRL_PREFIX + TYPE_NEW_ISSUE_SECURITIES;
            } else {
                baseRequestParam = "";
            }
            // The window starts 14 rows before the first visible row and spans the visible rows
            // plus 28. Example: visible 30 to 40 gives start 16 and count 38. A start below 0 is
            // clamped to 0 and a count below 20 is raised to 20.
            int start = firstVisiblePosition - 12 - 2;
            start = Math.max(start, 0);
            int count = lastVisiblePosition - firstVisiblePosition + 12 * 2 + 4;
            count = Math.max(count, 20);
            // The newline goes in only when a reqctrl line is present, so an unknown type yields
            // text that begins with ctrlcount.
            baseRequestParam += ("".equals(baseRequestParam) ? "" : "\n") + CTRL_PAIR_PREFIX + start
                    + CTRL_VALUE_SEPARATOR + count;
            MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_PAGE_ID,
                    getInstanceId(), baseRequestParam);
        }
    }

    /**
     * 搜索按钮点击事件.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_Search) {
            clearSearchInputFocus();
            String inputText = searchEditText.getText().toString();
            // An empty box sends nothing.
            if (inputText == null || "".equals(inputText)) {

            } else {
                // The search block is appended to whatever baseRequestParam holds at the moment of
                // the click, which may include paging ctrl values.
                String requestParam = baseRequestParam + SEARCH_CTRL_PREFIX + inputText;
                MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_PAGE_ID,
                        getInstanceId(), requestParam);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // initView must come before initTheme, since initTheme uses searchEditText.
        super.onFinishInflate();
        initView();
        initTheme();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Only a message of type 5 carrying an Integer changes businessType; any other message
        // leaves the default in place.
        if (param == null) {// 无参数时不处理
            return;
        }
        if (param != null && param.getType() == 5) {// 类型标识，参数为类型的
            if (param.getData() instanceof Integer) {
                businessType = ((Integer) param.getData()).intValue();
            }
        }
    }

    @Override
    public void request() {
        // Without a logged-in user a login check is sent and no table request goes out.
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
            sendLoginCheckRequest();
        } else {
            // baseRequestParam is reset to the bare reqctrl line (or empty), dropping any paging
            // values left by requestMoreData.
            if (businessType == TYPE_ELIGIBLE_SECURITIES) {
                baseRequestParam = REQ_CTRL_PREFIX + TYPE_ELIGIBLE_SECURITIES;
            } else if (businessType == TYPE_REDEEMABLE_SECURITIES) {
                baseRequestParam = REQ_CTRL_PREFIX + TYPE_REDEEMABLE_SECURITIES;
            } else if (businessType == TYPE_NEW_ISSUE_SECURITIES) {
                baseRequestParam = REQ_CTRL_PREFIX + TYPE_NEW_ISSUE_SECURITIES;
            } else {
                baseRequestParam = "";
            }
            MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_PAGE_ID,
                    getInstanceId(), baseRequestParam);
        }
    }

    /**
     * @param alertMsg 弹出框内容
     * @param statusCode 状态返回码
     */
    public void showRetMsgDialog(String alertMsg, int statusCode) {
        // The dialog's only button dismisses it; statusCode plays no part in the content.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(alertMsg).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * 表格结构
     * @param stuffTableStruct StuffTableStruct
     */
    @Override
    public void handleTableStruct(
            StuffTableStruct stuffTableStruct) {
        // Records whether this reply answers a search, which the text watcher needs in order to
        // reload the full list once the box is cleared.
        if (searchEditText.getText().toString() == null || "".equals(searchEditText.getText().toString())) {
            hasSearchText = false;
        } else {
            hasSearchText = true;
        }
        super.handleTableStruct(stuffTableStruct);
    }

    /**
     * 检测错误信息
     * @param message ResultMessage
     */
    @Override
    public void handleTipsMessage(final ResultMessage message) {
        String caption = message.getCaption();
        final String content = message.getContent();
        // Only tips whose caption equals the kfsjj_text_data_title string are shown; all other
        // tips are dropped.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(
                caption)) {
            // The dialog is built inside a Runnable posted to this view, so it is created on the
            // view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(content, message.getStatusCode());
                }
            });
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
