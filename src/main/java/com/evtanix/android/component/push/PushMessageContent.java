/*
 * Shows one push message at a time from a list handed over by the previous page, lets the user
 * step forward and back through that list, and reports each newly opened unread message to the
 * server. PageHelperComponent.parseRuntimeParam receives the list and start index, then either
 * shows the cached item or runs MessageDetailTask on ThreadPool to fetch and parse the full
 * message. Background tasks touch no views; they post MSG_SHOW_LOADING, MSG_SHOW_ITEM,
 * MSG_HIDE_LOADING and MSG_TIMEOUT to the handler, which owns the progress dialog and a 30-second
 * Timer guard. showMessage renders through PushMessageContentComponent and, for unread items,
 * sends a read receipt and records the id in shared preferences. The Timer exists only between
 * onFinishInflate and onRemove, so timeouts are scheduled only in that window.
 */
package com.evtanix.android.component.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.evtanix.android.component.push.PushMessageList.PushMessage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BadgeHelper;
import unnamed.BridgeMessage;
import unnamed.HttpResponse;
import unnamed.HttpRequestBuilder;
import unnamed.PageComponent;
import unnamed.ReadReceiptParams;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.StockFunctionRequest;
import unnamed.ThreadPool;
import unnamed.UserInfo;

public class PushMessageContent extends RelativeLayout implements View.OnClickListener
{
	private static final String  LOG_TAG            = "PushMessageContentPageQueue";

	public static final int      KEY_SUCSS          = 1;

	/**
	 * Also the default for a missing r field, so a reply without r counts as a failure in
	 * parseJsonString.
	 */
	public static final int      KEY_FAIL           = -1;
	/**
	 * 已读回执返回的json中，r字段--> -1为失败， 1为成功
	 */
	public static final String   KEY_R              = "r";

	/**
	 * 已读回执服务器端返回的错误信息
	 */
	public static final String   KEY_MSG            = "msg";

	/**
	 * 没有选中消息时的position。
	 */
	private static final int     NO_POSITION        = -1;

	/**
	 * Handler message codes; work that touches the dialog or views is posted as one of these so it
	 * runs on the handler's thread rather than on a pool or Timer thread.
	 */
	private static final int     MSG_SHOW_ITEM      = 0;

	private static final int     MSG_SHOW_LOADING   = 1;

	private static final int     MSG_HIDE_LOADING   = 2;

	private static final int     MSG_TIMEOUT        = 3;
	/**
	 * 向下翻当前展示的消息。
	 */
	private ImageView            prevButton;
	/**
	 * 向上翻当前展示的消息。
	 */
	private ImageView            nextButton;
	/**
	 * 返回按钮。
	 */
	private Button               backButton;
	/**
	 * 展示消息内容的组件。
	 */
	private PushMessageContentComponent contentComponent;

	/**
	 * Index into items of the message on screen; stays NO_POSITION until parseRuntimeParam calls
	 * setMsgPostion, and showMessage uses it to mark the read entry.
	 */
	private int                  position           = NO_POSITION;
	/**
	 * 展示的消息总数。
	 */
	private int                  totalCount;

	/**
	 * Created in onFinishInflate and cancelled and nulled in onRemove; while null, scheduleTimeout
	 * does nothing.
	 */
	private Timer                timer;
	/**
	 * 为了防止加载不到消息一直弹出progress spinner。
	 */
	private TimeoutTask          timeoutTask;

	/**
	 * Created lazily on the first MSG_SHOW_LOADING and reused for later loads.
	 */
	private ProgressDialog       loadingDialog;
	/**
	 * 上一个页面传过来的数据列表。
	 */
	private ArrayList<PushMessage> items              = null;

