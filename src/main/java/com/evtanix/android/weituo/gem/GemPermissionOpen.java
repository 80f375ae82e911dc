/*
 * Page that lists permission checks with pass or fail icons and enables a confirm button only when
 * every row passes. request sends a query tagged with this view's registry id. receive keeps table
 * replies in tableData and queues them on OpenMessageHandler, while control and result replies are
 * passed to handleMessage directly and reach handlers with empty bodies. parseTable turns the
 * table rows into PermissionItem objects in items, then renderTable runs on the UI thread to bind
 * them to a RecyclerView, set the button state and show the result and tips texts. Tapping the
 * confirm button navigates to another frame carrying the last received table.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SubStateMessage;
import unnamed.UiThreadHelper;

/**
 * 权限开通页：列出各项权限的检查结果，全部通过后才可点击开通
 */
public class GemPermissionOpen extends LinearLayout implements PageComponent, OnClickListener, ServerDataClient {

    /**
     * Function id and request type used by request, which sends the same one-entry parameter set
     * as the menu request.
     */
    private final static int OPEN_FUNC_ID = 3281;

    private final static int OPEN_REQUEST_TYPE = 21662;

    private final static int MSG_TABLE = 1;

    private final static int MSG_DETAIL = 2;

    private final static int MSG_ERROR = 3;
    /**
     * 表格字段：
     * passStatus:权限是否通过
     * title:权限标题
     * content:权限说明文案
     * action:下一步操作
     */
    private final static int FIELD_PASS_STATUS = 3001;

    private final static int FIELD_TITLE = 3002;

    private final static int FIELD_CONTENT = 3003;

    /**
     * Its cell holds type|target, which parseTable splits into actionType and linkTarget.
     */
    private final static int FIELD_ACTION = 3004;

    private final static int FIELD_ACTION_LABEL = 3005;

    /**
     * actionType values handled by the link click in onBindViewHolder; with any other type the
     * link does nothing.
     */
    private final static int ACTION_TYPE_RISK_TEST = 2;

    private final static int ACTION_TYPE_BROWSER = 3;

    private final static String assessmentLabelA = "风险测评";//ActionLabel：风险测评

    private final static String assessmentLabelB = "知识测评";//ActionLabel：知识测评

    private Button confirmButton;

    private TextView tipsView;

    private TextView resultView;

    private OpenMessageHandler messageHandler;

    /**
     * Last table reply, stored by receive and passed on by onClick; null until a table arrives.
     */
    private StuffTableStruct tableData;

    /**
     * Shared by reference with each ItemAdapter through setItems, so parseTable's clear and refill
     * change what the adapter shows.
     */
    private List<PermissionItem> items = new ArrayList<PermissionItem>();

    private RecyclerView recyclerView;

    /**
     * Fields missing from a row keep Java defaults, 0 for ints and null for strings.
     */
    public class PermissionItem {

        public int actionType;

        public String actionLabel;

        public String linkTarget;

        public int passStatus;

        public String title;

        public String content;
    }

