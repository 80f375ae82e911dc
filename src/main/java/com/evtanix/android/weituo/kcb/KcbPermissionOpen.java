/*
 * A checklist page for a permission. It requests one table from the server, turns each row into a
 * KcbItem, and shows the items in a non-scrolling RecyclerView with pass or fail icons and
 * optional links. receive queues tables to OpenMessageHandler, which calls parseTable; parseTable
 * fills the shared items list and calls populateList, which posts the adapter setup, the button
 * state and the result and tip texts to the UI thread. The open button stays disabled until every
 * item has passed, and when clicked it hands the last received table to the next frame.
 * onPageFinishInflate must run before any response arrives, since it finds the views and creates
 * the handler.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.ServerDataClient;
import unnamed.SubStateMessage;
import unnamed.UiThreadHelper;

public class KcbPermissionOpen extends LinearLayout implements PageComponent, View.OnClickListener, ServerDataClient {
    private static final int MSG_TABLE = 1;
    private static final int MSG_INFO = 2;
    private static final int MSG_RESULT = 3;
    /**
     * Column header ids of the table; parseTable matches each header id against these and ignores
     * any other column.
     */
    private static final int COL_STATUS = 3001;
    private static final int COL_TITLE = 3002;
    private static final int COL_CONTENT = 3003;
    private static final int COL_TYPE_AND_LINK = 3004;
    private static final int COL_ACTION_TAG = 3005;
    /**
     * Item types read from the type-and-link column. TYPE_TEST and TYPE_BROWSER have click
     * actions; TYPE_DIALOG and any other value do nothing when the link is tapped.
     */
    private static final int TYPE_TEST = 2;
    private static final int TYPE_BROWSER = 3;
    /**
     * Compared with KcbItem.actionTag to pick which test page a TYPE_TEST link opens.
     */
    private static final String TEST_TAG_FIRST="风险测评";
    private static final String TEST_TAG_SECOND="知识测评";
    private static final int TYPE_DIALOG = 1;

    private RecyclerView listView;
    private Button openButton;
    private TextView tipsView;
    private TextView resultView;
    private OpenMessageHandler messageHandler;
    /**
     * Kept from the most recent table response so that onClick can pass it on; it is written on
     * the thread that calls receive.
     */
    private StuffTableStruct tableData;
    /**
     * The same list instance is handed to every adapter, so parseTable clearing and refilling it
     * changes what the current adapter binds.
     */
    private List< KcbItem > items = new ArrayList<KcbItem>();

    public KcbPermissionOpen(Context context) {
        super(context);
    }

    public KcbPermissionOpen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KcbPermissionOpen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void handleTable(KcbPermissionOpen open, StuffTableStruct table) {
        open.parseTable(table);
    }

    public static void handleInfo(KcbPermissionOpen open, CtrlStruct info) {
        open.onInfoReceived(info);
    }

    public static void handleError(KcbPermissionOpen open, ResultMessage result) {
        open.onErrorReceived(result);
    }

    @Override
    public void onPageFinishInflate() {
        // Order matters: applyTheme uses the views found by bindViews, and receive needs the
        // handler created by initHandler.
        bindViews();
        applyTheme();
        initHandler();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {

    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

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
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            tableData = (StuffTableStruct) data;
            Message msg = Message.obtain();
            msg.obj = tableData;
            msg.what = MSG_TABLE;
            // Sent to the handler so parseTable runs on the handler's (UI) thread; populateList
            // still posts its view work to the UI thread.
            messageHandler.sendMessage(msg);
        } else if (data instanceof CtrlStruct) {
            CtrlStruct info = (CtrlStruct) data;
            Message msg = Message.obtain();
            msg.obj = info;
            msg.what = MSG_INFO;
            // Unlike tables, control blocks and result messages are dispatched synchronously on
            // the calling thread; onInfoReceived and onErrorReceived have empty bodies.
            messageHandler.handleMessage(msg);
        } else if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = MSG_RESULT;
            messageHandler.handleMessage(msg);
        }
    }


    @Override
    public void request() {
        // Uses the same function id 3232 that KcbPermissionMenu checks in onItemClick, and request
        // id 21662, which equals REQUEST_ID_QUERY_KCB_OPEN_INFO there.
        MiddlewareProxy.request(3232, 21662, ReceiverInstanceRegistry.getRequestHandle(this), "");
    }

    private void onInfoReceived(CtrlStruct info) {

    }

    private void onErrorReceived(ResultMessage result) {

    }

    private void populateList(final StuffTableStruct table) {

        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // A new adapter and layout manager are created for each table, replacing the
                // previous ones.
                KcbItemAdapter adapter = new KcbItemAdapter(getContext());
                adapter.setItems(items);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        //设置RecyclerView 不能上下滑动
                        return false;
                    }

                };
                listView.setLayoutManager(layoutManager);
                listView.setAdapter(adapter);
                //设置按钮的状态
                if(checkAllPassed()){
                    // checkAllPassed returns true for an empty list, so a table with no rows
                    // enables the button.
                    openButton.setEnabled(true);
                }else{
                    openButton.setEnabled(false);
                }

                // Ext data 36002 fills resultView. If it is missing, the method returns before
                // tipsView and the tips title are touched; a missing 36003 likewise leaves the
                // tips title unset.
                String s = (String) table.getExtData(36002);
                if(s == null){
                    return;
                }else{
                    resultView.setText(s);
                }
                String tipsText = (String) table.getExtData(36003);
                if(tipsText == null){
                    return;
                }else{
                    // formatText turns escaped sequences in the tips text into real line breaks
                    // and tabs.
                    tipsView.setText(formatText(tipsText));
                }
                TextView tipsTitle = (TextView) findViewById(R.id.tv_tips_title);
                tipsTitle.setText(getResources().getString(R.string.kcb_permission_tips));
            }
        });

    }

    /**
     * One table row. The adapter shows the pass icon only for status 1, while checkAllPassed
     * counts only 0 as failed. type and linkText come from one combined column, and actionTag
     * selects the link's target.
     */
    public class KcbItem{
        public int status;
        public String title;
        public String content;
        public int type;
        public String linkText;
        public String actionTag;
    }

    public class KcbItemAdapter extends RecyclerView.Adapter< KcbItemAdapter.KcbItemViewHolder >{
        private List< KcbItem > items = new ArrayList<KcbItem>();
        private Context context;

        public KcbItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public KcbItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.page_kcb_item, parent, false);
            return new KcbItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(KcbItemViewHolder holder, int position) {
            // Rows are recycled, so each branch below sets every state of each attribute instead
            // of changing only what differs.
            final KcbItem item = items.get(position);
            if(item.status == 1){
                KcbItemViewHolder.getStatusImage(holder).setImageBitmap(ThemeManager.getTransformedBitmap(context, R.drawable.kcb_permission_pass));
                KcbItemViewHolder.getTitleView(holder).setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            }else{
                KcbItemViewHolder.getStatusImage(holder).setImageBitmap(ThemeManager.getTransformedBitmap(context, R.drawable.kcb_permission_unpass));
                KcbItemViewHolder.getTitleView(holder).setTextColor(ThemeManager.getColor(context, R.color.new_red));
            }
            // The link shows only when both linkText and actionTag are non-empty, so a TYPE_TEST
            // item without a tag has no link.
            if(!TextUtils.isEmpty(item.linkText) && !TextUtils.isEmpty(item.actionTag)){
                KcbItemViewHolder.getLinkView(holder).setVisibility(VISIBLE);
            }else{
                KcbItemViewHolder.getLinkView(holder).setVisibility(GONE);
            }
            if(TextUtils.isEmpty(item.content)){
                KcbItemViewHolder.getContentView(holder).setVisibility(GONE);
            }else{
                KcbItemViewHolder.getContentView(holder).setVisibility(VISIBLE);
            }
            KcbItemViewHolder.getTitleView(holder).setText(item.title);
            KcbItemViewHolder.getContentView(holder).setText(item.content);
            KcbItemViewHolder.getContentView(holder).setTextColor(ThemeManager.getColor(getContext(), R.color.gray_777777));
            // Adds a trailing ">>" and underlines the text with an HTML u tag. A null linkText
            // renders as "null>>", but such a link is already hidden by the visibility check
            // above.
            KcbItemViewHolder.getLinkView(holder).setText(Html.fromHtml("<u>"+item.linkText + ">></u>"));
            KcbItemViewHolder.getLinkView(holder).setTextColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
            // A new listener is set on each bind so that it captures this position's item.
            KcbItemViewHolder.getLinkView(holder).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(item.type == TYPE_TEST){
                        // The tag must equal one of the two constants exactly; any other tag on a
                        // TYPE_TEST item does nothing.
                        if(TEST_TAG_FIRST.equals(item.actionTag)){

                            requestRiskTest();
                        }else if(TEST_TAG_SECOND.equals(item.actionTag)){
                            requestKnowledgeTest();
                        }
                    }else if(item.type == TYPE_BROWSER){
                       //jump to browser
                        if(!TextUtils.isEmpty(item.actionTag)){
                            ActionRequest2 action;
                            // Opens frame 2804 with a browser entity built from linkText and
                            // actionTag, wrapped in a BridgeMessage.
                            action = new GotoFrameAction(1, 2804);
                            action.setParam(new BridgeMessage(19,CommonBrowserLayout.createCommonBrowserEnity(item.linkText,item.actionTag,"no","1")));
                            MiddlewareProxy.executorAction(action);
                        }

                    }
                }
            });

        }

        //风险测评（6100）
        public void requestRiskTest(){
            ActionRequest2 action;
            action = new GotoFrameAction(0, 6100);
            MiddlewareProxy.executorAction(action);
        }

        //知识测评（3234）
        public void requestKnowledgeTest(){
            ActionRequest2 action;
            action = new GotoFrameAction(0, 3234);
            // Passes a SubStateMessage holding the string "kcb_knowledge_param" to frame 3234.
            action.setParam(new SubStateMessage(18, "kcb_knowledge_param"));
            MiddlewareProxy.executorAction(action);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        public void setItems(List<KcbItem> items){
            // Keeps the caller's list itself rather than a copy, then redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        public class KcbItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView statusImage;
            private TextView titleView;
            private TextView contentView;
            private TextView linkView;
            public KcbItemViewHolder(View itemView) {
                super(itemView);
                statusImage = (ImageView) itemView.findViewById(R.id.iv_status);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                linkView = (TextView) itemView.findViewById(R.id.tv_intent_type);
            }

            public static ImageView getStatusImage(KcbItemViewHolder holder){
                return holder.statusImage;
            }
            public static TextView getTitleView(KcbItemViewHolder holder){
                return holder.titleView;
            }

            public static TextView getLinkView(KcbItemViewHolder holder){
                return holder.linkView;
            }

            public static TextView getContentView(KcbItemViewHolder holder){
                return holder.contentView;
            }
        }
    }

    /**
     * Rebuilds items column by column. For row i, each header id fetches its whole column with
     * getData and takes entry i. With two rows and header ids 3002 and 3001, row 0 gets its title
     * from the 3002 column and its status from the 3001 column. Each row adds an item even when
     * some columns are absent, leaving those fields null or 0.
     */
    private void parseTable(StuffTableStruct table) {
        if (table == null) {
            return;
        }
        if(items != null){
            items.clear();
        }
        int row = table.getRow();
        table.getCol();
        int[] fieldIndexes = table.getTableHeadId();
        if(fieldIndexes == null){
            return;
        }
        int len = fieldIndexes.length;
        for (int i = 0; i < row; i++) {
            KcbItem _item = new KcbItem();
            for (int j = 0; j < len; j++) {
                int fieldIndex = fieldIndexes[j];
                // Column arrays are fetched again for each row, and data[i] requires every column
                // to hold at least row entries.
                String[] data = table.getData(fieldIndex);
                switch (fieldIndex){
                    case COL_STATUS:
                        _item.status = HexinUtils.parseIntegerDefault(data[i],0);
                        break;
                    case COL_TITLE:
                        _item.title = data[i];
                        break;
                    case COL_CONTENT:
                        _item.content = data[i];
                        break;
                    case COL_TYPE_AND_LINK:
                        // "3|Open page" gives type 3 and linkText "Open page". A value without '|'
                        // leaves type 0 and linkText null, which hides the link. Only the first
                        // two parts are used.
                        String s = data[i];
                        String[] params = s.split("\\|");
                        if(params.length>1){
                            _item.type = HexinUtils.parseIntegerDefault(params[0],0);
                            _item.linkText = params[1];
                        }

                        break;
                    case COL_ACTION_TAG:
                        _item.actionTag = data[i];
                        break;
                }
            }
            items.add(_item);
        }
        // Called even when the table has no rows, so the list is still reset and the button state
        // is re-evaluated.
        populateList(table);
    }

    public class OpenMessageHandler extends Handler {
        private OpenMessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TABLE:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTable(KcbPermissionOpen.this, (StuffTableStruct) msg.obj);
                    }
                    break;
                case MSG_INFO:
                    if (msg.obj instanceof CtrlStruct) {
                        handleInfo(KcbPermissionOpen.this, (CtrlStruct) msg.obj);
                    }
                    break;
                case MSG_RESULT:
                    if (msg.obj instanceof ResultMessage) {
                        handleError(KcbPermissionOpen.this, (ResultMessage) msg.obj);
                    }
                    break;
            }
        }
    }

    private void initHandler() {
        // A no-argument Handler binds to the looper of the thread that runs onPageFinishInflate,
        // which is where queued table messages are handled.
        messageHandler = new OpenMessageHandler();
    }

    private void bindViews() {
        listView = (RecyclerView) findViewById(R.id.rc_kcb);
        openButton = (Button) findViewById(R.id.btn_permission_to_open);
        openButton.setOnClickListener(this);
        // Starts disabled, and only populateList enables it, after a table has been parsed and
        // every item has passed. By the time the button is clickable, tableData has therefore been
        // set.
        openButton.setEnabled(false);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        resultView = (TextView) findViewById(R.id.tv_permission_result);
    }

    private void applyTheme(){
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.new_while);
        int resultColor = ThemeManager.getColor(getContext(), R.color.orange_FF801A);
        int tipsColor = ThemeManager.getColor(getContext(), R.color.gray_979797);
        setBackgroundColor(backgroundColor);
        resultView.setTextColor(resultColor);
        tipsView.setTextColor(tipsColor);
        findViewById(R.id.ll_btn).setBackgroundColor(backgroundColor);
        openButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.selector_kcb_permission_btn));
    }

    /**
     * Returns false at the first item with status 0; any other status value counts as passed.
     * Statuses 1, 1, 0 give false, and an empty list gives true.
     */
    private boolean checkAllPassed(){
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).status == 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the two-character sequences backslash-n, backslash-r and backslash-t into a
     * newline, a carriage return and a tab. Text holding a, backslash, n, b becomes two lines, a
     * and b. Each contains check looks at the original string, while each replacement builds on
     * the previous result.
     */
    private String formatText(String s){
        String result = s;
        if(s.contains("\\n")){
            result = s.replace("\\n","\n");
        }
        if(s.contains("\\r")){
            result = result.replace("\\r","\r");
        }
        if(s.contains("\\t")){
            result = result.replace("\\t","\t");
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Opens frame 3233 with the table from the latest response wrapped in a SubStateMessage,
        // so the next frame receives the same rows shown here.
        if(v == openButton){
            ActionRequest2 action;
            action = new GotoFrameAction(1, 3233);
            action.setParam(new SubStateMessage(0, tableData));
            MiddlewareProxy.executorAction(action);
        }
    }
}