	/**
	 * Handler created in a field initialiser, so it binds to the looper of the thread that
	 * constructs the view.
	 */
	private Handler              handler            = new Handler() {
		                                                  public void handleMessage(Message msg) {
			                                                  switch (msg.what) {
                            				// The timeout is cancelled before the dialog closes so
                            				// the pending task cannot hide it and toast after the
                            				// item has arrived.
                            				case MSG_SHOW_ITEM:
                            					cancelTimeout();
                            					if (loadingDialog != null && loadingDialog.isShowing()) {
                            						loadingDialog.cancel();
                            					}
                            					PushMessage item = (PushMessage) msg.obj;
                            					showMessage(item);
                            					break;
                            				// Any earlier timeout is dropped and a fresh 30-second
                            				// one is scheduled after show, so rapid next/prev taps
                            				// restart the window instead of stacking tasks.
                            				case MSG_SHOW_LOADING:
                            					cancelTimeout();
                            					if (loadingDialog == null) {
                            						loadingDialog = new ProgressDialog(getContext());
                            					} else {
                            						if (loadingDialog != null && loadingDialog.isShowing()) {
                            							loadingDialog.cancel();
                            						}
                            					}
                            					loadingDialog.setMessage(getResources().
                            								getString(R.string.waiting_dialog_notice));
                            					if (loadingDialog.isShowing()) {
                            						loadingDialog.cancel();
                            					}
                            					loadingDialog.show();
                            					scheduleTimeout();
                            					break;
                            				case MSG_HIDE_LOADING:
                            					cancelTimeout();
                            					if (loadingDialog != null && loadingDialog.isShowing()) {
                            						loadingDialog.cancel();
                            					}
                            					break;
                            				// TimeoutTask posts MSG_HIDE_LOADING just before this,
                            				// so the dialog is already closed when the toast
                            				// appears.
                            				case MSG_TIMEOUT:
                            					Toast.makeText(getContext(), "请求超时", Toast.LENGTH_SHORT).show();
                            					break;
                            				default:
                            					break;
                            				}
		                                                  }
	                                                  };

	/**
	 * Fetches one message's full detail on a pool thread: posts the loading dialog, requests by
	 * msgid, then posts either the parsed item or a hide. An empty body, a missing data object and
	 * a JSONException all end in MSG_HIDE_LOADING.
	 */
	public class MessageDetailTask implements Runnable {
		private String msgId;

		public MessageDetailTask(String mgsId) {
			this.msgId = mgsId;
		}

		@Override
		public void run() {
			handler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
			Map threadParams = new ArrayMap<>();
			// May be null; see getPhoneNum for when a phone number is sent.
			threadParams.put("phone", getPhoneNum());
			threadParams.put("stationtype", "SJ");
			threadParams.put("msgtype", "I");
			threadParams.put("msgid", msgId);

			try {
				HttpResponse response = (HttpResponse) HttpRequestBuilder.create(contentUrl).params(threadParams).execute();
				String result = (String) response.get();
				PushMessage item = parseMessage(result);
				if (item != null) {
					sendShowMessage(item);
				} else {
					handler.obtainMessage(MSG_HIDE_LOADING).sendToTarget();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.obtainMessage(MSG_HIDE_LOADING).sendToTarget();
			}
		}
	}

	/**
	 * The three request URLs are read from string resources in initViews and stay null until the
	 * view has been inflated.
	 */
	private String                     readUrl;

	private String                     ydjsUrl;

	private String                     contentUrl;

	public PushMessageContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushMessageContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PushMessageContent(Context context) {
		super(context);
	}

	/**
	 * Example: with totalCount 5 and position 4, 5 < 5 is false, so the next button does nothing.
	 */
	private boolean hasNext() {
		return position + 1 < getTotalCount();
	}

