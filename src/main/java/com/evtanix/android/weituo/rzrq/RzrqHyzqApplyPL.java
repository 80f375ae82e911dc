/*
 * Screen for extending several margin-trading contracts at once: it loads the contracts that can
 * be extended, lets the user tick rows and enter extension days, checks the days, and sends every
 * chosen row in one request. onFinishInflate reads the configuration flags (editable, showDays,
 * maxDays, defaultDays). onForeground loads the list, and onDataReceived builds the items array,
 * which runs parallel to the table rows. bindItem writes checkbox and text input back into items.
 * Listeners post ItemHandler messages that toggle each row's input area and the OK button. OK
 * leads through an optional tip dialog to the confirm dialog, whose OK submits getRequestStr.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.GridItemViewHolder;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.TablePageAdapter;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 融资融券->合约展期->批量续期
 *
 */
public class RzrqHyzqApplyPL extends MTabRelativeLayoutC implements View.OnClickListener, BaseComponentContainer
{
    /**
     * The function id passed as the first argument of the list, tips and max-day requests; the
     * three ids below identify each request.
     */
    private static final int REQUEST_FUNCTION_ID = 2695; // 批量续期
    private static final int REQUEST_LIST_ID = 20039; // 请求可续期合约列表
    private static final int REQUEST_CONFIRM_ID = 20041; // 发送批量展期请求
    /**
     * Also used by initRequest for the max_extention_day request, so both replies share this id.
     */
    private static final int REQUEST_TIPS_ID = 20040; // 请求提示信息

    /**
     * Holds the state of one list row, with the same index as the adapter position, so selection
     * and days survive when row views are recycled.
     */
    public class ListItem
    {
        /**
         * Zero means no valid input yet; when days are not editable it is preset to maxDays.
         */
        public int extendDays; // 展期天数
        public String contractNo; // 合约编号
        public String stockCode;
        public String stockName; // 证券名称
        public String startDate;
        public String endDate; // 该条记录的负债截止日期，加上extendDays得到展期后截止日期
        /**
         * A yyyyMMdd string from addDays; it is empty when endDate does not parse.
         */
        public String deadline; // 展期后的预计负债截止日
        /**
         * Boxed Boolean, starting at false for every new row.
         */
        public Boolean selected = false;

