/*
 * A page, built as a LinearLayout, that queries a list of plan records from the server, filtered
 * by a state and bounded by start and end positions chosen in three spinners, and shows the rows
 * in a RecyclerView where at most one row can be selected. onFinishInflate binds and themes the
 * views, and onForeground then resets the selection and builds a fresh adapter over an empty list,
 * so the views must be inflated before the page comes to the foreground. Every spinner pick sends
 * a new query. receive parses the returned table on its calling thread, then swaps itemList and
 * refreshes the adapter on the UI thread. The new, change and cancel buttons send MiddlewareProxy
 * actions that carry the selected record; the adapter reads itemList and selectedPosition through
 * the static accessors.
 */
package com.evtanix.android.weituo.kfsjjdt;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.ItemClickListener;
import unnamed.JjdtCxItem;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;

/**
 * 开放式基金定投-查询
 */

public class KFSJJJjdtCx extends LinearLayout implements PageComponent, HexinSpinnerExpandView.SpinnerSelectListener, View.OnClickListener, ServerDataClient, ItemClickListener<JjdtCxItem> {

    /************************ 协议数据标识*************************/
    private static final int REQUEST_FUNC_ID = 3826;
    /**
     * This pair is always passed together as the first two arguments of MiddlewareProxy.request,
     * by both request and requestList.
     */
    private static final int REQUEST_PROTOCOL_ID = 20470;

    private static final int FUNC_ID_QUERY_LIST = 36694;
    private static final int FUNC_ID_QUERY_LIST_PAGE = 36695;


    /**
     * 列表字段id，顺序与解析时使用的下标对应，不能乱排
     */
    private static final int[] FIELD_IDS = {
            2617,   // 0
            2606,   // 1
            2631,   // 2
            2623,   // 3
            2624,   // 4
            3711,   // 5
            3684,   // 6
            3619,   // 7
            3620,   // 8
            3686,   // 9
            3687,   // 10
            3682,   // 11
            2135,   // 12
            2632,   // 13
            2607,   // 14
            3685,   // 15
    };

    /**
     * These are keys in TradeRequestParams. The two range keys carry 1-based positions taken from
     * the start and end spinner indices, and the state key carries a string from stateIndexNames.
     */
    private static final int FUNC_ID_STATE_FILTER = 2655;  //查询请求状态字段
    private static final int FUNC_ID_ITEM_DETAIL = 36633;   //查询请求开始序号
    private static final int FUNC_ID_ITEM_DETAIL_END = 36634; //查询请求结束序号

    /************************ spinner 标识tag*************************/
    private static final int SPINNER_STATE_TAG = 4352;   //状态查询tag
    /**
     * The tags are handed to the spinners by showSpinner and come back in onItemClick to tell the
     * spinners apart, so all three values must differ.
     */
    private static final int SPINNER_START_TAG = 0;      //开始序号tag
    private static final int SPINNER_END_TAG = 4369;     //结束序号tag

    /************************ 字段下标*************************/
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int INDEX_7 = 7;
    private static final int INDEX_8 = 8;
    private static final int INDEX_9 = 9;
    private static final int INDEX_10 = 10;
    private static final int INDEX_11 = 11;
    private static final int INDEX_12 = 12;
    private static final int INDEX_13 = 13;
    private static final int INDEX_14 = 14;
    private static final int INDEX_15 = 15;


    /**
     * These stay null until bindViews runs from onFinishInflate; any method that touches them
     * earlier would fail.
     */
    private HexinSpinnerView stateSpinner;
    private TextView kkrText;
    private ImageView questionImage;
    private HexinSpinnerView startTimeSpinner;
    private TextView cxText;
    private HexinSpinnerView endTimeSpinner;
    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button changeButton;
    private Button newPlanButton;

    /**
     * Null until initAdapter runs, and replaced as a whole object on each receive. The adapter
     * always reads the current list through getItems, so a swap followed by notifyDataSetChanged
     * is enough to redraw.
     */
    private List<JjdtCxItem> itemList;      //列表

    /**
     * Recreated on every onForeground, so click listeners and the list binding are set up again
     * each time the page returns.
     */
    private JjdtCxAdapter adapter;