	/**
	 * Uses findViewById, so it must run after inflation. It also adds a zero-sized
	 * PageHelperComponent child whose PageComponent callbacks handle runtime parameters,
	 * foreground and removal for this layout.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
		readUrl = getContext().getResources().getString(R.string.push_message_yd_url);
		ydjsUrl = getContext().getResources().getString(R.string.push_message_ydjs_url);
		contentUrl = getContext().getResources().getString(R.string.push_message_content_url);
		nextButton = (ImageView) findViewById(R.id.btn_browserlist_next);
		prevButton = (ImageView) findViewById(R.id.btn_browserlist_last);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		contentComponent = (PushMessageContentComponent) findViewById(R.id.content_push_message);
		TextView pageHelperComponent = new PageHelperComponent(getContext());
		pageHelperComponent.setHeight(0);
		pageHelperComponent.setWidth(0);
		addView(pageHelperComponent);
		TextView pageTitle = (TextView) findViewById(R.id.browserlist_title);
		pageTitle.setText(R.string.push_msg_content_page_title);
	}

	/**
	 * Returns null for a null or empty body or when the top-level data object is missing. Absent
	 * fields take the opt defaults (empty string, 0), so a message with no read field counts as
	 * unread (0). The server's level field is stored as grade.
	 */
	private PushMessage parseMessage(String data) throws JSONException {
		if (data == null || "".equals(data)) {
			return null;
		} else {
			JSONObject content = new JSONObject(data);
			JSONObject item = content.optJSONObject("data");
			if (item != null) {
				PushMessage message = new PushMessage();
				message.setRid(item.optString("rid"));
				message.setMsgId(item.optString("msgid"));
				message.setTitle(item.optString("title"));
				message.setAuthor(item.optString("author"));
				message.setSource(item.optString("source"));
				message.setSender(item.optString("sender"));
				message.setCreateTime(item.optLong("createtime"));
				message.setRead(item.optInt("read"));
				message.setCv(item.optString("cv"));
				message.setContent(item.optString("content"));
				message.setAnnex(item.optString("annex"));
				message.setForum(item.optString("forum"));
				message.setPforum(item.optString("pforum"));
				message.setIntro(item.optString("intro"));
				message.setExpress(item.optString("express"));
				message.setExt(item.optString("ext"));
				message.setGrade(item.optInt("level"));
				message.setGuid(item.optString("guid"));
				message.setReceiverType(item.optString("receiverType"));
				return message;
			} else {
				return null;
			}
		}
	}

	/**
	 * 已读通知 向后台发送请求
	 */
	public class ReadReceiptTask implements Runnable {
		private String                url     = null;

		private ReadReceiptParams request = null;

		/**
		 * 已读通知 向后台发送请求
		 * 
		 * @param url
		 *            url
		 * @param params
		 *            参数
		 */
		public ReadReceiptTask(String url, ReadReceiptParams params) {
			this.request = params;
			this.url = url;
		}

		@Override
		public void run() {
			if (request != null) {
				AmLog.logDebug(LOG_TAG, "requestURl=" + url);
				// Receipts chain in two steps: a request to readUrl uses getParams and, if
				// parseJsonString accepts the reply, queues a second task for ydjsUrl with the
				// same params. That second task takes the else branch with getAltParams, and its
				// result is only logged.
				if (url.equals(readUrl)) {

					HttpResponse readReceiptResponse = HttpRequestBuilder.create(url).params(request.getParams()).execute();
					String result = (String) readReceiptResponse.get();
					AmLog.logDebug(LOG_TAG, "已读通知发送返回数据result = " + result);
					if (parseJsonString(result)) {
						requestRead(ydjsUrl, request);
					}
				} else {
					HttpResponse readReceiptResponse = HttpRequestBuilder.create(url).params(request.getAltParams()).execute();
					String result = (String) readReceiptResponse.get();
					AmLog.logDebug(LOG_TAG, "已读通知发送返回数据result = " + result);
				}
			}
		}
	}

	private void requestRead(String url, ReadReceiptParams params) {
		ThreadPool.getInstance().execute(new ReadReceiptTask(url, params));
	}

	private void sendShowMessage(PushMessage item) {
		Message msg = handler.obtainMessage();
		msg.what = MSG_SHOW_ITEM;
		msg.obj = item;
		handler.sendMessage(msg);
	}

	/**
	 * Schedules a task 30 * 1000 = 30000 ms out and replaces the timeoutTask reference. The
	 * handler cancels the previous task before each call, so at most one is pending.
	 */
	private void scheduleTimeout() {
		if (timer != null) {
			timeoutTask = new TimeoutTask();
			timer.schedule(timeoutTask, 30 * 1000);
		}
	}

	/**
	 * TimerTask.cancel stops a task that has not yet run; a task that already ran has posted its
	 * messages, which still arrive.
	 */
	private void cancelTimeout() {
		if (timer != null && timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	private void disableNext() {
		nextButton.setEnabled(false);
	}

	private void disablePrev() {
		prevButton.setEnabled(false);

	}

	private void enableNext() {
		nextButton.setEnabled(true);
	}

	private void enablePrev() {
		prevButton.setEnabled(true);
	}

	public class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			handler.obtainMessage(MSG_HIDE_LOADING).sendToTarget();
			handler.obtainMessage(MSG_TIMEOUT).sendToTarget();
		}
	}

