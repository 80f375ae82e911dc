/*
 * Implements a form for changing the dividend mode of a held fund. request() fetches the holdings
 * table, and isDataIntercepted turns it into the parallel fundNames, fundCodes and rowList state.
 * Picking a fund from the list dialog, or typing a six-character code, sends a detail query
 * through sendFundQuery. The CtrlStruct reply is passed through EventHandler to bindFrameData,
 * which fills in the name, the current setting, the dividend-mode choices and the risk level. The
 * confirm button sends the chosen fund and mode index. ResultMessage replies open either a notice
 * dialog or a two-button confirm dialog whose OK sends the final confirmation request.
 */
package com.evtanix.android.weituo.lof;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import unnamed.ToastUtil;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;

public class LOFFLSZFHDM extends WeiTuoQueryComponentBase implements View.OnClickListener, PageComponent, ServerDataClient, View.OnFocusChangeListener, BaseComponentContainer {

    /**
     * Starts as CICANG_FRAME_ID; parseRuntimeParam can replace it. It is the frame for the
     * confirm, detail-query and final-confirm requests, and the value 3663 also adds an extra
     * table column and changes the title.
     */
    public int frameId = CICANG_FRAME_ID;
    public static final int CICANG_FRAME_ID = 2604;
    public static final int CICANG_PAGE_ID = 20612;
    public static final int FENGHONG_PAGE_ID = 22606;
    public static final int FENGHONG_COMFIRM_PAGE_ID = 22607;
    /**
     * These are the msg.what codes for EventHandler. receive sends UPDATE_CTRL_DATA for each
     * CtrlStruct and CLEAR_DATA when a ResultMessage has id 3004.
     */
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int UPDATE_CTRL_DATA = 2;
    public static final int HANDLER_LOGIN_FIRST = 3;
    public static final int UPDATE_ITEM_DATA = 4;
    public static final int CLEAR_DATA = 5;
    
    /**
     * 要显示的字段代码的顺序
     */
    private int[] fieldIds = new int[] { 2102, 2103, 2616, 2633,
            2167 };
    
    /** 持仓列表 */
    private List<RowData> rowList = null;
    /**
     * These labels are found in init(), so any method that touches them must run after
     * onFinishInflate.
     */
    private TextView fundNameText, dividendModeText, riskLevelText,
            currentSettingText, currentSettingTitle;
    private EditText fundCodeEdit;
    private Button confirmButton;
    /**
     * dividendModes comes from control 36693, split on newlines. fundCodes and fundNames are
     * rebuilt with each holdings table and are indexed by the same row as rowList.
     */
    private String[] dividendModes, fundCodes, fundNames;
    /**
     * fundCode is set by the text watcher and fundName by bindFrameData. Both must be non-empty
     * for the confirm button to submit when no row was picked from the list.
     */
    private String fundCode, fundName, dividendType;
    /** 保存用户从列表中选择的某一项 */
    private RowData selectedRow;
    
    /**
     * 分红方式
     */
    private int dividendModeIndex = 0;
    
    /**
     * 基金选项 选中的index
     */
    private int fundChoiceIndex = 0;
    
    /**
     * 分红方式进入对话框，选择的index
     */
    private int dialogModeIndex = 0;
    
    /**
     * 【风险等级】
     */
    private LinearLayout riskLevelLayout;
    /**
     * These hold the last ResultMessage. The posted runnables read the fields when they run, not
     * when the message arrived.
     */
    private String dialogContent, dialogCaption;
    private int dialogCode;
    /**
     * There is one listener per list dialog, and each keeps its own selectedItem across dialog
     * openings.
     */
    private ChoiceListener fundChoiceListener, modeChoiceListener;
    private HexinKeyboard keyboardHelper;
    /**
     * Created in init() on the thread running onFinishInflate, so bindFrameData and the CLEAR_DATA
     * reset run on that thread's looper.
     */
    private EventHandler eventHandler;
    private TextView titleView = null;
    /**
     * One adapter is shared by every drop-down showing; its items are swapped in onClick before
     * each display.
     */
    private OptionAdapter optionAdapter;
    private RelativeLayout dividendModeLayout;
    /**
     * Created lazily on first use and reused afterwards as the content of each new popup.
     */
    private ListView dropDownList;
    /**
     * Replaced on every showDropDown call; the previous window is dismissed first.
     */
    private PopupWindow dropDownWindow;
    public LOFFLSZFHDM(Context context) {
        super(context);
    }

