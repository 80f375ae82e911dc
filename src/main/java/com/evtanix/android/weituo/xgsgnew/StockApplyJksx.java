/*
 * Shows a table of rows from a list reply, lets the user tick rows and type a number for each, and
 * submits the ticked rows in one request. onForeground calls loadData, which sends the list
 * request and a second request whose control reply fills the funds field; onDataReceived then
 * builds the items array, whose index matches the adapter row position. bindItem writes each edit
 * and tick into that array. MessageHandler turns those changes into OK-button and list/no-data
 * visibility updates. The OK button opens a confirmation dialog that builds the submit string with
 * getRequestStr, and handleTextDataReply shows each text reply and may reload. isMarginMode, set
 * by parseRuntimeParam, is read whenever a request string is built, so each request carries the
 * flag as it stands at that moment.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.CtrlRequestClient;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.GridItemViewHolder;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.TablePageAdapter;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class StockApplyJksx extends MTabRelativeLayoutC implements BaseComponentContainer, View.OnClickListener {

    /**
     * Text watchers and click listeners post the codes 2, 3, 4 and 5 here instead of changing the
     * OK button or layouts directly; the codes match MSG_ENABLE_OK, MSG_DISABLE_OK,
     * MSG_SHOW_NODATA and MSG_SHOW_LIST. A no-argument Handler binds to the Looper of the thread
     * that constructs the view.
     */
    private MessageHandler messageHandler = new MessageHandler();
    private LinearLayout noDataLayout;
    private TextView fundsValueTv;
    private TextView availableFundsTv;
    private TextView fundsUnitTv;
    private TextView shouldAddLabelTv;
    private TextView shouldAddTv;
    private TextView shouldAddUnitTv;
    private TextView noDataLinkTv;
    private TextView noDataTv;  //无数据是的错误提示
    /**
     * Holds each row's number as the list reply gave it, with the same index as items. When a row
     * is ticked again while its field is empty, this value is refilled.
     */
    private String[] originalVolumes;
    private RelativeLayout contentLayout;
    private LinearLayout addPayLayout;
    /**
     * One entry per list row, in adapter order, so bindItem's position indexes it directly. Each
     * onDataReceived call with a positive count replaces the whole array, which drops earlier
     * ticks and edits.
     */
    private StockItem[] items;
    private ListView listView;
    private Button okButton;  //确定按钮
    private static final int MSG_DISABLE_OK = 3;
    private static final int MSG_ENABLE_OK = 2;
    private static final int MSG_SHOW_NODATA = 4;
    private static final int MSG_SHOW_LIST = 5;
    private static final String EMPTY_PLACEHOLDER = "--";
    private static final int REQUEST_ID_MAIN = 0xf11;
    private int requestId = REQUEST_ID_MAIN;
    /**
     * Handles the control reply to the second request sent by loadData. It reads only field 36844
     * and shows "--" when that field is null or empty, so the funds label never stays blank.
     */
    private CtrlRequestClient requestCallback = new CtrlRequestClient() {
        @Override
        public void onReceiveCtrl(CtrlStruct ctrl) {
            String value36844 = ctrl.getValue(36844);
            String displayedMoney = value36844 == null || value36844.equals("") ? EMPTY_PLACEHOLDER : value36844;
            StockApplyJksx.this.fundsValueTv.setText(displayedMoney);
        }

        @Override
        public void onFinish() {
        }
    };
    /**
     * Reset and set by parseRuntimeParam. When true, getRequestStr and getRequestStrsXY add key
     * 2016 with "rzrq".
     */
    private boolean isMarginMode = false;
    /**
     * Column id read from a resource string in onFinishInflate; each row's value in that column
     * becomes StockItem.dateValue and is sent under key 2017.
     */
    private int dateFieldIndex;
    /**
     * Set in onFinishInflate from the config value; when true, onDataReceived reads per-row
     * amounts and updateTotal shows their sum.
     */
    private boolean showShouldAddPay = false;
    private HexinKeyboard softKeyboard;
    /**
     * Every EditText handed to the shared keyboard, kept without duplicates, because bindItem
     * registers a field again each time a row is bound. onRemove clears it.
     */
    private ArrayList<EditText> keyboardEditTexts = new ArrayList<EditText>();

    /**
     * Bottom margin of the list as it was when the keyboard was first created; onKeyboardHide puts
     * it back.
     */
    private int keyboardBottomMargin;
    private static final int DEFAULT_FLAG = 99;
    /**
     * Filled from AppUtils.getScreenHeight() when the view is built. onKeyboardShow compares
     * on-screen y positions against this value minus keyboardOffset.
     */
    private int sessionType = AppUtils.getScreenHeight();
    /**
     * Static, so it is shared by every instance. Once onFinishInflate switches it to 20442, it
     * keeps that value for instances created later in the same process.
     */
    private static int jksxRequestId = 0x4FD6;
    /**
     * Stays 0 until the first keyboard show, which sets it to four key heights.
     */
    private int keyboardOffset = 0;
    private static final int REQUEST_ID_XY = 0x5029;
    private static final int REQUEST_ID_SUBMIT = 0x4FD7;

    public StockApplyJksx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans every row and returns true if at least one is ticked and has a non-empty number. The
     * same rule picks the rows in showConfirmDialog and getRequestStr. If items is still null, the
     * NullPointerException from items.length is caught, so the result is false.
     */
    private boolean hasSelectedItem() {
        boolean hasSelected = false;
        try {
            int i = 0;
            while(i < this.items.length) {
                if(this.items[i].selected && !TextUtils.isEmpty(this.items[i].volume)) {
                    hasSelected = true;
                }
                ++i;
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        return hasSelected;
    }


    /**
     * Lists the qualifying rows in a confirmation dialog; only its OK button sends the submit
     * request. If no row qualifies, a notice dialog is shown instead and nothing is sent.
     */
    private void showConfirmDialog() {
        String ok_str = this.getResources().getString(R.string.button_ok);
        String cancel_str = this.getResources().getString(R.string.button_cancel);
        String title = this.getContext().getResources().getString(R.string.jksx_confirm_type);
        Boolean enabled = Boolean.FALSE;
        StringBuffer buf = new StringBuffer("");
        buf.append("请确认您设置的缴款顺序：");
        buf.append("\n");
        int i = 0;
        int index = 0;
        // The index counts only qualifying rows, so the lines are numbered without gaps. Example:
        // rows 0 and 2 ticked with "1" and "2", row 1 unticked, gives lines "1. code name … 1" and
        // "2. code name … 2".
        while(i < this.items.length) {
            if(this.items[i].selected && !TextUtils.isEmpty(this.items[i].volume)) {
                ++index;
                buf.append(String.valueOf(index));
                buf.append(".");
                buf.append(" ");
                buf.append(this.items[i].stockCode);
                buf.append(" ");
                buf.append(this.items[i].stockName);
                buf.append(" ");
                buf.append("缴款序号");
                buf.append(" ");
                buf.append(this.items[i].volume);
                buf.append(" ");
                buf.append("\n");
                enabled = Boolean.TRUE;
            }

            ++i;
        }

        // enabled is set only inside the loop, so false here means no row is ticked with a number;
        // the early return stops the dialog from opening with an empty list.
        if(!((boolean)enabled)) {
            this.showNoticeDialog(this.getResources().getString(R.string.notice), this.getResources().getString(R.string.jksx_dialog_error_tip));
            return;
        }
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_stock_apply_jksx_dialog, null);
        TextView tv = (TextView)view.findViewById(R.id.view_stock_apply_jksx_dialog_text);
        tv.setText(buf);
        view.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        tv.setTextColor(ThemeManager.getColor(this.getContext(), R.color.text_dark_color));
        view.findViewById(R.id.line).setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.textview_virtual_line_shape));
        TextView warmingTv = (TextView)view.findViewById(R.id.tip_tv);
        warmingTv.setTextColor(ThemeManager.getColor(this.getContext(), R.color.new_yellow_light));
        final Dialog dialog = DialogFactory.createCustomDialog(this.getContext(), title, view, cancel_str, ok_str, true);
        ((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit string is built with the same selection rule and row order as the
                // text in the dialog, so the rows sent match the rows the user confirmed.
                StockApplyJksx.this.request0(REQUEST_ID_SUBMIT, StockApplyJksx.this.getRequestStr());
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ((Button)dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh single-line label for one title or value cell. Its height, top margin and
     * text size come from dimension resources in pixels, so every cell in a row lines up.
     */
    private AutoScaleTextView createColumnTextView(Context c) {
        AutoScaleTextView tv = new AutoScaleTextView(c);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_height));
        layoutParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_margintop), 0, 0);
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_textsize));
        tv.setDefaultTextSize(this.getResources().getDimension(R.dimen.xgsg_jksx_tv_textsize));
        tv.setTextColor(this.getResources().getColor(R.color.xgsg_item_textcolor));
        tv.setIncludeFontPadding(false);
        return tv;
    }

    /**
     * A refresh empties the table adapter and disables OK until rows are edited again. It then
     * sends the list request and the request that fills the funds field.
     */
    private void loadData(boolean isRefresh) {
        if(isRefresh) {
            tableAdapter.clearData();
            this.setOkButtonEnable(false);
        }
        // The list request uses jksxRequestId, which onFinishInflate may switch to 20442 by
        // config. Both requests carry the same parameters, which hold at most the margin flag.
        this.request0(requestId, jksxRequestId, getRequestStrsXY());
        requestCallback.request(requestId, REQUEST_ID_XY, getRequestStrsXY());
    }

    // 去掉末尾的逗号
    private String trimLastComma(StringBuffer sb) {
        String str = sb.toString();
        try {
            if(str.length() > 0) {
                // Removes the final character, which is the comma added after every entry.
                // Example: "600000,000001," becomes "600000,000001"; an empty buffer returns "".
                return str.substring(0, str.length() - 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void showNoticeDialog(String headerId, String wordsId) {
        String ok_str = this.getResources().getString(R.string.button_ok);
        // Despite their names, both parameters are already text; a null title or message is shown
        // as an empty string.
        final Dialog dialog = DialogFactory.createOneButtonDialog(this.getContext(), headerId == null? "":headerId.toString(), wordsId != null?wordsId.toString():"", ok_str);
        ((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds up amount over every row, ticked or not, and shows the sum. It uses the double's string
     * form, so 1000.5 plus 2000 shows "3000.5" and a whole sum such as 3000 shows "3000.0". The
     * add-pay layout is made visible only here.
     */
    private void updateTotal() {
        if(this.items != null) {
            int i = 0;
            double total = 0.0;
            while(true) {
                if(i >= this.items.length) {
                    break;
                }
                total += this.items[i].amount;
                ++i;
            }

            this.shouldAddTv.setText("" + total);
            this.addPayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds five comma-separated lists (names, codes, numbers, market codes, dates) from the same
     * qualifying rows in the same order, so position n in each list describes the same row.
     */
    private String getRequestStr() {
        StringBuffer codes_sb = new StringBuffer("");
        StringBuffer names_sb = new StringBuffer("");
        StringBuffer codeVolumes_sb = new StringBuffer("");
        StringBuffer hlStrs_sb = new StringBuffer("");
        StringBuffer dateValues_sb = new StringBuffer("");
        int i = 0;
        // Example: two qualifying rows give codes "A,B" and numbers "1,2" after trimming. If no
        // row qualifies, every list is sent as "", but showConfirmDialog only calls this when one
        // qualifies.
        while(i < this.items.length) {
            if(this.items[i].selected && !TextUtils.isEmpty(this.items[i].volume)) {
                codes_sb.append(this.items[i].stockCode);
                codes_sb.append(",");
                names_sb.append(this.items[i].stockName);
                names_sb.append(",");
                codeVolumes_sb.append(this.items[i].volume);
                codeVolumes_sb.append(",");
                hlStrs_sb.append(this.items[i].marketCode);
                hlStrs_sb.append(",");
                dateValues_sb.append(this.items[i].dateValue);
                dateValues_sb.append(",");
            }
            ++i;
        }
        TradeRequestParams requestParams = TradeRequestBuilder.create();
        requestParams.put(2012, this.trimLastComma(names_sb));
        requestParams.put(2013, this.trimLastComma(codes_sb));
        requestParams.put(2014, this.trimLastComma(codeVolumes_sb));
        requestParams.put(2015, this.trimLastComma(hlStrs_sb));
        if(isMarginMode) {
            requestParams.put(2016, "rzrq");
        }
        requestParams.put(2017, this.trimLastComma(dateValues_sb));
        // Key 2018 is always "jksz"; key 2016 is present only in margin mode.
        requestParams.put(2018, "jksz");
        return requestParams.build();
    }

    /**
     * Parameters for the list and funds requests. Outside margin mode they hold no keys at all.
     */
    private String getRequestStrsXY() {
        TradeRequestParams params2 = TradeRequestBuilder.create();
        if(isMarginMode) {
            params2.put(2016, "rzrq");
        }
        return params2.build();
    }

    /**
     * Re-reads the theme colours each time the page comes to the front, so a theme change between
     * visits is applied. It relies on the views found in onFinishInflate.
     */
    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        int white = ThemeManager.getColor(this.getContext(), R.color.new_while);
        int textDark = ThemeManager.getColor(this.getContext(), R.color.text_dark_color);
        int yellowLight = ThemeManager.getColor(this.getContext(), R.color.new_yellow_light);
        int newBlue = ThemeManager.getColor(this.getContext(), R.color.new_blue);
        int listDivide = ThemeManager.getColor(this.getContext(), R.color.list_divide_color);
        int yellowBtnBg = ThemeManager.getDrawableRes(this.getContext(), R.drawable.yellow_btn_bg_xgsg);
        this.findViewById(R.id.top_ly).setBackgroundColor(white);
        this.findViewById(R.id.add_pay_lay).setBackgroundColor(white);
        this.findViewById(R.id.buttom_ly).setBackgroundColor(white);
        this.findViewById(R.id.hline).setBackgroundColor(listDivide);
        this.findViewById(R.id.vline2).setBackgroundColor(listDivide);
        this.availableFundsTv.setTextColor(textDark);
        this.fundsValueTv.setTextColor(yellowLight);
        this.fundsUnitTv.setTextColor(textDark);
        this.shouldAddLabelTv.setTextColor(textDark);
        this.shouldAddTv.setTextColor(yellowLight);
        this.shouldAddUnitTv.setTextColor(textDark);
        this.noDataTv.setTextColor(newBlue);
        this.okButton.setBackgroundResource(yellowBtnBg);
    }

    private void setOkButtonEnable(boolean enable) {
        Button button = this.okButton;
        // Does nothing if the button has not been found yet, so callers need no inflate-order
        // check.
        if(button != null) {
            button.setEnabled(enable);
        }
    }

    @Override
    public TablePageAdapter createAdapter(Context context) {
        return new TablePageAdapter(this.getContext(), R.layout.view_stock_apply_jksx_list_item) {
            @Override
            public void bindItem(final GridItemViewHolder holder, TablePageAdapter.TableLine record, final int position) {
                ((ViewGroup)holder.getView(R.id.llyt_column0)).removeAllViews();
                ((ViewGroup)holder.getView(R.id.llyt_column1)).removeAllViews();
                ((ViewGroup)holder.getView(R.id.llyt_column2)).removeAllViews();
                ((ViewGroup)holder.getView(R.id.llyt_column3)).removeAllViews();
                // The four containers above are emptied first because row views are reused;
                // without that, cells from the last binding would stay alongside the new ones.
                int textColor = ThemeManager.getColor(StockApplyJksx.this.getContext(), R.color.text_dark_color);
                int textColorLight = ThemeManager.getColor(StockApplyJksx.this.getContext(), R.color.text_light_color);
                int color3 = ThemeManager.getColor(StockApplyJksx.this.getContext(), R.color.new_yellow_light);
                int color4 = ThemeManager.getColor(StockApplyJksx.this.getContext(), R.color.list_divide_color);
                holder.getConvertView().setBackgroundColor(ThemeManager.getColor(StockApplyJksx.this.getContext(), R.color.new_while));
                holder.setBackgroundColor(R.id.line1, color4);
                holder.setBackgroundColor(R.id.line2, color4);
                // Walks every column the model defines and adds a title label and a value label
                // for each.
                int i = 0;
                while(true) {
                    if(i < this.model.getColumnIds().length) {
                        TablePageAdapter.TableRow2 row = this.model;
                        String column = row.getTitle(row.getColumnIds()[i]);
                        String columnValue = this.model.getValue(position, this.model.getColumnIds()[i]);
                        // 偶数列放在左边两栏，奇数列放在右边两栏
                        int side = i % 2;
                        // Example with five columns: indices 0, 2 and 4 go to columns 0 and 1,
                        // while indices 1 and 3 go to columns 2 and 3.
                        if(side == 0) {
                            AutoScaleTextView columnTv = StockApplyJksx.this.createColumnTextView(this.mContext);
                            columnTv.setText(column);
                            columnTv.setTextColor(textColorLight);
                            ((ViewGroup)holder.getView(R.id.llyt_column0)).addView(columnTv);
                            columnTv = StockApplyJksx.this.createColumnTextView(this.mContext);
                            ViewGroup valueColumn = (ViewGroup)holder.getView(R.id.llyt_column1);
                            columnTv.setTextColor(textColor);
                            columnTv.setText(columnValue);
                            valueColumn.addView(columnTv);
                        }
                        else if(side == 1) {
                            AutoScaleTextView columnTv = StockApplyJksx.this.createColumnTextView(this.mContext);
                            columnTv.setText(column);
                            columnTv.setTextColor(textColorLight);
                            ((ViewGroup)holder.getView(R.id.llyt_column2)).addView(columnTv);
                            columnTv = StockApplyJksx.this.createColumnTextView(this.mContext);
                            ViewGroup valueColumn = (ViewGroup)holder.getView(R.id.llyt_column3);
                            columnTv.setTextColor(textColor);
                            columnTv.setText(columnValue);
                            valueColumn.addView(columnTv);
                        }

                        ++i;
                        continue;
                    }

                    break;
                }

                holder.setTextColor(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_tv, textColor);
                final EditText volumeEt = (EditText)holder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_et);
                volumeEt.setTextColor(color3);
                // The shared keyboard is created on the first bind only; each later bind just
                // registers this field.
                StockApplyJksx.this.initSoftKeyboard(volumeEt, position, this.model.lines.size());
                // The watcher from the field's earlier binding is kept in its tag and removed
                // here. Without that, a reused field would also write its text into the row it
                // showed before.
                try {
                    if(volumeEt.getTag() != null) {
                        volumeEt.removeTextChangedListener(((TextWatcher)volumeEt.getTag()));
                    }
                }
                catch(Exception ignored) {
                }

                // Copies every edit into items[position] and posts 3 when the text is empty or 2
                // otherwise, so the OK button follows whether any ticked row has a number.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String s = editable.toString();
                        StockItem[] items = StockApplyJksx.this.items;
                        items[position].volume = s;
                        if(s == null || "".equals(s)) {
                            StockApplyJksx.this.messageHandler.sendEmptyMessage(3);
                            return;
                        }

                        StockApplyJksx.this.messageHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };
                // The watcher is attached before setText, so restoring the stored number runs it
                // once. That keeps items in step and sets the OK state for the newly bound row.
                volumeEt.addTextChangedListener(textWatcher);
                volumeEt.setTag(textWatcher);
                volumeEt.setText(StockApplyJksx.this.items[position].volume);
                ((LinearLayout)holder.getView(R.id.top_layout)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LinearLayout)holder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_ly)).setVisibility((StockApplyJksx.this.items[position].selected)?View.GONE:View.VISIBLE);
                        // The visibility above is worked out from the state before the toggle: a
                        // ticked row hides its input area and an unticked one shows it.
                        EditText et = (EditText)holder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_et);
                        CheckBox cb = (CheckBox)holder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_cb);
                        // Unticking keeps the typed number in items, so ticking again shows it.
                        // Posting 3 disables OK only when no other row still qualifies.
                        if(StockApplyJksx.this.items[position].selected) {
                            StockApplyJksx.this.items[position].selected = Boolean.FALSE;
                            StockApplyJksx.this.messageHandler.sendEmptyMessage(3);
                            StockApplyJksx.this.softKeyboard.hide();
                        }
                        else {
                            StockApplyJksx.this.items[position].selected = Boolean.TRUE;
                            // When ticking, an empty stored number is replaced by the row's
                            // original value; this setText runs the watcher, which saves the value
                            // and may enable OK.
                            et.setText((TextUtils.isEmpty(StockApplyJksx.this.items[position].volume)) ? StockApplyJksx.this.originalVolumes[position] :
                                    StockApplyJksx.this.items[position].volume);
                            // Places the cursor after the filled-in text so typing continues at
                            // the end.
                            Selection.setSelection(et.getText(), et.getText().length());
                        }
                        cb.setChecked(StockApplyJksx.this.items[position].selected);
                    }
                });
                ((CheckBox)holder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_cb)).setChecked(StockApplyJksx.this.items[position].selected);
                ((LinearLayout)holder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_ly)).setVisibility((!StockApplyJksx.this.items[position].selected)?View.GONE:View.VISIBLE);
            }
        };
    }

    @Override
    public void onNoData() {
        this.messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void onDataReceived(TablePageAdapter.TableRow2 tableRow, int errID) {
        if(errID > 0) {
            // Fresh StockItem objects start unticked, so every reload clears earlier ticks and
            // edits.
            this.items = new StockItem[errID];
            this.originalVolumes = new String[errID];
            int i;
            for(i = 0; i < errID; ++i) {
                StockItem item = new StockItem();
                this.items[i] = item;
            }

            List<TablePageAdapter.TableLine> records = tableRow.lines;
            if(this.showShouldAddPay) {
                // The amount column id comes from a resource string. Each row's value there must
                // parse as a double, and the reply must not hold more lines than errID, or the
                // index runs past items.
                int zqjeColumnId = Integer.parseInt(this.getResources().getString(R.string.jksx_zqje_index));
                for(i = 0; i < records.size(); ++i) {
                    this.items[i].amount = Double.parseDouble(records.get(i).getValue(zqjeColumnId));
                }

                this.updateTotal();
            }

            i = 0;
            while(i < this.items.length) {
                this.items[i].stockName = tableRow.getValueOrDefault(i, 2102, "");
                this.items[i].stockCode = tableRow.getValueOrDefault(i, 2103, "");
                this.items[i].marketCode = tableRow.getValueOrDefault(i, 2945, "");
                this.items[i].dateValue = tableRow.getValueOrDefault(i, this.dateFieldIndex, "");
                // A row without field 3712 gets "99" both as its working number and as its
                // original value.
                this.items[i].volume = tableRow.getValueOrDefault(i, 3712, "99");
                this.originalVolumes[i] = tableRow.getValueOrDefault(i, 3712, "99");
                ++i;
            }

            // Posted only after items is fully filled, so the list is shown with data ready for
            // binding.
            this.messageHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        final TitleStruct titleStruct = new TitleStruct();
        View refreshView = ViewFactory.createImageView(this.getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = StockApplyJksx.this.listView.getFocusedChild();
                if(view != null) {
                    view.clearFocus();
                }
                if(StockApplyJksx.this.softKeyboard != null) {
                    StockApplyJksx.this.softKeyboard.hide();
                }
                StockApplyJksx.this.loadData(true);
            }
        });
        titleStruct.setRightView(refreshView);
        titleStruct.setTitle(this.getContext().getResources().getString(R.string.jksx_confirm_title));
        return titleStruct;
    }

    @Override
    public void initRequest() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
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
    public void onForeground() {
        this.loadData(true);
        this.initTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        this.requestCallback.onRemove();
        this.messageHandler = null;
        this.items = null;
        this.listView = null;
        ArrayList<EditText> editTexts = this.keyboardEditTexts;
        if(editTexts != null) {
            editTexts.clear();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        isMarginMode = false;
        if(bridgeMessage == null || bridgeMessage.getType() != 5) {
            return;
        }
        if(bridgeMessage.getData() instanceof MenuListViewWeituo.MenuItemData) {
            int id = ((MenuListViewWeituo.MenuItemData)bridgeMessage.getData()).pageId;
            if(id == 3858 || id == 3859) {
                isMarginMode = true;
            }
        }
        else if(bridgeMessage.getData() instanceof Integer) {
            int value = ((Integer)bridgeMessage.getData()).intValue();
            if(value == 3858 || value == 3859) {
                isMarginMode = true;
            }
        }
    }

    /**
     * Shows a server message with one button. When refresh is true, tapping it dismisses the
     * dialog and reloads the list with a refresh.
     */
    public void showMsgDialog(String msg, final boolean refresh) {
        String ok_btn_str = "确定";
        String title = this.getResources().getString(R.string.revise_notice);
        final Dialog dialog = DialogFactory.createOneButtonDialog(this.getContext(), title, msg == null?"":msg.toString(), ok_btn_str);
        ((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(refresh) {
                    StockApplyJksx.this.loadData(true);
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean handleTextDataReply(ResultMessage result) {
        switch(result.getId()) {
            case 0xbbc: {
                this.showMsgDialog(result.getContent(), true);
                break;
            }
            case 0xbbd: {
                this.onNoData();
                break;
            }
            default: {
                this.showMsgDialog(result.getContent(), false);
            }
        }

        return true;
    }

    /**
     * The keyboard, its listeners, its registration with the page and the saved list margin are
     * set up once; each call after that only registers a FocusWatcher for the given field.
     * itemCount is not read.
     */
    public void initSoftKeyboard(final EditText et, final int subItemNum, int itemCount) {
        if(this.softKeyboard == null) {
            this.softKeyboard = new HexinKeyboard(this.getContext());
            this.softKeyboard.setKeyboardListener(new KeyboardEvents.KeyboardListener() {
                @Override
                public void onKeyboardShow(int type, View view) {
                    // Scrolls the list when the focused field lies within keyboardOffset of the
                    // bottom. Example: sessionType 1920 and key height 100 give an offset of 400
                    // and a threshold of 1520; a field at y 1600 and 80 high scrolls 1600 + 160 −
                    // 1520 = 240 pixels, while a field at y 1500 does not scroll.
                    int softKeyboardHeight = (int)StockApplyJksx.this.getContext().getResources().getDimension(R.dimen.key_height);
                    if(StockApplyJksx.this.keyboardOffset == 0) {
                        StockApplyJksx.this.keyboardOffset = softKeyboardHeight * 4;
                    }
                    if(StockApplyJksx.this.listView != null) {
                        int[] locationXY = new int[2];
                        view.getLocationOnScreen(locationXY);
                        // 输入框被键盘遮挡时向上滚动列表
                        int top = StockApplyJksx.this.sessionType - StockApplyJksx.this.keyboardOffset;
                        if(locationXY[1] >= top) {
                            int value = locationXY[1] + view.getHeight() * 2 - top;
                            StockApplyJksx.this.listView.scrollBy(0, value);
                        }
                    }
                }

                @Override
                public void onKeyboardHide(int type, View view) {
                    // Clears focus from the field and restores the list's padding and saved bottom
                    // margin.
                    view.clearFocus();
                    if(StockApplyJksx.this.listView != null) {
                        StockApplyJksx.this.listView.setPadding(0, 0, 0, 0);
                        ((RelativeLayout.LayoutParams)StockApplyJksx.this.listView.getLayoutParams()).bottomMargin = StockApplyJksx.this.keyboardBottomMargin;
                    }
                }
            });
            this.softKeyboard.setOnKeyClickCallback(new HexinKeyboard.ClickCallback() {
                @Override
                public void onImeAction(int cursorPosition, View view) {
                    // The keyboard's action key just closes it; it does not submit.
                    StockApplyJksx.this.softKeyboard.hide();
                }
            });
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.softKeyboard);
            ListView tableList = this.listView;
            if(tableList != null) {
                RelativeLayout.LayoutParams laP = (RelativeLayout.LayoutParams)tableList.getLayoutParams();
                // Saved only when the keyboard is first built, so this is the margin before any
                // keyboard change.
                this.keyboardBottomMargin = laP.bottomMargin;
            }
        }

        HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(et, 3);
        this.softKeyboard.registerEditText(watcher);
        if(!this.keyboardEditTexts.contains(et)) {
            this.keyboardEditTexts.add(et);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.weituo_stock_apply_fqsb_or_zjbj_ok_btn) {
            this.showConfirmDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        // The footer is added to the list before super.onFinishInflate runs.
        this.listView = (ListView)this.findViewById(android.R.id.list);
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_xgsg_footerview, null);
        this.listView.addFooterView(view);
        super.onFinishInflate();
        this.noDataLayout = (LinearLayout)this.findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_ly);
        this.noDataLinkTv = (TextView)this.findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_gz_tv);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces all paint flags, so anti-aliasing
        // is switched back on in the next line.
        this.noDataLinkTv.getPaint().setFlags(8);
        this.noDataLinkTv.getPaint().setAntiAlias(true);
        this.contentLayout = (RelativeLayout)this.findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_rl);
        this.availableFundsTv = (TextView)this.findViewById(R.id.kyzj_tv);
        this.fundsValueTv = (TextView)this.findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_zj_tv);
        this.fundsUnitTv = (TextView)this.findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_unit_tv);
        this.okButton = (Button)this.findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_ok_btn);
        this.okButton.setOnClickListener(this);
        // OK starts disabled and stays so until an edit or tick posts code 2 with a qualifying
        // row.
        this.setOkButtonEnable(false);

        this.shouldAddLabelTv = (TextView)this.findViewById(R.id.should_add_payment_label_tv);
        this.shouldAddTv = (TextView)this.findViewById(R.id.should_add_payment_tv);
        this.shouldAddUnitTv = (TextView)this.findViewById(R.id.should_add_payment_unit);
        this.addPayLayout = (LinearLayout)this.findViewById(R.id.add_pay_lay);
        this.noDataTv = (TextView)this.findViewById(R.id.no_data_tv);
        // Both config switches here count as on only for the exact value 10000; any other value,
        // including the default 0, leaves them off.
        if(MiddlewareProxy.getFunctionManager().getConfigValue("payment_set_show_should_add_pay", 0) == 10000) {
            this.showShouldAddPay = true;
        }
        else {
            this.showShouldAddPay = false;
        }

        // The date column id must be a numeric resource string, because it is parsed as an int.
        this.dateFieldIndex = Integer.parseInt(this.getResources().getString(R.string.jksx_zqri_id));
        if(MiddlewareProxy.getFunctionManager().getConfigValue("xgsg_jksz_req_differ", 0) != 10000) {
            return;
        }
        else {
            jksxRequestId = 20442;
        }
    }

    /**
     * Runs on the Looper of the thread that created it. Codes 2 and 3 keep the OK button in step
     * with hasSelectedItem, and codes 4 and 5 switch between the no-data layout and the content.
     */
    public class MessageHandler extends Handler {
        @Override  // android.os.Handler
        public void handleMessage(Message message) {
            switch(message.what) {
                case 2: {
                    // Enables OK only if it is disabled now and a row qualifies. That matters
                    // because a non-empty edit in an unticked row also posts 2.
                    if(!StockApplyJksx.this.okButton.isEnabled() && StockApplyJksx.this.hasSelectedItem()) {
                        StockApplyJksx.this.setOkButtonEnable(true);
                    }
                    break;
                }
                case 3: {
                    // Disables OK only if no row still qualifies, so clearing one field keeps OK
                    // on while another ticked row has a number.
                    if(!StockApplyJksx.this.hasSelectedItem()) {
                        StockApplyJksx.this.setOkButtonEnable(false);
                    }
                    break;
                }
                case 4: {
                    StockApplyJksx.this.contentLayout.setVisibility(View.GONE);
                    StockApplyJksx.this.noDataLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case 5: {
                    StockApplyJksx.this.contentLayout.setVisibility(View.VISIBLE);
                    StockApplyJksx.this.noDataLayout.setVisibility(View.GONE);
                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * Working state of one list row. selected is set by the row's tap listener, volume by its text
     * watcher, and the other fields by onDataReceived; getRequestStr reads everything except
     * amount.
     */
    public class StockItem {
        public String volume;
        public Boolean selected;
        public double amount;
        public String stockCode;
        public String stockName;
        public String marketCode;
        public String dateValue;

        /**
         * New rows start unticked, so a fresh list opens with nothing selected.
         */
        private StockItem() {
            this.selected = Boolean.FALSE;
        }
    }

}