	/**
	 * A non-guest gets the stored phone, trimmed when non-empty. A guest gets the untrimmed phone
	 * only when the is_check_hq_login function value equals 10000. In every other case, including
	 * no user info, it returns null.
	 */
	private String getPhoneNum() {
		String phoneNum = null;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			if (!userInfo.isGuest()) {
				phoneNum = userInfo.getPhone();
				if (phoneNum != null && !"".equals(phoneNum)) {
					phoneNum = phoneNum.trim();
				}
			} else {
				int isStartTest = MiddlewareProxy.getFunctionManager().getInt("is_check_hq_login", 0);
				if (isStartTest == 10000) {
					phoneNum = userInfo.getPhone();
				}
			}
		}
		return phoneNum;
	}

	/**
	 * A null item is ignored, so nothing is requested and no dialog appears.
	 */
	private void fetchDetail(PushMessage item) {
		if (item != null) {
			ThreadPool.getInstance().execute(new MessageDetailTask(item.getMsgId()));
		}
	}

	/**
	 * No range check; callers keep position inside 0..size-1 through hasNext, hasPrev and the list
	 * size check in parseRuntimeParam.
	 */
	private PushMessage getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Builds a source/time header with the create time formatted in Asia/Shanghai, appends
	 * attachment links, and hands the result to the content component chosen by cv.
	 */
	private void showMessage(PushMessage item) {
		String type = item.getCv();
		String title = item.getTitle();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String sourceTime = "来源:" + item.getSource() + "   " + "发布时间:"
				+ sdf.format(new Date(item.getCreateTimeValue()));
		String extendData = item.getExt();
		String content = item.getContent();
		if (content == null) {
			content = "";
		}
		// Null, empty and the literal string "null" all add no attachment links.
		if (item.getAnnex() == null || "".equals(item.getAnnex())) {
		} else {
			if (!"null".equals(item.getAnnex())) {
				String annex = item.getAnnex();
				if (annex != null) {
					content += "&lt;br /&gt;";
					// Links are added HTML-escaped. Example: "a.pdf;b.pdf" gives two links
					// labelled 附件1 and 附件2, each followed by an escaped line break; a single file
					// gives one unnumbered link with no trailing break.
					if (annex.contains(";")) {
						String[] s = annex.split(";");
						for (int i = 1; i <= s.length; i++) {
							content += ("&lt;a href='" + s[i - 1]
									+ "'&gt;附件" + i
									+ "，点击下载&lt;/a&gt;&lt;br /&gt;");
						}
					} else {
						content += "&lt;a href='" + annex
								+ "'&gt;附件，点击下载&lt;/a&gt;";
					}
				}
			}
		}
		// cv "hl" loads the content as a URL and "pt" renders it as HTML with the extension data;
		// any other value leaves the previously shown content in place.
		if ("hl".equals(type)) {
			contentComponent.loadURL(title, sourceTime, content);
		} else if ("pt".equals(type)) {
			contentComponent.loadContent(title, sourceTime, content, extendData);
		}
		// Only unread (0) messages trigger a receipt. The id is appended to a comma-separated
		// preference string, so ids "a" then "b" are stored as "a,b". The list entry at the
		// current position is then marked read.
		if (item.getRead() == 0) {
			requestRead(readUrl, new ReadReceiptParams(getPhoneNum(), item
					.getMsgId()));
			String readedMsgIds = SharedPrefsUtil.getString(getContext(),
					"_sp_readed_push_msgids",
					"_key_readed_push_msgid");
			if (readedMsgIds == null || "".equals(readedMsgIds)) {
				readedMsgIds = item.getMsgId();
			} else {
				readedMsgIds += "," + item.getMsgId();
			}
			SharedPrefsUtil.putString(getContext(),
					"_sp_readed_push_msgids",
					"_key_readed_push_msgid", readedMsgIds);
			getItemAt(position).setRead(1);
		}
	}

	private boolean hasPrev() {
		return position - 1 >= 0;
	}