    /**
     * Binds PermissionItem rows and starts the link action for each row; its list is empty until
     * setItems supplies one.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        private Context context;

        private List<PermissionItem> items = new ArrayList<PermissionItem>();

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView statusIcon;

            private TextView titleView;

            private TextView linkView;

            private TextView contentView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                linkView = (TextView) itemView.findViewById(R.id.tv_intent_type);
            }

            public ImageView getStatusIcon() {
                return statusIcon;
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getLinkView() {
                return linkView;
            }

            public TextView getContentView() {
                return contentView;
            }

        }

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void openRiskTest() {
            GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 6100);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }

        public void openKnowledgeTest() {
            ActionRequest2 gotoFrameAction = new GotoFrameAction(0, 3283);

            // 18 is the 0x12 value type that GemHtmlTest.parseRuntimeParam requires, and the
            // string is the one it compares against to load the knowledge test page.
            SubStateMessage paramObj = new SubStateMessage(18, GemHtmlTest.GEM_KNOWLEDGE_PARAM);
            gotoFrameAction.setParam(paramObj);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final PermissionItem item = items.get(position);
            // passStatus 1 shows the pass icon and a dark title; any other value, including the
            // default 0, shows the fail icon and a red title.
            if (item.passStatus == 1) {
                holder.getStatusIcon().setImageBitmap(
                        ThemeManager.getTransformedBitmap(context, R.drawable.kcb_permission_pass));
                holder.getTitleView().setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            } else {
                holder.getStatusIcon().setImageBitmap(
                        ThemeManager.getTransformedBitmap(context, R.drawable.kcb_permission_unpass));
                holder.getTitleView().setTextColor(ThemeManager.getColor(context, R.color.new_red));
            }
            // The link is shown only when both target and label are present.
            if (!TextUtils.isEmpty(item.linkTarget) && !TextUtils.isEmpty(item.actionLabel)) {
                holder.getLinkView().setVisibility(VISIBLE);
            } else {
                holder.getLinkView().setVisibility(GONE);
            }
            if (TextUtils.isEmpty(item.content)) {
                holder.getContentView().setVisibility(GONE);
            } else {
                holder.getContentView().setVisibility(VISIBLE);
            }
            holder.getTitleView().setText(item.title);
            holder.getContentView().setText(item.content);
            holder.getContentView().setTextColor(ThemeManager.getColor(getContext(), R.color.gray_777777));
            // The link text is linkTarget followed by >>, underlined.
            holder.getLinkView().setText(Html.fromHtml("<u>" + item.linkTarget + ">></u>"));
            holder.getLinkView().setTextColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
            holder.getLinkView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Assessment actions choose their page by whether the label text equals one of
                    // the two fixed labels; any other label does nothing.
                    if (item.actionType == ACTION_TYPE_RISK_TEST) { //测评
                        if (assessmentLabelA.equals(item.actionLabel)) { //风险测评
                            openRiskTest();
                        } else if (assessmentLabelB.equals(item.actionLabel)) { //知识测评
                            openKnowledgeTest();
                        }
                    } else if (item.actionType == ACTION_TYPE_BROWSER) { // 跳转网页
                        // Browser actions open the common browser frame with linkTarget and
                        // actionLabel, and this check requires only the label.
                        if (TextUtils.isEmpty(item.actionLabel)) {
                            return;
                        }
                        ActionRequest2 gotoFrameAction = new GotoFrameAction(1, 2804);

                        BridgeMessage paramObj = new BridgeMessage(19, CommonBrowserLayout.createCommonBrowserEnity(item.linkTarget, item.actionLabel, "no", "1"));
                        gotoFrameAction.setParam(paramObj);
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    }

                }
            });

        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.page_gem_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        /**
         * Takes the list reference without copying it, then redraws all rows.
         */
        public void setItems(List<PermissionItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public class OpenMessageHandler extends Handler {

        private OpenMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches by msg.what and ignores any message whose obj is not of the expected
            // type.
            switch (msg.what) {
                case MSG_TABLE:
                    if (msg.obj instanceof StuffTableStruct) {
                        parseTable((StuffTableStruct) msg.obj);

                    }
                    break;
                case MSG_DETAIL:
                    if (msg.obj instanceof CtrlStruct) {
                        onDetailReceived((CtrlStruct) msg.obj);
                    }
                    break;
                case MSG_ERROR:
                    if (msg.obj instanceof ResultMessage) {
                        onErrorReceived((ResultMessage) msg.obj);
                    }
                    break;
            }
        }
    }

    public GemPermissionOpen(Context context) {
        super(context);
    }