        /**
         * Private, so only the enclosing view creates rows, in onDataReceived.
         */
        private ListItem()
        {
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view. Every visibility and OK-button change from row listeners is routed
     * through its queue.
     */
    public class ItemHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            LinearLayout linear = null;
            switch (msg.what)
            {
                // Both cases need msg.obj to be the row's GridItemViewHolder and arg1 its index.
                // Messages sent with sendEmptyMessage carry a null obj and skip this branch.
                case MSG_CHECK_ITEM: // 选中展期输入框
                case MSG_UNCHECK_ITEM:
                    if (msg.obj != null)
                    {
                        GridItemViewHolder viewHolder = (GridItemViewHolder) msg.obj;
                        linear = (LinearLayout) viewHolder.getView(R.id.llyt_hyzq_item_input_area);
                        // Shows the row's day input on check and hides it on uncheck; requestFocus
                        // moves focus to that area.
                        linear.setVisibility(msg.what == MSG_CHECK_ITEM ? View.VISIBLE : View.GONE);
                        linear.requestFocus();

                        // With showDays off, the area stays hidden whether the row is checked or
                        // not.
                        if (!showDays)
                        {
                            linear.setVisibility(View.GONE);
                        }
                        EditText editText = (EditText) viewHolder.getView(R.id.et_hyzq_zqts_volumn);
                        // Clearing the text fires the row's TextWatcher, which resets extendDays
                        // to 0.
                        if (msg.what == MSG_UNCHECK_ITEM)
                        {
                            if (editable)
                            {
                                editText.setText("");
                            }
                        }
                        else
                        {
                            // Fills the default, e.g. defaultDays 180 puts "180" in the field. The
                            // value is also stored directly, so items hold it even before the
                            // watcher parses the text.
                            if (editable && showDays)
                            {
                                editText.setText("" + getDefaultDays(RzrqHyzqApplyPL.this));
                                items[msg.arg1].extendDays = getDefaultDays(RzrqHyzqApplyPL.this);
                            }
                        }
                        // The selection just changed, so the OK state is worked out again from all
                        // rows.
                        callRefreshOkButton(RzrqHyzqApplyPL.this);
                    }
                    break;
                // Enables only if the button is off and isAllValid passes, so a selected row with
                // bad days keeps OK disabled.
                case MSG_ENABLE_OK:
                    if (!getOkButton(RzrqHyzqApplyPL.this).isEnabled())
                    {
                        if (isAllValid(RzrqHyzqApplyPL.this))
                        {
                            callSetOkEnable(RzrqHyzqApplyPL.this, true);
                        }
                    }
                    break;
                // Disables with no validity check; used when nothing is selected.
                case MSG_DISABLE_OK:
                    if (getOkButton(RzrqHyzqApplyPL.this).isEnabled())
                    {
                        callSetOkEnable(RzrqHyzqApplyPL.this, false);
                    }
                    break;
                case MSG_SHOW_EMPTY:
                    getContentLayout(RzrqHyzqApplyPL.this).setVisibility(View.GONE);
                    getNoDataLayout(RzrqHyzqApplyPL.this).setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_LIST:
                    getContentLayout(RzrqHyzqApplyPL.this).setVisibility(View.VISIBLE);
                    getNoDataLayout(RzrqHyzqApplyPL.this).setVisibility(View.GONE);
                    break;
                // Redraws every row so bindItem reapplies the items state, e.g. after select-all
                // changed all rows at once.
                case MSG_REFRESH_LIST:
                    tableAdapter.notifyDataSetChanged();
                    break;
                // Can only turn OK off, and only when some row fails isAllValid; enabling is left
                // to MSG_ENABLE_OK.
                case MSG_INVALID_DAYS:
                    if (getOkButton(RzrqHyzqApplyPL.this).isEnabled())
                    {
                        if (!isAllValid(RzrqHyzqApplyPL.this))
                        {
                            callSetOkEnable(RzrqHyzqApplyPL.this, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The msg.what codes ItemHandler switches on; MSG_NONE has the same value as MSG_CHECK_ITEM.
     */
    private static final int MSG_CHECK_ITEM = 0;
    private static final int MSG_UNCHECK_ITEM = 1;
    private static final int MSG_ENABLE_OK = 2;
    private static final int MSG_DISABLE_OK = 3;
    private static final int MSG_SHOW_EMPTY = 4;
    private static final int MSG_SHOW_LIST = 5;
    private static final int MSG_REFRESH_LIST = 6;
    private static final int MSG_INVALID_DAYS = 7;
    private static final int MSG_NONE = 0;
    /**
     * Set to null in onRemove; anything that posts to it after that would throw.
     */
    private ItemHandler handler = new ItemHandler();

    /**
     * Null until the first reply with at least one row; replaced in full by each later non-empty
     * reply.
     */
    private ListItem[] items;
    private Button okButton;
    private CheckBox selectAllBox; // 全选
    private Dialog confirmDialog;
    private LinearLayout noDataLayout;
    private RelativeLayout contentLayout;
    /**
     * False when configuration fixes the days: the field is disabled, shows maxDays, and every row
     * uses maxDays.
     */
    private boolean editable = true;
    /**
     * Starts at 180, is replaced by a resource value in onFinishInflate, and may be replaced again
     * by handleCtrlDataReply.
     */
    private int maxDays = 180;

    /**
     * Field ids used to read columns from the row model in onDataReceived and bindItem.
     */
    public static final int ID_FZHYBH = 2135;
    public static final int ID_FZFSRQ = 2143;
    public static final int ID_FZJZRQ = 2278;
    public static final int ID_FZ_TYPE = 2109;
    public static final int ID_STOCK_CODE = 2102;
    public static final int ID_STOCK_NAME = 2103;
    /**
     * When false, the row input area and the days line in the confirm text are left out.
     */
    private boolean showDays = true; // 是否展示展期天数
    /**
     * Set before the configuration check in requestTips, so tips are tried at most once per
     * instance even when disabled.
     */
    private boolean tipsRequested = false;

    public RzrqHyzqApplyPL(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    /**
     * Shown before the confirm dialog when configured. Its OK button goes on to confirmation; the
     * other button leaves for frame 2653 and submits nothing.
     */
    private void showTipDialog()
    {
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), getContext().getResources().getString(
                R.string.rzrq_hyzq_tip_dialog_title), getContext().getResources().getString(
                R.string.rzrq_hyzq_tip_dialog_content), getContext().getResources().getString(
                R.string.rzrq_hyzq_jiexi_btn_text), getContext().getResources().getString(
                R.string.rzrq_hyzq_zhanqi_btn_text));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                callShowConfirmDialog(RzrqHyzqApplyPL.this);
            }

        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                MiddlewareProxy.executorAction(new GotoFrameAction(1, 2653));
            }
        });
        dialog.show();
    }

