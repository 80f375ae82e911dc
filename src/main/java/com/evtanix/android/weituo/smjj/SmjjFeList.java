/*
 * Shows a server-supplied table page with one item view per row, each holding a name, a value with
 * 份 appended and six title/value pairs whose field ids come from a resource array. A search field
 * filters the page: once it holds six characters, its text watcher sends request text carrying
 * that code and market "sh", and clearing the field calls request0 with no request text. Replies
 * arrive either through setTableData, which hides the empty note when rows exist, or through
 * handleTableDataEmptyReply, which shows it. tableHelper is created in onFinishInflate via init,
 * hidden on background and released in onRemove.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.GridItemViewHolder;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestParams;
import unnamed.TablePageAdapter;

/**
 * 份额查询
 */

public class SmjjFeList extends MTabLinearLayout
        implements View.OnClickListener {
    /**
     * Created in initTableHelper once searchEdit exists; onRemove releases it and sets it to null.
     */
    private HexinKeyboard tableHelper;
    private EditText searchEdit;
    private LinearLayout emptyView;
    private final int codeFieldId = 2606;
    private final int nameFieldId = 2607;
    private final int riskFieldId = 2626;
    private final int codeKeyId = 36676;
    private final int marketKeyId = 36735;
    /**
     * Loaded from page_smjj_sh_list_ids; bindItem reads indices 0 to 5, so the array must hold at
     * least six entries.
     */
    private int[] titleIds;

    public SmjjFeList(Context context, AttributeSet attrs) {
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
        // TYPE_NULL stops the system soft keyboard from opening for this field; the field is
        // registered with tableHelper in initTableHelper.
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
                // Only text of exactly six characters sends a request: typing five characters
                // sends nothing, and the sixth sends the code. Other non-empty lengths only move
                // the cursor to the end, and an empty field calls request0 with no text.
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

        // Must run after searchEdit is found, because the keyboard edit field wraps it.
        initTableHelper();
    }

    /**
     * Puts the current search text under codeKeyId and fixes the market to "sh"; the watcher calls
     * this only when the text is six characters long.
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
        tableHelper.release();
        tableHelper = null;
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        return new TablePageAdapter(getContext(), R.layout.view_smjj_fe_item) {
            @Override
            public void bindItem(GridItemViewHolder holder, TablePageAdapter.TableLine item,
                          final int position) {
                holder.setText(R.id.name, model.getValue(position, nameFieldId));
                // Appends 份 to the value read from riskFieldId.
                holder.setText(R.id.risk_level_value, model.getValue(position, riskFieldId) + "份");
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
            }
        };
    }

    @Override
    public void setTableData(TablePageAdapter.TableRow2 data) {
        super.setTableData(data);
        // A non-empty row list hides the empty note; a null or empty list leaves its visibility
        // unchanged, and handleTableDataEmptyReply is what shows it.
        tableHelper.refresh();
        List<TablePageAdapter.TableLine> list = data.lines;
        if (list == null || list.size() <= 0) {

        } else {
            emptyView.setVisibility(View.GONE);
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
        // init looks up inflated children, so it must run after super.onFinishInflate.
        init();
    }

    @Override
    public void onClick(View v) {

    }
}
