/*
 * Lists the comments of one post from a CommentDataModel as clickable TextViews, followed by one
 * of three trailing views: a more/collapse bar, a loading view or a retry text. showComments fills
 * or reuses TextViews from child index 0 and then calls showLookMoreCommentButton, which
 * re-appends the trailing view so that it stays last. Collapse, expand, network results and
 * timeouts all go through handleMessage on the handler. That method changes the post's state in
 * the model and then tells the CommentLoadFinishListener, which is expected to call showComments
 * again. requestMoreComments fetches JSON on a new thread and posts both a delayed timeout message
 * and a result message back to the handler.
 */
package com.evtanix.android.lgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.List;

import unnamed.AmLog;
import unnamed.CommentDataModel;
import unnamed.CommentPost;
import unnamed.CommentUploader;
import unnamed.ToastUtil;

public class CommentView extends LinearLayout implements Handler.Callback, View.OnClickListener {

	/**
	 * TAG
	 */
	public static final String TAG = "CommentView";

	/**
	 * 每次请求更多评论的条数 limit
	 */
	public static final int COMMENT_REQUEST_COUNT = 20;

	/**
	 * Told when a post's comments change; it gets the post position on collapse and -1 in every
	 * other case.
	 */
	private CommentLoadFinishListener loadFinishListener;

	/**
	 * 评论model
	 */
	private CommentDataModel dataModel;

	/**
	 * 收起展开评论条目
	 * 
	 */
	public static class MoreBar extends LinearLayout {
		/**
		 * 收起评论
		 */
		public TextView collapseText;
		/**
		 * 展开评论
		 */
		public TextView expandText;

		public MoreBar(Context context) {
			super(context);
		}