    /**
     * Parses yyyyMMdd, adds the days through Calendar, which carries over month and year ends, and
     * formats the result back to yyyyMMdd. Days 0 returns the same date. Input that fails to
     * parse, including an empty string, gives "".
     */
    private static String addDays(String dateStr, int days)
    {
        String result = "";
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        try
        {
            Date date = format.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, days);
            result = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Pads to two digits, e.g. 5 gives "05" and 12 gives "12"; callers only pass months 1–12 and
     * days 1–31.
     */
    private static String padTwoDigits(int num)
    {
        if (num >= 10)
            return String.valueOf(num);
        else
            return "0" + String.valueOf(num);
    }

    private static String formatDate(int year, int month, int day)
    {
        // Calendar.MONTH counts from 0, hence the +1: month 0 and day 7 give the suffix "0107"
        // after the year.
        return year + padTwoDigits(month + 1) + padTwoDigits(day);
    }

    /**
     * With resetTable, clears the table, disables OK and unticks select-all before sending, so no
     * stale selection stays active while the new list loads.
     */
    private void requestList(boolean resetTable)
    {
        if (resetTable)
        {
            tableAdapter.clearData();
            setOkButtonEnable(false);
            selectAllBox.setChecked(false);
        }

        TradeRequestParams rp = new TradeRequestParams();
        // Field 6216 picks the kind of request; "pl" asks for the batch list, and other calls send
        // "tips" or "max_extention_day".
        rp.put(6216, "pl");

        request0(REQUEST_FUNCTION_ID, REQUEST_LIST_ID, rp.toRequestString());
    }

    /**
     * Every append in getRequestStr ends with a comma, so dropping the last char gives the joined
     * list: "A,B," becomes "A,B". An empty buffer gives "".
     */
    private String trimTrailingComma(StringBuffer buffer)
    {
        String result = buffer.toString();
        try
        {
            if (result.length() > 0)
            {
                result = result.substring(0, result.length() - 1);
            }
            else
            {
                result = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private void requestTips()
    {
        if (!tipsRequested)
        {
            tipsRequested = true;
            // 10000 is the configuration value that switches a feature on here and in the other
            // getValue checks of this view.
            if (MiddlewareProxy.getFunctionManager().getValue("rzrq_hyzq_tip_request", 0) == 10000)
            {
                TradeRequestParams rp = new TradeRequestParams();
                rp.put(6216, "tips");
                MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_TIPS_ID, getInstanceId(), rp.toRequestString());
            }
        }
    }

    /**
     * Runs from a click on the select-all box. The check and uncheck messages carry no row holder,
     * so they only queue; the real work is setAllItemsChecked plus the full redraw from
     * MSG_REFRESH_LIST.
     */
    private void onSelectAllChanged()
    {

        if (selectAllBox.isChecked())
        {
            // Each row gets maxDays when days are editable, not defaultDays, and a fresh deadline.
            setAllItemsChecked(true);
            handler.sendEmptyMessage(MSG_CHECK_ITEM);
            // Still subject to isAllValid inside the handler, so OK stays off if any row fails the
            // range check.
            handler.sendEmptyMessage(MSG_ENABLE_OK);
        }
        else
        {
            setAllItemsChecked(false);
            handler.sendEmptyMessage(MSG_UNCHECK_ITEM);
            handler.sendEmptyMessage(MSG_DISABLE_OK);
        }

        handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * Needs items to be non-null. Any selected row sends MSG_ENABLE_OK, which checks validity
     * again; no selection disables OK.
     */
    private void refreshOkButton()
    {
        // 检查是否有选中项
        boolean has_selected = false;
        for (int i = 0, n = items.length; i < n; i++)
        {
            if (items[i].selected)
            {
                has_selected = true;
            }
        }
        if (has_selected)
        {
            handler.sendEmptyMessage(MSG_ENABLE_OK);
        }
        else
        {
            handler.sendEmptyMessage(MSG_DISABLE_OK);
        }
    }

    /**
     * Only rows that are selected and have extendDays above 0 are included, in row order, and each
     * one is appended to all four buffers, so the nth entries match. E.g. contracts A (30 days)
     * and B (60 days) give 6218="A,B" and 6217="30,60".
     */
    private String getRequestStr()
    {
        StringBuffer contractNoBuffer = new StringBuffer("");
        StringBuffer extendDaysBuffer = new StringBuffer("");
        StringBuffer startDateBuffer = new StringBuffer("");
        StringBuffer endDateBuffer = new StringBuffer("");

        for (int i = 0; i < items.length; i++)
        {
            if (items[i].selected && items[i].extendDays > 0)
            {
                contractNoBuffer.append(items[i].contractNo).append(",");
                extendDaysBuffer.append(items[i].extendDays).append(",");
                startDateBuffer.append(items[i].startDate).append(",");
                endDateBuffer.append(items[i].endDate).append(",");
            }
        }
        TradeRequestParams rp = TradeRequestBuilder.create();
        rp.put(6218, trimTrailingComma(contractNoBuffer));
        rp.put(6217, trimTrailingComma(extendDaysBuffer));
        rp.put(6214, trimTrailingComma(startDateBuffer));
        rp.put(6215, trimTrailingComma(endDateBuffer));
        return rp.toRequestString();
    }

    /**
     * Needs the views found in onFinishInflate, so it runs last there.
     */
    private void initTheme()
    {
        int enableTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        noDataLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
        contentLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
        selectAllBox.setTextColor(enableTextColor);
        findViewById(R.id.view_line).setBackgroundColor(divideColor);
        findViewById(R.id.view_line1).setBackgroundColor(divideColor);
    }

    /**
     * 默认展期天数
     */
    private int defaultDays = 180;

    /**
     * Lists the same rows getRequestStr sends (selected, days above 0), so the text matches the
     * submission. The dialog is kept in confirmDialog so onComponentContainerBackground can
     * dismiss it.
     */
    private void showConfirmDialog()
    {
        String ok_str = getResources().getString(R.string.button_ok);
        String cancel_str = getResources().getString(R.string.button_cancel);
        StringBuffer content = new StringBuffer("");
        String deadline_str = "";

        String stockCodeStr = getResources().getString(R.string.rzrq_hyzq_dialog_stock_code_text);

        for (int i = 0; i < items.length; i++)
        {
            if (items[i].selected && items[i].extendDays > 0)
            {
                content.append("合约编号    ").append(items[i].contractNo).append("\n");
                // The stock line is added only when that string resource is non-empty.
                if (stockCodeStr.length() > 0)
                {
                    content.append("证券名称    ").append(items[i].stockName).append(" ").append(items[i].stockCode)
                            .append("\n");
                }
                if (showDays)
                {
                    content.append("申请展期天数     ").append(items[i].extendDays).append("\n");
                }
                // deadline was filled by the row watcher or setAllItemsChecked; it is empty if
                // endDate did not parse.
                content.append("预计负债截止日    ").append(items[i].deadline).append("\n\n");
            }
        }
        content.append("是否确认以上委托？");

        deadline_str = "合约展期确认";
        confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), deadline_str, content.toString(), cancel_str, ok_str);

        View view = confirmDialog.findViewById(R.id.ok_btn);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds the request string when OK is pressed, so days changed after the dialog
                // opened would not appear in the text but would be sent.
                request0(REQUEST_CONFIRM_ID, getRequestStr());
                if (confirmDialog != null)
                {
                    confirmDialog.dismiss();
                }
            }
        });
        view = confirmDialog.findViewById(R.id.cancel_btn);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (confirmDialog != null)
                {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Binds one row: header, value grid, day input and checkbox. All input is written back to
     * items[position], since row views are reused.
     */
    @Override
    public TablePageAdapter createAdapter(Context context)
    {
        return new TablePageAdapter(getContext(), R.layout.view_weituo_rzrq_hyzq_pl_list_item)
        {
            @Override
            public void bindItem(final GridItemViewHolder viewHolder, TablePageAdapter.TableLine state, final int position)
            {
                // With the header config at 10000, the first two values move into the header and
                // the rest fill the two-column grid. The type value keeps only what follows its
                // first colon: "X:Y" shows "Y", and text with no colon is shown whole.
                List<String> gdItems = model.getRowValues(position);
                int compViv = MiddlewareProxy.getFunctionManager().getValue("weituo_rzrq_hyzq_pl_hybh_size",
                        0);
                if (compViv == 10000)
                {
                    ((RelativeLayout) viewHolder.getView(R.id.hyzq_item_layout))
                            .setVisibility(View.VISIBLE);
                    String hybh = gdItems.remove(0);
                    String fzlx = gdItems.remove(0);
                    fzlx = fzlx.substring(fzlx.indexOf(":") + 1);
                    viewHolder.setText(R.id.hyzq_item_hybh_content, hybh);
                    viewHolder.setTextColor(R.id.hyzq_item_hybh_content,
                            ThemeManager.getColor(RzrqHyzqApplyPL.this.getContext(), R.color.text_dark_color));
                    viewHolder.setText(R.id.hyzq_item_fzlx_content, fzlx);
                    viewHolder.setTextColor(R.id.hyzq_item_fzlx_content,
                            ThemeManager.getColor(RzrqHyzqApplyPL.this.getContext(), R.color.new_blue));
                }
                else
                {
                    viewHolder.setVisibility(R.id.hyzq_item_layout,
                            View.GONE);
                }

                GridView gdContent = (GridView) viewHolder.getView(R.id.gd_hyzq_item_content);
                gdContent.setNumColumns(2);
                ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(RzrqHyzqApplyPL.this.getContext(),
                        R.layout.view_otc_cc_gridview_text, gdItems);
                gdContent.setAdapter(stringAdapter);
                // The identity fields are read again from the model on each bind; startDate is set
                // only in onDataReceived.
                items[position].stockCode = model.getValue(position, ID_STOCK_CODE,
                        "");
                items[position].stockName = model.getValue(position, ID_STOCK_NAME, "");
                items[position].contractNo = model.getValue(position, ID_FZHYBH, "");
                items[position].endDate = model.getValue(position, ID_FZJZRQ, "");

                final ImageView warningIcon = (ImageView) viewHolder.getView(R.id.iv_hyzq_zqts_warning);
                final TextView warningInfo = (TextView) viewHolder.getView(R.id.tv_hyzq_zqts_warning);
                EditText editText = (EditText) viewHolder.getView(R.id.et_hyzq_zqts_volumn);
                // The warning shows the resource text followed by the current maxDays and the day
                // unit.
                warningInfo.setText(RzrqHyzqApplyPL.this.getResources().getString(R.string.rzrq_hyzq_date_invalidate) + getMaxDays(RzrqHyzqApplyPL.this) + "天");
                // 处理输入框的输入事件
                try
                {
                    // A recycled EditText still carries the watcher of its previous row in its
                    // tag. Removing it stops the setText below from writing into another row's
                    // item.
                    if (editText.getTag() != null)
                    {
                        editText.removeTextChangedListener((TextWatcher) editText.getTag());
                    }
                }
                catch (Exception e)
                {
                }

                TextWatcher watcher = new TextWatcher()
                {
                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // Empty input counts as 0 days, which the handler treats as a possible
                        // invalid state.
                        String str = s.toString();
                        if (str == null || "".equals(str))
                        {
                            setWarningVisible(false);
                            items[position].extendDays = 0;
                            handler.sendEmptyMessage(MSG_INVALID_DAYS);
                        }
                        else
                        {
                            try
                            {
                                items[position].extendDays = Integer.parseInt(str);
                                // Values from 0 to maxDays clear the warning; anything outside
                                // shows it and may disable OK.
                                if (items[position].extendDays < 0
                                        || items[position].extendDays > getMaxDays(RzrqHyzqApplyPL.this))
                                {
                                    setWarningVisible(true);
                                    handler.sendEmptyMessage(MSG_INVALID_DAYS);
                                }
                                else
                                {
                                    setWarningVisible(false);
                                    handler.sendEmptyMessage(MSG_ENABLE_OK);
                                }
                                // 更新预计负债截止日
                                items[position].deadline = addDays(items[position].endDate, items[position].extendDays);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    private void setWarningVisible(boolean show)
                    {
                        if (show)
                        {
                            warningIcon.setVisibility(View.VISIBLE);
                            warningInfo.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // INVISIBLE rather than GONE keeps the row height stable when the
                            // warning toggles.
                            warningIcon.setVisibility(View.INVISIBLE);
                            warningInfo.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }
                };

                // No watcher is attached, so the field only displays maxDays, and items keep the
                // maxDays set in onDataReceived.
                if (!editable)
                {
                    editText.setEnabled(false);
                    editText.setText(String.valueOf(getMaxDays(RzrqHyzqApplyPL.this)));
                }
                else
                {
                    // The watcher is attached before setText, so restoring the saved value runs it
                    // again and re-derives the deadline and OK messages.
                    editText.addTextChangedListener(watcher);
                    editText.setTag(watcher);
                    // A stored 0 shows as an empty field rather than "0".
                    editText.setText(items[position].extendDays == 0 ? "" : String
                            .valueOf(items[position].extendDays));
                }

                CheckBox checkbox = (CheckBox) viewHolder.getView(R.id.chk_hyzq_item);
                // The old listener is cleared before the recycled checkbox state is restored, so
                // restoring it sends no check message and leaves the row's days as they are.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(items[position].selected);
                // The input area is shown only for a selected row, and only when showDays allows
                // it.
                viewHolder.setVisibility(R.id.llyt_hyzq_item_input_area,
                        items[position].selected && showDays ? View.VISIBLE : View.GONE);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Writes the selection first so the count below and the handler both see
                        // the new state.
                        items[position].selected = isChecked;
                        Message msg = Message.obtain();
                        msg.obj = viewHolder;
                        msg.arg1 = position;
                        if (isChecked)
                        {
                            msg.what = MSG_CHECK_ITEM;
                        }
                        else
                        {
                            msg.what = MSG_UNCHECK_ITEM;
                        }

                        // Keeps select-all in step: 3 rows all ticked ticks it, and unticking one
                        // of them unticks it. setChecked does not fire its click listener, so
                        // onSelectAllChanged does not run again.
                        int checkedNum = 0;
                        int itemSize = items.length;
                        for (int i = 0; i < itemSize; i++)
                        {
                            if (items[i].selected)
                            {
                                checkedNum++;
                            }
                        }

                        if (checkedNum == itemSize)
                        {
                            if (!selectAllBox.isChecked())
                            {
                                selectAllBox.setChecked(true);
                            }
                        }
                        else if (checkedNum < itemSize)
                        {
                            if (selectAllBox.isChecked())
                            {
                                selectAllBox.setChecked(false);
                            }
                        }
                        // Sent after the counting, so the handler toggles this row's input area
                        // and rechecks OK.
                        handler.sendMessage(msg);
                    }
                });
                // Theme colors are applied on every bind because a recycled view may hold another
                // theme's colors.
                viewHolder.setTextColor(R.id.tv_hyzq_zqts_label, ThemeManager.getColor(RzrqHyzqApplyPL.this.getContext(), R.color.text_dark_color));
                viewHolder.setBackgroundColor(R.id.vline1, ThemeManager.getColor(RzrqHyzqApplyPL.this.getContext(), R.color.list_divide_color));

                viewHolder.getItemView().setBackgroundResource(
                        ThemeManager.getDrawableRes(RzrqHyzqApplyPL.this.getContext(), R.drawable.weituo_firstpage_menu_bg_color));
            }
        };
    }

    /**
     * Shows the empty layout and leaves items unchanged.
     */
    @Override
    public void onNoData()
    {
        handler.sendEmptyMessage(MSG_SHOW_EMPTY);
    }

    /**
     * Each reply with rows rebuilds items with nothing selected and 0 days. A reply of zero rows
     * changes neither items nor the visible layout.
     */
    @Override
    public void onDataReceived(TablePageAdapter.TableRow2 model, int tableRowCount)
    {
        if (tableRowCount > 0)
        {
            items = new ListItem[tableRowCount];
            for (int i = 0; i < tableRowCount; i++)
            {
                ListItem item = new ListItem();
                item.extendDays = 0;
                item.selected = false;
                item.stockCode = model.getValue(i, ID_STOCK_CODE, "");
                item.stockName = model.getValue(i, ID_STOCK_NAME, "");
                item.contractNo = model.getValue(i, ID_FZHYBH, "");
                item.endDate = model.getValue(i, ID_FZJZRQ, "");
                item.startDate = model.getValue(i, ID_FZFSRQ, "");
                // With fixed days every row starts at maxDays with its deadline already computed,
                // ready for select-all and submission.
                if (!editable)
                {
                    item.extendDays = maxDays;
                    item.deadline = addDays(item.endDate, item.extendDays);
                }

                items[i] = item;
            }
            handler.sendEmptyMessage(MSG_SHOW_LIST);
        }
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
    }

    /**
     * A non-empty title string resource takes priority. Otherwise configuration 10000 adds a
     * search icon that opens the query page from a resource id, and in all other cases null is
     * returned.
     */
    @Override
    public TitleStruct getTitleStruct()
    {
        // 优先使用string中配置的标题
        String titleStr = getResources().getString(R.string.rzrq_hyzq_pl_apply_title);
        if (!TextUtils.isEmpty(titleStr))
        {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getResources().getString(
                    R.string.rzrq_hyzq_pl_apply_title));
            return titleStruct;
        }
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if (functionConfig != null)
        {
            boolean isShowQueryBtn = functionConfig.getValue(
                    "rzrq_hyzq_pl_title_show_query_entry", 0) == 10000;
            if (isShowQueryBtn)
            {
                TitleStruct titleStruct = new TitleStruct();
                View queryBtn = ViewFactory.createImageView(getContext(), R.drawable.title_bar_search_normal);
                titleStruct.setRightView(queryBtn);
                if (queryBtn != null)
                {
                    queryBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            MiddlewareProxy.executorAction(new GotoFrameAction(
                                    1,
                                    getResources().getInteger(R.integer.rzrq_hyzq_query_page_id)));
                        }

                    });
                }