    public GemPermissionOpen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GemPermissionOpen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * renderTable reads the shared items list when it runs, not a snapshot taken at this point.
     */
    private void postRenderTable(final StuffTableStruct tableStruct) {
        // Views are only touched inside this runnable, which runs on the UI thread.
        UiThreadHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                renderTable(tableStruct);
            }
        });
    }

    private void onDetailReceived(CtrlStruct msg) {

    }

    private void onErrorReceived(ResultMessage msg) {

    }

    private void parseTable(StuffTableStruct pStruTable) {
        // A null table leaves the previous items untouched.
        if (pStruTable == null) {
            return;
        }
        // Clearing happens before the header check, so a table without header ids leaves the list
        // empty and nothing is rendered.
        if (items != null) {
            items.clear();
        }
        int iRow = pStruTable.getRow();
        int[] fieldIds = pStruTable.getTableHeadId();
        if (fieldIds == null) {
            return;
        }
        int iCol = fieldIds.length;
        // Rows are built column by column: getData(fieldId) returns that column, and index i picks
        // this row's cell.
        for (int i = 0; i < iRow; i++) {
            PermissionItem item = new PermissionItem();
            for (int j = 0; j < iCol; j++) {
                int fieldId = fieldIds[j];
                String[] data = pStruTable.getData(fieldId);
                switch (fieldId) {
                    case FIELD_PASS_STATUS:
                        item.passStatus = HexinUtils.parseIntegerDefault(data[i], 0);
                        break;
                    case FIELD_TITLE:
                        item.title = data[i];
                        break;
                    case FIELD_CONTENT:
                        item.content = data[i];
                        break;
                    case FIELD_ACTION:
                        // Example: 3|target gives actionType 3 and linkTarget target; a cell
                        // without | leaves both at their defaults.
                        String[] actionTypes = data[i].split("\\|");
                        if (actionTypes.length > 1) {
                            item.actionType = HexinUtils.parseIntegerDefault(actionTypes[0], 0);
                            item.linkTarget = actionTypes[1];
                        }
                        break;
                    case FIELD_ACTION_LABEL:
                        item.actionLabel = data[i];
                        break;
                }
            }
            items.add(item);
        }
        // Rendering is posted only after items holds every row.
        postRenderTable(pStruTable);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        messageHandler.removeCallbacks(null);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {

    }

    private void createHandler() {
        // Handler() binds to the looper of the thread that calls onPageFinishInflate, which is
        // where sendMessage in receive delivers table replies.
        messageHandler = new OpenMessageHandler();
    }

    private void applyTheme() {
        int bgcolor = ThemeManager.getColor(getContext(), R.color.new_while);
        int textOrangeColor = ThemeManager.getColor(getContext(), R.color.orange_FF801A);
        int textGrayColor = ThemeManager.getColor(getContext(), R.color.gray_979797);
        this.setBackgroundColor(bgcolor);
        resultView.setTextColor(textOrangeColor);
        tipsView.setTextColor(textGrayColor);
        findViewById(R.id.ll_btn).setBackgroundColor(bgcolor);
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.selector_kcb_permission_btn));
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rc_gem);
        confirmButton = (Button) findViewById(R.id.btn_permission_to_open);
        confirmButton.setOnClickListener(this);
        // The button starts disabled; renderTable enables it only after all rows pass.
        confirmButton.setEnabled(false);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        resultView = (TextView) findViewById(R.id.tv_permission_result);
    }

    @Override
    public void onPageFinishInflate() {
        // bindViews must run before applyTheme, which colours the views it looked up, and the
        // handler must exist before any reply reaches receive.
        bindViews();
        applyTheme();
        createHandler();
    }

    /**
     * Only passStatus 0 fails the check, and an empty list returns true.
     */
    private boolean allPermissionsPassed() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).passStatus == 0) {
                return false;
            }
        }
        return true;
    }

    private void renderTable(StuffTableStruct table) {
        ItemAdapter adapter = new ItemAdapter(getContext());
        adapter.setItems(items);
        // Vertical scrolling is turned off for the list itself.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        if (allPermissionsPassed()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        // A missing result text returns here, so the tips are left unset too; the tips also need
        // their own non-null value.
        String result = (String) table.getExtData(36002);
        if (result == null) {
            return;
        }
        resultView.setText(result);

        String tips = (String) table.getExtData(36003);
        if (tips == null) {
            return;
        }
        tipsView.setText(unescapeText(tips));
        ((TextView) findViewById(R.id.tv_tips_title)).setText(getResources().getString(R.string.gem_permission_tips));

    }

    /**
     * Turns escape sequences sent as literal backslash pairs into real characters, e.g. the two
     * characters \ and n become a line break.
     */
    private String unescapeText(String ms) {
        if (ms.contains("\\n")) {
            ms = ms.replace("\\n", "\n");
        }
        if (ms.contains("\\r")) {
            ms = ms.replace("\\r", "\r");
        }
        if (ms.contains("\\t")) {
            ms = ms.replace("\\t", "\t");
        }
        return ms;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            ActionRequest2 gotoFrameAction = new GotoFrameAction(1, 3282);
            // Passes whichever table receive stored last.
            SubStateMessage message = new SubStateMessage(0, tableData);
            gotoFrameAction.setParam(message);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    @Override
    public void receive(ResponseData data) {
        Message message;
        // Table replies are queued with sendMessage and handled on the handler's looper, while
        // control and result replies below are handled at once on the calling thread.
        if (data instanceof StuffTableStruct) {
            tableData = (StuffTableStruct) data;
            message = Message.obtain();
            message.obj = tableData;
            message.what = MSG_TABLE;
            messageHandler.sendMessage(message);
        } else if (data instanceof CtrlStruct) {
            message = Message.obtain();
            message.obj = data;
            message.what = MSG_DETAIL;
            messageHandler.handleMessage(message);
        } else if (data instanceof ResultMessage) {
            message = Message.obtain();
            message.obj = data;
            message.what = MSG_ERROR;
            messageHandler.handleMessage(message);
        }
    }

    @Override
    public void request() {
        TradeRequestParams params = TradeRequestBuilder.create();
        params.put(36020, "1");
        MiddlewareProxy.request(OPEN_FUNC_ID, OPEN_REQUEST_TYPE, ReceiverInstanceRegistry.getInstanceId(this), params.build());
    }
}
