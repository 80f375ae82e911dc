/*
 * Shows the push messages of one forum (column) as a pull-to-refresh, paged list, and opens a
 * detail page when a row is tapped. setmPushChildForumStruct sets the forum and its tip type, and
 * the first onForeground calls requestDataByForumId, which builds params and hands a
 * ForumRequestTask to the thread pool. That task fetches a page with a blocking HTTP call, turns
 * the reply into PushMessage objects with parseJsonString, and posts a runnable through handler
 * that appends them to messages, which MessageAdapter reads directly. messages, page, resetOnLoad
 * and hasMoreData are shared between worker threads and the handler thread. A Timer runs
 * TimeoutTask 20 seconds after a request starts unless the request cancels it first, and params
 * must exist before onRefresh or optForum start a request.
 */
package com.evtanix.android.component.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtil;
import unnamed.EmptyTipHelper;
import unnamed.PushService;
import unnamed.SubStateMessage;
import unnamed.TextDecoder;
import unnamed.HttpRequestBuilder;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.RequestHeaders;
import unnamed.UserInfo;
import unnamed.ThreadPool;
import unnamed.ReadReceiptParams;
import unnamed.DeviceUtils;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.GotoFrameAction;

/**
 * 推送消息列表。
 */
public class PushMessageList extends PullToRefreshExpandableListView
    implements PageComponent, PullToRefreshExpandableListView.OnRefreshListener {

    private Context context;
    private static final String TAG = "PushMessageList";
    private static final int RETRY_LIMIT = 3;
    /**
     * Sent to the server as the page size and compared with lastPageSize: a page shorter than this
     * marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 86,400,000 ms; onItemClick uses it to split messages into those at most one day old and
     * older ones.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    
    /**
     * JSON keys of the list reply; parseJsonString reads them with opt* calls, so a missing key
     * gives "" or 0.
     */
    public static final String KEY_R = "r";
    public static final String KEY_DATA = "data";
    public static final String KEY_RID = "rid";
    public static final String KEY_MSGID = "msgid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TOTALELEM = "totalelem";
    public static final String KEY_TOTALPAGE = "totalpage";
    public static final String KEY_CREATETIME = "createtime";
    public static final String KEY_READ = "read";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_EXPRESS = "express";
    public static final String KEY_ANNEX = "annex";
    public static final String KEY_FORUM = "forum";
    public static final String KEY_PFORUM = "pforum";
    public static final String KEY_CV = "cv";
    public static final String KEY_INTRO = "intro";
    public static final String KEY_EXT = "ext";
    public static final String KEY_PAGE = "page";
    public static final String KEY_GUID = "guid";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_MSG = "msg";
    public static final String KEY_CSHOW = "cshow";
    public static final String KEY_RECEIVER_TYPE = "receiverType";
    public static final int KEY_SUCSS = 1;  //获取信息成功的标识
    public static final int KEY_FAIL = -1;  //获取信息失败的标识
    /**
     * Handler codes: WHAT_UPDATELISTVIEW and WHAT_SHOW_TIP_DIALOG_ZSQK share the value 1, and
     * WHAT_SHOW_TIP_DIALOG_FHLC and WHAT_SHOWNOTICE share 2, so the handler's first case serves
     * both value-1 names.
     */
    public static final int WHAT_UPDATELISTVIEW = 1;
    public static final int WHAT_SHOW_TIP_DIALOG_ZSQK = 1;
    public static final int WHAT_SHOW_TIP_DIALOG_FHLC = 2;
    public static final int WHAT_SHOWNOTICE = 2;
    public static final int WHAT_PROGRESSDIALOG_SHOW = 3;
    public static final int WHAT_PROGRESSDIALOG_CANCEL = 4;
    public static final int WHAT_SHOWNOTICE_OUTTIME = 5;
    /**
     * loadTask is set by scheduleTimeout and nulled by cancelTimeout; clearTask is non-null while
     * an optForum request is running, and optForum refuses a second request until it is null
     * again.
     */
    private TimeoutTask loadTask, clearTask;// 加载列表和清空列表的等待任务
    /**
     * Created in onFinishInflate and cancelled and nulled in onRemove; every scheduling step
     * checks it for null, so no timeouts are scheduled after removal.
     */
    private Timer timer;// 计时器
    /**
     * Built in requestDataByForumId only when a phone number exists; ForumRequestTask writes its
     * page field and optForum builds its parameters from it.
     */
    private ReadReceiptParams params;
    private String url;
    /**
     * True until the first onForeground has started a load; later foregrounds only re-apply the
     * locally stored read ids.
     */
    private boolean needsInitialLoad = true;// 是否需要加载
    /**
     * Next page to request, starting at 1; ForumRequestTask raises it after a reply that reports
     * more pages, and a reset puts it back to 1.
     */
    private int page = 1;//页码
    /**
     * Set by a pull-down refresh and consumed by the next ForumRequestTask, which clears the list
     * before adding the new first page.
     */
    private boolean resetOnLoad = false;
    /**
     * Filled only on the handler thread; onRemove sets it to null and ForumRequestTask creates a
     * new list if it finds null.
     */
    private ArrayList<PushMessage> messages = new ArrayList<PushMessage>();// 栏目下消息集合
    private MessageAdapter adapter;
    private ForumChangeListener forumChangeListener;// 栏目根据栏目状态改变时的回调
    private boolean hasAuthority = true;// 是否有权限
    private int lastPageSize;
    /**
     * Volatile because the worker's catch block and the handler-thread runnable both write it.
     */
    private volatile boolean hasMoreData;// 是否还有下一页
    private EmptyTipHelper emptyView;
    private PushMessagePage.ForumItem forumItem;// 栏目对象
    /**
     * 0 by default; setmPushChildForumStruct sets 1 or 2 from the parent id, and showTipDialog
     * shows nothing for any other value.
     */
    private int forumType = 0;// 栏目类型，决定无权限时弹出的提示框
    /**
     * Shared by both handler cases and checked by showTipDialog to avoid stacking a second dialog.
     */
    private AlertDialog alertDialog;

    public PushMessageList(Context context) {
        super(context);
    }

    public PushMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushMessageList(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Field initialiser, so the no-argument Handler binds to the looper of the thread that
     * constructs the view; every runnable posted below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Also receives WHAT_SHOW_TIP_DIALOG_ZSQK, since both are 1: builds a dialog whose
            // positive button jumps to another frame, passing the url_wssc string in a
            // SubStateMessage.
            case WHAT_UPDATELISTVIEW:
                // The dialog is built only while alertDialog is null, so once either case has
                // built one, later messages of both kinds show that same dialog.
                if (alertDialog == null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.text_tip_free);
                    builder.setPositiveButton(R.string.btn_purch, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2710);
                            gotoFrameAction.setParam(new SubStateMessage(0, context.getResources().getString(R.string.url_wssc)));
                            MiddlewareProxy.executorAction(gotoFrameAction);
                        }
                    });
                    builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog = builder.create();
                }
                alertDialog.show();
                break;
            // Case 2: a dialog with only an OK button that dismisses it.
            case WHAT_SHOW_TIP_DIALOG_FHLC:
                if (alertDialog == null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.text_tip_fhlc);
                    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog = builder.create();
                }

                alertDialog.show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 打开详情页面
     * @param gotoFrameAction 跳转动作
     * @param index 要显示的消息索引
     * @param messageList 消息列表
     * @param qsType 为1时详情页需要重新请求
     */
    private void openDetail(GotoFrameAction gotoFrameAction, int index, ArrayList<PushMessage> messageList, int qsType) {
        // Packs the clicked position and the list into a Bundle, wraps it in a BridgeMessage with
        // id 12 and hands the action to MiddlewareProxy.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("list", messageList);
        // The needRequest flag is added only for qsType 1; for other values the key is absent from
        // the bundle.
        if(qsType == 1){
            bundle.putBoolean("needRequest", true);
        }
        gotoFrameAction.setParam(new BridgeMessage(12, bundle));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * msgtype=GJYJ 类型跳转到个股行情
     * @return 是否已跳转
     */
    private boolean handleGjyj(String ext, String code) {
        // Null or empty ext returns false at once, so onItemClick goes on with its other checks.
        if (ext == null || "".equals(ext)) {
            return false;
        }
        String decodeText = null;
        String msgtype = null;
        try {
            // ext is URL-decoded as GBK and then parsed as JSON; a decoding or parsing error is
            // printed and msgtype stays null, which leads to false.
            decodeText = URLDecoder.decode(ext, "GBK");
            JSONObject obj = new JSONObject(decodeText);
            if (obj.has("msgtype")) {
                msgtype = obj.optString("msgtype");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an exact "GJYJ" match jumps; the stock code comes from the caller, which passes the
        // message content.
        if ("GJYJ".equals(msgtype)) {
            MiddlewareProxy.gotoStockPrice(code);
            return true;
        }
        return false;
    }

    /**
     * Result of parseJsonString: it always sets messages and pageInfo, sets message only when the
     * reply's r is missing or -1, and never sets status or authority.
     */
    public static class ParseResult {

        private int status;
        private String message;
        private int authority;

        public int getAuthority() {
        	return authority;
        }

    	private ArrayList<PushMessage> messages;
        private PageInfo pageInfo;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<PushMessage> getMessages() {
            return messages;
        }

        public int getStatus() {
            return status;
        }

        public void setAuthority(int authority) {
        	this.authority = authority;
        }

        public void setPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessages(ArrayList<PushMessage> messages) {
            this.messages = messages;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Totals from the reply's page object; when that object is absent, parseJsonString treats the
     * reply as one complete page.
     */
    public static class PageInfo {
        public int totalElem;
        public int totalPage;
    }

    /**
     * One list entry. parseJsonString fills the fields that come from the list reply; guid,
     * receiverType, remark, type, label and grade are set only through their setters.
     */
    public static class PushMessage {
        private String rid;
        private String msgId;
        private String title;
        private String sender;
        private String author;
        private String source;
        private long createTime;
        private int read;
        private String cv;
        private String content;
        private String express;
        private String annex;
        private String forum;
        private String pforum;
        private String intro;
        private String ext;
        private String decodedExt;
        private String remark;
        private int type;
        private String label;
		private int grade;
        /** the message's global id and the kind of receiver it was sent to, from the detail reply */
        private String guid;
        private String receiverType;

        /**
         * Compared with read in getView: 1 draws a light title, 0 a black one, and any other value
         * leaves the title colour unchanged.
         */
        public static final int READ_FLAG = 1;
        public static final int UNREAD_FLAG = 0;
        public static final String FORUM_PT = "pt";
        public static final String FORUM_HL = "hl";

        /**
         * Static accessors that read the private fields of a given message.
         */
        public static String extOf(PushMessage pushMessage) {
            return pushMessage.ext;
        }

        public static String contentOf(PushMessage pushMessage) {
            return pushMessage.content;
        }

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

        public void setGrade(int grade) {
			this.grade = grade;
		}

		public void setCv(String cv) {
            this.cv = cv;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setForum(String forum) {
            this.forum = forum;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setPforum(String pforum) {
            this.pforum = pforum;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getGuid() {
            return guid;
        }

        public void setReceiverType(String receiverType) {
            this.receiverType = receiverType;
        }

        public String getReceiverType() {
            return receiverType;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

		public String getAnnex() {
            return annex;
        }

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }

		public long getCreateTimeValue() {
			return createTime;
		}

        public String getCv() {
            return cv;
        }

        public String getDecodedExt() {
            // Decodes ext with TextDecoder on first use and caches it; if the decoder returns
            // null, the next call decodes again.
            if (decodedExt == null) {
                decodedExt = TextDecoder.decode(ext);
            }
            return decodedExt;
        }
        public String getExpress() {
            return express;
        }

        public String getExt() {
            return ext;
        }

        public String getForum() {
            return forum;
        }

        public int getGrade() {
			return grade;
		}

		public String getIntro() {
            return intro;
        }

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }
        public String getMsgId() {
            return msgId;
        }
        public String getPforum() {
            return pforum;
        }
        public int getRead() {
            return read;
        }
        public String getRemark() {
            return remark;
        }
        public String getRid() {
            return rid;
        }
        public String getSender() {
            return sender;
        }
        public String getSource() {
            return source;
        }
        public String getTitle() {
            return title;
        }

        public void setAnnex(String annex) {
            this.annex = annex;
        }
        public void setAuthor(String author) {
            this.author = author;
        }
        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 创建列表。
     */
    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The id android.R.id.list is given to the inner ListView.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public void onFinishInflate() {
        // Wires the refresh and scroll listeners, adapter, empty-tip helper and timer;
        // onForeground and the request code rely on these objects, so this must run first.
        super.onFinishInflate();
        context = getContext();
        setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        adapter = new MessageAdapter(getContext());
        listView.setAdapter(adapter);
        // No footer until a page with items arrives.
        hasMoreData = false;
        emptyView = new EmptyTipHelper(getContext(), "暂无消息",
                R.drawable.messagecenternew_nomessage_tip);
        timer = new Timer("timer_PushMessageList");
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onForeground() {
        // Tells the listener which forum came to the front, then on the first call only decides
        // authority and starts the load.
        if (forumChangeListener != null) {
            forumChangeListener.forumForceGround(forumItem);
        }

        if (needsInitialLoad) {
            String forumId = "", read = "-1", pforum = "";
            if (forumItem != null) {
                forumId = forumItem.getForumId();
                pforum = forumItem.getParentId();
                read = forumItem.getReadState();
                // Full access when the forum's authority is 1 or it has no parent id; with no
                // forum set at all the request goes out with empty ids and read state "-1".
                if (forumItem.getAuthority() == 1 || pforum.equals("")) {
                    setHasAuthority(true);
                } else {
                	setHasAuthority(false);
                }
            } else {
            	setHasAuthority(true);
            }
            requestDataByForumId(forumId, pforum, read);
            // Cleared even when requestDataByForumId sends nothing because getPhoneNum returned
            // null; later foregrounds do not start the load again.
            needsInitialLoad = false;
        }

        // Read ids are stored locally as one string; String.contains matches a message whenever
        // its msgId appears anywhere inside that string.
        String readMsgIds = SharedPrefsUtil
                .getString(getContext(), "_sp_readed_push_msgids", "_key_readed_push_msgid");
        if (readMsgIds != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (readMsgIds.contains(messages.get(i).getMsgId())) {
                    // In a forum opened with read state "0", read messages are removed; i-- keeps
                    // the index on the element that slid into the removed slot, e.g. removing at 2
                    // makes the old element 3 the next one checked.
                    if (forumItem != null && forumItem.getReadState().equals("0")) {//未读栏目进去
                        messages.remove(i);//删掉已读
                        i--;
                    } else {
                        messages.get(i).setRead(1);//直接改为已读
                    }
                }
            }
            if (adapter != null) {
                // Posted, so the adapter refresh and empty-view update run on the handler thread
                // after this method returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    }
                });
            }
        }
    }

    public void onItemClick(int position) {
        // Out-of-range positions (e.g. a stale click after the list shrank) and a null list are
        // ignored.
        if (messages == null || position >= messages.size()) {
            return;
        }
        GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2103);
        
        // qs_type defaults to 10000; it becomes 1 when message_detail_from_url equals 10000, and 1
        // later decides both the no-authority filter and the needRequest flag.
        int newQs = MiddlewareProxy.getFunctionManager().getFunctionValue("qs_type", 10000);
        if (newQs != 1 && 10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("message_detail_from_url", 0)) {
        	newQs = 1;
        }
        // Checks run in this order: the GJYJ jump (when the bool resource allows it), then
        // trade-feedback rows, which open nothing, then the authority filter.
        if (getResources().getBoolean(R.bool.msg_gjyj_jump_gg)) {
            if (handleGjyj(messages.get(position).getExt(), messages.get(position).getContent())) {
                return;
            }
        }

        if (PushService.FORUM_TRADE_FEEDBACK.equals(messages.get(position).getForum())) {
            return;
        }

        // Without authority and with newQs 1, a message at most one day old only shows the tip
        // dialog; otherwise the detail page gets only messages older than one day.
        if (!hasAuthority && newQs == 1) {
            PushMessage pushMessage = messages.get(position);
            long createTime = pushMessage.getCreateTimeValue();
            long curMillis = new Date().getTime();
            // createTime is compared as epoch milliseconds with the current time.
            if (curMillis - createTime <= ONE_DAY_MILLIS) {
                showTipDialog();
                return;
            }
            ArrayList<PushMessage> messagesNew = new ArrayList<PushMessage>();
            for (PushMessage message : messages) {
                createTime = message.getCreateTimeValue();
                if (curMillis - createTime > ONE_DAY_MILLIS) {
                    messagesNew.add(message);
                }
            }
            // Remaps the position into the filtered list; e.g. for [A 2 h old, B 3 days, C 5
            // days], tapping C at 2 gives list [B, C] and index 1. The clicked message is older
            // than a day here, so it is always found.
            position = messagesNew.indexOf(pushMessage);
            openDetail(gotoFrameAction, position, messagesNew, newQs);
        } else {
            openDetail(gotoFrameAction, position, messages, newQs);
        }
    }

    @Override
    public void onRefresh(int state) {
        // State 1 is a pull-down refresh that restarts from page 1; any other state loads the page
        // currently stored in page.
        if (state == 1) {
            resetOnLoad = true;
            page = 1;
        }
        requestMessages();
    }

    @Override
    public void onRemove() {
        if (messages != null) {
            messages = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (emptyView != null) {
            emptyView.release();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView sourceView;

        private ViewHolder() {
        }
    }

    /**
     * 消息列表的Adapter。
     */
    public class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Times are shown in Asia/Shanghai time whatever the device zone is; createtime 0 shows as
         * 1970-01-01 08:00:00.
         */
        private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private int timeColor = 0;
        /**
         * 构造。
         */
        public MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager != null) {
                // message_time_color equal to 10000 selects the light colour for the time text;
                // any other value, or no function manager, selects the dark one.
                timeColor = functionManager.getFunctionValue("message_time_color", 0);
            }
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            View contentViewResult;
            ViewHolder viewHolder;
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // comes from the tag.
            if (contentView == null) {
                // 在这里初始化ConvertView
                viewHolder = new ViewHolder();
                contentView = inflater.inflate(R.layout.view_push_message_item, null);
                viewHolder.titleView = (TextView) contentView.findViewById(R.id.view_newsgroup_item_title);
                viewHolder.sourceView = (TextView) contentView.findViewById(R.id.view_newsgroup_item_source);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            contentViewResult = contentView;            

            PushMessage item = messages.get(position);

            // Both branches set line count, size and ellipsizing, so a recycled row never keeps
            // the style of the forum it showed before. Trade-feedback rows get up to 3
            // unellipsized lines, others 2 lines cut at the end.
            if (PushService.FORUM_TRADE_FEEDBACK.equals(item.getForum())) {
                viewHolder.titleView.setMaxLines(3);
                viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.weituo_font_size_medium));
                viewHolder.titleView.setEllipsize(null);
                viewHolder.titleView.getLayoutParams();
            } else {
                viewHolder.titleView.setMaxLines(2);
                viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        getResources().getDimensionPixelSize(R.dimen.news_toutiao_list_text_font_title));
                viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            }

            viewHolder.titleView.setText(item.getTitle());

            viewHolder.sourceView.setText(timeFormat.format(new Date(item.getCreateTimeValue())));
            if (timeColor == 10000) {
                viewHolder.sourceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            } else {
                viewHolder.sourceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            
            // Values other than READ_FLAG and UNREAD_FLAG leave the colour from the recycled row.
            int isRead = item.getRead();
            if (isRead == PushMessage.READ_FLAG) {
                viewHolder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            } else if (isRead == PushMessage.UNREAD_FLAG) {
                viewHolder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
            }

            // Rebound on each getView so the listener uses this row's current position.
            contentViewResult.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(position);
                }
            });
            contentViewResult.setContentDescription(String.format(getContext().
                    getString(R.string.list_description), position));
            return contentViewResult;
        }
    }

    /** 无权限查看时按栏目类型弹出提示框 */
    private void showTipDialog() {
        // Nothing is sent while the shared dialog is already showing.
        boolean isShow = alertDialog == null || !alertDialog.isShowing();

        if (isShow) {// 是否已经在显示
                switch (forumType) {
                // Value 1 is handled by the handler's first case and shows the purchase dialog;
                // forumType 0 matches no case and shows nothing.
                case 1:
                    handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_ZSQK).sendToTarget();
                    break;
                case 2:
                    handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_FHLC).sendToTarget();
                    break;
                }
        }
    }

    /**
     * 栏目请求线程。
     */
    public class ForumRequestTask implements Runnable {
        /**
         * Runs on the thread pool; it touches views only through runnables posted to handler.
         */
        private ForumRequestTask() {
        }

        /**
         * Handler-thread cleanup after a failed request: stops the timeout and the refresh spinner
         * and refreshes the list and empty tip.
         */
        private void notifyResult() {
            cancelTimeout();
            onRefreshComplete();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateEmptyView();
            if (messages != null && !messages.isEmpty() && forumChangeListener != null) {
                forumChangeListener.forumDataBack(ForumChangeListener.STATE_1, null);
            }
        }

        @Override
        public void run() {
            // Any earlier timeout is cancelled before a new 20-second one starts; if the reply
            // comes back in time, the timeout is cancelled again before results are posted.
            cancelTimeout();
            scheduleTimeout();
            try {
                Map<String, String> param;
                // The reset is taken on the worker thread, not in onRefresh. The list is cleared on
                // the UI thread right before the first page's results are appended, so a refresh
                // never shows old and new items mixed.
                final boolean reset = resetOnLoad;
                if (reset) {
                	page = 1;// 重置页数
                	resetOnLoad = false;
                }

                // 发送请求加载数据
                params.page = String.valueOf(page);
                if (hasAuthority) {
                    url = getContext().getResources().getString(R.string.push_message_url);
                    param = params.getMessageParams();
                } else {
                    url = getContext().getResources().getString(R.string.push_message_url_history);
                    param = params.getHistoryParams();
                }

                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                boolean isticket = DeviceUtils.isTicketMode();
                String key = DeviceUtils.getSaleId();
                // saleid is added when one exists and is enabled, and either ticket mode is off or
                // the user is logged in.
                if (key != null && DeviceUtils.isSaleIdEnabled()) {
                    if (runtimeDataManager.isLoggedIn() && isticket || !isticket) {
                        param.put("saleid", key);
                    }
                }

                AmLog.debug(TAG, "requestURl=" + url + page);
                String s = HttpRequestBuilder.newRequest(url).headers(RequestHeaders.instance)
                    .setSync(true).params(param).requestString();

                // A malformed reply throws JSONException, which is caught below; a null or empty
                // reply gives an empty list with totalPage 0.
                final ParseResult result = parseJsonString(s);
                lastPageSize = result.getMessages().size();
                if (messages == null) {
                    messages = new ArrayList<PushMessage>();
                }
                // page moves on only while pages remain: with totalPage 3, page 1 becomes 2, and
                // at page 3 it stays 3.
                if (result.getPageInfo().totalPage > page) {//当前页小于总页数
                    page++;
                }
                cancelTimeout();
                // The list is cleared and appended on the handler thread, the only thread that
                // changes messages here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reset) {
                            messages.clear();
                        }
                        if (result != null && result.getMessages().size() > 0) {
                        	hasMoreData = true;
                            messages.addAll(result.getMessages());
                        }

                        //全显示完，去掉footer 根据总量判断是否有更多
                        if (lastPageSize < PAGE_SIZE || messages.size() >= result.getPageInfo().totalElem) {
                            hasMoreData = false;//去掉footer 已经显示全部了
                        }
                        onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                        if (messages != null && !messages.isEmpty() && forumChangeListener != null) {
                            forumChangeListener.forumDataBack(ForumChangeListener.STATE_1, null);
                        }
                    }
                });

                // 栏目清空按钮显示判断
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("push_show_clear_and_prompt", 0) == 10000) {
                    scheduleTimeout();
                    String url = getResources().getString(R.string.push_message_isprompt_url);
                    String promptJson = HttpRequestBuilder.create(url)
                            .setSync(true).params(param).requestString();
                    cancelTimeout();
                    final JSONObject t = new JSONObject(promptJson);
                    forumItem.alertState = t.optInt("r");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (forumChangeListener != null) {
                                forumChangeListener.forumDataBack(ForumChangeListener.STATE_2, t);
                            }
                        }
                    });
                }
            } catch (JSONException | RuntimeException e) {
            	AmLog.debug(TAG, "json解析错误");
            	hasMoreData = false;
                handler.post(() -> notifyResult());
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call submits a new task, and all tasks share page, params and messages.
     */
    private void requestMessages() {
        ThreadPool.getExecutor().execute(new ForumRequestTask());
    }

    /**
     * Uses the column name in the tip text when forumItem is set.
     */
    private void updateEmptyView() {
        if (forumItem != null) {
            emptyView.setTipText("暂无" + forumItem.getName());
        }
        // The empty tip shows when the list is null or empty.
        emptyView.update(refreshableViewHolder, messages == null || messages.size() <= 0);
    }

    /**
     * 栏目回调接口。
     */
    public interface ForumChangeListener {

        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public static final int STATE_4 = 4;
        public static final int STATE_5 = 5;
        public static final int STATE_6 = 6;

        /**
         * 栏目数据返回的回调
         * @param state 回调类型
         * @param json 返回的数据，可为空
         */
        void forumDataBack(int state, JSONObject json);
        /**
         * 页面进入前台时通知当前栏目
         * @param forumItem 当前栏目
         */
        void forumForceGround(PushMessagePage.ForumItem forumItem);
    }

    /**
     * Runs on the timer thread and posts to handler; besides stopping the refresh and showing the
     * timeout toast, it nulls clearTask whichever task fired, which lets optForum run again.
     */
    public class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                    ToastUtil.makeText(getContext(), "请求超时", 2000, 4).show();
                    clearTask = null;
                }
            });
        }
    }

    /**
     * Replaces the loadTask reference, so cancelTimeout can cancel only the most recent one.
     */
    private void scheduleTimeout() {
        if (timer != null) {
            loadTask = new TimeoutTask();
            timer.schedule(loadTask, 20000);
        }
    }
    private void cancelTimeout() {
        if (timer != null && loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    /**
     * Static and view-free. A reply whose r is missing or -1 returns just its msg (getString
     * throws if msg is absent). Otherwise data is read as a string and parsed again as an array,
     * with one PushMessage per element and missing fields left as "" or 0, so a missing read flag
     * counts as unread.
     */
    public static ParseResult parseJsonString(String s) throws JSONException {
        ParseResult result = new ParseResult();
        ArrayList<PushMessage> list = new ArrayList<PushMessage>();
        result.setMessages(list);
        PageInfo pageInfo = new PageInfo();
        result.setPageInfo(pageInfo);
        if (s != null && !"".equals(s)) {
            JSONObject jsonObject = new JSONObject(s);
            int rValue = jsonObject.optInt(KEY_R, -1);
            if (rValue == -1) {
                String msg = jsonObject.getString(KEY_MSG);
                result.setMessage(msg);
                return result;
            }
            String data = jsonObject.getString(KEY_DATA);
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                PushMessage item = new PushMessage();
                JSONObject object = array.getJSONObject(i);
                item.setRid(object.optString(KEY_RID));
                item.setMsgId(object.optString(KEY_MSGID));
                String title = object.optString(KEY_TITLE);
                item.setTitle(title);
                item.setAuthor(object.optString(KEY_AUTHOR));
                item.setSource(object.optString(KEY_SOURCE));
                item.setSender(object.optString(KEY_SENDER));
                item.setCreateTime(object.optLong(KEY_CREATETIME));
                item.setRead(object.optInt(KEY_READ));
                item.setCv(object.optString(KEY_CV));
                item.setContent(object.optString(KEY_CONTENT));
                item.setAnnex(object.optString(KEY_ANNEX));
                item.setForum(object.optString(KEY_FORUM));
                item.setPforum(object.optString(KEY_PFORUM));
                item.setIntro(object.optString(KEY_INTRO));
                item.setExpress(object.optString(KEY_EXPRESS));
                item.setExt(object.optString(KEY_EXT));
                list.add(item);
            }
            // Without a page object the reply counts as one full page: totalPage 1 and totalElem
            // equal to the number of items.
            String pageString = jsonObject.optString(KEY_PAGE);
            if (pageString != null && !"".equals(pageString)) {
                JSONObject page = new JSONObject(pageString);
                pageInfo.totalPage = page.optInt(KEY_TOTALPAGE);
                pageInfo.totalElem = page.optInt(KEY_TOTALELEM);
            } else {
                pageInfo.totalPage = 1;
                pageInfo.totalElem = list.size();
            }
        }
        return result;
    }

    public static String getPhoneNum() {
        // A temporary user gets a number only when is_check_hq_login equals 10000; with no user
        // the result is null, and requestDataByForumId then sends nothing.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            if (userInfo.isTemporaryUser()) {
                FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
                if (10000 == functionManager.getFunctionValue("is_check_hq_login", 0)) {
                    return userInfo.getPhoneNumber();
                }
            } else {
                String phoneNumber = userInfo.getPhoneNumber();
                // Only non-empty numbers are trimmed.
                return (phoneNumber == null || "".equals(phoneNumber)) ? phoneNumber : phoneNumber.trim();
            }
        }
        return null;
    }

    public static String getDate() {
        // Today's date moved back three months, as yyyyMMdd; GregorianCalendar rolls a negative
        // month into the previous year, so a February date becomes November, and a day past the
        // target month's end rolls forward into the next month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(GregorianCalendar.MONTH, calendar.get(GregorianCalendar.MONTH) - 3);
        return dateFormat.format(calendar.getTime());
    }

    public void optForum(final int what) {
        // The guard holds only once a worker has set clearTask, so two calls made before either
        // worker starts can both send a request.
        if (clearTask != null) {
            ToastUtil.makeText(getContext(), "网络繁忙，请稍后再试!", 2000, 3).show();
        } else {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (timer != null) {
                        // A 20-second timeout for this request; if it fires first it shows the
                        // timeout toast and nulls clearTask.
                        clearTask = new TimeoutTask();
                        timer.schedule(clearTask, 20000);
                    }
                    String url = getResources().getString(R.string.push_message_clearorprompt_url);
                    JSONObject json = HttpRequestBuilder.create(url)
                            .headers(RequestHeaders.instance).setSync(true).params(params.getOptParams(what))
                            .requestJson();

                    // "r" 1 means success: the local list is cleared and reloaded. "r" -1 shows a
                    // generic failure. Any other value shows the server "msg" only if it is
                    // non-empty. The toasts and messages.clear() run on the UI thread through handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json.optInt("r") == 1) {
                                ToastUtil.makeText(getContext(), "操作成功！", 2000, 2).show();
                                messages.clear();
                                adapter.notifyDataSetChanged();
                                requestMessages();// 重新刷新
                            } else if (json.optInt("r") == -1) {
                                ToastUtil.makeText(getContext(), "操作失败，请稍后重试！", 2000, 4).show();
                            } else if (!"".equals(json.optString("msg"))) {
                                ToastUtil.makeText(getContext(), json.optString("msg"), 2000, 4).show();
                            }
                        }
                    });
                    
                    // Runs after the reply has been posted; a reply within 20 seconds cancels the
                    // timeout and frees optForum for the next call.
                    if (timer != null && clearTask != null) {
                        clearTask.cancel();
                        clearTask = null;
                    }
                }
            });
        }
    }
    
    public void setForumChangeListener(ForumChangeListener forumChangeListener) {
    	this.forumChangeListener = forumChangeListener;
    }

    public void setHasAuthority(boolean hasAuthority) {
    	this.hasAuthority = hasAuthority;
    }

    public void setmPushChildForumStruct(PushMessagePage.ForumItem forumItem) {
    	// Parent id "996012" sets forumType 1 and "800001" sets 2; any other id leaves the earlier
    	// value in place.
    	this.forumItem = forumItem;
        String pid = forumItem.getParentId();

        if ("996012".equals(pid)) {
        	forumType = 1;
        } else if ("800001".equals(pid)) {
            forumType = 2;
        }
    }

    /**
     * 按栏目id请求消息列表
     *
     * @param fid 栏目id
     * @param pid 上级栏目id
     * @param read 阅读状态
     */
    public void requestDataByForumId(String fid, String pid, String read) {
        AmLog.debug("PushMessageList", "fid=" + fid + "  read=" + read);
        // The request starts only when a phone number exists; params then holds the number, the
        // date three months back, PAGE_SIZE and the forum ids and read state.
        String phoneNum = getPhoneNum();
        if (phoneNum != null) {
            params = new ReadReceiptParams(phoneNum, getDate(), PAGE_SIZE, fid, pid, read);
            showLoadingMan();
            requestMessages();
        }
    }
}
