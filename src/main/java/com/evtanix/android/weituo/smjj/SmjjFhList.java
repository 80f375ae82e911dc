/*
 * Shows a server table page, filtered by a six-character search code with market "sh", and lets
 * the user change a row's dividend mode. Tapping a row's btn_buy stores that row's code and ratio
 * in dividendInfo and sends request 22651. handleCtrlDataReply splits the reply's choice text into
 * options and opens a bottom dialog that holds SmjjFenhongPopwindow. Pressing OK there calls
 * onClick(int), which sends request 22652 with the code, ratio and chosen index. dividendInfo is
 * the state shared along this path, and each row tap replaces it.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CtrlStruct;
import unnamed.GridItemViewHolder;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestParams;
import unnamed.TablePageAdapter;

/**
 * 分红方式设置列表
 */

public class SmjjFhList extends MTabLinearLayout
        implements View.OnClickListener, SmjjFenhongPopwindow.OkClickListener {
    /**
     * Created in initTableHelper after searchEdit is found; onRemove releases it and sets it to
     * null.
     */
    private HexinKeyboard tableHelper;
    private EditText searchEdit;
    private LinearLayout emptyView;
    private final int codeFieldId = 2606;
    private final int nameFieldId = 2607;
    private final int ratioFieldId = 2631;
    private final int riskFieldId = 2636;
    private final int codeKeyId = 36676;
    private final int marketKeyId = 36735;
    /**
     * Set only in the row button's listener; handleCtrlDataReply and onClick(int) both dereference
     * it, so they depend on a tap having happened first. Each tap replaces it, so a reply is
     * paired with the most recently tapped row.
     */
    private DividendInfo dividendInfo;
    /**
     * Reassigned by each showPopwindow call and set to null by the dialog's dismiss listener.
     */
    private SmjjFenhongPopwindow popwindow;
    private Dialog dialog;
    /**
     * Field ids loaded from page_smjj_sh_list_ids; bindItem reads indices 0 to 5, so the array
     * needs at least six entries.
     */
    private int[] titleIds;
    /**
     * Key for both the options text read from the reply and the chosen index sent back.
     */
    private final static int choiceKeyId = 36693;

    public SmjjFhList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initTableHelper() {
        tableHelper = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField editField = new HexinKeyboard.KeyboardEditField(searchEdit, 0);
        tableHelper.registerEditField(editField);
    }

    private void init() {
        titleIds = getResources().getIntArray(R.array.page_smjj_sh_list_ids);
        ListView mListView = (ListView) findViewById(android.R.id.list);
        mListView.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));

        searchEdit = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system soft keyboard closed for this field; it is registered with
        // tableHelper in initTableHelper.
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchEdit.setOnClickListener(this);
        emptyView = (LinearLayout) findViewById(R.id.empty_note);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A six-character code sends a request, and five characters send nothing. Other
                // non-empty lengths only move the cursor to the end, and an empty field calls
                // request0 with no text.
                if (searchEdit.getText() != null && !"".equals(searchEdit.getText().toString())) {
                    String str = searchEdit.getText().toString();
                    if (str.length() == 6) {
                        request0(getReqtext());
                    }
                    searchEdit.setSelection(s.length());
                } else {
                    request0();
                }
            }
        });

        initTableHelper();
    }

    /**
     * Request text with the current search text as the code and market fixed to "sh".
     */
    private String getReqtext() {
        TradeRequestParams packet = new TradeRequestParams();
        packet.put(codeKeyId, searchEdit.getText().toString());
        packet.put(marketKeyId, "sh");
        return packet.toRequestText();
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3840;
        PAGE_ID = 22643;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        tableHelper.hide();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // A dialog still on screen is dismissed so it does not stay up after the page is removed;
        // tableHelper is released after that.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        tableHelper.release();
        tableHelper = null;
    }

    //======================私有=========================
    private void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Any earlier dialog is dismissed before the field is replaced, so only the newest dialog
        // is tracked.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(getContext(), R.style.SmjjFenhongSetting);
        LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflating runs the popup's onFinishInflate, which creates the adapter that setValues
        // later needs.
        popwindow = (SmjjFenhongPopwindow) inflater.inflate(R.layout.view_smjj_fenhong_popwindow, null);
        popwindow.setOkonClickListener(this);
        dialog.setContentView(popwindow, dialog_param);
        // Touching outside the dialog or pressing back closes it without calling onClick(int).
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Pins the window to the bottom of the screen, at full width and with a height that
            // wraps the content.
            winParams.gravity = Gravity.BOTTOM;
            winParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(winParams);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes, whether by OK, Cancel, back or an outside touch.
                popwindow = null;
            }
        });
        // Called after setContentView and before show, so the list already holds the options and
        // the highlighted index when it appears.
        popwindow.setValues(dialog, dividendInfo);
        dialog.show();
    }

    //===============OkClickListener回调方法，见SmjjFenhongPopwindow============

    @Override
    public void onClick(int selectedIndex) {
        // The popup's OK button leads here. It sends the code, the ratio under key 36685 and the
        // index as decimal text, so picking the second option sends "1".
        TradeRequestParams packet = new TradeRequestParams();
        packet.put(codeKeyId, dividendInfo.getCode());
        packet.put(36685, dividendInfo.getRatio());
        packet.put(choiceKeyId, String.valueOf(selectedIndex));
        MiddlewareProxy.request(2602, 22652, getInstanceId(), packet.toRequestText());
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        return new TablePageAdapter(getContext(), R.layout.view_smjj_fh_item) {
            @Override
            public void bindItem(GridItemViewHolder holder, TablePageAdapter.TableLine item,
                          final int position) {
                holder.setText(R.id.name, model.getValue(position, nameFieldId));
                holder.setText(R.id.risk_level_value, model.getValue(position, riskFieldId));
                holder.setText(R.id.title0, model.getTitle(titleIds[0]));
                holder.setText(R.id.title1, model.getTitle(titleIds[1]));
                holder.setText(R.id.title2, model.getTitle(titleIds[2]));
                holder.setText(R.id.title3, model.getTitle(titleIds[3]));
                holder.setText(R.id.title4, model.getTitle(titleIds[4]));
                holder.setText(R.id.title5, model.getTitle(titleIds[5]));

                holder.setText(R.id.value0, model.getValue(position, titleIds[0]));
                holder.setText(R.id.value1, model.getValue(position, titleIds[1]));
                holder.setText(R.id.value2, model.getValue(position, titleIds[2]));
                holder.setText(R.id.value3, model.getValue(position, titleIds[3]));
                holder.setText(R.id.value4, model.getValue(position, titleIds[4]));
                holder.setText(R.id.value5, model.getValue(position, titleIds[5]));

                // The listener is set again on every bind, so a recycled view always acts on the
                // position it currently shows.
                holder.getItemView().findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TradeRequestParams packet = new TradeRequestParams();
                        packet.put(codeKeyId, model.getValue(position, codeFieldId));
                        DividendInfo d = new DividendInfo();
                        d.setCode(model.getValue(position, codeFieldId));
                        d.setRatio(model.getValue(position, ratioFieldId));
                        // Index 0 makes the first option the highlighted one; the options
                        // themselves are filled in only when the reply to this request arrives.
                        d.setIndex(0);
                        dividendInfo = d;
                        MiddlewareProxy.request(2602, 22651, SmjjFhList.this.getInstanceId(),
                                packet.toRequestText());
                    }
                });
            }
        };
    }

    @Override
    public void setTableData(TablePageAdapter.TableRow2 data) {
        super.setTableData(data);
        // Rows present hide the empty note; otherwise visibility stays as
        // handleTableDataEmptyReply left it.
        tableHelper.refresh();
        List<TablePageAdapter.TableLine> list = data.lines;
        if (list == null || list.size() <= 0) {

        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct data) {
        // Null replies are ignored, and a missing or empty choice value opens no dialog.
        if (data == null) {
            return;
        }
        String choice = data.getValue(choiceKeyId);
        if (choice == null || choice.equals("")) {

        } else {
            // The choice text holds one option per line, so three names separated by newlines give
            // three options. A value made only of newlines splits into an empty array, and then no
            // dialog opens.
            String[] options = choice.split("\n");
            if (options.length > 0) {
                dividendInfo.setOptions(options);
                showPopwindow();
            }
        }
    }

    @Override
    public boolean handleTableDataEmptyReply(StuffTableStruct stuffTableStruct) {
        //空数据时
        this.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);

            }
        });
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Row picked for a dividend change: the code and ratio come from the row, the options from the
     * reply, and the index sets the first highlight in the popup.
     */
    public class DividendInfo {
        private String code;    //基金代码
        private String ratio;    //比例
        private String mode;    //方式
        public int index;        //选中项目
        public String[] options;    //选项

        public String getCode() {
            return code;
        }

        public String getRatio() {
            return ratio;
        }

        public String getMode() {
            return mode;
        }

        public int getIndex() {
            return index;
        }

        public String[] getOptions() {
            return options;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOptions(String[] options) {
            this.options = options;
        }
    }
}