	public int getMsgPostion() {
		return position;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Position moves before the fetch, so when the detail arrives showMessage marks the right
	 * entry; setMsgPostion then refreshes which arrows are enabled.
	 */
	@Override
	public void onClick(View view) {
		if (view == nextButton) {
			if (hasNext()) {
				PushMessage item = getItemAt(++position);
				fetchDetail(item);
				setMsgPostion(position);
			}
		} else if (view == prevButton) {
			if (hasPrev()) {
				PushMessage item = getItemAt(--position);
				fetchDetail(item);
				setMsgPostion(position);
			}
		} else if (view == backButton) {
			StockFunctionRequest stockRequest = new StockFunctionRequest(1) ;
			MiddlewareProxy.executorAction(stockRequest);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The timer must exist before any load can schedule a timeout, so it is created before
		// initViews.
		timer = new Timer();
		initViews();
	}

	/**
	 * Returns false for null input, unparsable JSON, or r equal to -1 or absent. Examples: {"r":1}
	 * and {"r":0} return true, {} returns false.
	 */
	public boolean parseJsonString(String jsonStr) {
		if (jsonStr == null) {
			return false;
		}
		int r = KEY_FAIL;
		try {
			JSONObject josn = new JSONObject(jsonStr);
			r = josn.optInt(KEY_R, KEY_FAIL);
			if (KEY_FAIL == r) {
				String msg = josn.optString(KEY_MSG);
				AmLog.logDebug(LOG_TAG, "已读回执提交失败 : " + msg);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Invisible zero-size child that acts as this page's PageComponent and forwards lifecycle
	 * events to the outer layout.
	 */
	public class PageHelperComponent extends TextView implements PageComponent {
		public PageHelperComponent(Context context) {
			super(context);
		}

		@Override
		public void lock() {
		}

		@Override
		public void unlock() {
		}

		@Override
		public void onActivity() {
		}

		@Override
		public void onBackground() {
		}

		@Override
		public void onForeground() {
			// Both arrows are hidden only when there is exactly one message; a count of 0 leaves
			// them visible.
			if (getTotalCount() == 1) {
				nextButton.setVisibility(View.INVISIBLE);
				prevButton.setVisibility(View.INVISIBLE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
				prevButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinishInflate() {
		}

		@Override
		public void onRemove() {
			// 页面关闭后，清除badge
			BadgeHelper.getInstance().clear();
			// Stops the Timer thread and nulls it so scheduleTimeout becomes a no-op after the
			// page closes.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		@Override
		public void parseRuntimeParam(BridgeMessage data) {
			// Only bridge messages of type 12 are handled. The bundle supplies "list", "index" and
			// "needRequest"; the index is used as given, without a range check.
			if (data == null || data.getType() != 12) {
				return;
			}
			Bundle bundle = (Bundle) data.getData();
			items = (ArrayList<PushMessage>) bundle.getSerializable("list");
			if (items != null && items.size() > 0) {
				totalCount = items.size();
				// Position must be set before getItemAt, which reads the entry at the current
				// position.
				setMsgPostion(bundle.getInt("index"));
				PushMessage item = getItemAt(position);
				boolean needRequest = bundle.getBoolean("needRequest", false);
				// needRequest true reloads the full detail from the server; otherwise the list's
				// own copy is shown directly on this thread.
				if (needRequest) {
					fetchDetail(item);
				} else {
					if (item != null) {
						showMessage(item);
					}
				}
			}
		}

		@Override
		public int OnNotifyProcess(String value) {
			return 0;
		}
	};

	/**
	 * @param pos 设置当前显示的消息位置。 同时更新按钮的可用状态。
	 */
	public void setMsgPostion(int pos) {
		// The disable checks run before the enable checks, so each arrow ends in the right state.
		// Example with 3 messages: 0 gives prev off and next on, 2 gives prev on and next off.
		// With 1 message, position 0 turns both off.
		position = pos;
		if (position == 0) {
			disablePrev();
		}
		if (position == getTotalCount() - 1) {
			disableNext();
		}

		if (position != 0) {
			enablePrev();
		}
		if (position != getTotalCount() - 1) {
			enableNext();
		}
	}
}
