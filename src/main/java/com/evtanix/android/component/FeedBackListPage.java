/*
 * Shows a list of feedback question categories, each row opening a browser page for its link, plus
 * an other-question entry that opens a fixed frame. Rows come from a JSON array of title/href
 * objects. The two-argument constructor reads them from the cache file, and fetchFromNetwork gets
 * them on a ThreadPool worker and writes the reply back to that file. onPageFinishInflate must run
 * before onForeground: it binds the views and sets requestUrl, and onForeground then applies the
 * theme and either fetches or just redraws. Worker results reach the view through the handler,
 * which also records the fetch time; onRemove clears the handler so late results are dropped.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.CacheFileHelper;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.SubStateMessage;
import unnamed.ThreadPool;

/**
 * 意见反馈问题列表页面
 * 
 */
public class FeedBackListPage extends RelativeLayout implements PageComponent {
	/** 日志标签 */
	private static final String TAG = "FeedBackListPage";
	/** 缓存文件名 */
	private static final String CACHE_FILE_NAME = "feedback_questiontype_info.txt";
	/** 接口返回数据key，title链接标题 */
	private static final String KEY_TITLE = "title";
	/** 接口返回数据key，href链接 */
	private static final String KEY_HREF = "href";
	/** 请求数据缓存有效时长, 24小时 */
	private static final long CACHE_EXPIRE_MS = 24 * 60 * 60 * 1000L;

	private TextView titleView;
	private LinearLayout contentLayout;
	private TextView otherQuestionView;

	private String requestUrl;
	private List<QuestionType> questionTypes;

