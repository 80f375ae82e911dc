/*
 * Shows a stock page's discussion tab: a scrolling list of posts with their comments and mixed-in
 * ad entries, plus dialogs for writing posts, replies and a nickname. Blocking network work runs
 * on a private HandlerThread through requestHandler. Each result comes back as a message to
 * uiHandler, whose handleMessage updates the shared CommentDataModel and the list on the UI
 * thread. A refresh goes from requestRefreshPosts through a 500 ms delayed ad reload to
 * requestPost, then parseLoadResponse on the worker and onRefreshResult on the UI thread;
 * load-more and every send follow the same round trip. Lifecycle calls drive it: parseRuntimeParam
 * sets the page and URL template, onForeground and onResume load, onPause hides popups, and
 * release tears down handlers, thread and added views and saves unsent input.
 */
package com.evtanix.android.lgt;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.ad.HXLgtAdManager;
import com.evtanix.android.component.ad.LgtAdConfigModel;
import com.evtanix.android.component.fenshitab.FenshiFrameLayout;
import com.evtanix.android.component.fenshitab.FenshiOutScrollView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import unnamed.ToastUtil;
import unnamed.CommentDataModel;
import unnamed.SubStateMessage;
import unnamed.CommentPost;
import unnamed.CommentPost.CommentItem;
import unnamed.CommentPost.PostTopicInfo;
import unnamed.UserProfile;
import unnamed.BridgeMessage;
import unnamed.AppConstants;
import unnamed.LoginManager;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.StatisticsUtil;
import unnamed.ClientCountParser;
import unnamed.UserInfo;
import unnamed.ThreadPool;
import unnamed.LoginUtil;
import unnamed.FlashOrderManager;
import unnamed.ActionRequest2;
import unnamed.CommentUploader;
import unnamed.CommentUploader.CommentSendRequest;
import unnamed.CommentUploader.ParseResult;
import unnamed.CommentUploader.PostSendRequest;
import unnamed.NickInputPopup;
import unnamed.PostInputDialog;
import unnamed.AmLog;
import unnamed.CommentPopup;
import unnamed.GotoFrameAction;
import unnamed.HqCache;