    /**
     * 弹出dialog数据
     */
    private String[] stateNames = getResources().getStringArray(R.array.jjdt_state_array);
    /**
     * Parallel to stateNames: the same position gives the text shown in the spinner and the string
     * sent as the state filter, so both arrays must have the same length and order.
     */
    private String[] stateIndexNames = getResources().getStringArray(R.array.jjdt_state_array_index);
    /**
     * One array serves both the start and the end spinner, so the two positions index the same
     * list of choices.
     */
    private String[] kkrNames = getResources().getStringArray(R.array.jjdt_choose_kkr);

    /**
     * spinner索引
     */
    private int stateIndex = 1;     //spinner 状态
    private int startIndex = 0;     //spinner 开始序号
    /**
     * The default range covers positions 0 through 27, sent as "1" and "28". initAdapter reads
     * kkrNames[27], so that array needs at least 28 entries.
     */
    private int endIndex = 27;      //spinner 结束序号
    /**
     * The adapter checks the radio button of the row at this position; -1 matches no row, because
     * positions start at 0.
     */
    private int selectedPosition = -1; //选中当前列表项index，-1为未选中

    /**
     * Inflation from XML uses this constructor; the child views are looked up later, in
     * onFinishInflate.
     */
    public KFSJJJjdtCx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJJjdtCx(Context context) {
        super(context);
    }

    /**
     * 状态索引对应的查询字符串
     */
    private String getStateName(int endIndex) {
        // The argument is a position into stateIndexNames, whatever its name; a value outside that
        // array throws ArrayIndexOutOfBoundsException.
        return stateIndexNames[endIndex];
    }

    /**
     * 索引转为字符串
     */
    private String indexToString(int startIndex) {
        // Plain decimal conversion, for example 4 becomes "4".
        return startIndex + "";
    }


    //获取列表选择项
    public static int getSelectedPosition(KFSJJJjdtCx cx) {
        // A static accessor so the inner adapter can read the outer instance's selection.
        return cx.selectedPosition;
    }

    //获取列表数据
    public static List getItems(KFSJJJjdtCx cx) {
        return cx.itemList;
    }