		/**
		 * Ignores a null view, so callers can hide or show either text without a check.
		 */
		public void setViewVisibility(View view, int visibility) {
			if (null != view) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Receives taps on comment rows that are routed through onClick.
	 */
	private CommentClickListener commentClickListener;

	/**
	 * 查看更多，展开，收起 按钮
	 */
	private MoreBar moreBar;
	/**
	 * 评论加载中，显示的view
	 */
	private View loadingView;
	/**
	 * 加载失败，需要重试，显示的view
	 */
	private TextView retryView;

	/**
	 * 评论的位置
	 */
	private int position;

	/**
	 * 基本路径
	 */
	public static String BASE_FOLDER;

	/**
	 * 默认显示的评论条数默认显示 4条
	 */
	private int defaultShowNum = 4;

	/**
	 * 评论字体的颜色
	 */
	private int commentColor;
 
	/**
	 * Created in initViews with this view as its callback, so every message, including ones posted
	 * from the request thread, ends up in handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler;

	public CommentView(Context context) {
		super(context);
		initViews();
	}

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	/**
	 * 创建查看更多 按钮
	 * @return 收起/查看更多 按钮栏
	 */
	private MoreBar buildMoreBar() {
		 
		MoreBar moreBar = new MoreBar(getContext());
		TextView collapseText = new TextView(getContext());
		TextView expandText = new TextView(getContext());
		collapseText.setClickable(true);
		expandText.setClickable(true);
		moreBar.addView(collapseText);
		moreBar.addView(expandText);
		moreBar.collapseText = collapseText;
		moreBar.expandText = expandText;

		collapseText.setText("收起");
		// This sets the padding of the CommentView itself, not of collapseText.
		setPadding(20, 0, 20, 0);
		collapseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
				.getDimension(R.dimen.lgt_comment_text_size));
		collapseText.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
		collapseText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收起评论
				handler.sendEmptyMessage(4);
				
			}
		});

		expandText.setText("查看更多");
		expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
				.getDimension(R.dimen.lgt_comment_text_size));
		expandText.setPadding(20, 0, 20, 0);
		expandText.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
		expandText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the post still has comments on the server, a page of 20 is fetched after its
				// last comment id; otherwise the comments already loaded are shown in full through
				// message 5.
				CommentPost post = getPost(position);
				if (null != post) {
					if (post.hasMoreToLoad()) {
						//还有未获取的评论 发请求获取
						requestMoreComments(post.getPostId(), post.getLastCommentId(), COMMENT_REQUEST_COUNT);
			
					} else {
						//直接展开全部评论
						handler.sendEmptyMessage(5);
					}
				}
			}
		});
		return moreBar;
	}

	/**
	 * 构建请求数据的路径
	 * @param postId  帖子的id
	 * @param cBaseId 评论的id
	 * @param numbers 请求评论的条数
	 * @return 请求路径，参数为负时返回null
	 */
	private String buildCommentUrl(int postId, int cBaseId, int numbers) {
		// Any negative argument yields null, and that null is passed on as the request URL.
		if (postId < 0 || cBaseId < 0 || numbers < 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		// The parameters are appended to a base string resource that must already hold a query
		// part, because the first added separator is "&".
		builder.append(getResources().getString(R.string.lgt_request_comment_base_url)).append("&pid=")
				.append(postId).append("&cid=").append(cBaseId).append("&limit=").append(numbers);
		return builder.toString();
	}

	/**
	 * Looks a post up by id, while getPost looks it up by list position; both return null when no
	 * model is set.
	 */
	private CommentPost findPost(int postId) {
		if (null != dataModel) {
			return dataModel.getPostById(postId);
		}
		return null;
	}

	private CommentPost getPost(int position) {
		if (null != dataModel) {
			return dataModel.getPostAt(position);
		}
		return null;
	}

	/**
	 * 获取存储评论的view数量:子view数减去'查看更多'栏、加载中和'重试'的view
	 * 
	 * @return 评论view的数量
	 */
	private int getViewCount () {
		// The comment TextViews are assumed to be the first children, because showComments uses
		// indexes 0 to count-1 of getChildAt.
		int count = getChildCount();

		if (indexOfChild(moreBar) != -1) {
			count--;
		}
		if (indexOfChild(loadingView) != -1) {
			count--;
		}
		if (indexOfChild(retryView) != -1) {
			count--;
		}
		return count;
	}

	/**
	 * 初始化handler、缓存路径以及加载中、查看更多和重试的view
	 */
	private void initViews () {
		handler = new Handler(this);
		commentColor = getResources().getColor(R.color.lgt_comment_color);
		// A static field that is overwritten by every CommentView constructed, with the app cache
		// folder plus "lgt/".
		BASE_FOLDER = getContext().getCacheDir().getAbsolutePath() + File.separator + "lgt" + File.separator;
		// Inflated without a parent, so the view is added and removed later by showLoadingView and
		// showLookMoreCommentButton.
		loadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_loading, null);
		moreBar = buildMoreBar();
		retryView = new TextView(getContext());
		retryView.setText("加载失败,点击重试");
		retryView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.lgt_comment_text_size));
		retryView.setGravity(Gravity.CENTER);
		retryView.setTextColor(commentColor);
		retryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentPost post = getPost(position);
				if (null != post) {
					// Retries the same page request, starting after the post's last loaded comment
					// id.
					requestMoreComments(post.getPostId(), post.getLastCommentId(), COMMENT_REQUEST_COUNT);
				}
			}
		});
	}

	private void notifyLoadFinish(int pos) {
		if (null != loadFinishListener) {
			// 通知评论加载完毕
			loadFinishListener.notifyCommentLoadFinish(pos);
		}
	}

	private void removeTimeoutMsg(Message msg) {
		if (null != msg) {
			// arg2 carries the what value of the pending timeout message, so removing it here
			// stops a late timeout from marking the post as failed.
			int timeoutWhat = msg.arg2;
			if (null != handler) {
				handler.removeMessages(timeoutWhat);
				AmLog.logInfo(TAG, "removeTimeOutMsg():remove timeout msg,what=" + timeoutWhat);
			}
		}
	}

	public CommentDataModel getDataModel() {
		return dataModel;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (null == msg) {
			return false;
		}
		switch (msg.what) {
			// Collapse: the post goes back to defaultShowNum visible comments, and the listener
			// gets this view's position instead of -1.
			case 4: {
				// 收起评论
				removeView(loadingView);	//移除加载中
				CommentPost post = getPost(position);
				if (null != post) {
					post.setExpanded(false);
					post.setShowCount(defaultShowNum);
					notifyLoadFinish(position);
				}
			}
				break;
			case 5: {
				// 展开全部评论
				removeView(loadingView);//移除加载中
				CommentPost post = getPost(position);
				if (null != post) {
					post.setExpanded(true);
					// Expand: the show count becomes the full comment count held in the model.
					post.setShowCount(post.getCommentCount());
					notifyLoadFinish(-1);
				}
			}
				break;
			// Result of requestMoreComments. arg1 is the post id and obj is the JSON text, which
			// is null or "" on failure.
			case 3: {
				// 请求到新的评论数据
				removeView(loadingView);	//移除加载中
				removeTimeoutMsg(msg);
				String jsonStr = (String) msg.obj;
				CommentPost post = findPost(msg.arg1);
				if (post != null) {
					if (jsonStr != null && !"".equals(jsonStr)) {
						// The state is set to 7 before parsing; the parser result then chooses
						// between success (0), bad data (2, state 6) and no more data (-8). The
						// last case fixes the total at the number loaded so far, so hasMoreToLoad
						// can stop asking for more.
						post.setLoadState(7);
						int result = CommentUploader.parseMoreComments(dataModel,msg.arg1,jsonStr);
						if (0 == result) {
							//0请求成功
							post.setShowCount(post.getCommentCount());
							notifyLoadFinish(-1);
						} else if (2 == result) {
							//2 数据有异常
							post.setLoadState(6);
							notifyLoadFinish(-1);
						} else if (-8 == result) {
							//-8 请求后数据无数据更多
							post.setLoadState(7);
							post.setTotalCount(post.getLoadedCount());
							notifyLoadFinish(-1);
						}
					} else {
						post.setLoadState(6);
						notifyLoadFinish(-1);
						AmLog.logError(TAG, "handleMessage():WHAT_NEW_COMMENT_jsonString=" + jsonStr);
					}
				} else {
					AmLog.logError(TAG, "handleMessage():WHAT_NEW_COMMENT_post is null!");
				}
			}
				break;
			// Every other what value, including the timeout ids built in requestMoreComments,
			// marks the post found by the id in arg1 as failed (state 6).
			default:
				// 请求超时
				if (null != dataModel) {
					CommentPost post = dataModel.getPostById(msg.arg1);
					if (null != post) {
						post.setLoadState(6);
						notifyLoadFinish(-1);
						AmLog.logInfo(TAG, "handleMessage():time out msg");
					}
				}
				break;
		}
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	/**
	 * 根据主题设置背景和评论字体颜色
	 */
	public void initTheme() {
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_comment_bg));
		commentColor = ThemeManager.getColor(getContext(), R.color.lgt_comment_color);
		if (null != retryView) {
			retryView.setTextColor(commentColor);
		}
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return 已连接或正在连接时返回true
	 */
	public boolean isConnected(Context context) {
		// True when a network is connected or connecting; false if the service or the active
		// network is missing.
		ConnectivityManager cm =
				(ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (null != info) {
				return info.isConnectedOrConnecting();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		//view tag 要为CommentItem类型
		if (null != v && (v instanceof TextView) && null != v.getTag()
				&& (v.getTag() instanceof CommentPost.CommentItem)) {
			if (commentClickListener != null) {
				commentClickListener.onCommentClick(position, (CommentPost.CommentItem) v.getTag(), v);
			}
		}
	}

	/**
	 * 设置评论点击监听
	 */
	public void onCommentClickListener(CommentClickListener clickListener) {
		commentClickListener = clickListener;
	}
	/**
	 * 请求更多评论
	 * 
	 * @param postId 帖子id
	 * @param cid 评论的id 用于指定开始的位置
	 * @param limit 请求评论的条数
	 */
	public void requestMoreComments(final int postId, final int cid, final int limit) {
		// When offline, a toast is shown and the post state is left unchanged.
		if (!isConnected(getContext())) {
			ToastUtil.makeToast(getContext(), "网络连接失败,请检查您的网络", 2000, 1).show();
			return;
		}
		CommentPost post = findPost(postId);
		if (null != post) {
			// The loading view replaces the trailing bar or retry view, and the post is marked as
			// loading (state 4) before the thread starts.
			showLoadingView();
			post.setLoadState(4);
			final String url = buildCommentUrl(postId, cid, limit);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					// Builds a timeout id from the post id; for example, postId 42 gives 42 %
					// 10000 + 10000 = 10042, so the id is 11410042.
					int timeoutWhat = Integer.parseInt("114"+ (postId % 10000 + 10000));
					msg.what = timeoutWhat;
					msg.arg1 = postId;
					msg.arg2 = timeoutWhat;
					// The timeout is queued for 10 s before the blocking request starts. If the
					// request takes longer, the timeout marks the post as failed first, and the
					// result message is still handled afterwards.
					handler.sendMessageDelayed(msg, 10000);
					String jsonStr = HexinUtils.requestJsonString(url);

					Message jsonMsg = Message.obtain();
					jsonMsg.what = 3;
					jsonMsg.obj = jsonStr;
					jsonMsg.arg1 = postId;
					// The result carries the timeout id, so case 3 can cancel the pending timeout.
					jsonMsg.arg2 = timeoutWhat;
					handler.sendMessage(jsonMsg);
				}
			}).start();
		} else {
			AmLog.logError(TAG, "requestMoreComments():post is null!");
		}
	}

	public void setCommentLoadFinishedListener(CommentLoadFinishListener listener) {
		this.loadFinishListener = listener;
	}

	public void setDataModel(CommentDataModel dataModel) {
		this.dataModel = dataModel;
	}

	public void setDefaultShowNum(int defaultShowNum) {
		this.defaultShowNum = defaultShowNum;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 显示评论的内容
	 * 
	 *  @param spannArray CommentDataModel生成的spanned数组
	 *  @param visible 收起 展开 按钮的显示状态
	 *  @param buttom 为false时隐藏整个评论区
	 *  @param commentArray 评论数组 
	 */
	public void showComments(List<SpannableString> spannArray, int visible, boolean buttom,
			 List<CommentPost.CommentItem> commentArray) {

		// A null list or buttom false hides the whole view. More rendered lines than items is
		// treated as an error and leaves the children unchanged.
		if (null != spannArray && buttom && null != commentArray) {
			int count = getViewCount();		//界面存储的评论条数
			int spannSize = spannArray.size();	//spann条数
			int commentSize = commentArray.size();		//原始评论的条数
			if (spannSize > commentSize) {
				AmLog.logError(TAG, "spannSize > commentSize");
				return;
			}
			// Reuse branch: with 6 comment views and 4 lines, views 0 to 3 are filled and views 5
			// and 4 are hidden rather than removed.
			if (count > spannSize) {
				int i = 0;
				for (; i < spannSize; i++) {
					TextView commentTextView = (TextView) getChildAt(i);
					commentTextView.setClickable(true);
					commentTextView.setText(spannArray.get(i));
					commentTextView.setTextColor(commentColor);
					commentTextView.setVisibility(View.VISIBLE);
					commentTextView.setTag(commentArray.get(i));
					commentTextView.setOnClickListener(this);
				}
				for (i = count - 1; i >= spannSize; i--) {
					((TextView)getChildAt(i)).setVisibility(View.GONE);
				}
			} else {
				// Grow branch: with 2 views and 5 lines, views 0 and 1 are filled and 3 new ones
				// are appended. Equal counts land here and add none.
				int i = 0;
				for (; i < count; i++) {
					TextView commentTextView = (TextView) getChildAt(i);
					commentTextView.setClickable(true);
					commentTextView.setText(spannArray.get(i));
					commentTextView.setTextColor(commentColor);
					commentTextView.setTag(commentArray.get(i));
					commentTextView.setOnClickListener(this);
					commentTextView.setVisibility(View.VISIBLE);
				}
				for (; i < spannSize; i++) {
					TextView textView = new TextView(getContext());
					textView.setClickable(true);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getContext().getResources().getDimension(R.dimen.lgt_comment_text_size));
					textView.setPadding(0, 1, 0, 1);
					textView.setTextColor(commentColor);
					textView.setText(spannArray.get(i));
					textView.setTag(commentArray.get(i));
					textView.setOnClickListener(this);
					textView.setVisibility(View.VISIBLE);
					// Only newly created rows get the link movement method; reused rows keep the
					// one they were given when created.
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					addView(textView);
				}
			}
			// New rows may have been appended after the old trailing view. Removing that view and
			// adding it again puts it back at the end, which getViewCount relies on.
			showLookMoreCommentButton(visible);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 显示评论加载中的View
	 */
	public void showLoadingView() {
		// Unlike showLookMoreCommentButton, this leaves the loading view where it is if it is
		// already a child.
		if (indexOfChild(moreBar) != -1) {
			removeView(moreBar);
		}
		if (indexOfChild(retryView) != -1) {
			removeView(retryView);
		}
		if (indexOfChild(loadingView) == -1) {
			addView(loadingView);
		}
	}

	/**
	 * Status 1 shows both texts, 2 only collapse, 3 only "more", 4 or 5 the loading view, 6 the
	 * centered retry text, and any other value no trailing view.
	 */
	public void showLookMoreCommentButton(int status) {
		removeView(moreBar);
		removeView(loadingView);
		removeView(retryView);
		switch (status) {
			case 1:
				addView(moreBar);
				moreBar.collapseText.setPadding(0, 0, 20, 0); 
				moreBar.setViewVisibility(moreBar.collapseText, View.VISIBLE); 
				moreBar.expandText.setPadding(0, 0, 20, 0); 
				moreBar.setViewVisibility(moreBar.expandText, View.VISIBLE);
				break;
			case 2:
				addView(moreBar);
				moreBar.collapseText.setPadding(0, 0, 20, 0);
				moreBar.setViewVisibility(moreBar.collapseText, View.VISIBLE);
				moreBar.setViewVisibility(moreBar.expandText, View.GONE);
				break;
			case 3:
				addView(moreBar);
				moreBar.setViewVisibility(moreBar.collapseText, View.GONE);
				moreBar.expandText.setPadding(0, 0, 20, 0);
				moreBar.setViewVisibility(moreBar.expandText, View.VISIBLE);
				break;
			case 4:
			case 5:
				addView(loadingView);
				break;
			case 6:
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				retryView.setLayoutParams(params);
				addView(retryView);
				break;
			default:
				break;
		}
	}

	/**
	 * Called from onClick with this view's position, the tapped row's CommentItem and the row
	 * itself.
	 */
	public interface CommentClickListener {
		/**
		 * 评论回调函数
		 * @param index :index
		 * @param commentItem 评论条目的数据结构
		 * @param textView view
		 */
		public void onCommentClick(int index,CommentPost.CommentItem commentItem, View textView);

	}
	/**
	 * Receives a position after a collapse and -1 after an expand, a load result or a timeout.
	 */
	public interface CommentLoadFinishListener {
		public void notifyCommentLoadFinish(int position);
	}

}