public class LgtContent extends FenshiListBaseContent implements PageComponent, Handler.Callback, View.OnClickListener,
		CommentView.CommentLoadFinishListener, PostView.CommentBtnListener, CommentView.CommentClickListener,
		LgtAdPostView.AdImageDownloadFinishListener {
	
	private static final String LOG_TAG = "LgtContent";

	/**
	 * Sixty seconds in milliseconds (1 * 60 * 1000 = 60,000); initData reuses the current list
	 * instead of reloading when the same page returns within this span.
	 */
	public static final long REFRESH_INTERVAL_ONFORGROUND = 1 * 60 * 1000;

	/**
	 * Appended to a refresh URL when a specific post must be expanded; requestPost then puts that
	 * post's id in the last-post-id slot.
	 */
	public static final String REQUEST_NEEDPID_PARAM = "&needpid=1";

	/**
	 * Nickname prefixes that needNickUpdate treats like an all-digit nickname: still needing a
	 * change when the nickname equals the account.
	 */
	public static final String USER_MO  = "mo_";
	public static final String USER_MX  = "mx_";

	/**
	 * The UI handler handles the result codes and WHAT_SCHEDULE_AD_RE_REQUEST, while the request
	 * thread handles WHAT_LOAD_PAGE, WHAT_GET_USER_INFO and the three send codes. Any what not
	 * listed in the UI switch is treated there as a comment-load timeout, so timeout codes must
	 * not reuse these values.
	 */
	private static final int WHAT_REFRESH_SUCCESS = 0;
	private static final int WHAT_INIT_COMMENT = 6;
	private static final int WHAT_LOAD_MORE_SUCCESS = 9;
	private static final int WHAT_SEND_NEW_POST = 10;
	private static final int WHAT_SEND_NEW_COMMENT = 11;
	private static final int WHAT_SEND_NEW_POST_FAILED = 12;
	private static final int WHAT_SEND_COMMENT_FAILED = 13;
	private static final int WHAT_SEND_NEW_POST_SUCCESS = 14;
	private static final int WHAT_SEND_COMMENT_SUCCESS = 15;
	private static final int WHAT_GET_USER_INFO = 16;
	private static final int WHAT_SEND_NICK_CHANGE = 18;
	private static final int WHAT_SEND_NICK_CHANGE_SUCCESS = 19;
	private static final int WHAT_SEND_NICK_CHANGE_FAILED = 20;
	private static final int WHAT_SCHEDULE_AD_RE_REQUEST = 21;
	private static final int WHAT_LOAD_PAGE = 22;
	
	/**
	 * Ancestor layout found by findFenshiFrameLayout; the bottom bar and refresh button are added
	 * to it rather than to this view, and release removes them again.
	 */
	private FenshiFrameLayout contentLayout3;
	private LgtContentBottomView bottomView;
	private FenshiOutScrollView scrollView;
	
	private PostInputDialog postDialog;
	private CommentPopup commentDialog;
	private NickInputPopup nickDialog;
	private Dialog bindMobileDialog;
	private PopupWindow adPopupWindow ;

	private StockItem pageData; // 页面绑定的数据
	private String pageId;
	private String pageName;
	private String marketCode; //市场编码
	
	private String requestUrlTemplate; // 请求地址模板

	/**
	 * Counts successful load-more pages only; requestPost asks for page loadedPageCount + 1, and
	 * initData and a manual refresh reset it to 0.
	 */
	private int loadedPageCount = 0; // 已经加载的页数
	
	/**
	 * Stays 1 unless initData gets another mode; -1 there also maps to 1.
	 */
	private int pageMode = 1;		//当前页面模式
	private boolean restoreCommentKey = true;	//页面第一次显示时，回复框需要恢复最近一次的内容。
	private boolean restorePostKey = true;		//页面第一次显示时，发表框需要恢复最近一次的内容。
	private boolean restoreNickKey = true;		//页面第一次显示时，昵称框需要恢复最近一次的内容。
	private boolean userInfoLoaded = false;	//是否加载过个人信息
	/**
	 * Set once the nickname was changed or judged fine, so successful sends stop scheduling the
	 * nickname prompt; onPause clears it.
	 */
	private boolean nickUpdatePending = false;
	
	/**
	 * 列表顶部是否处于可见状态
	 */
	private boolean topViewMode = false;
	/**
	 * Set by the refresh button so onRefreshResult scrolls to the top, and so requestRefreshPosts
	 * keeps loadedKey when offline.
	 */
	private boolean manualRefresh = false;
	
	/**
	 * False after a "no posts" reply or a no-data notice; it hides the bottom bar and refresh
	 * button whatever topViewMode says, and initData sets it back to true before each reload.
	 */
	private boolean hasContent = true;

	private String currentUserId = null; // 当前用户的id
	/**
	 * Account user name from cached UserInfo; getUserNickName falls back to it while the fetched
	 * nickname is still null.
	 */
	private String userNickName = null; // 当前用户的昵称

	/**
	 * Set from page extras in applyPageParam; a refresh then sends this post id with the needpid
	 * flag, and onActivity and the refresh button clear it.
	 */
	private int pendingPostId = 0; // 从外部获取的需要展开的贴子的id
	
	/**
	 * 用户昵称，获取用户昵称时应该使用getUserNickName方法
	 */
	private String nickName;
	private ImageView refreshButton;
	
	private CommentDataModel postList;

	private ListAdapter2 listAdapter;
	/**
	 * uiHandler runs on the thread that called onFinishInflate; requestHandler runs on
	 * requestThread and does the blocking requests. Both are nulled in release, after which queued
	 * work is dropped.
	 */
	private Handler uiHandler;
	private Handler requestHandler; // 用于请求评论内容
	private HandlerThread requestThread; // 用于请求评论内容
	
	// 当前正在加载数据的page_id
	private String loadedKey;
	/**
	 * Ad placement config for marketCode, reloaded before every refresh; null means
	 * insertAdsIntoList adds nothing, which is the state after the user hides an ad type or a
	 * no-data notice appears.
	 */
	private LgtAdConfigModel adConfig = null;
	private ScheduledFuture<?> scheduledTask = null;

	private View focusView;

	/**
	 * Start time of the last reload plus 500 ms, or -1 when a specific post was requested so the
	 * next initData reloads.
	 */
	private long lastLoadTime;
	
	public LgtContent(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public LgtContent(Context context) {
		super(context);
	}

	private void showToast(String str) {
		ToastUtil.makeText(getContext(), str, 2000, 1).show();
	}

	/**
	 * scrollView exists only after setupContentViews found the frame layout, and release nulls it.
	 */
	private void scrollToTop() {
		if (scrollView != null) {
			scrollView.smoothScrollToTopMode(false);
		}
	}

	/**
	 * 显示昵称输入框
	 */
	private void showNickInputDialog() {
		// The dialog and its confirm listener are created once per instance; the saved draft is
		// restored only on this first creation, as restoreNickKey then turns false.
		if(nickDialog == null){
			nickDialog = new NickInputPopup(getContext());
			if (restoreNickKey) {
				//恢复nick内容
				String nickKey = HqCache.getSavedContent("last_nick_key");
				if(!TextUtils.isEmpty(nickKey)){
					// edittext 
					nickDialog.setInputText(nickKey);
				}
				restoreNickKey = false;
			}
			
			TextView btn = nickDialog.getConfirmButton() ; 
			if(btn != null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A disabled confirm button ignores taps; offline taps only show a toast
						// and keep the dialog open.
						if(!v.isEnabled()){
							return ;
						}
						if(!LoginUtil.isNetworkAvailable()){
							showToast(getResources().getString(R.string.network_not_avaliable));
							return ;
						}
						// 确定提交
						String nickString = null;
						if(nickDialog != null){
							nickString = nickDialog.getInput();
						}
						// The nickname goes to the request thread as WHAT_SEND_NICK_CHANGE and the
						// dialog closes at once; onNickSendResult later reports the outcome. An
						// empty input or a released handler only shows the failure toast.
						if(requestHandler != null && !TextUtils.isEmpty(nickString)){
							Message msg = Message.obtain();
							msg.what = WHAT_SEND_NICK_CHANGE;
							msg.obj = nickString;
							requestHandler.sendMessage(msg);
							if(nickDialog != null){
								nickDialog.clearInput();
								nickDialog.dismiss();
							}
						}else{
							//昵称为空则不下发
							showToast(getResources().getString(R.string.lgt_send_new_nick_fail));
						}
					}
				});
			}
		}
		
		// A tap while the dialog is open does nothing, so an open dialog is not shown again.
		if(nickDialog.isShowing()){
			return ; 
		}
		nickDialog.show(this);;
	}

	/**
	 * 显示评论输入框 void
	 */
	private void showCommentInputDialog(CommentSendRequest request, String atString) {
		FlashOrderManager.getInstance().clear();
		// Request and @-text are set on creation and again before each show, so the confirm
		// listener, which reads the request from the dialog, sends to the target of the latest
		// show.
		if(commentDialog==null){
			commentDialog = new CommentPopup(getContext());
			commentDialog.setRequest(request);
			commentDialog.setAtText(atString);
			if (restoreCommentKey) {
				//恢复回复内容
				String commentKey = HqCache.getSavedContent("last_comment_key");
				if(!TextUtils.isEmpty(commentKey)){
					// edittext 
					commentDialog.setInputText(commentKey);
				}
				restoreCommentKey = false;
			}
			
			TextView btn = commentDialog.getConfirmButton() ; 
			if(btn != null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!v.isEnabled()){
							return ;
						}
						if(!LoginUtil.isNetworkAvailable()){
							showToast(getResources().getString(R.string.network_not_avaliable));
							return ;
						}
						// 确定提交
						String newCommentInput = null;
						CommentSendRequest request = null;
						if(commentDialog != null){
							newCommentInput = commentDialog.getInput() ;
							request = commentDialog.getRequest();
						}
						// A send needs a request, the request thread and non-empty text;
						// ensureUserInfoRequested first queues a nickname fetch if none is cached,
						// so onCommentSendResult can name the author.
						if(request != null && requestHandler != null && !TextUtils.isEmpty(newCommentInput)){
							// 继续下发评论
							StatisticsUtil.recordClick(1, "fenshi_lungu.pinglun", pageData, false);
							ensureUserInfoRequested();
							request.content = newCommentInput;
							Message msg = Message.obtain();
							msg.what = WHAT_SEND_NEW_COMMENT;
							msg.obj  = request ;
							requestHandler.sendMessage(msg);
							if(commentDialog != null){
								commentDialog.clearInput();
								commentDialog.dismiss();
							}
						}else{
							showToast(getResources().getString(R.string.lgt_send_new_post_fail));
						}
					}
				});
			}
		}
		// While the dialog is open its request is kept, so a tap on another post or comment does
		// not retarget it.
		if(commentDialog.isShowing()){
			return ;
		} 
		commentDialog.setAtText(atString);
		commentDialog.setRequest(request);
		commentDialog.show(LgtContent.this);
	}

	/**
	 * Same lazy-create, restore-once and confirm pattern as the comment dialog, but the message
	 * carries only the text; sendNewPost adds the page id and cookie.
	 */
	private void showPostInputDialog() {
		FlashOrderManager.getInstance().clear();
		if(postDialog== null){
			postDialog = new PostInputDialog(getContext());
			if (restorePostKey) {
				//恢复发表内容
				String postKey = HqCache.getSavedContent("last_post_key");
				if(!TextUtils.isEmpty(postKey)){
					// edittext 
					postDialog.setInputText(postKey);
				}
				restorePostKey = false;
			}
			
			TextView btn = postDialog.getConfirmButton() ;
			if(btn != null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!v.isEnabled()){
							return ;
						}
						if(!LoginUtil.isNetworkAvailable()){
							showToast(getResources().getString(R.string.network_not_avaliable));
							return ;
						}
						// 确定提交
						String newPostInput = null;
						if(postDialog != null){
							newPostInput = postDialog.getInput();
						}
						if(requestHandler != null && !TextUtils.isEmpty(newPostInput)){
							ensureUserInfoRequested();
							Message msg = Message.obtain();
							msg.what = WHAT_SEND_NEW_POST;
							msg.obj  = newPostInput ;
							requestHandler.sendMessage(msg);
							if(postDialog != null){
								postDialog.clearInput();
								postDialog.dismiss();
							}
						}else{
							//数据为空或者requestHandler为空，不下发
							showToast(getResources().getString(R.string.lgt_send_new_post_fail));
						}
					}
				});
			}
		}
		if(postDialog.isShowing()){
			return ;
		} 
		postDialog.show(LgtContent.this);
	}

	/**
	 * Request type 1 (refresh) calls insertAds with false and type 2 (load more) with true; any
	 * other type, a null model or a null adConfig leaves the list unchanged.
	 */
	private void insertAdsIntoList(CommentDataModel model, int requestType) {
		if (model != null && adConfig != null) {
			List<CommentPost> postList = model.getPosts();
			// 重新计算广告所在的位置
			if (requestType == 1) {
				// 刷新
				CommentUploader.insertAds(postList, adConfig, false);
			} else if (requestType == 2) {
				// 加载更多
				CommentUploader.insertAds(postList, adConfig, true);
			}
		}
	}

	/**
	 * 延迟检查是否需要修改nick，如果需要，弹出昵称输入框
	 */
	private void scheduleNickCheck(){
		// Waits one second, then prompts only if needNickUpdate agrees, the post dialog is closed
		// and no load is running; without uiHandler nothing is scheduled.
		if(uiHandler != null){
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(needNickUpdate() && ( postDialog == null || !postDialog.isShowing()) && !isLoading()){
						showNickInputDialog();
					}
				}
				
			}, 1000);
		}
		
	}
	
	private void setupContentViews() {
		// The frame layout may not be an ancestor yet, so the lookup retries every 200 ms until
		// found; once release nulls uiHandler the retries stop.
		contentLayout3 = findFenshiFrameLayout(this);
		if (contentLayout3 == null) {
			// 设置postDelayed的原因，是防止某些时候，contentLayout3还没准备好。
			if (uiHandler != null) {
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setupContentViews();
					}
				}, 200);
			}
			return;
		}
		scrollView = (FenshiOutScrollView) (contentLayout3.findViewById(R.id.fenshiScroll));
		// The bottom bar spans the full width, anchored bottom-right with no margins.
		bottomView = (LgtContentBottomView) LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_content_bottom,
						null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		lp.bottomMargin = 0;
		lp.rightMargin = 0;
		bottomView.bringToFront();
		bottomView.setOnClickListener(this);
		contentLayout3.addView(bottomView, lp);

		int size = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_height);
		
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		
		// The refresh button sits above the bottom edge by its own size, the theme margin and 10
		// dp; for example size 40 px, margin 20 px and density 2 give 40 + 20 + 20 = 80 px.
		lp2.bottomMargin = (int) (size + getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_bottom) + AppConstants.density * 10);
		lp2.rightMargin = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_right);
		refreshButton = new ImageView(getContext());
		refreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_bottom_refresh));
		refreshButton.bringToFront();
		refreshButton.setVisibility(View.INVISIBLE);
		refreshButton.setOnClickListener(this);
		contentLayout3.addView(refreshButton, lp2);		
		
		// Both views stay hidden unless the list top is visible and the page has content;
		// notifyTopViewMode and onForeground apply the same rule later.
		if(!topViewMode || !hasContent){
			showOrHideBottomAndRefreshView(View.INVISIBLE);
		}else{
			showOrHideBottomAndRefreshView(View.VISIBLE);
		}
	}
	
	
	/**
	 * anchorView is the view getView tags with the ad's LgtAdConfigModel, which the popup's click
	 * handler reads back.
	 */
	private void showAdPopup(final View anchorView){
		FlashOrderManager.getInstance().clear();
		// Only one ad popup at a time; a second tap while it shows does nothing.
		if(adPopupWindow != null && adPopupWindow.isShowing()){
			return ;
		}
		
		TextView popupWindowContent = new TextView(getContext());
		popupWindowContent.setText(getResources().getString(R.string.lgt_ad_not_care));
		popupWindowContent.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_not_care_bg));
		final LgtAdConfigModel t = (LgtAdConfigModel) anchorView.getTag();
		popupWindowContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupIfShowing(adPopupWindow);
				if(t != null){
					final int type = t.getType();
					// If any ad of that type was in the list, ads are switched off for this page
					// until the next refresh reloads adConfig, and the type is handed to
					// HXLgtAdManager's filter list and saved. Click statistics are recorded even
					// when nothing was removed.
					if(removeAdsByType(type)){
						adConfig = null;
						HXLgtAdManager.getInstance().addAdTypeToFilterAdTypesMapAndSaveToLocal(type);
						notifyDataChanged();
					}
					StatisticsUtil.recordClick(1, "fenshi_lungu.hate", pageData, false);
					ClientCountParser.countAd(t.getAdId(), type, 0, false);
				}
			}
		});
		adPopupWindow = new PopupWindow(popupWindowContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adPopupWindow.setFocusable(true);
		adPopupWindow.setOutsideTouchable(true);
		adPopupWindow.setTouchable(true);
		adPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		adPopupWindow.showAsDropDown(anchorView);
		
		if(anchorView != null){
			ImageView upImageView = (ImageView) anchorView.findViewById(R.id.lgt_ad_arrow_image);
			if(upImageView != null){
				// The arrow image flips up while the popup shows and back down in the dismiss
				// listener.
				upImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_arrow_up));
			}
		}
		adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(anchorView != null){
					ImageView downImageView = (ImageView) anchorView.findViewById(R.id.lgt_ad_arrow_image);
					if(downImageView != null){
						downImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_arrow_down));
					}
				}
			}
		});
		
	}
	
	/**
	 * Runs on the UI thread with the parsed load-more page; a null model or an unlisted return
	 * code keeps the generic request-error toast.
	 */
	private void onLoadMoreResult(CommentDataModel model){
		final Context context = getContext();
		String message = context.getString(R.string.data_request_error);
		if (model != null) {
			int retCode = model.getRetCode();
			if (retCode == 0) {
				
				// New posts go after the old ones and ads are recomputed in append mode; with 20
				// items before and 35 after, notifyRangeChanged gets 19 and 35.
				if(postList != null){		//将新获得的列表接到原来的尾部。
					int beforeAddedCount  = 0 ;		
					if (postList.getPosts() != null) {
						beforeAddedCount = postList.getPosts().size();
					}

					// loadedPageCount grows only on success, so a failed page is asked for again
					// by the next loadMore.
					postList.append(model);
					// 插入广告
					loadedPageCount++;
					insertAdsIntoList(postList, 2);
					
					int afterAddedCount = 0;
					if (postList.getPosts() != null) {
						afterAddedCount = postList.getPosts().size();
					}
					notifyRangeChanged(beforeAddedCount - 1, afterAddedCount);
				}else{			//加载更多的response回来时，界面已经没有数据
					postList = model;
					loadedPageCount++;
					// 插入广告
					insertAdsIntoList(postList, 2);
					notifyDataChanged();
				}
				message = context.getString(R.string.lgt_load_more_success);
			} else if (retCode == -8) {
				// 没有更多数据
				hasMore = false;
				// -8 clears hasMore and keeps the list as it is.
				message = context.getString(R.string.lgt_no_more_post);
			} else if (retCode == -4) {
				// -4 marks the page empty, shows the no-posts text as the empty text and hides the
				// bottom bar and refresh button.
				message = context.getString(R.string.lgt_refresh_no_posts);
				setNodataInfoText(message);
				hasContent = false;
				hasMore = false;
				showOrHideBottomAndRefreshView(View.INVISIBLE);
			}
		}
		// reset runs in every branch, including a null model, before the toast.
		reset();
		//设置load more结束的提示。
		showToast(message);
	}
	
	/**
	 * retCode is not read; the outcome comes from parsing request.response as type 1.
	 */
	private void onPostSendResult(int retCode, PostSendRequest request){
		ParseResult result = CommentUploader.parseSendResult(request.response, 1);
		logSendResult(result.code);
		String message = result.message;
		// On success the new post is added locally instead of reloading: its time is in seconds,
		// its user id is the numeric currentUserId, and a missing UserProfile is created with the
		// current nickname. A success code without a positive id, or with no current user, shows
		// nothing.
		if (result.code == 0) {
			// 成功
			int pid = result.id;
			if (pid > 0 && !TextUtils.isEmpty(currentUserId)) {
				CommentPost startView = new CommentPost();
				startView.setContent(request.content);
				startView.setTime(System.currentTimeMillis() / 1000);
				startView.setFrom("android");
				startView.setPostId(pid);
				AmLog.debug(LOG_TAG, "afterSendNewPost:newpostid:" + pid);
				// currentUserId must hold digits here, since Integer.valueOf throws otherwise.
				int uid = currentUserId == null? 0:Integer.valueOf(currentUserId);
				startView.setUserId(uid);
				PostTopicInfo topicInfo=new PostTopicInfo();
				topicInfo.setPostId(pid);
				topicInfo.setCommentCount(0);
				startView.setTopicInfo(topicInfo);
				if (postList == null) {
					postList = new CommentDataModel();
					postList.setRetCode(0);
				}
				if (postList != null) {
					// 需要添加用户
					UserProfile userProfile = postList.getUser(uid);
					if( userProfile == null ){
						userProfile = new UserProfile();
						userProfile.setUserId(uid);
						String nick = getUserNickName();
						userProfile.setNickName(nick);
						postList.addUser(userProfile);
					}
					postList.addPost(startView);
					notifyDataChanged();
					// 关闭输入框
					if (postDialog != null) {
						postDialog.hideInput();
					}
					if(TextUtils.isEmpty(message)){
						message = getResources().getString(R.string.lgt_send_new_post_success);
					}
					showToast(message);
					//滚动到顶部
					scrollToTop();
					//提醒更新昵称
					if(!nickUpdatePending){
						// Reminds about the nickname only while no change or earlier check has
						// settled it.
						scheduleNickCheck();
					}
					return ;
				}
			}
		}else if(result.code == -4){//没有主帖
			// -4, -9 and -99 use the server message when present and a local string otherwise; -9
			// and -99 also close the input.
			showToast(TextUtils.isEmpty(message)?getResources().getString(R.string.lgt_refresh_no_posts):message);
		}else if(result.code == -9){//审核中
			// 关闭输入框
			if (postDialog != null) {
				postDialog.hideInput();
			}
			showToast(TextUtils.isEmpty(message)?getResources().getString(R.string.lgt_posts_checking):message);
		}else if(result.code == -99){//手机未绑定
			if (postDialog != null) {
				postDialog.hideInput();
			}
			if(TextUtils.isEmpty(message)){
				message = getResources().getString(R.string.lgt_bind_mobile_dialog_title);
			}
			// When the bind dialog appears the toast is skipped; otherwise the same message is
			// toasted.
			if(showBindMobileDialog(message)){
				return;
			}
			showToast(message);
		}else{
			showToast(TextUtils.isEmpty(message)?getResources().getString(R.string.lgt_send_new_post_fail):message);
		}
	}
	/**
	 * Mirrors onPostSendResult with parse type 2; the comment is added to its post and only that
	 * row is redrawn.
	 */
	private void onCommentSendResult(int retCode, CommentSendRequest request){
		ParseResult result = CommentUploader.parseSendResult(request.response, 2);
		String message = result.message;
		if (result.code == 0) {
			// 成功
			int newCommenId = result.id;
			if (newCommenId > 0 && !TextUtils.isEmpty(currentUserId)) {
				CommentItem item = new CommentItem();
				item.setPostId(request.postId);
				item.setAuthorId(request.authorId);
				item.setCommentId(newCommenId);
				// Comment time is stored in milliseconds.
				item.setTime(System.currentTimeMillis());
				item.setContent(request.content);

				item.setReplyId(request.replyId);// 0表示楼层回复
				item.setToId(request.toId);
				AmLog.debug(LOG_TAG, "afterSendNewComment:newCommenId:" + newCommenId + "pid:" + request.postId + " aid:"
						+ request.authorId + " rid:" + request.replyId + " tid:" + request.toId);
				// The author name comes from the loaded list's profiles, then getUserNickName,
				// then the numeric id; the @ target falls back to its id, so author 123 with no
				// known nickname shows as "123".
				String authorName = null;//个人昵称
				String toName = null;	//评论@的人
				if(postList != null){
					String tmp = postList.getNickName(request.authorId);
					if (tmp == null || tmp.trim().length() <= 0) {
						tmp = getUserNickName();
					}
					authorName = tmp;
					tmp = postList.getNickName(request.toId);
					toName = tmp;
				}
				if (authorName == null) {
					authorName = "" + request.authorId;
				}
				if (toName == null) {
					toName = "".concat("" + request.toId);
				}
				item.setAuthorName(authorName);
				item.setToName(toName);
				if (postList != null) {
					// 添加到评论列表
					postList.addComment(item);
					notifyItemChanged(postList.indexOfPost(request.postId));
					// 关闭输入框
					if (commentDialog != null) {
						commentDialog.hideInput();
					}
					if(TextUtils.isEmpty(message)){
						message = getResources().getString(R.string.lgt_send_comment_success);
					}
					showToast(message);
					//提醒更新昵称
					if(!nickUpdatePending){
						scheduleNickCheck();
					}
					
					return ;
				}
			}
		}else if(result.code == -4){//没有主帖
			showToast(TextUtils.isEmpty(message)?getResources().getString(R.string.lgt_refresh_no_posts):message);
		}else if(result.code == -9){//审核中
			// 关闭输入框
			if (commentDialog != null) {
				commentDialog.hideInput();
			}
			showToast(TextUtils.isEmpty(message)?getResources().getString(R.string.lgt_posts_checking):message);
		}else if(result.code == -99){//手机未绑定
			if (commentDialog != null) {
				commentDialog.hideInput();
			}
			if(TextUtils.isEmpty(message)){
				message = getResources().getString(R.string.lgt_bind_mobile_dialog_title);
			}
			if(showBindMobileDialog(message)){
				return;
			}
			showToast(message);
		}else {
			showToast(TextUtils.isEmpty(message)?getResources().getString(R.string.lgt_send_comment_fail):message);
		}
	}
	
	/**
	 * Success stamps the change time under the per-user key that needNickUpdate checks and marks
	 * the nickname settled. On failure the server message wins over the -10 "already exists" text
	 * and the generic text, and the prompt is scheduled again.
	 */
	private void onNickSendResult(PostSendRequest request){
		ParseResult result = CommentUploader.parseNickResult(request.response);
		if(result.code == 0){
			nickUpdatePending = true;
			PreferenceUtil.putLong(getContext(), "_sp_selfcode_tip", HqCache.getUserKey("lgt_update_nickname_time"), System.currentTimeMillis());
			String retMsg = result.message;
			if(TextUtils.isEmpty(retMsg)){
				retMsg = getResources().getString(R.string.lgt_send_new_nick_success);
			}
			if(nickDialog != null){
				nickDialog.hideInput();
			}
			showToast(retMsg);
		}else{
			String retMsg = getResources().getString(R.string.lgt_send_new_nick_fail);
			if( result.code == -10){
				retMsg = getResources().getString(R.string.lgt_send_new_nick_exist);
			}
			if(!TextUtils.isEmpty(result.message)){
				retMsg = result.message;
			}
			showToast(retMsg);
			
			scheduleNickCheck();
		}
	}
	
	private void dismissPopupIfShowing(PopupWindow popupWindow){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 删除某个类型的广告
	 */
	private boolean removeAdsByType(int adType){
		// Removes ads of adType until one with display value 1 is removed, then stops; with ads of
		// that type marked 0, 1, 0 in order, the first two go and the third stays. Returns whether
		// anything was removed.
		boolean shouldRefresh = false;
		if(postList != null){
			List<CommentPost> postList = this.postList.getPosts();
			if(postList != null){
				Iterator<CommentPost> iterator = postList.iterator();
				while(iterator.hasNext()){
					CommentPost post = iterator.next();
					if(post != null && post.isAd()){
						LgtAdConfigModel adConfigModel = post.getAdConfig();
						if(adConfigModel != null && adConfigModel.getType() == adType){
							iterator.remove();
							if(adConfigModel.getDisplay() == 1){
								shouldRefresh = true;
								break;
							}else{
								shouldRefresh = true;
							}
						}
					}
				}
			}
		}
		return shouldRefresh;
	}
	
	/**
	 * 递归向上查找父元素中的FenshiFrameLayout
	 * @param parent
	 * @return FenshiFrameLayout
	 */
	private FenshiFrameLayout findFenshiFrameLayout(ViewGroup parent) {
		// Climbs parents recursively and returns null once a parent is not a ViewGroup, for
		// example while the view is not yet attached.
		android.view.ViewParent parent2 = parent.getParent();
		if (parent2 instanceof ViewGroup) {
			if (parent2 instanceof FenshiFrameLayout) {
				return (FenshiFrameLayout) parent2;
			} else {
				return findFenshiFrameLayout((ViewGroup) parent2);
			}
		}
		return null;
	}
	
	
	/**
	 * 根据文章id，文章内容和用户id构造发表文章的url
	 * @param postID
	 * @param postMessage
	 * @param userID
	 * @return
	 */
	private String buildNewPostUrl(String postID, String postMessage, String userID) {
		// Returns null unless all three parts are non-empty; the text is URL-encoded as UTF-8 and
		// stays raw if encoding throws. A null result makes sendNewPost report
		// WHAT_SEND_NEW_POST_FAILED.
		if (!TextUtils.isEmpty(postID) && !TextUtils.isEmpty(postMessage) && !TextUtils.isEmpty(userID)) {
			String addpostTemplate = getResources().getString(R.string.lgt_send_newpost_url);
			String encodeMessage = postMessage;
			try {
				encodeMessage = URLEncoder.encode(postMessage, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = String.format(addpostTemplate, postID, encodeMessage, userID);

			return url;
		}
		return null;
	}
	
	//打开绑定手机页面
	private void openMobileBindPage(){
		// Closes the prompt, then hands the middleware a frame-navigation action whose parameter
		// opens the bind-mobile URL in the common browser layout.
		if(bindMobileDialog != null && bindMobileDialog.isShowing()){
			bindMobileDialog.dismiss();
		}
		ActionRequest2 mobileBind=new GotoFrameAction(0, 2804);
		BridgeMessage message=new SubStateMessage(19,null);
		String url=getContext().getResources().getString(R.string.zone_url_bindMobile);
		message.setValue(CommonBrowserLayout.createCommonBrowserEnity(getContext().getResources().getString(R.string.mobile_bind_title), url, "no"));
		mobileBind.setParam(message);
		MiddlewareProxy.executorAction(mobileBind);
	}
	
	//是否需要弹出绑定手机dialog
	private boolean showBindMobileDialog(String message){
		// Returns false when the stored "don't show" time says it is not time yet, a bind dialog
		// is already open, or none could be created; true means the dialog is up and the caller
		// skips its toast.
		long dialogShowTime=PreferenceUtil.getLong(getContext(), "_sp_selfcode_tip",HqCache.getUserKey("lgt_bindmobile_time"));
		if(!HqCache.isTimeToShow(dialogShowTime)){
			return false;
		}
		if(bindMobileDialog != null && bindMobileDialog.isShowing()){
			return false;
		}
		bindMobileDialog=HqCache.createBindMobileDialog(getContext(), message);
		if(bindMobileDialog==null){
			return false;
		}
		Button bindNow=(Button) bindMobileDialog.findViewById(R.id.btn_bind_now);
		Button close=(Button)bindMobileDialog.findViewById(R.id.cancel_btn);
		Button bindNotShow = (Button) bindMobileDialog.findViewById(R.id.btn_bind_notshow);
		bindNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StatisticsUtil.recordEvent("bangdingshouji");
				openMobileBindPage();
			}
		});
		bindNotShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "Don't show again" stores the current time under the per-user key read at the
				// top of this method.
				PreferenceUtil.putLong(getContext(), "_sp_selfcode_tip", HqCache.getUserKey("lgt_bindmobile_time"), System.currentTimeMillis());
				StatisticsUtil.recordEvent("buzaixianshi");
				if(bindMobileDialog != null){
					bindMobileDialog.dismiss();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StatisticsUtil.recordEvent("guanbi");
				if(bindMobileDialog != null){
					bindMobileDialog.dismiss();
				}
			}
		});
		bindMobileDialog.show();
		return true;
	}
	
	/**
	 * Runs on the UI thread after postList was already replaced by the new result; a null model
	 * arrives here as -111 and takes the failure branch.
	 */
	private void onRefreshResult(int retCode){
		if (manualRefresh) {
			manualRefresh = false;
			// 如果是手动刷新的，就滚动到顶部。
			scrollToTop();
		}
		String message = null;
		// 0 places ads; -4 shows the no-posts text and hides the bottom views; -8 changes nothing;
		// any other code clears loadedKey so the next initData reloads instead of reusing the
		// list.
		if (retCode == 0) {
			insertAdsIntoList(postList, 1);
		}else if(retCode == -4){
			message = getResources().getString(R.string.lgt_refresh_no_posts);
			showToast(message);
			
			setNodataInfoText(message);
			hasMore = false;
			hasContent = false;
			showOrHideBottomAndRefreshView(View.INVISIBLE);
		} else if(retCode == -8){
			//do nothing
		} else {
			loadedKey = null;
			message = getResources().getString(R.string.lgt_refresh_fail);
			showToast(message);
		}
		notifyDataChanged();
		reset();
		// Keeps the no-posts text after -4 and restores the default empty text otherwise.
		if(retCode != -4){
			setNodataInfoText(getResources().getString(R.string.list_nodata_info));
		}
	}

	/**
	 * The request thread handles its messages one at a time in arrival order, so loads, user-info
	 * fetches and sends do not overlap and results reach uiHandler in the order the requests ran.
	 */
	private void initHandlers() {
		uiHandler = new Handler(this);
		requestThread = new HandlerThread("Comment Requst Thread");
		requestThread.start();
		// These cases block on network calls, which is why they run on this thread and not on
		// uiHandler.
		requestHandler = new Handler(requestThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg == null) {
					return false;
				}
				switch (msg.what) {
				case WHAT_LOAD_PAGE:
					parseLoadResponse((String)msg.obj, msg.arg1);
					break;
				case WHAT_GET_USER_INFO:
					requestUserInfo(currentUserId);
					break;
				case WHAT_SEND_NEW_POST:
					sendNewPost((String) msg.obj, uiHandler);
					break;
				case WHAT_SEND_NEW_COMMENT:
					sendNewComment((CommentSendRequest) msg.obj, uiHandler);
					break;
				case WHAT_SEND_NICK_CHANGE:
					sendNickChange((String) msg.obj, uiHandler);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * UI-thread side of every round trip; it returns true for every non-null message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null) {
			return false;
		}
		switch (msg.what) {
		case WHAT_REFRESH_SUCCESS:
			// The new model replaces the list even when null, so a failed refresh leaves the list
			// empty.
			CommentDataModel model = (CommentDataModel)msg.obj;
			postList = model;
			int retCode = -111;
			if(model != null){
				retCode = model.getRetCode();
			}
			onRefreshResult(retCode);
			break;

		case WHAT_SEND_NEW_POST_SUCCESS:
			onPostSendResult(1,(PostSendRequest)msg.obj);
			break;
		case WHAT_SEND_COMMENT_SUCCESS:
			onCommentSendResult(1,(CommentSendRequest)msg.obj);
			break;
		case WHAT_SEND_NICK_CHANGE_SUCCESS:
			onNickSendResult((PostSendRequest)msg.obj);
			break;
		case WHAT_SEND_NEW_POST_FAILED:
			String	message = getResources().getString(R.string.lgt_send_new_post_fail);
			showToast(message);
			break;
		case WHAT_SEND_COMMENT_FAILED:
			message = getResources().getString(R.string.lgt_send_comment_fail);
			showToast(message);
			break;
		case WHAT_SEND_NICK_CHANGE_FAILED:
			message = getResources().getString(R.string.lgt_send_new_nick_fail);
			showToast(message);
			scheduleNickCheck();
			break;
		// Runs 500 ms after requestRefreshPosts; a new refresh within that time replaces this
		// message, so rapid taps lead to one request. Ads are reloaded before the page is asked
		// for, so onRefreshResult inserts the current ones.
		case WHAT_SCHEDULE_AD_RE_REQUEST:
			adConfig = HXLgtAdManager.getInstance().getNeedShowLgtAdConfigModels(marketCode);
			requestPost(1);
			break;
		case WHAT_LOAD_MORE_SUCCESS:
			model = (CommentDataModel)msg.obj;
			onLoadMoreResult(model);
			break;
		// arg1 is the post id and arg2 the what of its pending timeout message, which is removed
		// first. Status 7 is set while parsing; parse code 0 shows all parsed comments, while
		// parse code 2 or an empty body sets status 6, the same status the timeout branch sets.
		case WHAT_INIT_COMMENT:
			String jsonString = (String) msg.obj;
			CommentPost startView = null;
			if (postList != null) {
				startView = postList.getPostById(msg.arg1);
				if (startView != null) {
					cancelTimeoutMessage(msg);
					int pos = postList.indexOfPost(msg.arg1);
					startView.clearComments();
					if (jsonString != null && !"".equals(jsonString)) {
						startView.setCommentStatus(7);
						int parseCode = CommentUploader.parseComments(postList, msg.arg1, jsonString);
						if (parseCode == 0) {
							startView.setShownCommentCount(startView.getCommentCount());
							notifyItemChanged(pos);
						} else if (parseCode == 2) {
							startView.setCommentStatus(6);
							notifyItemChanged(pos);
						}
					} else {
						AmLog.error(LOG_TAG, "handleMessage():WHAT_INIT_COMMENT_jsonString=" + jsonString);

						startView.setCommentStatus(6);
						notifyItemChanged(pos);
					}
				}
			}
			break;
		// Unlisted whats are timeouts for a post's comment load: arg1 names the post, which gets
		// status 6 and is redrawn.
		default:
			// 评论请求超时
			AmLog.debug(LOG_TAG, "超时消息：" + msg.arg2);
			if (postList != null) {
				CommentPost info = postList.getPostById(msg.arg1);
				if (info != null) {
					info.setCommentStatus(6);
					notifyItemChanged(postList.indexOfPost(msg.arg1));
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * 在请求线程中请求并解析帖子列表
	 */
	private void parseLoadResponse(String url, int requestType) {
		// Runs on the request thread and blocks on the request; the parsed model, possibly null,
		// goes to uiHandler, or is dropped after release. A request type other than 1 or 2 leaves
		// what at 0, which is WHAT_REFRESH_SUCCESS.
		String jsonString = HexinUtils.requestJsonString(url);
		CommentDataModel tmpModel = CommentUploader.parsePostList(0,jsonString);
		Message msg = Message.obtain();
		if (requestType == 1) {
			msg.what = WHAT_REFRESH_SUCCESS;
		} else if (requestType == 2) {
			msg.what = WHAT_LOAD_MORE_SUCCESS;
		}
		msg.obj = tmpModel;
		if(uiHandler != null){
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Handlers must exist before setupContentViews, whose retry posts to uiHandler.
	 */
	private void initViews2() {
		focusView = findViewById(R.id.focusview);
		focusView.setFocusable(true);
		initHandlers();
		listAdapter = new ListAdapter2();
		setAdapter(listAdapter);
	}
	
	private void applyTheme2() {
		int bgClr = ThemeManager.getColor(getContext(), R.color.global_bg);
		setBackgroundColor(bgClr);
		refreshThemeViews();
	}
	
	/**
	 * Order matters: initViews2 creates the handlers and adapter, applyTheme2 skips overlay views
	 * that do not exist yet, and setupContentViews then adds them.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews2();
		applyTheme2();
		setupContentViews();
	}
	
	private void refreshThemeViews() {
		if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
			bottomView.initTheme();
		}
		if (refreshButton != null && refreshButton.getVisibility() == View.VISIBLE) {
			refreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_bottom_refresh));
		}
	}
	
	/**
	 * tab 初始化处理
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {
		if (bridgeMessage == null) {
			return;
		}
		//解析参数
		applyPageParam(bridgeMessage);

		// Runs after applyPageParam because the URL template is chosen from the marketCode it
		// sets.
		updateRequestUrl();
		ClientCountParser.countPage("mlgt_page_enter", "");
		ClientCountParser.countPage("mlgt_post_new_enter", "mlgt_page_enter");
		
	}
	
	/**
	 * An empty name or id keeps the previous value, and a null pageId stops before loading.
	 */
	public void initData(int mode, String pageName, String pageId) {
		focusView.requestFocus();
		loadedPageCount = 0;
		if(mode != -1){
			this.pageMode = mode;
		}else{
			this.pageMode = 1;
		}
		if(!TextUtils.isEmpty(pageName)){
			this.pageName = pageName;
		}
		if(!TextUtils.isEmpty(pageId)){
			this.pageId = pageId;
		}
		
		if (this.pageId == null) {
			return;
		}
		long currentTime = System.currentTimeMillis() ; 
		//在刷新间隔时间内再次切换到该帖子，显示刷新前的内容
		if(this.pageId.equals(loadedKey) && (currentTime - lastLoadTime) <= REFRESH_INTERVAL_ONFORGROUND){
			notifyDataChanged();
		} else {
			this.hasContent = true;
			requestRefreshPosts();
			// 使用lastLoadTime来判断刷新间隔
			lastLoadTime = System.currentTimeMillis() + 500;
		}
	}
	
	/**
	 * 从缓存中获取当前用户的id和昵称
	 */
	public void initUserInfo(){
		// Keeps the previous id and name when no user info is cached.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			currentUserId = userInfo.getUserId();
			userNickName = userInfo.getUserName();
		}
	}

	@Override
	public boolean refreshItem(int index) {
		// Closing the ad popup before rows redraw keeps it from staying attached to a row that is
		// being rebound.
		dismissPopupIfShowing(adPopupWindow);
		return super.refreshItem(index);
	}
	
	@Override
	public void notifyDataChanged() {
		dismissPopupIfShowing(adPopupWindow);
		super.notifyDataChanged();
	}
	
	/**
	 * 评论加载完成的回调
	 * 
	 * @param index
	 * void
	 */
	@Override
	public void notifyCommentLoadFinish(int index) {
		notifyItemChanged(index);
	}
	
	/**
	 * 控制底部刷新按钮和返回顶部按钮的是否显示
	 */
	@Override
	public void notifyTopViewMode(boolean isTopViewMode){
		// The bottom bar and refresh button show only while the list top is visible and the page
		// has content.
		this.topViewMode = isTopViewMode;
		if(isTopViewMode && hasContent){
			showOrHideBottomAndRefreshView(View.VISIBLE);
		}else{
			showOrHideBottomAndRefreshView(View.INVISIBLE);
		}
	}
	
	@Override
	public void onActivity() {
		// Clears the post to expand, so later refreshes load the normal first page.
		pendingPostId = 0;
	}

	@Override
	public void onAdImageDownloadFinish() {
		notifyDataChanged();
	}

	@Override
	public void onBackground() {
		onPause();
	}

	@Override
	public void onClick(View v) {
		// A manual refresh is ignored while loading; otherwise it starts from the first page
		// without the pending post and scrolls to the top when the result arrives.
		if(v == refreshButton){
			StatisticsUtil.recordClick(1, "fenshi_lungu.refresh", pageData, false);
			if (!isLoading()) {
				// 刷新
				manualRefresh = true;
				pendingPostId = 0;
				loadedPageCount = 0;
				requestRefreshPosts();
			}
		}else if(v.getId() == R.id.addnewpostbtn){
			// A user who is not logged in is sent to login by isUserLoggedIn instead.
			if(isUserLoggedIn()) {
				showPostInputDialog();
			}
		}
	}

	/**
	 * Builds a reply to a comment: the target is the comment's author, replyId is the comment id,
	 * and the @ text is the author's nickname or empty.
	 */
	@Override
	public void onCommentClick(int parentPosition , CommentItem item, View commentItemView) {
		if(item == null || isLoading()){
			return ; 
		}
		if(!isUserLoggedIn()){
			return ;
		}
			
		CommentSendRequest request = new CommentSendRequest();
		String uid = currentUserId == null ? "0" : currentUserId;
		request.authorId = Integer.valueOf(uid);// userid
		request.toId = item.getAuthorId();// 发表评论的用户id
		request.postId = item.getPostId();// 主贴id
		request.replyId = item.getCommentId();
		String nickName = null;
		if(postList != null){
			nickName = postList.getNickName(request.toId);
		}
		if(nickName == null){
			nickName  = "";
		}
		showCommentInputDialog(request,nickName);
	}

	/**
	 * 帖子的评论按钮点击
	 */
	@Override
	public void onClick(View v, CommentPost post) {
		if(isLoading()){
			return ;
		}
		// Builds a reply to the post itself with replyId 0; the @ text falls back to the poster's
		// id when no nickname is known.
		if(isUserLoggedIn() && post != null){
			CommentSendRequest request = new CommentSendRequest();
			String uid = currentUserId == null ? "0" : currentUserId;
			request.authorId = Integer.valueOf(uid);
			request.postId = post.getPostId();
			request.replyId = 0;
			request.toId = post.getUserId();
			String nickName = null;
			if(postList != null){
				nickName = postList.getNickName(post.getUserId());
			}
			showCommentInputDialog(request, nickName == null ? "" + post.getUserId() : nickName);
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * A no-data notice marks the page empty and skips loading; otherwise the overlay rule is
	 * reapplied, a cached nickname marks user info as loaded, and onResume reloads or reuses the
	 * list.
	 */
	@Override
	public void onForeground() {
		// 通知皮肤变化
		applyTheme2();
		if(applyNoDataInfo()){
			hasContent = false;
			hasMore = false;
		}else{
			if(!topViewMode || !hasContent){
				showOrHideBottomAndRefreshView(View.INVISIBLE);
			}else{
				showOrHideBottomAndRefreshView(View.VISIBLE);
			}
			
			UserInfo userInfo = MiddlewareProxy.getUserInfo () ;
			if(userInfo != null && !TextUtils.isEmpty((nickName = userInfo.getNickName()))){
				userInfoLoaded = true;
			}
			onResume(pageMode, pageName, pageId);
		}
	}

	/**
	 * Clears nickname state so the next foreground checks it again, closes all popups and hides
	 * the overlays; the list data is kept for initData to reuse.
	 */
	public void onPause() {
		userInfoLoaded = false;
		nickUpdatePending = false;
		nickName = null;
		dismissPopupIfShowing(postDialog);
		dismissPopupIfShowing(nickDialog);
		dismissPopupIfShowing(commentDialog);
		dismissPopupIfShowing(adPopupWindow);
		
		focusView.setFocusable(false);
		focusView.setFocusableInTouchMode(false);
		showOrHideBottomAndRefreshView(View.INVISIBLE);
		recycleHeadImages();
		if(isLoading()){
			reset() ; 
		}
		if(bindMobileDialog != null && bindMobileDialog.isShowing()){
			bindMobileDialog.dismiss();
		}
	}

	/**
	 * release2 is inherited; the exit is counted after teardown.
	 */
	@Override
	public void onRemove() {
		release();
		release2();
		ClientCountParser.countPage("mlgt_page_out", "");

	}

	/**
	 * User info is read first so currentUserId is current before a load or send.
	 */
	public void onResume(int mode, String name, String id) {
		initUserInfo();
		initData(mode, name, id);
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * 加载更多，帖子数达到上限时不再加载
	 */
	@Override
	public void loadMore() {
		// Stops at 1000 entries, ad entries included since they share the list; otherwise asks for
		// the next page.
		if(postList != null && postList.getPosts() != null && postList.getPosts().size() >= 1000){
			showToast(getResources().getString(R.string.lgt_load_more_end));
			reset();
			hasMore = false;
			return;
		}
		requestPost(2);
	}

	/**
	 * Stops the scheduled task and drops queued messages before quitting the thread, so no late
	 * result reaches a torn-down view. Unsent dialog text is read before the dialogs are dropped
	 * and saved under the key names the show methods restore.
	 */
	public void release() {
		ThreadPool.cancel(
				scheduledTask, true);
		scheduledTask = null;
		if (requestHandler != null) {
			requestHandler.removeCallbacksAndMessages(null);
			requestHandler = null;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		if (postList != null) {
			postList.clear();
			postList = null;
		}
		if (requestThread != null) {
			requestThread.quit();
			requestThread = null;
		}
		if(listAdapter != null){
			listAdapter = null;
			setAdapter(null);
		}
		setOnItemClickListener(null);
		
		String postInput = null , nickInput = null , commentInput = null;
		if(postDialog != null){
			postInput = postDialog.getInput() ; 
			this.dismissPopupIfShowing(postDialog);
			postDialog = null;
		}
		if(nickDialog != null){
			nickInput = nickDialog.getInput();
			this.dismissPopupIfShowing(nickDialog);
			nickDialog = null;
		}
		if(commentDialog != null){
			commentInput = commentDialog.getInput();
			this.dismissPopupIfShowing(commentDialog);
			commentDialog = null;
		}
		//保存最近一次回复、发帖、起昵称的内容
		if(!TextUtils.isEmpty(commentInput) || !TextUtils.isEmpty(postInput) || !TextUtils.isEmpty(nickInput)){
			SharedPreferences sp = getContext().getSharedPreferences("lgt_save_last_content", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Only non-empty texts are written, so an empty input leaves the earlier draft in
			// place.
			if (!TextUtils.isEmpty(postInput)) {
				editor.putString("last_post_key", postInput);
			}
			if(!TextUtils.isEmpty(commentInput)){
				editor.putString("last_comment_key", commentInput);
			}
			if(!TextUtils.isEmpty(nickInput)){
				editor.putString("last_nick_key", nickInput);
			}
			editor.commit();
		}
		
		
		if (contentLayout3 != null) {
			if (bottomView != null) {
				bottomView.setOnClickListener(null);
				contentLayout3.removeView(bottomView);
			}
			if (refreshButton != null) {
				refreshButton.setOnClickListener(null);
				contentLayout3.removeView(refreshButton);
			}
		}
		contentLayout3 = null;
		bottomView = null;
		refreshButton = null;
		postDialog = null;
		commentDialog = null;
		scrollView = null;
		bindMobileDialog = null;
		BitmapCacheManager.getInstance().recycleBitmap(2);
	}

	/**
	 * 请求楼层数据
	 * 
	 * @param requestType
	 *            1:首次加载或者刷新，2：加载更多
	 */
	public void requestPost(int requestType){
		// An empty pageId clears loadedKey and sends nothing.
		if (TextUtils.isEmpty(pageId)) {
			loadedKey = null;
			return;
		}
		
		int lastPostId = 0;
		lastPostId = getLastPostId();
		
		// Every request sets hasMore back to true first. A refresh asks for page 0 with last post
		// id 0, or with the pending post id plus "&needpid=1"; load more asks for page
		// loadedPageCount + 1 after the last non-ad post. A temporary user sends an empty user id.
		hasMore = true;
		String userId = "";
		String url = null;
		int paramPageId = 0;
		String postParam = "";

		if (requestType == 1) {
			paramPageId = 0;
			//如果外部设置了需要展开的帖子，则带上该帖子的id
			if(pendingPostId > 0){
				lastPostId = pendingPostId;
				postParam = REQUEST_NEEDPID_PARAM;
				lastLoadTime = -1;
			}else{
				lastPostId = 0;
			}
		} else if (requestType == 2) {
			paramPageId = loadedPageCount + 1;
		}
		
		if (!MiddlewareProxy.isUserInfoTemp()) {
			userId = MiddlewareProxy.getUserId();
		}
		url = String.format(requestUrlTemplate, paramPageId, pageId, lastPostId, userId);
		url = url+postParam;
		if (!TextUtils.isEmpty(url)) {
			// 如果加载帖子的线程不可用
			if (requestHandler == null) {
				// Without the request thread a null result is delivered at once, so the page still
				// leaves its loading state through the normal failure handling.
				if (uiHandler != null) {
					Message msg = Message.obtain();
					if (requestType == 1) {
						msg.what = WHAT_REFRESH_SUCCESS;
					} else if (requestType == 2) {
						msg.what = WHAT_LOAD_MORE_SUCCESS;
					}
					msg.obj = null;
					if(uiHandler != null){
						uiHandler.sendMessage(msg);
					}
				}
			}else{
				Message msg = Message.obtain();
				msg.what = WHAT_LOAD_PAGE;
				msg.obj = url;
				msg.arg1 = requestType;// 1:刷新，2:加载更多
				requestHandler.sendMessage(msg);
			}
		}else{
			loadedKey = null;
		}
	}
	
	/**
	 * contentLayout is the inherited row container; only PostView rows hold head images.
	 */
	private void recycleHeadImages(){
		if(contentLayout != null){
			int count = contentLayout.getChildCount() ; 
			for(int index = 0 ; index < count ; index++){
				View child = contentLayout.getChildAt(index) ;
				if(child instanceof PostView){
					((PostView)child).recycleHeadImage();
				}
			}
		}
	}
	
	/**
	 * 取消message队列中对应的超时消息
	 */
	private void cancelTimeoutMessage(Message msg){
		if(msg != null){
			// arg2 of an init-comment message is the what of its timeout message.
			int cancelMsgWhat = msg.arg2;
			if(uiHandler != null){
				uiHandler.removeMessages(cancelMsgWhat);
				AmLog.info(LOG_TAG, "handleMessage():WHAT_INIT_COMMENT()_remove timeout msg,what="+cancelMsgWhat);
			}
		}
	}
	
	/**
	 * 发表新评论
	 * 
	 * @param request
	 * @param handler
	 * void
	 */
	public void sendNewComment(CommentSendRequest request, Handler handler) {
		// Runs on the request thread. A null URL reports WHAT_SEND_COMMENT_FAILED; otherwise the
		// raw response rides back in the request, and WHAT_SEND_COMMENT_SUCCESS only means the
		// request was made, since onCommentSendResult decides the outcome.
		if (handler == null) {
			return;
		}

		String cookie = HqCache.getCookie();
		String url = HqCache.buildCommentUrl(pageId, request.postId, request.replyId, request.authorId, request.toId, request.content, cookie);
		AmLog.debug(LOG_TAG, "sendNewComment:url:" + url);
		if (url == null) {
			Message msg = Message.obtain();
			msg.what = WHAT_SEND_COMMENT_FAILED;
			request.content = request.content;
			msg.obj = request;
			handler.sendMessage(msg);
		} else {
			url = HexinUtils.requestJsonString(url);

			Message msg = Message.obtain();
			msg.what = WHAT_SEND_COMMENT_SUCCESS;
			request.response = url;
			request.userId = currentUserId;
			msg.obj = request;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Same round trip for a new post, using a fresh PostSendRequest so onPostSendResult can insert
	 * the text locally.
	 */
	public void sendNewPost(String postmessage, Handler handler) {
		if (handler == null) {
			return;
		}
		String cookie = HqCache.getCookie();
		String url = buildNewPostUrl(pageId, postmessage, cookie);
		AmLog.debug(LOG_TAG, "sendNewPost:url:" + url);
		if (url == null) {
			Message msg = Message.obtain();
			msg.what = WHAT_SEND_NEW_POST_FAILED;
			PostSendRequest request = new PostSendRequest();
			request.content = postmessage;
			msg.obj = request;
			handler.sendMessage(msg);
		} else {
			url = HexinUtils.requestJsonString(url);
			Message msg = Message.obtain();
			msg.what = WHAT_SEND_NEW_POST_SUCCESS;
			PostSendRequest request = new PostSendRequest();
			request.content = postmessage;
			request.response = url;
			request.userId = currentUserId;
			msg.obj = request;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Same round trip for a nickname change; a null URL posts a failure with no request object.
	 */
	public void sendNickChange(String nickName, Handler handler){
		if (handler == null) {
			return;
		}
		String cookie = HqCache.getCookie();
		String url = HqCache.buildNickChangeUrl(nickName, currentUserId, cookie);
		if(url == null){
			Message msg = Message.obtain();
			msg.what = WHAT_SEND_NICK_CHANGE_FAILED;
			handler.sendMessage(msg);
		}else{
			String strOutput = HexinUtils.requestJsonString(url);
			Message msg = Message.obtain();
			msg.what = WHAT_SEND_NICK_CHANGE_SUCCESS;
			PostSendRequest request = new PostSendRequest() ;
			request.content = nickName;
			request.response = strOutput ;
			request.userId = currentUserId ; 
			msg.obj = request ;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 刷新帖子列表，实际请求在延迟消息中发出
	 */
	public void requestRefreshPosts() {
		// Offline, the list is cleared only when it belongs to another page, and loadedKey is
		// dropped unless the refresh was manual, so the next show tries again.
		if (!LoginUtil.isNetworkAvailable()) {
			if(!pageId.equals(loadedKey)){
				//当loadedkey不相等时，才需要重置数据
				postList = null;
			}
			notifyDataChanged();
			showToast(getResources().getString(
					R.string.network_not_avaliable));
			if(!manualRefresh){
				loadedKey = null;
			}
			return;
		}
		// loadedKey is set at once, while the actual request waits 500 ms in
		// WHAT_SCHEDULE_AD_RE_REQUEST.
		loadedKey = pageId;
		if (uiHandler != null) {
			startPullDown();
			uiHandler.removeMessages(WHAT_SCHEDULE_AD_RE_REQUEST);
			Message msg = Message.obtain();
			msg.what = WHAT_SCHEDULE_AD_RE_REQUEST;
			uiHandler.sendMessageDelayed(msg, 500);
		}
	}
	
	/**
	 * 获取帖子列表的lastPostid,跳过广告帖
	 */
	private int getLastPostId() {
		if(postList != null){
			List<CommentPost> list = postList.getPosts();
			if(list != null){
				// Walks back from the end past ad entries; for [post 101, post 95, ad] it returns
				// 95, and 0 when there is no list or only ads.
				for(int size = list.size()-1; size >= 0; size--){
					CommentPost item = list.get(size);
					if(!item.isAd()){
						return item.getPostId();
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * 获取当前用户的昵称，没有时在请求线程中获取，并先返回缓存的用户名
	 * @return
	 */
	private String getUserNickName(){
		// Does not block the UI thread: without a fetched nickname it queues a fetch on the
		// request thread and returns the cached account name, which may be null.
		String name = nickName;
		if(name == null){
			if(requestHandler != null){
				//主线程中不进行阻塞请求
				requestHandler.sendEmptyMessage(WHAT_GET_USER_INFO);
			}
			name = userNickName;
		}
		return name;
	}
	
	/**
	 * 请求个人信息
	 */
	private void requestUserInfo(String uid){
		// Runs on the request thread; a blank result leaves nickName and userInfoLoaded unchanged,
		// while a non-blank one is also written into the shared UserInfo that onForeground reads.
		if(uid == null || uid.length() <= 0){
			return ;
		}
		String request = HexinUtils.requestJsonString(String.format(getResources().getString(R.string.lgt_request_user_info_url), uid));
		String nick = CommentUploader.parseNickName(request);
		if(nick != null && nick.trim().length() > 0){
			nickName = nick;
			saveUserNickname(nick);
			userInfoLoaded = true;
		}
	}

	/**
	 * 检查是否已经获得用户信息
	 */
	private void ensureUserInfoRequested(){
		// Queues a fetch only while no nickname is known yet.
		if(TextUtils.isEmpty(nickName)){
			if(requestHandler != null){
				requestHandler.sendEmptyMessage(WHAT_GET_USER_INFO);
			}
		}
	}

	/**
	 * 保存用户昵称nickName
	 * void
	 */
	private void saveUserNickname(String nickName) {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			userInfo.setNickName(nickName);
		}
	}

	/**
	 * The bottom bar is rethemed on every call; refreshThemeViews runs after setVisibility because
	 * it only touches visible views.
	 */
	public void showOrHideBottomAndRefreshView(int visibility){
		if(bottomView != null){
			bottomView.initTheme();
			bottomView.setVisibility(visibility);
		}
		if (refreshButton != null) {
			refreshButton.setVisibility(visibility);
		}
		
		if(visibility == View.VISIBLE){
			refreshThemeViews() ;
		}
	}
	
	private void logSendResult(int retCode){
		// Codes 0, -9 and -99 count as a sent post for statistics.
		if(retCode == -99 || retCode == 0 || retCode == -9){
			StatisticsUtil.recordClick(1, "fenshi_lungu.faxintie", pageData, false);
		}
	}
	
	/**
	 * 处理页面获取的参数
	 * 
	 * @param bm
	 */
	private void applyPageParam(BridgeMessage bm) {
			
			// Only a StockItem value is used, and pageMode goes back to 1. With tabid "5" and a
			// numeric postid in the extras, that post becomes pendingPostId and postid is removed,
			// so the same extras do not expand it again.
			Object obj = bm.getValue();
			if (obj instanceof StockItem) {
				StockItem param = (StockItem) obj;
				pageData = param;
				if(pageData != null){
					pageName = pageData.name;
					pageId  = pageData.code;
					pageMode = 1;
					marketCode = pageData.marketId;
					HashMap<String, String> args = pageData.getExtras();
					if (args != null) {
						String tabid = args.get("tabid");
						String postid = args.get("postid");
						if ((tabid != null) && (tabid.trim().equals("5")) && (HexinUtils.isDigital(postid))) {
							pendingPostId = Integer.valueOf(postid).intValue();
							args.remove("postid");
						}
					}
				}
			}
	}

	/**
	 * 根据市场选择请求地址
	 */
	private void updateRequestUrl(){
		// Markets that isOverseasMarket accepts use a different template; requestPost formats
		// either with page number, page id, last post id and user id in that order.
		if(isOverseasMarket(marketCode)){
			//海外市场地址
			requestUrlTemplate = getResources().getString(R.string.lgt_history_url);
		}else{
			requestUrlTemplate = getResources().getString(R.string.lgt_newpost_url);
		}
	}
	
	/**
	 * 当没有数据时，显示通知的提示文字
	 */
	private boolean applyNoDataInfo(){
		// A non-null notice disables ads and becomes the empty text; otherwise the default empty
		// text returns.
		String noDataInfo = HqCache.getNoDataInfo();
		if(noDataInfo != null){
			adConfig = null;
			setNodataInfoText(noDataInfo);
			notifyDataChanged();
			return true;
		}else{
			setNodataInfoText(getResources().getString(R.string.list_nodata_info));
			return false;
		}
	}
	
	/**
	 * 用户是否已登录，未登录时跳转登录
	 */
	private boolean isUserLoggedIn(){
		// Logged in means a cookie and a non-temporary user; otherwise the stored nickname is
		// cleared and login opens.
		boolean isTempUser = MiddlewareProxy.isUserInfoTemp();
		boolean isLoggedIn = !(TextUtils.isEmpty(HqCache.getCookie()) || isTempUser);
		
		if(!isLoggedIn){
			nickName = null;
			LoginManager.getInstance().gotoLogin();
		}
		return isLoggedIn;
	}
	
	/**
	 * 检查是否需要修改nick
	 * @return
	 */
	private boolean needNickUpdate(){
		// True only when user info was loaded, the per-user wait has passed, and the nickname
		// equals the account and is all digits or starts with mo_ or mx_. For account "12345" with
		// nickname "12345" it returns true; a nickname that differs from the account marks the
		// nickname settled instead.
		if(!userInfoLoaded){
			return false;
		}
		long nicknameDialogShowTime = PreferenceUtil.getLong(getContext(), "_sp_selfcode_tip", HqCache.getUserKey("lgt_update_nickname_time"));
		if(!HqCache.isTimeToShow(nicknameDialogShowTime)){
			nickUpdatePending = true;
			return false;
		}
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if(userInfo == null){
			return false;
		}
		String userId = userInfo.getAccount();
		String nickNameString = nickName;
		if(nickNameString != null && nickNameString.trim().length() > 0){
			if(userId != null && userId.equals(nickNameString)){
				if(HexinUtils.isDigital(nickNameString)){
					return true;
				}
				if(nickNameString.startsWith(USER_MO) || nickNameString.startsWith(USER_MX)){
					return true;
				}else{
					nickUpdatePending = true;
				}
			}else{
				nickUpdatePending = true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否为海外市场（港股、美股）
	 * @param marketCode
	 * @return
	 */
	private boolean isOverseasMarket(String marketCode){
		return HexinUtils.isHKStockByMarket(marketCode) || HexinUtils.isUSStockByMarket(marketCode);
	}

	/**
	 * Adapter over postList; positions map directly to its posts, ad entries included.
	 */
	public class ListAdapter2 implements FenshiListBaseContent.Adapter2 {

		@Override
		public View getView(int position, View convertView) {
			PostView itemView = null;
			if (postList != null) {
				CommentPost post = postList.getPostAt(position);
				boolean isAd;
				if (post != null) {
					isAd = post.isAd();
				} else {
					isAd = false;
				}
				// Ad and normal rows use different layouts, and a recycled view of the wrong kind
				// is replaced by a fresh one. LgtAdPostView is a PostView type, so the cast below
				// holds for either kind.
				if (convertView == null) {
					if (isAd) {
						itemView = (LgtAdPostView) LayoutInflater.from(getContext())
								.inflate(R.layout.view_lgt_list_ad_item, null);
					} else {
						itemView = (PostView) LayoutInflater.from(getContext())
								.inflate(R.layout.view_lgt_list_item, null);
						itemView.getCommentView().setCommentLoadFinishedListener(LgtContent.this);
						itemView.setCommentBtnListener(LgtContent.this);
					}
				} else {
					// 复用的view类型与当前数据类型不一致时重新创建
					if (!isAd && convertView instanceof LgtAdPostView) {
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_list_item, null);
						PostView postView = (PostView) convertView;
						postView.getCommentView().setCommentLoadFinishedListener(LgtContent.this);
						postView.setCommentBtnListener(LgtContent.this);
					} else if (isAd && !(convertView instanceof LgtAdPostView)) {
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_list_ad_item, null);
					}
					itemView = (PostView) convertView;
				}
				if (itemView != null) {
					itemView.initTheme();
				}
				// Normal rows bind author, text, time, avatar and the comment view, which gets the
				// whole model and the row position; a post counts as having comments when texts
				// are loaded or its reply count is positive.
				if (!isAd) {
					itemView.setPost(post);
					itemView.getUsername().setText(postList.getNickName(post.getUserId()));
					itemView.setContentViewText(post.getContent());
					itemView.getTimeandfrom().setText(post.getTimeAndFrom());
					UserProfile userProfile = postList.getUser(post.getUserId());
					if (userProfile != null) {
						itemView.setAvatorUrl(userProfile.getAvatarUrl());
					}
					itemView.getCommentView().setDataModel(postList);
					itemView.getCommentView().setPosition(position);
					List<SpannableString> comments = post.getCommentTexts();
					int commentStatus = post.getCommentStatus();
					boolean hasComments = comments.size() > 0 || post.getReplyCount() > 0;
					itemView.getCommentView().onCommentClickListener(LgtContent.this);
					itemView.getCommentView().showComments(comments, commentStatus, hasComments, post.getCommentData());
				} else {
					// Ad rows tag the view from getTuiGuangView with the ad config so showAdPopup
					// can read it, and record an ad impression each time the row is bound.
					LgtAdPostView adView = (LgtAdPostView) itemView;
					adView.setPost(post);
					adView.setOnAdImageDownloadFinishListener(LgtContent.this);
					if (adView != null && post != null) {
						LgtAdConfigModel model = post.getAdConfig();
						if (model != null) {
							adView.getUsername().setText(model.getTitle());
							adView.setAvatorUrl(model.getIconUrl());
							adView.setLgtAdImgUrl(model.getImgUrl());
						}
						View tuiGuangView = adView.getTuiGuangView();
						tuiGuangView.setTag(model);
						tuiGuangView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAdPopup(v);
							}
						});
						adView.setLgtAdConfigModel(model);
						adView.setContentViewText(post.getContent());
						adView.getTimeandfrom().setText(post.getTimeAndFrom());
						ClientCountParser.countAd(model.getAdId(), model.getType(), -1, true);
					}
				}
			}
			// With no list, null is returned.
			return itemView;
		}

		@Override
		public int getCount() {
			// 0 when there is no list or no posts.
			return postList != null && postList.getPosts() != null ? postList.getPosts().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return postList == null ? null : postList.getPostAt(position);
		}
	}
}