    public LOFFLSZFHDM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a detail query only when the field reaches six characters after having been shorter.
     * Any other non-empty length clears the form.
     */
    private TextWatcher fundCodeWatcher = new TextWatcher() {
        // Armed while the text is shorter than six characters. It lets a code that merely stays at
        // six characters avoid triggering a second query.
        boolean iseffect = false;

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // An empty field falls through with no effect, so clearing the box leaves the form
            // values in place.
            if (!TextUtils.isEmpty(str)) {
                if (str.length() < 6) {
                    iseffect = true;
                }
                // Typing "12345" arms the flag, and then "123456" disarms it, stores the code and
                // sends the query. Pasting "123456" into an empty field finds the flag unarmed and
                // takes the reset branch instead.
                if (str.length() == 6 && iseffect) {
                    iseffect = false;
                    fundCode = str;
                    sendFundQuery(str);
                } else {
                    // Reached for lengths below or above six, and for six without the flag armed.
                    // The mode label and form state are wiped, so a stale fund cannot be
                    // confirmed.
                    dividendModeText.setText("");
                    resetForm();
                }
            }
        }
    };

    /**
     * 重置表单中的值
     */
    private void resetForm() {
        // Clears everything the confirm button and the dialogs depend on. After this, onClick
        // shows the format toast until a new fund is chosen or queried.
        fundCode = null;
        fundName = null;
        fundChoiceIndex = 0;
        selectedRow = null;
        dividendType = null;
        dividendModes = null;
        fundNameText.setText("");
    }

    /**
     * 隐藏下拉框
     */
    private void hideDropDown() {
        // The null check is needed because the window is only created on the first drop-down
        // display.
        if (dropDownWindow != null && dropDownWindow.isShowing()) {
            dropDownWindow.dismiss();
        }
    }

    /**
     * 创建ListView
     */
    private ListView createOptionListView(BaseAdapter adapter) {
        // Builds the themed list used in the dividend-mode popup. Tapping a row updates both mode
        // indices and the label, then closes the popup.
        ListView listView = new ListView(getContext());
        listView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 记录分红方式下拉选择下标
                setDividendModeIndex(LOFFLSZFHDM.this, position);
                setDialogModeIndex(LOFFLSZFHDM.this, position);
                // Guards against a position past the current dividendModes array; in that case the
                // label is set to null.
                getDividendModeText(LOFFLSZFHDM.this).setText(getDividendModes(LOFFLSZFHDM.this) != null
                        && getDividendModes(LOFFLSZFHDM.this).length > position ?
                        getDividendModes(LOFFLSZFHDM.this)[position] : null);
                hideDropDown();
            }
        });
        return listView;
    }

    /**
     * 创建PopupWindow
     */
    private PopupWindow createDropDownWindow(View anchor, ListView listView) {
        // The popup is wider than the anchor by two margins. With a 300px anchor and a 10px margin
        // it is 320px wide, and showDropDown shifts it left by 10px so it overhangs both sides
        // equally.
        PopupWindow popupWindow = new PopupWindow(getContext());
        popupWindow.setWidth(anchor.getWidth() + (int) (getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left) * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(listView);
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key and touch focus, so a tap outside it dismisses
        // it along with outsideTouchable.
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    public class OptionAdapter extends BaseAdapter {
        private String[] items;

        /**
         * Only the enclosing view creates this adapter, in init().
         */
        private OptionAdapter() {
        }

        public void setItems(String[] items) {
            this.items = items;
            // Notifying makes a list already bound to this adapter redraw with the new items.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null array counts as empty, and showDropDown then shows nothing.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null && items.length > position ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Recycled views are reused; a new row is inflated only when the list offers none.
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_otc_kh_item, parent, false);
            }
            // Text is set only when the inflated root is itself a TextView. Other layouts are
            // returned unchanged.
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                String text = items != null && items.length > position ? items[position] : null;
                if (text != null) {
                    tv.setText(text);
                    tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
            }
            return view;
        }
    }

    /**
     * Applies a detail reply to the form; a null reply is ignored. The current setting is written
     * first because findDefaultIndex reads that label to choose the initial mode.
     */
    private void bindFrameData(CtrlStruct ctrl) {
        if (ctrl == null) {
            return;
        }
        // Control 36711 holds the current dividend setting. Its label stays visible when the field
        // has content.
        String s = ctrl.getCtrlContent(36711);
        if (s != null && !"".equals(s.trim())) {
            s = s.trim();
            currentSettingText.setText(s);
            currentSettingTitle.setVisibility(View.VISIBLE);
        } else {
            // When the setting is blank, the title is hidden only if the feature value equals
            // 10000; otherwise it keeps its earlier visibility.
            int is_need_hide_cursetting_titletv = MiddlewareProxy.getFunctionManager().getInt("is_need_hide_cursetting_titletv",
                    0);
            if (is_need_hide_cursetting_titletv == 10000) {
                currentSettingTitle.setVisibility(View.GONE);
            }
        }
        s = ctrl.getCtrlContent(36693);
        if (s != null && !"".equals(s)) {
            s = s.trim();
            // For example, "A\nB" yields two modes. The trim beforehand stops a trailing newline
            // from producing an empty last entry.
            dividendModes = s.split("\n");
            // The same index seeds the label, the mode dialog's listener, the submitted index and
            // the dialog preselection, so all four agree after each reply.
            int index = findDefaultIndex(dividendModes);
            dividendModeText.setText(dividendModes[index]);
            ChoiceListener.setSelectedItem(modeChoiceListener, index);

            dividendModeIndex = index;
            dialogModeIndex = index;
        }
        //【风险等级】字段内容返回隐藏字段：65328
        String riskLevelStr = ctrl.getCtrlContent(65328);
        // The risk row is only ever shown here, never hidden, so an earlier visible value stays
        // visible when a later reply has none.
        if (!TextUtils.isEmpty(riskLevelStr)) {
            riskLevelLayout.setVisibility(View.VISIBLE);
            riskLevelText.setText(riskLevelStr.trim());
        }

        // The fund name is stored even when null, which makes the confirm fallback refuse to
        // submit until a reply carries a name.
        s = ctrl.getCtrlContent(2103);
        if (s != null) {
            s = s.trim();
        }
        fundName = s;
        fundNameText.setText(s);
        // Kept untrimmed and sent unchanged as field 2167 on confirm.
        dividendType = ctrl.getCtrlContent(2167);
    }

    /**
     * Returns 0 when there are no modes or the current-setting label is empty. Otherwise it
     * returns the index of the first mode whose text differs from the label.
     */
    private int findDefaultIndex(String[] modes) {
        if (dividendModes == null) {
            return 0;
        }
        int index = 0;
        String currentDividendMode = currentSettingText.getText().toString();
        if (currentDividendMode == null
                || "".equals(currentDividendMode)) {
            return index;
        }
        // With modes {"A","B"} and the label "A", the loop stops at 1. If every mode equals the
        // label, index stays 0.
        for (int i = 0; i < modes.length; i++) {
            String mode = modes[i];
            if (!currentDividendMode.equals(mode)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public String getRequestText() {
        // Builds the holdings query sent by request(), always on the fixed holdings frame and
        // page.
        TradeRequestParams request = new TradeRequestParams();
        request.put(37921, "jjhlzt");
        request.put(2018, "1");
        return request.build();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title view is built once in init() and may have been retitled by parseRuntimeParam.
        titleStruct.setMiddleView(titleView);
        // The right-hand title button opens the rules dialog.
        TextView rightSection = (TextView) ViewFactory.createTitleView(getContext(), "规则说明");
        rightSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showJiaoYiShuoMingDialog();
            }
        });
        titleStruct.setRightView(rightSection);
        return titleStruct;
    }

    @Override
    public void initTheme() {
        // Runs after init() (see onFinishInflate), because every field styled below is looked up
        // there.
        super.initTheme();
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        fundCodeEdit.setTextColor(textColor);
        fundCodeEdit.setHintTextColor(textHintColor);
        fundNameText.setTextColor(textColor);
        dividendModeText.setTextColor(textColor);
        currentSettingText.setTextColor(textColor);
        riskLevelText.setTextColor(textColor);
        ((TextView) this.findViewById(R.id.fund_name_title_tv)).setTextColor(textColor);
        ((TextView) this.findViewById(R.id.fund_code_title_tv)).setTextColor(textColor);
        ((TextView) this.findViewById(R.id.current_setting_title_tv)).setTextColor(textColor);
        ((TextView) this.findViewById(R.id.new_fenhong_title_tv)).setTextColor(textColor);
        ((TextView) this.findViewById(R.id.risk_level_title)).setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        // Handles three targets: confirm, the fund-name label and the dividend-mode area.
        int id = v.getId();
        if (id == R.id.bth_confirm) {
            // A row picked from the holdings dialog takes priority over a typed code. It is
            // cleared by resetForm whenever the typed text changes.
            if (selectedRow != null) {
                TradeRequestParams rp = new TradeRequestParams();
                rp.put(36676, selectedRow.fundCode);
                rp.put(36686, selectedRow.fundName);
                // The mode is sent as its index in dividendModes, not as its text; choosing the
                // second entry sends "1".
                rp.put(36693, String.valueOf(dividendModeIndex));
                rp.put(2167, dividendType);
                MiddlewareProxy.request(frameId, FENGHONG_PAGE_ID, getInstanceId(),
                        rp.build());
            } else if (!TextUtils.isEmpty(fundCode)
                    && !TextUtils.isEmpty(fundName)) {
                TradeRequestParams rp = new TradeRequestParams();
                rp.put(36676, fundCode);
                rp.put(36686, fundName);
                rp.put(36693, String.valueOf(dividendModeIndex));
                rp.put(2167, dividendType);
                MiddlewareProxy.request(frameId, FENGHONG_PAGE_ID, getInstanceId(),
                        rp.build());
            } else {
                // Shown when neither a picked row nor a queried code with a returned name is
                // available.
                ToastUtil.makeText(getContext(), "分红代码格式不正确",
                        2000, 1).show();
            }
        } else if (id == R.id.tv_fund_name_value) {
            showFundNameDialog();
        } else if (id == R.id.rl_fhfs_value || id == R.id.new_fenhong_content_tv) {
            // The drop-down opens only after a detail reply has supplied the modes.
            if (dividendModes != null && dividendModes.length > 0) {
                optionAdapter.setItems(dividendModes);
                // The list view is created once and reused; only the popup around it is rebuilt
                // each time.
                if (dropDownList == null) {
                    dropDownList = createOptionListView(optionAdapter);
                }
                showDropDown(optionAdapter, dropDownList, dividendModeLayout);
            }
        }
    }

    /**
     * 显示下拉框
     */
    private void showDropDown(BaseAdapter adapter, ListView listView, View anchor) {
        // An empty adapter leaves any existing popup untouched and shows nothing.
        if (adapter != null && adapter.getCount() > 0) {
            // Dismisses any popup still showing before the field is overwritten, so at most one is
            // on screen.
            hideDropDown();
            dropDownWindow = createDropDownWindow(anchor, listView);
            // Negative offsets pull the popup left by the side margin and up by the top margin,
            // which matches the extra width added in createDropDownWindow.
            dropDownWindow.showAsDropDown(anchor,
                    -(int) getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left),
                    -(int) getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top));
            // The dismiss listener is attached after the popup is shown.
            dropDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideDropDown();
                }
            });
        }
    }

    @Override
    public int OnNotifyProcess(String notify) {
        // Returns 0 for every notification string without acting on it.
        return 0;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onRemove() {
        // Tears the view down: hides the soft keyboard, drops queued handler messages, unregisters
        // the receiver, then closes any popup.
        if (this.keyboardHelper != null) {
            this.keyboardHelper.hideSoftKeyboard();
        }
        // Passing null removes every pending message and callback, so a reply queued earlier
        // cannot bind to the removed view.
        eventHandler.removeCallbacksAndMessages(null);
        // After this the view no longer receives replies through receive.
        ReceiverInstanceRegistry.unregister(this);

        hideDropDown();
    }

    @Override
    public boolean isDataIntercepted(StuffTableStruct data) {
        // Converts the holdings table into rowList and the parallel fundNames and fundCodes
        // arrays.
        int rowCount = data.getRow();
        // When frameId is 3663, column 2631 is added to fieldIds. The row loop below stores it as
        // the dividend method.
        if (frameId == 3663) {
            fieldIds = Arrays.copyOf(fieldIds, fieldIds.length + 1);
            fieldIds[fieldIds.length - 1] = 2631;
        }
        int[] fieldArr = fieldIds;
        // Grid cells are indexed as [table row][position in fieldIds].
        String[][] dataGrids = new String[rowCount][fieldArr.length];
        // Despite its name, row walks the field columns here, and r walks the table rows.
        for (int row = 0, len = fieldArr.length; row < len; row++) {
            String[] gridData = data.getData(fieldArr[row]);
            // A column absent from the reply leaves its cells null, so the matching RowData
            // property stays null.
            if (gridData != null) {
                for (int r = 0; r < rowCount; r++) {
                    // Empty cells become "--". For example, a blank fund name appears as "--" in
                    // the fund dialog.
                    if ("".equals(gridData[r])) {
                        dataGrids[r][row] = "--";
                    } else {
                        dataGrids[r][row] = gridData[r];
                    }
                }
            }
        }
        // The list object is created once and then cleared and refilled, so references handed out
        // by getRowList stay current.
        if (rowList == null) {
            rowList = new ArrayList<RowData>();
        }
        // The name and code arrays are recreated whenever the row count changes. The list dialog
        // and the fund-choice listener index them by row, in step with rowList.
        if (fundNames == null || fundNames.length != rowCount) {
            fundNames = new String[rowCount];
        }
        if (fundCodes == null || fundCodes.length != rowCount) {
            fundCodes = new String[rowCount];
        }
        // Rows from the previous table are discarded before the new ones are added.
        rowList.clear();
        for (int row = 0; row < rowCount; row++) {
            RowData rData = new RowData();
            for (int col = 0, len = fieldArr.length; col < len; col++) {
                // Each column id is routed to its RowData property. The name and code also go into
                // the arrays at the same index as the row.
                if (2103 == fieldArr[col]) {
                    rData.setFundName(dataGrids[row][col]);
                    fundNames[row] = dataGrids[row][col];
                } else if (2102 == fieldArr[col]) {
                    rData.setFundCode(dataGrids[row][col]);
                    fundCodes[row] = dataGrids[row][col];
                } else if (2616 == fieldArr[col]) {
                    rData.setHoldingAmount(dataGrids[row][col]);
                } else if (2633 == fieldArr[col]) {
                    rData.setAvailableAmount(dataGrids[row][col]);
                } else if (frameId == 3663
                        && 2631 == fieldArr[col]) {
                    rData.setDividendMethod(dataGrids[row][col]);
                } else if (2167 == fieldArr[col]) {
                    rData.setDividendType(dataGrids[row][col]);
                }

            }
            // Rows are appended in table order, which keeps rowList.get(i) in step with
            // fundCodes[i] for the ChoiceListener check.
            rowList.add(rData);
        }
        if (rowList != null) {
            int size = rowList.size();
        }
        if (fundNames != null && fundNames.length != 0) {
            if (selectedRow != null) {
                post(new TimerTask() {
                    public void run() {
                    }
                });
            } else if (!TextUtils.isEmpty(fundCode)
                    && !TextUtils.isEmpty(fundName)) {
                post(new TimerTask() {
                    public void run() {
                    }
                });
            } else {
                post(new TimerTask() {
                    public void run() {
                    }
                });
            }

        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        // init() must run before initTheme(), because the theme pass dereferences views looked up
        // in init().
        init();
        initTheme();
        super.onFinishInflate();
    }

    private void init() {
        // The no-argument Handler constructor binds to the current thread's looper.
        eventHandler = new EventHandler();
        titleView = (TextView) ViewFactory.createTitleView(getContext(),
                getContext().getString(R.string.LOF_fhsz_title));
        fundNameText = (TextView) findViewById(R.id.tv_fund_name_value);
        // Tapping the fund name opens the holdings list dialog rather than editing the name.
        fundNameText.setOnClickListener(this);
        dividendModeText = (TextView) findViewById(R.id.new_fenhong_content_tv);
        dividendModeText.setOnClickListener(this);
        currentSettingText = (TextView) findViewById(R.id.current_setting_value_tv);
        currentSettingTitle = (TextView) findViewById(R.id.current_setting_title_tv);
        fundCodeEdit = (EditText) findViewById(R.id.fund_code_value_et);
        // The watcher is attached here and detached only briefly by setFundCodeSilently.
        fundCodeEdit.addTextChangedListener(fundCodeWatcher);

        confirmButton = (Button) findViewById(R.id.bth_confirm);
        confirmButton.setOnClickListener(this);

        riskLevelLayout = (LinearLayout) findViewById(R.id.risk_level_ll);
        dividendModeLayout = ((RelativeLayout)findViewById(R.id.rl_fhfs_value));
        dividendModeLayout.setOnClickListener(this);
        riskLevelText = (TextView) findViewById(R.id.risk_level_value);

        // Both listeners start with item 0 selected; bindFrameData later moves the mode listener
        // to the default mode.
        fundChoiceListener = new ChoiceListener(0, ChoiceListener.FUND_LIST_MODE);
        modeChoiceListener = new ChoiceListener(0, ChoiceListener.MODE_LIST_MODE);

        // The risk row is shown up front only when the feature value equals 10000; otherwise
        // bindFrameData reveals it when a risk value arrives.
        int is_show_risk_level = MiddlewareProxy.getFunctionManager().getInt(
                "fund_is_show_risk_level_data", 0);
        if (is_show_risk_level == 10000) {
            riskLevelLayout.setVisibility(View.VISIBLE);
        }
        initKeyboardHelper();
        // Any touch on the form hides the soft keyboard. Returning false lets the touch continue
        // to the child views.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hideSoftKeyboard();
                return false;
            }
        });
        // Created last; onClick uses it only after a detail reply has filled dividendModes.
        optionAdapter = new OptionAdapter();
    }

    private void initKeyboardHelper() {
        // Registers the code box with the keyboard helper twice, under field types 0 and 2.
        this.keyboardHelper = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField firstfield = new HexinKeyboard.KeyboardEditField(this.fundCodeEdit,
                0);
        this.keyboardHelper.registerEditField(firstfield);
        HexinKeyboard.KeyboardEditField secondfield = new HexinKeyboard.KeyboardEditField(this.fundCodeEdit,
                2);
        this.keyboardHelper.registerEditField(secondfield);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // Only type-5 messages carrying an Integer change the frame. Any other payload leaves
        // CICANG_FRAME_ID in place.
        if (paramBridgeMessage != null && paramBridgeMessage.getType() == 5) {
            Object obj = paramBridgeMessage.getData();
            if (obj instanceof Integer) {
                // The new frameId takes effect for later confirm, detail and final-confirm
                // requests, and for the next holdings table parse.
                frameId = ((Integer) obj).intValue();
                if (frameId == 3663) {
                    titleView.setText(getContext().getString(
                            R.string.otc_fhsz_title));
                }
            }
        }
    }

    @Override
    public void receive(ResponseData response) {
        // Routes each reply by type. Results open dialogs, tables go to the base class, and
        // control data is handed to the handler.
        if (response instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) response;
            dialogContent = msg.getContent();
            dialogCaption = msg.getCaption();
            dialogCode = msg.getId();
            if (dialogContent != null
                    && dialogCaption != null) {
                // A caption equal to the kfsjj_text_data_title string gets the one-button notice.
                // Any other caption gets the two-button confirm dialog.
                if (getResources().getString(R.string.kfsjj_text_data_title).equals(dialogCaption)) {
                    post(new Runnable() {
                        public void run() {
                            showRetMsgDialog(dialogCode, dialogContent);
                        }
                    });
                } else {
                    showDialog(dialogCaption, dialogContent,
                            getContext());
                }
            }

            // Result id 3004 also clears the form through the handler, after the dialog has been
            // scheduled.
            if (3004 == msg.getId()) {
                Message msgw = new Message();
                msgw.what = CLEAR_DATA;
                eventHandler.sendMessage(msgw);
            }
        } else if (response instanceof StuffTableStruct) {
            // Table replies are handed to the base class.
            super.handleTableStruct((StuffTableStruct) response);
        } else if (response instanceof CtrlStruct) {
            CtrlStruct data = (CtrlStruct) response;
            // Control data is applied on the handler's looper rather than on the calling thread.
            Message msgw = new Message();
            msgw.what = UPDATE_CTRL_DATA;
            msgw.obj = data;
            eventHandler.sendMessage(msgw);
        }
    }

    public void showDialog(String title, String message, Context context) {

        // The dialog is built inside a posted runnable, so it is created on the view's UI thread
        // even when receive is called from elsewhere.
        post(new Runnable() {
            public void run() {
                String okText = getResources().getString(R.string.button_ok);
                String cancelText = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory
                        .createTwoButtonDialog(getContext(), title,
                        message, cancelText,
                        okText);
                // 确定按钮
                Button okBtn = (Button) dialog
                        .findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK sends the final confirmation with no parameters. The server is
                        // expected to match it to the preceding FENGHONG_PAGE_ID request.
                        MiddlewareProxy
                                .request(
                                        frameId,
                                        FENGHONG_COMFIRM_PAGE_ID,
                                        getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // 取消按钮
                Button cacelBtn = (Button) dialog
                        .findViewById(R.id.cancel_btn);
                cacelBtn
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                dialog.show();
            }
        });
    }

    public void showFenHongDialog() {

        // Shows the modes as a single-choice dialog preselected at dialogModeIndex. With no modes
        // loaded, nothing happens.
        if (dividendModes != null) {
            post(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择分红方式");
                    // The same listener handles both item taps and the Cancel button; negative
                    // which values take the cancel branch.
                    builder.setSingleChoiceItems(dividendModes, getDialogModeIndex(LOFFLSZFHDM.this),
                            getModeChoiceListener(LOFFLSZFHDM.this));
                    builder.setNegativeButton("取消", getModeChoiceListener(LOFFLSZFHDM.this));
                    builder.show();
                }
            });
        }

    }

    public void showFundNameDialog() {
        // Without a loaded holdings table, or with zero rows, a toast is shown instead of an empty
        // dialog.
        if (fundNames == null || fundNames.length == 0) {
            ToastUtil.makeText(getContext(),
                    "无持仓基金", 2000, 1).show();
        } else {
            post(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择基金");
                    // fundChoiceIndex preselects the last pick; resetForm sets it back to 0.
                    builder.setSingleChoiceItems(getFundNames(LOFFLSZFHDM.this), getFundChoiceIndex(LOFFLSZFHDM.this),
                            getFundChoiceListener(LOFFLSZFHDM.this));
                    builder.setNegativeButton("取消", getFundChoiceListener(LOFFLSZFHDM.this));
                    builder.show();
                }
            });
        }

    }

    public void showJiaoYiShuoMingDialog() {
        // Shows the rules text from resources in a one-button dialog whose OK button closes it.
        post(new Runnable() {
            public void run() {
                String okText = getResources().getString(R.string.button_ok);
                String cancelText = getResources().getString(R.string.button_cancel);
                String message = getResources().getString(R.string.lof_hongli_shezhi_shuoming);
                final Dialog dialog = DialogFactory
                        .createOneButtonDialog(getContext(), "规则说明", message, okText);
                // 确定按钮
                Button okBtn = (Button) dialog
                        .findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void request() {
        // Always queries the fixed holdings frame and page, whatever frameId holds at the time.
        MiddlewareProxy.request(CICANG_FRAME_ID,
                CICANG_PAGE_ID, getInstanceId(),
                getRequestText());

    }

    /**
     * Runs on the looper captured when init() created it.
     */
    public class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    break;
                case UPDATE_CTRL_DATA:
                    // Applies the detail reply to the form on this looper.
                    bindFrameData((CtrlStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(
                                    R.string.login_first), 4000, 1).show();
                    break;
                case UPDATE_ITEM_DATA:
                    bindFrameData((CtrlStruct) msg.obj);
                    break;
                case CLEAR_DATA:
                    // Clears the code box without firing the watcher, then blanks both labels and
                    // the form state.
                    setFundCodeSilently("");
                    getCurrentSettingText(LOFFLSZFHDM.this).setText("");
                    getDividendModeText(LOFFLSZFHDM.this).setText("");
                    resetForm();
                    break;
                default:
                    break;
            }
        }
    }

    public void showRetMsgDialog(int code, String msg) {
        // A one-button notice whose button only closes the dialog. The code argument is not used
        // in the dialog.
        new AlertDialog.Builder(this.getContext())
                .setTitle(getResources().getString(R.string.revise_notice)).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        {
                            dialog.dismiss();
                        }
                        ;
                    }
                }).create().show();

    }

    /**
     * Checked list choice dialog listener
     */
    public class ChoiceListener implements DialogInterface.OnClickListener {

        /**
         * These two modes select which form state a click updates: the fund pick or the dividend
         * mode.
         */
        public static final int FUND_LIST_MODE = 1;
        public static final int MODE_LIST_MODE = 2;
        /**
         * The selected item index
         */
        private int selectedItem;

        private int listType;

        /**
         * initSelectedItem is the starting selection; setSelectedItem can move it later.
         */
        public ChoiceListener(int initSelectedItem, int listType) {
            selectedItem = initSelectedItem;
            this.listType = listType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // List taps give which as the item position, 0 or more. Button clicks give negative
            // constants.
            if (which >= 0) {
                selectedItem = which;
                switch (listType) {

                    case FUND_LIST_MODE:
                        // A fund is applied only when both the code array and a non-empty rowList
                        // exist.
                        if (getFundCodes(LOFFLSZFHDM.this) != null && getRowList(LOFFLSZFHDM.this) != null
                                && getRowList(LOFFLSZFHDM.this).size() != 0) {
                            setFundChoiceIndex(LOFFLSZFHDM.this, selectedItem);
                            String fcode = getFundCodes(LOFFLSZFHDM.this)[getFundChoiceIndex(LOFFLSZFHDM.this)];
                            RowData struct = (RowData) getRowList(LOFFLSZFHDM.this)
                                    .get(getFundChoiceIndex(LOFFLSZFHDM.this));
                            // Applies the pick only if the code at that index equals the row's
                            // code. This guards against the arrays and the list being out of step
                            // after a new table.
                            if (fcode != null && struct != null && fcode.equals(struct.fundCode)) {

                                setFundCodeSilently(fcode);// 输入代码
                                setSelectedRow(LOFFLSZFHDM.this, struct);// 选择基金，暂存基金row data
                                // Fills the code box without the watcher, keeps the row for
                                // confirm, and requests the fund's details.
                                sendFundQuery(fcode);
                            }
                        }
                        break;

                    case MODE_LIST_MODE:
                        // Sets the submitted index and the preselection index to the same tapped
                        // position, then updates the label.
                        setDividendModeIndex(LOFFLSZFHDM.this, which);
                        // 记录分红方式选择下标
                        setDialogModeIndex(LOFFLSZFHDM.this, selectedItem);
                        getDividendModeText(LOFFLSZFHDM.this).setText(getDividendModes(LOFFLSZFHDM.this)[selectedItem]);


                        break;

                    default:
                        break;
                }
                // The dialog is dismissed after any item tap, whichever list it came from.
                dialog.dismiss();
                return;

            } else if (which == DialogInterface.BUTTON2) {
                // DialogInterface.BUTTON2 has the same value as BUTTON_NEGATIVE, so this branch
                // handles the Cancel button.
                ToastUtil
                        .makeText(getContext(), "你没有选择任何东西",
                                4000, 1).show();

                // 分别设置列表选择和上一次选择相同
                switch (listType) {

                    case FUND_LIST_MODE:
                        // Cancelling the fund dialog restores the listener to the last applied
                        // fund index.
                        selectedItem = getFundChoiceIndex(LOFFLSZFHDM.this);
                        break;

                    case MODE_LIST_MODE:
                        selectedItem = 2;

                    default:
                        break;
                }
            }
        }

        /**
         * Static setter used by bindFrameData to move the preselection after new modes arrive.
         */
        public static int setSelectedItem(ChoiceListener choiceListener, int item) {
            choiceListener.selectedItem = item;
            return item;
        }
    }

    /**
     * One holdings-table row. Each property is filled from the column id shown in
     * isDataIntercepted, and a property stays null when its column is absent.
     */
    public class RowData {
        public RowData() {

        }

        public String fundName, fundCode, dividendMethod, holdingAmount,
                availableAmount, dividendType;

        public RowData(String fundCode, String fundName, String holdingAmount,
                       String availableAmount, String dividendMethod, String dividendType) {
            this.fundCode = fundCode;
            this.fundName = fundName;
            this.holdingAmount = holdingAmount;
            this.availableAmount = availableAmount;
            this.dividendMethod = dividendMethod;
            this.dividendType = dividendType;
        }

        public String getDividendMethod() {
            return dividendMethod;
        }

        public String getHoldingAmount() {
            return holdingAmount;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public String getFundCode() {
            return fundCode;
        }

        public String getFundName() {
            return fundName;
        }

        public String getDividendType() {
            return dividendType;
        }

        public void setDividendMethod(String dividendMethod) {
            this.dividendMethod = dividendMethod;
        }

        public void setHoldingAmount(String holdingAmount) {
            this.holdingAmount = holdingAmount;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setDividendType(String dividendType) {
            this.dividendType = dividendType;
        }


    }

    /**
     * Requests one fund's details by sending the code under both 2102 and 36679. The reply returns
     * as a CtrlStruct and reaches bindFrameData.
     */
    private void sendFundQuery(String code) {
        TradeRequestParams rp = new TradeRequestParams();
        rp.put(2102, code);
        rp.put(36679, code);
        MiddlewareProxy.request(frameId, 22605,
                getInstanceId(), rp.build());
    }

    /**
     * Detaching the watcher around setText stops programmatic text from firing the reset or query
     * logic. This matters for "" in CLEAR_DATA and for a picked six-character code.
     */
    private void setFundCodeSilently(String fcode2) {
        fundCodeEdit.removeTextChangedListener(fundCodeWatcher);
        fundCodeEdit.setText(fcode2);
        fundCodeEdit.addTextChangedListener(fundCodeWatcher);
    }

    /**
     * These static accessors let the inner classes and listeners read and change the view's
     * private state, always through an explicit instance.
     */
    public static String setFundCode(LOFFLSZFHDM fenhongSettingView, String str) {
        fenhongSettingView.fundCode = str;
        return str;
    }

    public static void triggerFundQuery(LOFFLSZFHDM fenhongSettingView, String str) {
        fenhongSettingView.sendFundQuery(str);
    }

    public static ChoiceListener getFundChoiceListener(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.fundChoiceListener;
    }

    public static String[] getDividendModes(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.dividendModes;
    }

    public static int getDialogModeIndex(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.dialogModeIndex;
    }

    public static int setDialogModeIndex(LOFFLSZFHDM fenhongSettingView, int i) {
        fenhongSettingView.dialogModeIndex = i;
        return i;
    }

    public static ChoiceListener getModeChoiceListener(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.modeChoiceListener;
    }

    public static void applyFrameData(LOFFLSZFHDM fenhongSettingView, CtrlStruct ctrlStruct) {
        fenhongSettingView.bindFrameData(ctrlStruct);

    }

    public static void updateFundCodeInput(LOFFLSZFHDM fenhongSettingView, String str) {
        fenhongSettingView.setFundCodeSilently(str);
    }

    public static TextView getCurrentSettingText(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.currentSettingText;
    }

    public static String[] getFundCodes(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.fundCodes;
    }

    /**
     * Returns the live list rather than a copy, so callers see each refill made by
     * isDataIntercepted.
     */
    public static List getRowList(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.rowList;
    }

    public static TextView getDividendModeText(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.dividendModeText;
    }

    public static RowData setSelectedRow(LOFFLSZFHDM fenhongSettingView, RowData rowData) {
        fenhongSettingView.selectedRow = rowData;
        return rowData;
    }

    public static int setDividendModeIndex(LOFFLSZFHDM fenhongSettingView, int i) {
        fenhongSettingView.dividendModeIndex = i;
        return i;
    }

    public static void hideDropDown(LOFFLSZFHDM fenhongSettingView) {
        fenhongSettingView.hideDropDown();
    }

    public static void resetForm(LOFFLSZFHDM fenhongSettingView) {
        fenhongSettingView.resetForm();
    }

    public static HexinKeyboard getKeyboardHelper(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.keyboardHelper;
    }

    public static int getDialogCode(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.dialogCode;
    }

    public static String getDialogContent(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.dialogContent;
    }

    public static String[] getFundNames(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.fundNames;
    }

    public static int getFundChoiceIndex(LOFFLSZFHDM fenhongSettingView) {
        return fenhongSettingView.fundChoiceIndex;
    }

    public static int setFundChoiceIndex(LOFFLSZFHDM fenhongSettingView, int i) {
        fenhongSettingView.fundChoiceIndex = i;
        return i;
    }
}