	/**
	 * Bound to the looper of the thread that constructs the view, so worker results are applied on
	 * that thread; onRemove sets it to null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_REMOTE:
				// Replaces the list with the freshly parsed network rows.
				questionTypes = (List<QuestionType>) msg.obj;
				populateList();
				// The fetch time is stored only after a successful remote load, and this is the
				// value the 24-hour check in onForeground reads.
				PreferenceUtil.putLong(getContext(), "sp_feedback_table",
						"sp_key_feedback_request_time",
						System.currentTimeMillis());
				break;
			// Used for an empty network reply and for fresh data: it redraws whatever
			// questionTypes already holds without touching the stored time, so after a failed
			// fetch the next foreground tries the network again.
			case MSG_LOAD_CACHE:
				populateList();
				break;
			}
		}
	};

	private static final int MSG_LOAD_REMOTE = 0x1; // 从远程获取到数据
	private static final int MSG_LOAD_CACHE = 0x2; // 从缓存获取到数据

	public FeedBackListPage(Context context) {
		super(context);
	}

	/**
	 * Only this constructor preloads the cache, so onForeground can render at once and fetch only
	 * when the data is stale.
	 */
	public FeedBackListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadFromCache();
	}

	public FeedBackListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 从网络请求数据
	 */
	private void fetchFromNetwork() {
		// With no URL no request is made, and questionTypes stays as loaded.
		if (null == requestUrl || "".equals(requestUrl)) {
			return;
		}

		ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String result = HexinUtils.requestJsonString(requestUrl);
                // The field is read into a local once because onRemove nulls it; a removed page
                // then drops the result.
                Handler h = handler;
                if (h == null) {
                    return;
                }
                if (result == null || "".equals(result)) {
                    h.sendEmptyMessage(MSG_LOAD_CACHE);
                } else {
                    // Parsing happens on the worker, and only the finished list crosses to the
                    // handler.
                    List<QuestionType> types = parseJson(result);
                    Message msg = h.obtainMessage(MSG_LOAD_REMOTE, types);
                    h.sendMessage(msg);
                    // The raw reply bytes replace the cache, so the next construction parses this
                    // same text.
                    CacheFileHelper.writeInternalFile(getContext(), result.getBytes(), CACHE_FILE_NAME);
                }
            }
        });

	}

	/**
	 * 从本地缓存加载非远程数据
	 */
	private void loadFromCache() {
		InputStream assets = CacheFileHelper.openInternalOrAssetInput(getContext(), CACHE_FILE_NAME);
		// When there is nothing to read, questionTypes stays null, which makes onForeground fetch.
		if (assets == null) {
			AmLog.logError(TAG, "文件读取出错");
			return;
		}

		ByteArrayOutputStream sbf = new ByteArrayOutputStream();
		int len = 0;
		byte[] buf = new byte[1024];

		try {
			// Copies the stream in 1 KB chunks until end of stream; if an error occurs, the bytes
			// read so far are still parsed below.
			while ((len = assets.read(buf, 0, buf.length)) != -1) {
				sbf.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (assets != null) {
					assets.close();
					assets = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The bytes are decoded with the platform default charset.
		questionTypes = parseJson(sbf.toString());
	}

	/**
	 * 应用主题设置
	 */
	private void applyTheme() {
		int globalBg = ThemeManager.getColor(getContext(), R.color.global_bg);
		int textDark = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int linkColor = ThemeManager.getColor(getContext(),
				R.color.feedback_text_color_blue);
		int barBg = ThemeManager.getColor(getContext(),
				R.color.feedback_sendpage_title);
		int itemBg = ThemeManager.getColor(getContext(), R.color.apply_item_bg);

		setBackgroundColor(globalBg);
		View scroller = findViewById(R.id.feedback_scroll_view);
		scroller.setBackgroundColor(itemBg);

		titleView.setBackgroundColor(barBg);
		titleView.setTextColor(textDark);

		otherQuestionView.setBackgroundColor(globalBg);
		otherQuestionView.setTextColor(linkColor);

	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_questionType);
		otherQuestionView = (TextView) findViewById(R.id.feedback_otherquestion);
		contentLayout = (LinearLayout) findViewById(R.id.feedback_content_view);

		otherQuestionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.executorAction(new GotoFrameAction(1, 1726));
			}
		});
	}

	/**
	 * 根据数据填充用于展示的列表
	 */
	private void populateList() {
		if (questionTypes != null && questionTypes.size() > 0) {
			// Old rows are removed first so that repeated calls, such as a cache load followed by
			// a network load, do not stack duplicates; a null or empty list leaves the existing
			// rows as they are.
			contentLayout.removeAllViews();
			for (QuestionType questionType : questionTypes) {
				// Each row captures its own href for its click handler.
				final String href = questionType.href;

				// Inflated with the container as parent but not attached, so its layout params
				// apply before addView.
				TitleItem item = (TitleItem) LayoutInflater.from(getContext())
						.inflate(R.layout.view_feedback_title_item,
								contentLayout, false);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionRequest2 action = new GotoFrameAction(1, 2804);
						action.setParam(new SubStateMessage(19, CommonBrowserLayout
								.createCommonBrowserEnity(
										getResources().getString(
												R.string.feedback_and_help),
										href)));
						MiddlewareProxy.executorAction(action);
					}
				});
				item.setNameValue(questionType.title);
				item.initTheme();
				contentLayout.addView(item);
			}
		}
	}

	/**
	 * json字符串解析成QuestionType列表
	 * 
	 * @param json
	 *            json字符串
	 * @return json字符串转化为的QuestionType列表
	 */
	private List<QuestionType> parseJson(String json) {
		List<QuestionType> types = new ArrayList<FeedBackListPage.QuestionType>();
		QuestionType type;
		// Null or empty text gives an empty list rather than null.
		if (json == null || "".equals(json)) {
			return types;
		}
		try {
			// Text that is not a JSON array throws here, and an empty list is returned.
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				type = new QuestionType();
				// optString yields an empty string for a missing key.
				type.title = object.optString(KEY_TITLE);
				type.href = object.optString(KEY_HREF);

				types.add(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return types;
	}

	/**
	 * 一级问题信息
	 */
	public class QuestionType {
		/**
		 * 标题
		 */
		public String title;
		/**
		 * 链接
		 */
		public String href;
	}

	@Override
	public void onForeground() {
		applyTheme();

		boolean isNeedFetchNetwork = false;
		// With rows present, data is refetched only when no time is stored or at least 24 hours
		// have passed; for example, a fetch 25 hours ago gives 90,000,000 ms, which is above
		// 86,400,000, so it refetches.
		if (questionTypes == null || questionTypes.size() <= 0) {
			isNeedFetchNetwork = true;
		} else {
			long lastTime = PreferenceUtil.getLong(getContext(), "sp_feedback_table", "sp_key_feedback_request_time");
			long currentTime = System.currentTimeMillis() - lastTime;
			//没有请求记录，或距上次请求已超过24小时，需要重新请求
			isNeedFetchNetwork = lastTime == 0L || CACHE_EXPIRE_MS <= currentTime;
		}

		//需要时从网络请求，否则展示已有数据
		if (isNeedFetchNetwork) {
			fetchFromNetwork();
		} else {
			// Rendering also goes through the handler, so the page has one drawing path.
			handler.sendEmptyMessage(MSG_LOAD_CACHE);
		}

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onPageFinishInflate() {
		// Views must be bound here before onForeground themes and fills them.
		initViews();

		requestUrl = getResources().getString(R.string.feedback_questiontype_url);
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onRemove() {
		if (handler != null) {
			// Queued messages are dropped before the handler is nulled, so no pending load reaches
			// a removed page.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (questionTypes != null) {
			questionTypes.clear();
			questionTypes = null;
		}
	}

	@Override
	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {
	}

	@Override
	public void onActivity() {
	}
}