                return titleStruct;
            }

        }
        return null;
    }

    /**
     * Reads field 6219 as the maximum days: e.g. "90" sets maxDays to 90. A missing or non-numeric
     * value parses to 0 and, like any value of 0 or less, leaves maxDays as it was.
     */
    @Override
    public void handleCtrlDataReply(CtrlStruct CtrlStruct)
    {
        String maxDayStr = CtrlStruct.getValue(6219);
        int maxday = 0;
        try
        {
            maxday = Integer.parseInt(maxDayStr);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        if (maxday > 0)
        {
            maxDays = maxday;

            // When the bool resource is set, the default days follow the new maximum, matching
            // onFinishInflate.
            if (getResources().getBoolean(R.bool.rzrq_hyzq_use_max_day_as_default))
            {
                defaultDays = maxDays;
            }
        }
    }

    /**
     * Id 3004 shows a message whose OK reloads the list with a reset; any other id only shows the
     * text. It always returns true.
     */
    @Override
    public boolean handleTextDataReply(ResultMessage result)
    {
        if (result.getId() != 3004)
        {
            showMsgDialog(result.getContent(), false);
        }
        else
        {
            showMsgDialog(result.getContent(), true);
        }
        return true;
    }

    /**
     * The optional max-day request goes first, then the one-time tips request; the list itself is
     * loaded by onForeground.
     */
    @Override
    public void initRequest()
    {
        if (MiddlewareProxy.getFunctionManager().getValue(
                "rzrq_hyzq_is_max_day_from_net", 0) == 10000)
        {
            TradeRequestParams rp = new TradeRequestParams();
            rp.put(6216, "max_extention_day");
            MiddlewareProxy.request(REQUEST_FUNCTION_ID, REQUEST_TIPS_ID, getInstanceId(), rp.toRequestString());
        }

        requestTips();
    }

    /**
     * The confirm dialog is dismissed when the container goes to the background; the tip and
     * message dialogs are not tracked.
     */
    @Override
    public void onComponentContainerBackground()
    {
        if (confirmDialog != null && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onComponentContainerForeground()
    {

    }

    @Override
    public void onComponentContainerRemove()
    {

    }

    /**
     * Finds the views, disables OK, then reads the edit mode: 10000 fixes the days but shows them,
     * 1 fixes and hides them, and any other value leaves them editable and visible.
     */
    @Override
    public void onFinishInflate()
    {

        super.onFinishInflate();

        // 无委托记录提示
        noDataLayout = (LinearLayout) findViewById(R.id.llyt_hyzq_nodata);
        contentLayout = (RelativeLayout) findViewById(R.id.rlyt_hyzq_pl_content_area);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        setOkButtonEnable(false);
        selectAllBox = (CheckBox) findViewById(R.id.chk_select_all);
        // A click listener, not a checked-change listener, so setChecked calls from rows or
        // requestList do not start the select-all logic.
        selectAllBox.setOnClickListener(this);
        int compViv = MiddlewareProxy.getFunctionManager().getValue("rzrq_hyzq_is_extention_day_editable",
                0);

        if (compViv == 10000)
        {// 展期天数不可编辑
            editable = false;

        }
        else if (compViv == 1)
        {
            showDays = false;
            // 展期天数不可编辑
            editable = false;
        }

        // 最大展期天数
        maxDays = getContext().getResources().getInteger(R.integer.rzrq_hyzq_pl_max_extention_day);
        // defaultDays is either maxDays or its own resource, chosen by the same bool that
        // handleCtrlDataReply consults.
        if (getResources().getBoolean(
                R.bool.rzrq_hyzq_use_max_day_as_default))
        {
            defaultDays = maxDays;
        }
        else
        {
            defaultDays = getContext().getResources().getInteger(R.integer.rzrq_hyzq_pl_default_extention_day);
        }

        initTheme();
    }

    /**
     * Each return to the foreground reloads the list with a reset, dropping any selection made
     * before.
     */
    @Override
    public void onForeground()
    {
        requestList(true);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem)
    {
        return false;
    }

    /**
     * After this, handler and items are null; listeners still bound to old rows would fail if they
     * fired.
     */
    @Override
    public void onRemove()
    {
        super.onRemove();

        handler = null;
        items = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                // Config 10000 puts the tip dialog first; its OK then opens the confirm dialog.
                if (MiddlewareProxy.getFunctionManager().getValue(
                        "rzrq_hyzq_pl_show_zhanqi_tip", 0) == 10000)
                {
                    showTipDialog();
                }
                else
                {
                    showConfirmDialog();
                }

                break;
            case R.id.chk_select_all:
                onSelectAllChanged();
                break;
            default:
                break;
        }
    }

    /**
     * An empty message shows no dialog. With refresh, closing the dialog reloads the list and
     * clears the current selection.
     */
    public void showMsgDialog(String msg, final boolean refresh)
    {
        if (!TextUtils.isEmpty(msg))
        {
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                    getResources().getString(R.string.revise_notice), msg, getResources().getString(R.string.ok_str));
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    if (refresh)
                    {
                        callRequestList(RzrqHyzqApplyPL.this, true);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage)
    {
    }

    /**
     * Null-safe because it can run before onFinishInflate has found the button; the background
     * color marks the state.
     */
    private void setOkButtonEnable(boolean enable)
    {
        if (okButton != null)
        {
            okButton.setEnabled(enable);
            if (enable)
            {
                okButton.setBackgroundResource(R.color.micro_loan_orange);
            }
            else
            {
                okButton.setBackgroundResource(R.color.gray);
            }
        }
    }

    /**
     * Editable rows get maxDays when checked and 0 when unchecked, while fixed rows keep maxDays
     * either way. The deadline is recomputed in both cases, so an unchecked editable row gets its
     * end date unchanged.
     */
    private void setAllItemsChecked(boolean checked)
    {
        for (int i = 0, n = items.length; i < n; i++)
        {
            if (editable)
            {
                items[i].extendDays = checked ? maxDays : 0;
            }
            else
            {
                items[i].extendDays = maxDays;
            }
            items[i].selected = checked;
            items[i].deadline = addDays(items[i].endDate, items[i].extendDays);
        }
    }

    /**
     * Fixed days always pass. Otherwise, since && binds before ||, a row fails when it is selected
     * with fewer than 1 day, or when its days exceed maxDays, selected or not.
     */
    private boolean isExtensionValid()
    {
        if (editable == false)
        {
            return true;
        }

        for (int i = 0; i < items.length; i++)
        {
            if (items[i].selected && items[i].extendDays < 1 || items[i].extendDays > maxDays)
                return false;
        }
        return true;
    }

    /**
     * These static accessors expose private members to callers that take the view as a parameter,
     * such as ItemHandler and the dialog listeners.
     */
    public static void callRequestList(RzrqHyzqApplyPL paramRzrqHyzqApplyPL, boolean paramBoolean)
    {
        paramRzrqHyzqApplyPL.requestList(paramBoolean);
    }

    public static String addDaysStatic(String dateStr, int days)
    {
        return addDays(dateStr, days);
    }
    
    public static void callShowConfirmDialog(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        paramRzrqHyzqApplyPL.showConfirmDialog();
    }
    
    public static ListItem[] getItems(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.items;
    }
    
    public static boolean isAllValid(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.isExtensionValid();
    }
    
    public static RelativeLayout getContentLayout(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.contentLayout;
    }
    
    public static void callSetOkEnable(RzrqHyzqApplyPL paramRzrqHyzqApplyPL, boolean paramBoolean)
    {
        paramRzrqHyzqApplyPL.setOkButtonEnable(paramBoolean);
    }
    
    public static boolean isEditable(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.editable;
    }
    
    public static LinearLayout getNoDataLayout(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.noDataLayout;
    }
    
    public static boolean isShowDays(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.showDays;
    }
    
    public static int getMaxDays(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.maxDays;
    }
    
    public static int getDefaultDays(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.defaultDays;
    }
    
    public static ItemHandler getHandler(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.handler;
    }
    
    public static Button getOkButton(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.okButton;
    }
    
    public static void callRefreshOkButton(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        paramRzrqHyzqApplyPL.refreshOkButton();
    }
    
    public static String requestStrOf(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.getRequestStr();
    }
    
    public static CheckBox getSelectAllBox(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.selectAllBox;
    }
    
    public static Dialog getConfirmDialog(RzrqHyzqApplyPL paramRzrqHyzqApplyPL)
    {
        return paramRzrqHyzqApplyPL.confirmDialog;
    }
}