    /**
     * 变更/终止方案跳转
     *
     * @param view
     */
    private void handleActionClick(View view) {
        // Shows a prompt and stops when no row is selected or the list is empty, so the get below
        // only runs with a valid selection.
        if (selectedPosition == -1 || itemList == null || itemList.size() == 0) {  //未选择方案项
            showMessage(R.string.jjdt_no_select_plan);
            return;
        }


        JjdtCxItem item = itemList.get(selectedPosition);   //获取所选项目
        // Plans whose state string equals either terminated label get a prompt instead of an
        // action.
        if (item.state.equals("终止") || item.state.equals("已终止")) {
            showMessage(R.string.jjdt_cancel_plan);
            return;
        }
        // onClick only calls this for the cancel or change button, so this default is always
        // overwritten with 3821 or 3822. Both branches set the static flag on KFSJJjjdtDJ before
        // the action is dispatched.
        int actionId = 3820;
        if (view == changeButton) {
            actionId = 3821;  //变更定投方案
            KFSJJjjdtDJ.fromJJDTCX = true;
        } else if (view == cancelButton) {
            actionId = 3822;  //终止定投方案
            KFSJJjjdtDJ.fromJJDTCX = true;
        }
        // The action carries the selected record as a BridgeMessage of type 12, the same wrapping
        // the new-plan path uses.
        ActionRequest2 request = new ActionCommand(1, 3825, actionId);

        request.setParam(new BridgeMessage(12, item));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 初始化适配器 设置空白列表
     */
    private void initAdapter() {
        /**
         * 初始化 spinner 显示文字
         */
        stateSpinner.updateSpinnerText(stateNames[stateIndex]);
        startTimeSpinner.updateSpinnerText(kkrNames[startIndex]);
        endTimeSpinner.updateSpinnerText(kkrNames[endIndex]);

        /**
         * 初始化列表适配器
         */
        itemList = new ArrayList();
        adapter = new JjdtCxAdapter();
        adapter.setItemClickListener(this);  //列表项点击监听
        /**
         * 设置列表适配器
         */
        recyclerView.setAdapter(adapter);

        /**
         * 三个按钮
         */
        newPlanButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 主题
     */
    private void applyTheme() {
        // The button backgrounds are colors read with getColor and applied with
        // setBackgroundColor, despite the variable names.
        int bgColor = ThemeManager.getColor(getContext(), R.color.jjdt_global_bg);
        int textColor1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int buttonColor1 = ThemeManager.getColor(getContext(), R.color.jjtd_button_text_color);
        int buttonDrawable1 = ThemeManager.getColor(getContext(), R.color.jjtd_button_bg);    //新建
        int buttonDrawable2 = ThemeManager.getColor(getContext(), R.color.jjtd_button_bg2);   //变更  终止
        int buttonColor2 = ThemeManager.getColor(getContext(), R.color.common_text1);
        int recyleView_divide = ThemeManager.getDrawableRes(getContext(), R.drawable.recycle_divider_style);
        int drawID = ThemeManager.getDrawableRes(getContext(), R.drawable.ic_question);
        setBackgroundColor(bgColor);
        kkrText.setTextColor(textColor1);
        cxText.setTextColor(textColor2);
        cancelButton.setTextColor(buttonColor1);
        cancelButton.setBackgroundColor(buttonDrawable2);
        changeButton.setTextColor(buttonColor1);
        changeButton.setBackgroundColor(buttonDrawable2);
        newPlanButton.setTextColor(buttonColor2);
        newPlanButton.setBackgroundColor(buttonDrawable1);
        questionImage.setImageResource(drawID);
        // Runs once, from onFinishInflate; each call would add one more divider decoration.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(recyleView_divide));
        recyclerView.addItemDecoration(divider);  //分割线
    }

    //获取布局 设置监听
    private void bindViews() {
        // The casts assume the inflated layout contains these ids with these view types.
        stateSpinner = (HexinSpinnerView) findViewById(R.id.jjdt_state);
        kkrText = (TextView) findViewById(R.id.jjdt_kkr);
        questionImage = (ImageView) findViewById(R.id.jjdt_question);
        startTimeSpinner = (HexinSpinnerView) findViewById(R.id.jjdt_cx_start_time);    //开始
        cxText = (TextView) findViewById(R.id.jjdt_cx_text);
        endTimeSpinner = (HexinSpinnerView) findViewById(R.id.jjdt_cx_end_time);    //截止
        recyclerView = (RecyclerView) findViewById(R.id.jjdt_cx_list);
        cancelButton = (Button) findViewById(R.id.jjdt_cancel);     //终止方案
        changeButton = (Button) findViewById(R.id.jjdt_change);     //变更方案
        newPlanButton = (Button) findViewById(R.id.jjdt_new_dtjh);  //新建方案
        /**
         * 设置点击监听
         */
        stateSpinner.setOnClickListener(this);
        startTimeSpinner.setOnClickListener(this);
        endTimeSpinner.setOnClickListener(this);
        questionImage.setOnClickListener(this);
    }


    @Override
    public void onForeground() {
        // The old selection is dropped because initAdapter replaces the list it pointed into.
        selectedPosition = -1; //到前台 置为-1
        initAdapter();  //初始化适配器
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

    }

    @Override
    public int OnNotifyProcess(String param) {
        // Always returns 0, whatever the param.
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onFinishInflate() {
        // bindViews must run first, because applyTheme sets colors on the views it looks up.
        super.onFinishInflate();
        bindViews();
        applyTheme();
    }


    @Override
    public void receive(ResponseData responseData) {
        // Responses that are not a StuffTableStruct are ignored.
        if (responseData instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) responseData;

            // Parsing runs on the receiving thread. selectedPosition is left unchanged when the
            // list is swapped.
            List<JjdtCxItem> parsed = parseStuffTable(data);  //解析之后的数组
            // receive may arrive off the UI thread; the list swap and notifyDataSetChanged must run on it.
            post(() -> {
                itemList = parsed;
                refreshList(); //转到UI线程刷新
            });
        }

    }

    /**
     * 解析查询结果
     *
     * @param part
     */
    private List<JjdtCxItem> parseStuffTable(StuffTableStruct part) {
        // getRow gives the row count, and each column array is indexed by row, so every column
        // needs at least count entries. For row 0, item.code is jjdm[0], the column for
        // FIELD_IDS[1]. The name comes from the column at index 14, and kkje from the column at
        // index 4.
        List<JjdtCxItem> datas = new ArrayList<>();
        int count = part.getRow();
        String[] jjdmz = part.getData(FIELD_IDS[INDEX_0]);
        String[] jjdm = part.getData(FIELD_IDS[INDEX_1]);
        String[] jjzh = part.getData(FIELD_IDS[INDEX_2]);
        part.getData(FIELD_IDS[INDEX_3]);
        String[] jjmc = part.getData(FIELD_IDS[INDEX_4]);
        String[] tzzq = part.getData(FIELD_IDS[INDEX_14]);
        String[] mykkr = part.getData(FIELD_IDS[INDEX_6]);
        String[] ksrq = part.getData(FIELD_IDS[INDEX_7]);
        String[] zzrq = part.getData(FIELD_IDS[INDEX_8]);
        String[] status = part.getData(FIELD_IDS[INDEX_9]);
        String[] lksc = part.getData(FIELD_IDS[INDEX_10]);
        String[] sqje = part.getData(FIELD_IDS[INDEX_11]);
        String[] qdzj = part.getData(FIELD_IDS[INDEX_12]);
        part.getData(FIELD_IDS[INDEX_13]);
        String[] yybbh = part.getData(FIELD_IDS[INDEX_15]);
        for (int i = 0; i < count; i++) {
            JjdtCxItem item = new JjdtCxItem();
            item.field2617 = jjdmz[i];
            item.code = jjdm[i];
            item.field2631 = jjzh[i];
            item.name = tzzq[i];
            item.mykk = mykkr[i];      //每月扣款日
            item.ksrq = ksrq[i];       //开始日期
            item.zzrq = zzrq[i];       //终止日期
            item.state = status[i];     //状态
            item.wycs = lksc[i];
            item.field3682 = sqje[i];
            item.field2135 = qdzj[i];
            item.sckk = yybbh[i];
            item.kkje = jjmc[i];     //扣款金额
            datas.add(item);
        }
        return datas;
    }


    //刷新列表
    private void refreshList() {
        // This needs the adapter from initAdapter, so it only works after onForeground has run.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void request() {

        // With the defaults startIndex 0, endIndex 27 and stateIndex 1, this sends "1", "28" and
        // stateIndexNames[1]. getInstanceId registers this view so that the reply reaches receive.
        TradeRequestParams params = new TradeRequestParams();  //请求参数
        params.put(FUNC_ID_ITEM_DETAIL, indexToString(startIndex + 1));
        params.put(FUNC_ID_ITEM_DETAIL_END, indexToString(endIndex + 1));
        params.put(FUNC_ID_STATE_FILTER, getStateName(stateIndex));   //查询
        MiddlewareProxy.request(REQUEST_FUNC_ID, REQUEST_PROTOCOL_ID, getInstanceId(), params.build());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int tag) {
        // The tag set in showSpinner decides which index changes; position is the row picked in
        // that spinner's list.
        if (tag == SPINNER_STATE_TAG) {                             //状态
            stateIndex = position;
            stateSpinner.updateSpinnerText(stateNames[stateIndex]);
            stateSpinner.dismissPop();
        } else if (tag == SPINNER_START_TAG) {                      //起始序号
            startIndex = position;
            startTimeSpinner.updateSpinnerText(kkrNames[startIndex]);
            startTimeSpinner.dismissPop();
        } else if (tag == SPINNER_END_TAG) {                        //截至序号
            endIndex = position;
            endTimeSpinner.updateSpinnerText(kkrNames[endIndex]);
            endTimeSpinner.dismissPop();
        }
        // The selection is cleared and a new query is sent after any spinner callback, even one
        // whose tag matched no branch.
        selectedPosition = -1;
        requestList();  //spinner 选择后重新查询
    }

    /**
     * 按当前 spinner 选择发送查询请求
     *
     */
    private void requestList() {
        TradeRequestParams params = new TradeRequestParams();
        params.put(FUNC_ID_ITEM_DETAIL, indexToString(startIndex + 1));
        params.put(FUNC_ID_ITEM_DETAIL_END, indexToString(endIndex + 1));
        params.put(FUNC_ID_STATE_FILTER, getStateName(stateIndex));   //状态
        MiddlewareProxy.request(REQUEST_FUNC_ID, REQUEST_PROTOCOL_ID, getInstanceId(), params.build());
    }

    public int getInstanceId() {
        // Stays -1 if the registry throws QueueFullException; callers pass the value on unchanged.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 弹出提示框
     *
     * @param messageId
     */
    private void showMessage(int messageId) {
        // The dialog is built with a fixed title and confirm text. Its layout must contain
        // R.id.ok_btn, or the findViewById result is null.
        String message = getResources().getString(messageId);
        Dialog dialog = DialogFactory.createDialog(getContext(), "提示", message, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Routing compares view identity, so only the exact views registered in bindViews and
        // initAdapter match.
        if (v == stateSpinner) {
            showSpinner(stateSpinner, stateNames, SPINNER_STATE_TAG);    //状态
        } else if (v == startTimeSpinner) {
            showSpinner(startTimeSpinner, kkrNames, SPINNER_START_TAG);      //序号
        } else if (v == endTimeSpinner) {
            showSpinner(endTimeSpinner, kkrNames, SPINNER_END_TAG);      //序号
        } else if (v == questionImage) {
            showMessage(R.string.jjdt_kkr_tip);
        } else if (v == cancelButton || v == changeButton) {   //终止或变更
            handleActionClick(v);
        } else if (v == newPlanButton) { //新建
            // The record is attached only when a valid row is selected; otherwise the new-plan
            // action is sent without a param.
            JjdtCxItem item = null;
            if (selectedPosition != -1 && itemList != null && !itemList.isEmpty()) { //已选择列表项
                item = itemList.get(selectedPosition);
            }
            ActionCommand command = new ActionCommand(1, 3825, 3820);
            BridgeMessage message = new BridgeMessage(12, item);
            //选中列表项时带上所选方案
            if (item != null) {
                // The static flag on KFSJJjjdtDJ is set only on the path that passes a selected
                // record.
                KFSJJjjdtDJ.hasClickMbtcx = true;
                command.setParam(message);
            }
            MiddlewareProxy.executorAction(command);
        }
    }

    /**
     * 弹出spinner选择框
     *
     * @param stateSpinner
     * @param stateNames
     * @param tag
     */
    private void showSpinner(HexinSpinnerView stateSpinner, String[] stateNames, int tag) {
        // Passing this as the listener routes the pick back to onItemClick with the given tag.
        stateSpinner.updateSpinner(stateNames, tag, this);
    }

    @Override
    public void onItemClick(View view, int position, JjdtCxItem data) {  //列表项
        // Clicks on an empty list are ignored.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        // 如果是当前列表项，置为-1  否则切换为当前序号
        selectedPosition = selectedPosition == position ? -1 : position;
        adapter.notifyDataSetChanged();
    }

    /**
     * view holder 状态控件+数据控件
     */
    public class JjdtCxViewHolder extends RecyclerView.ViewHolder {
        /**
         * The value views receive item data, while the label views only receive theme colors in
         * applyItemTheme.
         */
        public RadioButton checkButton;
        public TextView nameText;
        public TextView stateText;
        public TextView kkjeLabel;
        public TextView mykkLabel;
        public TextView sckkLabel;
        public TextView wycsLabel;
        public TextView ksrqLabel;
        public TextView zzrqLabel;
        public TextView kkjeValueText;
        public TextView mykkValueText;
        public TextView sckkValueText;
        public TextView wycsValueText;
        public TextView ksrqValueText;
        public TextView zzrqValueText;

        public JjdtCxViewHolder(@NonNull View itemView) {
            super(itemView);
            checkButton = (RadioButton) itemView.findViewById(R.id.rb_check_btn);
            nameText = (TextView) itemView.findViewById(R.id.tv_jjdt_name);
            stateText = (TextView) itemView.findViewById(R.id.tv_jjdt_state);
            kkjeValueText = (TextView) itemView.findViewById(R.id.tv_kkje);
            mykkValueText = (TextView) itemView.findViewById(R.id.tv_mykk);
            sckkValueText = (TextView) itemView.findViewById(R.id.tv_sckk);
            wycsValueText = (TextView) itemView.findViewById(R.id.tv_wycs);
            ksrqValueText = (TextView) itemView.findViewById(R.id.tv_ksrq);
            zzrqValueText = (TextView) itemView.findViewById(R.id.tv_zzrq);
            kkjeLabel = (TextView) itemView.findViewById(R.id.tv_kkje_text);
            mykkLabel = (TextView) itemView.findViewById(R.id.tv_mykk_text);
            sckkLabel = (TextView) itemView.findViewById(R.id.tv_sckk_text);
            wycsLabel = (TextView) itemView.findViewById(R.id.tv_wycs_text);
            ksrqLabel = (TextView) itemView.findViewById(R.id.tv_ksrq_text);
            zzrqLabel = (TextView) itemView.findViewById(R.id.tv_zzrq_text);
        }
    }

    /**
     * 列表适配器
     */
    public class JjdtCxAdapter extends RecyclerView.Adapter {
        /**
         * Set by initAdapter to the outer view; while it is null, row clicks do nothing.
         */
        private ItemClickListener<JjdtCxItem> itemClickListener;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_jjdt_cx, parent, false);
            return new JjdtCxViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JjdtCxViewHolder jjdtCxHolder = (JjdtCxViewHolder) holder;
            // Only the row equal to the outer selectedPosition shows as checked.
            jjdtCxHolder.checkButton.setChecked(position == getSelectedPosition(KFSJJJjdtCx.this));
            JjdtCxItem item = (JjdtCxItem) getItems(KFSJJJjdtCx.this).get(position);
            jjdtCxHolder.nameText.setText(item.name + " (" + item.code + ")");    //名称+代码
            jjdtCxHolder.stateText.setText(item.state);
            jjdtCxHolder.kkjeValueText.setText(item.kkje);
            // The day value is shown with the suffix "日" appended.
            jjdtCxHolder.mykkValueText.setText(item.mykk + "日");
            // A "0" is replaced with "--" in the item itself, so the change persists in itemList
            // after this bind.
            if ("0".equals(item.sckk)) {
                item.sckk = "--";
            }
            jjdtCxHolder.sckkValueText.setText(item.sckk);
            jjdtCxHolder.wycsValueText.setText(item.wycs);
            jjdtCxHolder.ksrqValueText.setText(item.ksrq);//开始日期
            jjdtCxHolder.zzrqValueText.setText(item.zzrq);//终止日期
            // Both listeners capture the position at bind time and lead to the same onItemClick,
            // so tapping the radio button or the row has the same effect.
            jjdtCxHolder.checkButton.setOnClickListener(v -> onCheckClick(position, v));
            jjdtCxHolder.itemView.setOnClickListener(v -> onRowClick(position, v));
            applyItemTheme(jjdtCxHolder);
        }

        private void onCheckClick(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, (JjdtCxItem) getItems(KFSJJJjdtCx.this).get(position));
            }

        }

        private void onRowClick(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, (JjdtCxItem) getItems(KFSJJJjdtCx.this).get(position));
            }

        }


        @Override
        public int getItemCount() {
            // The count is read from the outer list at call time.
            return getItems(KFSJJJjdtCx.this).size();     //list size
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position.
            return position;
        }

        public void setItemClickListener(ItemClickListener<JjdtCxItem> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        private void applyItemTheme(JjdtCxViewHolder jjdtCxViewHolder) {
            // Colors are looked up again on every bind, so a theme change shows on rows as they
            // are rebound.
            int bgColor = ThemeManager.getColor(getContext(), R.color.jjdt_global_bg);
            int textColor1 = ThemeManager.getColor(getContext(), R.color.jjtd_item_name);   //item name
            int textColor2 = ThemeManager.getColor(getContext(), R.color.jjtd_item_dark);    //item 数据
            int textColor22 = ThemeManager.getColor(getContext(), R.color.jjtd_item_light);   //item 标签
            int buttonDrawable1 = ThemeManager.getDrawableRes(getContext(), R.drawable.radio_button_style);
            jjdtCxViewHolder.itemView.setBackgroundColor(bgColor);
            jjdtCxViewHolder.nameText.setTextColor(textColor1);
            jjdtCxViewHolder.mykkValueText.setTextColor(textColor2);
            jjdtCxViewHolder.sckkValueText.setTextColor(textColor2);
            jjdtCxViewHolder.wycsValueText.setTextColor(textColor2);
            jjdtCxViewHolder.ksrqValueText.setTextColor(textColor2);
            jjdtCxViewHolder.zzrqValueText.setTextColor(textColor2);
            jjdtCxViewHolder.kkjeLabel.setTextColor(textColor22);
            jjdtCxViewHolder.mykkLabel.setTextColor(textColor22);
            jjdtCxViewHolder.sckkLabel.setTextColor(textColor22);
            jjdtCxViewHolder.wycsLabel.setTextColor(textColor22);
            jjdtCxViewHolder.ksrqLabel.setTextColor(textColor22);
            jjdtCxViewHolder.zzrqLabel.setTextColor(textColor22);
            jjdtCxViewHolder.checkButton.setButtonDrawable(buttonDrawable1);
        }
    }
}
