/*
 * Shows push messages by forum: a title dropdown picks a forum group, and that group's sub-forums
 * appear as a row of tab buttons above a horizontally paged ViewScroller of PushMessageList pages.
 * On foreground, a user who is absent or temporary is sent to login once; otherwise the forum list
 * comes from built-in defaults, from the runtime cache, or from a background RefreshTask that
 * fetches permission and forum JSON over HTTP. Each load path ends in initForumSelection, which
 * runs on the UI thread, picks the group and tab from parentForumId and forumId, and rebuilds
 * everything through refreshForumView. Tab clicks, swipes and dropdown picks move currentIndex and
 * currentForum, while the clear-all and alert buttons confirm in a dialog and pass numeric codes
 * to the visible page.
 */
package com.evtanix.android.component.push;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BadgeHelper;
import unnamed.BridgeMessage;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BaseComponentContainer;
import unnamed.DeviceUtils;
import unnamed.DialogFactory;
import unnamed.GotoActivityAction;
import unnamed.GotoFrameAction;
import unnamed.AppHttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.PageComponent;
import unnamed.PushService;
import unnamed.ReadReceiptParams;
import unnamed.RequestHeaders;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.SubStateMessage;
import unnamed.TabbarAwareListener;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

public class PushMessagePage extends LinearLayout
implements PageComponent, PopupWindow.OnDismissListener, View.OnClickListener, TabbarAwareListener, BaseComponentContainer, HexinSpinnerExpandView.SpinnerSelectListener,PushMessageList.ForumChangeListener {
	private static final String TAG = "PushMessage";
	/**
	 * Read state given to the default "unread" sub-forum.
	 */
	public static final String UNREAD = "0";
	/**
	 * Read state for sub-forums that list read and unread messages; parseForumList gives it to
	 * every parsed sub-forum.
	 */
	public static final String READANDUNREAD = "-1";
	public static final String DEFAULT_FORUM = "消息列表";
	public static final String DEFAULT_UNREAD = "未读";
	public static final String DEFAULT_ALL = "全部";
	/**
	 * Resolved from the application's resources the first time this class is loaded, so the
	 * application instance must already exist by then.
	 */
	public static final String QUERY_TODAY_FORUM = HexinApplication.getInstance().getResources().getString(R.string.push_query_today_forum);
	public static final String KEY_SOURCE = "source";
	public static final String KEY_DATA = "data";
	public static final String KEY_FID = "fid";
	public static final String KEY_FNAME = "fname";
	public static final String KEY_CFORUM = "cforum";
	public static final String KEY_READ = "read";
	public static final String KEY_MSGID = "msgid";
	public static final String KEY_RID = "rid";
	public static final String KEY_PAGE = "page";
	public static final String KEY_TOTALPAGE = "totalpage";
	public static final String KEY_TOTALELEM = "totalelem";
	public static final String KEY_CREATETIME = "createtime";
	public static final String KEY_SENDER = "sender";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_ANNEX = "annex";
	public static final String KEY_CV = "cv";
	/**
	 * Result code key in the forum list JSON; a missing or -1 value means failure, with the reason
	 * under KEY_MSG.
	 */
	public static final String KEY_R = "r";
	public static final String KEY_MSG = "msg";
	public static final int KEY_SUCSS = 1;
	public static final int KEY_FAIL = -1;
	/**
	 * Values stored in ForumItem authority when qsType is 1, depending on whether the sub-forum id
	 * appears in authorityForumIds.
	 */
	public static final int HASAUTHORITY = 1;
	public static final int NOAUTHORITY = 0;
	
	private PopupWindow forumPopup;
	private HexinSpinnerExpandView forumSpinner;
	
	private Context context ;
	/**
	 * Set from the "push_forum_change_check_login" flag in onFinishInflate; when false,
	 * handleLoginRequired never blocks a tab.
	 */
	private boolean checkLoginOnChange;
	/**
	 * Tab index waiting for trade login, or -1 when nothing waits; handleLoginRequired sets it and
	 * onForeground consumes it through onClick(null).
	 */
	private int pendingIndex;
	
	private Dialog confirmDialog;
	/**
	 * When 1, permission data is fetched and each parsed sub-forum gets an authority value; it
	 * defaults to 10000 when the config has no value.
	 */
	private int qsType;
	private int screenWidth;
	private DisplayMetrics displayMetrics;
	/**
	 * Kept parallel to barButtons and to the scroller's children, so index i is sub-forum i of
	 * currentForum in all three.
	 */
	private List<PushMessageList> pageList;
	public WindowManager windowManager;
	private LayoutInflater inflater;
	/**
	 * Built once from the phone number; fetchForumsFromServer takes its request parameters from
	 * it, so it must exist before a RefreshTask runs.
	 */
	private ReadReceiptParams forumRequest;
	private String forumUrl;
	/**
	 * Sub-forum id to preselect; initForumSelection compares against it, and parseRuntimeParam may
	 * set it to null.
	 */
	private String forumId = "";
	/**
	 * Group id to preselect; the empty string means none, so the first group is used.
	 */
	private String parentForumId = "";
	/**
	 * Dropdown labels, built by initForumSelection in the same order as forumList so a popup
	 * position indexes forumList directly.
	 */
	private String[] forumNames;
	private boolean switchForumOnResume;
	
	/**
	 * Selected tab within currentForum; populatePageList uses it unchecked, so it must stay below
	 * the sub-forum count.
	 */
	private int currentIndex = 0;
	/**
	 * Groups offered by the dropdown; both loaders append parsed groups here before posting
	 * initForumSelection.
	 */
	private ArrayList<ForumGroup> forumList = new ArrayList<ForumGroup>();
	private ForumResult forumResult = new ForumResult();
	private ForumGroup currentForum;
	private TextView separator;
	private ViewScroller messageScroller;
	/**
	 * Becomes true as soon as getForumList has run, even while a background fetch is still
	 * pending, so onForeground never starts a second load.
	 */
	private boolean forumsLoaded;
	private LinearLayout barContainer;
	private TitleStruct titleStruct;
	private ImageView upArrow;
	private RelativeLayout alertLayout;
	private TextView alertText;
	private ImageView downArrow;
	private TextView titleText;
	private int buttonWidth;
	/**
	 * Comma-joined forum ids from the permission response; empty until parseAuthority finds data.
	 */
	private String authorityForumIds;
	private List<Button> barButtons;
	private Button selectedButton;
	private RelativeLayout titleLayout;
	private RelativeLayout clearAllLayout;
	/**
	 * Ensures the login screen is launched only once while the user stays unauthenticated.
	 */
	private boolean authorityRequested;
	private RelativeLayout clearAlertLayout;
	private TextView  clearAllText;

	public PushMessagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The window manager comes from the application context; onFinishInflate reads screen
		// metrics through it.
		this.windowManager = ((WindowManager) getContext()
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		this.forumsLoaded = false;
		this.authorityForumIds = "";
		this.authorityRequested = false;
	}

	public PushMessagePage(Context context) {
		super(context);
		this.windowManager = ((WindowManager) getContext()
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		this.forumsLoaded = false;
		this.authorityForumIds = "";
		this.authorityRequested = false;
	}

	/**
	 * 获取模板页面返回的数据
	 * */
	@Override
	public void forumDataBack(int typeId, JSONObject obj) {
		// Type 1 reveals the clear-all button. Type 2 reads the "r" field, and a missing field
		// gives 0, which updateAlertState ignores.
		if (typeId == 1) {
			clearAllLayout.setVisibility(VISIBLE);
			clearAllLayout.setClickable(true);
		} else if (typeId == 2) {
			int alertState = obj.optInt("r");
			updateAlertState(alertState);
		}
	}

	/**
	 * 获取转发页面的消息栏目数据
	 * */
	@Override
	public void forumForceGround(ForumItem forumItem){
		// The alert button is hidden first and shows again only when the item's state is 1 or -1,
		// so the default state 0 leaves it hidden.
		alertLayout.setVisibility(INVISIBLE);
		alertLayout.setClickable(false);
		updateAlertState(forumItem.alertState);
	}

	@Override
	public TitleStruct getTitleStruct() {
		return titleStruct;
	}

	/**
	 * 查找要滚到的当前选中的forumId
	 */
	private void scrollToCurrentForum() {
		// Finds forumId among the current group's sub-forums by linear search and scrolls there;
		// nothing happens when no group is loaded yet.
		if (currentForum == null) {
			return;
		}
		ArrayList<ForumItem> itemList = currentForum.getSubForums();
		int pos =  -1;
		if(itemList!=null&&forumId!=null){
			for (int i =0 ;i<itemList.size();i++) {
				if(forumId.equals(itemList.get(i).getForumId())){
					pos = i;
					break;
				}
			}
		}
		// Skips the scroll when there is no match or the matching page is already on screen.
		if (pos != -1 && pos!=messageScroller.getCurrentScreen()) {				
			messageScroller.setCurrentView(pos);
		}
	}

	private void getForumList() {
		// The default is 10000, so when this flag is not configured the built-in default forums
		// are used and no request is made.
		if (10000 == MiddlewareProxy.getFunctionManager().getValue(
				"news_is_request_forum",
				10000)) {// 要求不可请求
			upArrow.setVisibility(View.INVISIBLE);
			downArrow.setVisibility(View.INVISIBLE);
			titleText.setEnabled(false);
			this.forumResult.initDefaultForums();

			// initDefaultForums always builds exactly one group, so index 0 exists.
			currentForum = forumResult.getForums().get(0);
			refreshForumView();
			this.forumsLoaded = true;
		} else {
			String phone = getPhoneNum();
			// Without a phone number nothing is loaded, yet forumsLoaded still becomes true, so
			// the placeholder page stays until the page is recreated.
			if (phone != null) {
				if (forumRequest == null) {
					forumRequest = new ReadReceiptParams(phone, null);
				}
				loadCachedForums();
			}
			this.forumsLoaded = true;
		}
	}

	/**
	 * Returns null when there is no user info. A temporary user's number is used only when the
	 * "is_check_hq_login" flag equals 10000, and a registered user's number is trimmed.
	 */
	private String getPhoneNum(){
		String phone = null;
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info != null) {
			if (info.isTemporaryUser()) {
				if ( 10000 == MiddlewareProxy.getFunctionManager().getValue(
						"is_check_hq_login",
						0)) {
					phone = info.getPhoneNumber();
				}
			} else {
				phone = info.getPhoneNumber();
				if(phone!=null && !"".equals(phone)){
					phone = phone.trim();
				}
			}
		}
		return phone;
	}
	
	/**
	 * 更新提醒按钮状态
	 * @param alertState 状态标识
	 */
	private void updateAlertState(int alertState) {
		// State 1 means alerts are on, so the button offers to turn them off, and -1 offers the
		// reverse. The click handler decides the action by looking for "开" in this label, which
		// only the second text contains.
		if (alertState == 1) {
			alertLayout.setVisibility(VISIBLE);
			alertLayout.setClickable(true);
			alertText.setText("关闭提醒");
		} else if(alertState == -1) {
			alertLayout.setVisibility(VISIBLE);
			alertLayout.setClickable(true);
			alertText.setText("开启提醒");
		}
	}

	/**
	 * 更新新闻列表控件
	 */
	private void refreshForumView() {
		// Needs currentForum to be non-null. Buttons are rebuilt before pages because onViewChange
		// later indexes barButtons with page positions.
		setForumTitle(currentForum.getForumName());
		buildBarButtons(currentForum);
		populatePageList(currentForum);
		if (separator.getVisibility() != View.VISIBLE) {
			separator.setVisibility(View.VISIBLE);
		}
		if (titleText.getVisibility() != View.VISIBLE) {
			titleText.setVisibility(View.VISIBLE);
		}
		// The clear-all text link appears only when "push_show_clear" equals 10000; its click is
		// then handled like the clear-all layout.
		if (10000 == MiddlewareProxy.getFunctionManager().getValue("push_show_clear",0 )) {
			clearAllText.setVisibility(View.VISIBLE);
			clearAllText.setOnClickListener(this);
		}else{
			clearAllText.setVisibility(View.GONE);
		}
	}

	private void populatePageList(ForumGroup forumGroup) {
		if (forumGroup==null ) {
			return ;
		}
		ArrayList<ForumItem> subForums = forumGroup.getSubForums();
		// The list is reused and cleared rather than replaced, so any reference to it sees the new
		// pages.
		if (pageList == null) {
			pageList = new ArrayList<PushMessageList>();
		} else {
			pageList.clear();
		}
		if (messageScroller != null) {
			// The view-change listener is registered inside this branch. The placeholder child
			// added in onFinishInflate makes sure the first build passes this check.
			if (messageScroller.getChildCount() != 0) {
				messageScroller.removeAllViews();
				messageScroller.setViewChangeListener(this);
			}
			for (ForumItem subForum : subForums) {
				PushMessageList pageView = (PushMessageList)inflater.inflate(R.layout.view_pushmessage_list, null);
				pageView.setmPushChildForumStruct(subForum);
				pageView.setForumChangeListener(this);
				messageScroller.addView(pageView);
				pageList.add(pageView);
			}
			// Each sub-forum gets one inflated PushMessageList. currentIndex then selects the
			// starting page, and only that page receives onForeground.
			messageScroller.initWorkspace(currentIndex);
			messageScroller.setCurrentView(currentIndex);
			View child = pageList.get(currentIndex);
            if (child instanceof PageComponent) {
                ((PageComponent) child).onForeground();
            }
		}
	}

	/**
	 * 界面换色
	 */
	private void applyTheme() {
		// Runs on every onForeground, so colours and bitmaps follow the active theme each time the
		// page returns.
		int bgColor = ThemeManager.getColor(getContext(), 
				R.color.global_bg);
		setBackgroundColor(bgColor);
		int textColor = ThemeManager.getColor(getContext(), 
				R.color.text_dark_color);
		ImageView clearImage = (ImageView) findViewById(R.id.clear_img);
		clearImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
				R.drawable.btn_check_off));
		clearAllLayout.setBackgroundResource(R.drawable.button3_shape);
		TextView tv = (TextView) findViewById(R.id.clear_tv);
		tv.setTextColor(textColor);
		
        ImageView alertImg = (ImageView)findViewById(R.id.alert_img);
        // The alert icon is decoded raw and then passed through the theme transform, while the
        // clear icon is transformed directly from its resource id.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_tixing);
        
        alertImg.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
		alertLayout.setBackgroundResource(R.drawable.button3_shape);
		alertText.setTextColor(textColor);
		
		clearAllText.setTextColor(textColor);
	}

	//获取TitleStruct,设置title界面
	private void initTitleStruct() {
    	// Created once; the title bar shows the custom titleLayout built in onFinishInflate.
    	if (titleStruct == null) {
    		titleStruct = new TitleStruct();
    		titleStruct.setTitleView(titleLayout);
    	}

	}

	/**
	 * 选择栏目后，判断是否需要先登陆
	 */
	private boolean handleLoginRequired(int index) {
		if(!checkLoginOnChange) {
			return false;
		}
		// Collects every tab index whose sub-forum id equals the trade feedback id. For example,
		// sub-forums [A, feedback, B] give [1].
		List<Integer> list = new ArrayList<Integer>(2);
		ForumGroup forumGroup = currentForum;
		if (forumGroup != null) {
			ArrayList<ForumItem> subForums = forumGroup.getSubForums();
			if (subForums != null) {
				for (int i = 0; i < subForums.size(); i++) {
					ForumItem forumItem = subForums.get(i);
					String forumId = forumItem.getForumId();
					if (PushService.FORUM_TRADE_FEEDBACK.equals(forumId)) {
						list.add(i);
					}
				}
			}
		}
		
		// Only indices whose forum id is the trade feedback id are guarded. Any
		// other tab passes through without a login check.
		for (Integer forumIndex : list) {
			if (index == forumIndex) {
				RuntimeDataManager runtimeData = MiddlewareProxy
						.getmRuntimeDataManager();
				// Clicking index 1 from that example without a trade login stores pendingIndex =
				// 1, opens the trade login frame, and returns true so the caller does not switch
				// tabs.
				if (!runtimeData.isTradeLoggedIn()) {
					this.pendingIndex = index;
					int gotoFrameId = getResources().getInteger(R.integer.weituo_login_page_id);
					// The after-login action is registered before the login frame opens, so it is
					// in place when login completes.
					runtimeData.setAfterLoginAction(
							new GotoFrameAction(
									7501,
									2102));
					ActionRequest2 action = new GotoFrameAction(7501, gotoFrameId);
					action.setParam(new BridgeMessage(5, 2102));
					MiddlewareProxy.executorAction(action);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断用户是否未登陆
	 */
	private boolean isNotLoggedIn() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        // A missing user and a temporary user both count as not logged in.
        return info == null || info.isTemporaryUser();
	}

	@Override
	public void onBackground() {
		// Closes the forum dropdown so it does not stay on screen after the page leaves the
		// foreground.
		if (forumPopup != null && forumPopup.isShowing()) {
			forumPopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The title text and down arrow both open the forum dropdown.
		if (v == downArrow || v == titleText) {
			showForumPopup();
		} else if(v == clearAllLayout || v== clearAllText){
			//确认删除本栏目所有消息
			if (pageList != null) {
				// Only offered once pages exist; the OK action sends code 4 to the visible page
				// and then closes the dialog itself.
				showConfirmDialog(
						 getContext(),
						"系统提示",
						"确认删除本栏目所有信息？",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 给通知页面发送消息，删除全部
								PushMessageList pushMessageList = pageList
										.get(currentIndex);
								pushMessageList.optForum(4);
								confirmDialog.dismiss();
							}
						});
			}
		}else if (v == alertLayout) {
			// The prompt repeats the button's current label, so the user confirms the exact action
			// shown.
			if (pageList!= null) {
				showConfirmDialog(
						getContext(),
						"系统提示",
						"确认"
								+ alertText
										.getText()
										.toString() + "?",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								String alertStr = alertText
										.getText()
										.toString();
								// The label set by updateAlertState decides the code: text
								// containing "开" sends 5, anything else sends 6.
								if (alertStr.contains("开")) {
									// 给通知页面发送消息，打开
									PushMessageList pushMessageList = pageList
											.get(currentIndex);
									
									pushMessageList.optForum(5);
								} else {
									// 给通知页面发送消息，关闭
									PushMessageList pushMessageList = pageList
											.get(currentIndex);
									pushMessageList.optForum(6);
								}
								confirmDialog.dismiss();
							}
						});
			}
		} else {
			// This branch handles tab buttons and the onClick(null) call that onForeground uses to
			// resume a pending tab.
			if (v == selectedButton) {
				return ;
			}
			// indexOf gives -1 for null or any view that is not a tab button.
			int index  = barButtons.indexOf(v);
			if(handleLoginRequired(index)){
				return ;
			}
			// Example: pendingIndex is 1 and onForeground calls onClick(null), so index -1 becomes
			// 1 and pendingIndex resets to -1. A real button click keeps its own index and leaves
			// pendingIndex set.
			if (pendingIndex > -1) {
				if (index == -1) {
					index = pendingIndex;
					pendingIndex = -1;
				}
			}
			messageScroller.setCurrentView(index);
		}
	}

	@Override
	public void onDismiss() {
		// Restores the down arrow and drops the spinner so the next showForumPopup inflates a new
		// one.
		setImageDown();
		if (forumSpinner != null) {
			forumSpinner.clearData();
			forumSpinner = null;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		context = getContext() ;
		this.inflater = LayoutInflater.from(context);
		this.displayMetrics = new DisplayMetrics();
		// The screen width read here is later split evenly among the tab buttons.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		barContainer = (LinearLayout) findViewById(R.id.push_bars);
		forumUrl = getContext().getResources().getString(R.string.push_forum_url);
		// The title bar is built in code with a default title; its text and arrows stay hidden
		// until refreshForumView reveals the title.
		titleLayout =(RelativeLayout) ViewFactory.createPushView(getContext(),"消息列表");//默认消息列表
		titleText = (TextView) titleLayout.findViewById(R.id.browserlist_title);//消息列表
		titleText.setOnClickListener(this);
		downArrow = (ImageView) titleLayout.findViewById(R.id.down);
		downArrow.setOnClickListener(this);
		upArrow = (ImageView) titleLayout.findViewById(com.evtanix.ums.R.id.up);
		upArrow.setOnClickListener(this);
		titleText.setVisibility(View.INVISIBLE);
		downArrow.setVisibility(View.INVISIBLE);
		upArrow.setVisibility(View.INVISIBLE);
		initTitleStruct();
		separator = (TextView) findViewById(R.id.separator2);
		separator.setVisibility(View.INVISIBLE);
		messageScroller = (ViewScroller) findViewById(R.id.queue_scroller);
		// placeholder view before the forums are loaded
		LinearLayout bogus = new LinearLayout(context);
		messageScroller.addView(bogus);
		// The scroller gets a workspace at index 0 so it is valid before any forum data arrives.
		messageScroller.initWorkspace(0);
		SharedPrefsUtil.getString(getContext(), "_sp_readed_push_msgids", "_key_readed_push_msgid");
		qsType = MiddlewareProxy.getFunctionManager().getValue("qs_type", 10000);
		int clearPromptState = MiddlewareProxy.getFunctionManager().getValue("push_show_clear_and_prompt", 0);
		clearAlertLayout = (RelativeLayout) findViewById(R.id.clear_alert_layout);
		// The clear and alert row is forced visible only when "push_show_clear_and_prompt" equals
		// 10000.
		if (clearPromptState == 10000) {
			clearAlertLayout.setVisibility(VISIBLE);
		}
		clearAllLayout = (RelativeLayout) findViewById(R.id.clearall);
		clearAllLayout.setOnClickListener(this);
		alertText = (TextView) findViewById(R.id.alertopt);
		alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
		alertLayout.setOnClickListener(this);
		if (10000 == MiddlewareProxy.getFunctionManager().getValue(
				"push_forum_change_check_login",
				0)) {
			checkLoginOnChange = true;
		}else {
			checkLoginOnChange = false;
		}
		// Starts with no tab waiting for login.
		this.pendingIndex = -1;
        clearAllText=(TextView) findViewById(R.id.clear_all_tv);
	}

	@Override
	public void onForeground() {
		applyTheme();
		// Forums load only once. An unauthenticated user gets the login screen on the first
		// foreground and no loading at all on later ones until they log in.
		if(!forumsLoaded){
			if(isNotLoggedIn()&&!authorityRequested){
				authorityRequested = true;
				ActionRequest2 action = new GotoActivityAction(1,
						0,false);
				action.setParam(new SubStateMessage(97, 7));
				MiddlewareProxy.executorAction(action);
				return;//启动登陆界面
			}else if(isNotLoggedIn()&&authorityRequested){
				return;
			}else{
				getForumList();
			}
		}
		// Returning to the page re-foregrounds only the visible sub-forum page.
		if (pageList != null) {
			View child = pageList.get(currentIndex);
            if (child instanceof PageComponent) {
                ((PageComponent) child).onForeground();
            }
        }
		// A tab blocked by trade login is resumed here once the page comes back.
		if (pendingIndex != -1) {
			onClick(null);
		}
		// A scroll requested through parseRuntimeParam runs once, then the flag is cleared.
		if (switchForumOnResume) {
			switchForumOnResume = false;
			scrollToCurrentForum();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index,
			long id, int extra) {
		// currentForum is set even when the same group is picked again, but the rebuild is skipped
		// in that case.
		forumPopup.dismiss();
		setImageDown();
		ForumGroup forumGroup = this.forumList.get(index);
		currentForum = forumGroup;
		if(parentForumId.equals(forumGroup.getForumId())){
			return;
		}
		// A newly picked group always opens on its first tab.
		currentIndex = 0;
		parentForumId = currentForum.getForumId();
		refreshForumView();
	}

	@Override
	public void onRemove() {
		// Clears the shared badge state when the page is removed.
		BadgeHelper.getInstance().clear();
	}

	@Override
	public void onViewChange(int curIndex) {
		AmLog.logDebug(PushMessagePage.TAG, "curIndex=" + curIndex);
		// Swiping onto a guarded tab without trade login returns before selectTab, so the tab
		// highlight and currentIndex stay unchanged.
		if(handleLoginRequired(curIndex)){
			return;
		}
		selectTab(curIndex);
		View view = pageList.get(curIndex);
		if (view instanceof PageComponent) {
			((PageComponent) view).onForeground();
		}
	}

	@Override
	public void parseRuntimeParam(BridgeMessage request) {
		// Only status 12 carries forum-navigation data. A missing "pforum" becomes empty, and a
		// missing "forum" replaces the current id with null.
		if (request == null || request.getStatus() != 12) {
			return;
		}
		Object data = request.getData();
		if (data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			this.parentForumId = bundle.getString("pforum", "");
			this.forumId = bundle.getString("forum");
			// These values take effect in initForumSelection during loading, and switchForum
			// triggers scrollToCurrentForum on the next foreground.
			this.switchForumOnResume = bundle.getBoolean("switchForum", false);
		}
	}

	public void setImageDown() {
		// Posted to the view's queue so the arrow state changes on the UI thread, which the popup
		// dismiss path needs.
		post(new Runnable() {
			@Override
			public void run() {
				downArrow.setVisibility(View.VISIBLE);
				upArrow.setVisibility(View.GONE);
			}
		});
	}

	public void setImageUp() {
		post(new Runnable() {
			@Override
			public void run() {
				downArrow.setVisibility(View.GONE);
				upArrow.setVisibility(View.VISIBLE);
			}
		});
	}

	public void showConfirmDialog(Context context,
			String title, String message, final OnClickListener listener) {
		String confirm = context.getResources().getString(R.string.button_ok);
		// Each call replaces confirmDialog. The caller's OK listener must dismiss it, as both
		// listeners in onClick do.
		confirmDialog = DialogFactory.createConfirmDialog(
				context, title, message,
				context.getResources().getString(R.string.button_cancel),
				confirm);
		Button ok = (Button) confirmDialog.findViewById(R.id.ok_btn);
		ok.setOnClickListener(listener);
		Button cancel = (Button) confirmDialog.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog!=null) {
					confirmDialog.dismiss();
				}
			}
		});
		confirmDialog.show();
	}

	private void setForumTitle(String title) {
		// A null or empty title keeps the previous text.
		if (title != null && !"".equals(title)) {
			titleText.setText(title);
		}
	}

	/**
	 * 解析栏目列表数据
	 * @param pageData
	 * @throws JSONException
	 */
	private ForumResult parseForumList(String pageData) throws JSONException {
		// New groups are appended to forumResult's existing list, and that same forumResult object
		// is returned.
		ArrayList<ForumGroup> forums = forumResult.getForums();
		if (forums == null) {
			forums = new ArrayList<ForumGroup>();
		}
		// Empty input returns forumResult as it stands.
		if (pageData == null || "".equals(pageData)) {
			return forumResult;
		}
		JSONObject jsonData = new JSONObject(pageData);
		// A missing "r" reads as -1 and counts as failure; getString then throws JSONException if
		// "msg" is also missing.
		int result = jsonData.optInt(KEY_R, -1);
		if (result == -1) {
			forumResult.setMessage(jsonData.getString(KEY_MSG));
			return forumResult;
		}
		// optString returns the "data" array's JSON text, which is parsed again here. Example:
		// {"r":1,"data":[{"fid":"10","fname":"A","cforum":[{"fid":"11","fname":"B"}]}]} gives
		// group 10 with sub-forum 11.
		String data = jsonData.optString(KEY_DATA);

		// 全部栏目数组
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			ForumGroup forum = new ForumGroup();
			JSONObject jsonObj = array.getJSONObject(i);
			String forumId = jsonObj.optString(KEY_FID);
			forum.setForumId(forumId);
			forum.setForumName(jsonObj.optString(KEY_FNAME));

			// 子栏目
			ArrayList<ForumItem> list = forum.getSubForums();
			if (list == null) {
				list = new ArrayList<ForumItem>();
			}
			String cforum = jsonObj.optString(KEY_CFORUM);
			// A missing "cforum" yields an empty string, and the JSONArray constructor throws on
			// it, which ends the whole parse.
			JSONArray subArray = new JSONArray(cforum);
			for (int j = 0; j < subArray.length(); j++) {
				ForumItem item = new ForumItem();
				JSONObject obj = subArray.getJSONObject(j);
				String fid = obj.optString(KEY_FID);

				// Authority is set only when qsType is 1, by a substring test on the comma-joined
				// id string; otherwise the item keeps its default of 1.
				if (qsType == 1) {
					// 权限（客户端使用）
					if (authorityForumIds.contains(fid)) {
						item.setAuthority(HASAUTHORITY);
					} else {
						item.setAuthority(NOAUTHORITY);
					}

				}

				item.setForumId(obj.optString(KEY_FID));
				item.setName(obj.optString(KEY_FNAME));
				item.setParentId(forumId);
				// Every parsed sub-forum lists both read and unread messages.
				item.setReadState("-1");
				list.add(item);
			}
			// A group with no sub-forums gets a single default unread tab, so the tab row is never
			// empty.
			if (list.isEmpty()) {
				list = forum.initDefaultSubForums();
			}
			forum.setSubForums(list);

			forums.add(forum);
		}
		forumResult.setForums(forums);
		return forumResult;
	}

	private void selectTab(int  curIndex) {
		// selectedButton must already be set by buildBarButtons; reselecting the current tab does
		// nothing.
		Button nextButton = barButtons.get(curIndex);
		if (nextButton == selectedButton) {
			return;
		}
		selectedButton.setSelected(false);
		nextButton.setSelected(true);
		selectedButton = nextButton;
		currentIndex = curIndex;
	}
	
	/**
	 * 解析权限列表数据
	 * @param authority
	 * @throws JSONException
	 */
	private void parseAuthority(String authority) throws JSONException {
		AmLog.logDebug("Zhangsan","authority="+authority);
		if(authority == null || "".equals(authority)){
			return;
		}
		// Example: {"data":[{"fid":"101"},{"fid":"102"}]} gives "101,102". A missing or empty
		// array keeps the previous value.
		JSONObject jsonAuthority = new JSONObject(authority);
		JSONArray dataArray = jsonAuthority.optJSONArray(KEY_DATA);
		if(dataArray != null && dataArray.length() > 0){
			StringBuilder ids = new StringBuilder();
			for(int j = 0; j < dataArray.length(); j++){
				JSONObject obj = dataArray.optJSONObject(j);
				if(obj != null){
					String id = obj.optString("fid");
					ids.append(id);
					ids.append(",");
				}
			}
			// Removes the comma left after the last id.
			authorityForumIds = ids.deleteCharAt(ids.length() - 1).toString();
		}
	}
	
	
	
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onViewLocked(boolean isLocked) {
	}
	
	/**
	 * 显示栏目下拉框
	 */
	@SuppressWarnings("deprecation")
	private void showForumPopup() {
		// There is no dropdown until initForumSelection has filled forumNames.
		if(forumNames == null || forumNames.length <=0){
			return ;
		}
        setImageUp();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		forumSpinner = (HexinSpinnerExpandView) inflater.inflate(R.layout.component_weituo_login_yyb_list, null);

		forumSpinner.setAdapter(context, forumNames, 0, this);

		forumPopup = new PopupWindow(titleText);
		float leftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		float topMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		// Example: a 200 px title and a 10 px margin give a 220 px popup shifted 10 px left, so it
		// overhangs both sides equally.
		forumPopup.setWidth(titleText.getWidth() + (int) (2 * leftMargin));
		forumPopup.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches dismiss the popup and the dismiss
		// listener runs.
		forumPopup.setBackgroundDrawable(new BitmapDrawable());
		forumPopup.setOutsideTouchable(true);
		forumPopup.setFocusable(true);
		forumPopup.setContentView(forumSpinner);
		forumPopup.showAsDropDown(titleText, -(int) leftMargin, -(int) topMargin);

		forumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PushMessagePage.this.onDismiss();
            }
        });
	}
	
	/**
	 * 获取权限列表数据
	 */
	private void fetchAuthority() {
		String resultStr;
		try {
			String phone = getPhoneNum();
			// The request is synchronous, so this must run on RefreshTask's worker thread, not the
			// UI thread.
			resultStr = HttpRequestBuilder
					.newRequest(context.getResources().getString(
							R.string.push_forum_user_url))
					.addParam("phone", phone).setSync(true).addParam("stationtype", "SJ")
					.requestString();

			parseAuthority(resultStr);
			RuntimeDataManager runtimeData = 
					SessionController.getInstance().getRuntimeDataManager();
			if (runtimeData != null) {
				// The raw response is cached so loadCachedForums can skip the network next time.
				runtimeData.setForumAuthorityCache(resultStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 优先使用缓存的栏目和权限数据，没有缓存时在后台请求
	 */
 	private void loadCachedForums() {
		RuntimeDataManager runtimeData = 
				SessionController.getInstance().getRuntimeDataManager();
		String listStr = null;
		String authorStr = null;
		if (runtimeData != null) {
			listStr = runtimeData.getForumListCache();
			authorStr = runtimeData.getForumAuthorityCache();
		}
		// The cache is used only when both the forum list and permission data are present;
		// otherwise both are fetched again.
		if (listStr != null && authorStr != null) {
			try {
				parseAuthority(authorStr);
				ForumResult result = parseForumList(listStr);
				if (forumList == null) {
					forumList = new ArrayList<ForumGroup>();
				}
				if (result != null && result.getForums() != null && result.getForums().size() > 0) {
					forumList.addAll(result.getForums());
				}
				// Parsing runs on the caller's thread, and the view rebuild is posted to the UI
				// thread.
				post(new Runnable() {
					@Override
					public void run() {
						initForumSelection();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
            ThreadPool.getInstance()
            		.execute(new RefreshTask());
		}
	}

	public class RefreshTask implements Runnable {

		private RefreshTask() {
		}

		@Override
		public void run() {
			// Permission ids are fetched first so that parseForumList can mark each sub-forum's
			// authority.
			if (qsType == 1) {
				fetchAuthority();
			}
			fetchForumsFromServer();
		}

	}
	
	private void fetchForumsFromServer() {
		try {
			String resStr = null;
			// Depends on forumRequest, which getForumList creates before scheduling this task.
			AppHttpRequest request = HttpRequestBuilder
					.newRequest(forumUrl)
					.setHeaders(RequestHeaders.instance)
					.setSync(true).params(forumRequest.getParams());
			RuntimeDataManager runtimeData =  MiddlewareProxy
					.getmRuntimeDataManager();
			boolean isExperience = DeviceUtils.isExperienceMode();
			String saleid = DeviceUtils.getSaleId();
			if(saleid!=null){
				
                boolean isSale = DeviceUtils.isSaleEnabled();  
                // The sale id is sent when sales are enabled, except in experience mode without a
                // trade login.
                if (isSale) {
                	if (!runtimeData.isTradeLoggedIn()&&isExperience) {
						
					}else {
						request.addParam("saleid", saleid);
					}
                	
				}
			}
			resStr = request.requestString();
			ForumResult result = parseForumList(resStr);
			if (forumList == null) {
				forumList = new ArrayList<ForumGroup>();
			}
			if (result != null && result.getForums() != null && result.getForums().size() > 0) {
				forumList.addAll(result.getForums());
			}
			// The UI rebuild is posted because this runs on a worker thread.
			post(new Runnable() {
				@Override
				public void run() {
					initForumSelection();
				}
			});
			RuntimeDataManager runtimeData1 = 
					SessionController.getInstance().getRuntimeDataManager();
			if (runtimeData1 != null) {
				// The response is cached only after it parsed without exception.
				runtimeData1.setForumListCache(resStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 根据当前新闻分类列表设置栏目按钮
	 * @param forumGroup forumGroup
	 */
	private void buildBarButtons(ForumGroup forumGroup) {
		if (barContainer != null) {
			barContainer.removeAllViews();
		}
		ArrayList<ForumItem> itemList = forumGroup.getSubForums();
		int barCount = itemList.size();
		// Tabs share the width equally; for example, 1080 px with 3 tabs gives 360 px each.
		buttonWidth = screenWidth / barCount;
		Context ctx = getContext();
		if (barButtons == null) {
			barButtons = new ArrayList<Button>(barCount);
		} else {
			barButtons.clear();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				buttonWidth, LayoutParams.FILL_PARENT);
		for (int i = 0; i < barCount; i++) {
			Button b = new Button(ctx);
			b.setGravity(Gravity.CENTER);
			b.setBackgroundResource(R.drawable.news_selectitem_nevigationbar);
            b.setText(itemList.get(i).getName());
            b.setTextColor(ThemeManager.getColor(getContext(),
    				R.color.new_black));
        	// Screens at least 480 px wide use text size 12, and narrower ones use 18.
        	if(screenWidth>=480){
        		b.setTextSize(12);
        	}else{
        		b.setTextSize(18);
        	}
			b.setOnClickListener(this);
			b.setPadding(3, 5, 3, 5);
			// The first button starts selected and becomes selectedButton, which selectTab needs
			// to be non-null.
			if (i == 0) {
				selectedButton = b;
				b.setSelected(true);
			} else {
				b.setSelected(false);
			}
			b.setVisibility(View.VISIBLE);
			barButtons.add(b);
			barContainer.addView(b, params);
        
		}
		
		invalidate();
	}

	private void initForumSelection() {
		int currentGroup = 0;
		// With one group or fewer, the dropdown arrows are hidden and the title stops responding.
		if (forumList == null || forumList.size() <= 1) {
			upArrow.setVisibility(View.INVISIBLE);
			downArrow.setVisibility(View.INVISIBLE);
			titleText.setEnabled(false);
		}
		forumNames = new String[forumList.size()];
		for (int index =0 ; index < forumList.size(); index++) {
			forumNames[index] = forumList.get(index).getForumName();
		}

		// The group index stays 0 when parentForumId is empty or matches no loaded group.
		if (!"".equals(parentForumId)) {
			for (int i = 0; i < forumList.size(); i++) {
				if (parentForumId.equals(forumList.get(i).getForumId())) {
					currentGroup = i;
					break;
				}
			}
		}
		if (currentGroup < forumList.size()) {
			currentForum = forumList.get(currentGroup);
			ArrayList<ForumItem> itemList = currentForum.getSubForums();
			for (int j = 0; j < itemList.size(); j++) {
				// When no sub-forum matches forumId, currentIndex keeps its previous value.
				if(!"".equals(forumId)&&itemList.get(j).getForumId().equals(forumId)){
					currentIndex = j;
					break;
				}
			}
			refreshForumView();
		}
	}

	/**
	 * 新闻分类列表
	 */
	public class ForumResult {
		private ArrayList<ForumGroup> forums;
		private String message;
		private int result;

		public ArrayList<ForumGroup> getForums() {
			return forums;
		}

		public String getMessage() {
			return message;
		}

		public int getResult() {
			return result;
		}
		/**
		 * 预置默认数据
		 */
		public void initDefaultForums() {
			// Builds one group whose tabs filter by read state: UNREAD first, then READANDUNREAD,
			// all with empty ids and authority 1.
			forums = new ArrayList<ForumGroup>();
			ArrayList<ForumItem> subForums = new ArrayList<ForumItem>();
			ForumGroup group = new ForumGroup();
			group.setForumName(DEFAULT_FORUM);
			group.setForumId("");
			ForumItem readForumItem = new ForumItem();
			readForumItem.setName(DEFAULT_UNREAD);
			readForumItem.setForumId("");
			readForumItem.setParentId("");
			readForumItem.setReadState(UNREAD);
			readForumItem.setAuthority(1);
			ForumItem unreadForumItem = new ForumItem();
			unreadForumItem.setName(DEFAULT_ALL);
			unreadForumItem.setForumId("");
			unreadForumItem.setParentId("");
			unreadForumItem.setReadState(READANDUNREAD);
			unreadForumItem.setAuthority(1);
			subForums.add(readForumItem);
			subForums.add(unreadForumItem);
			group.setSubForums(subForums);
			forums.add(group);
		}

		public void setForums(ArrayList<ForumGroup> forums) {
			this.forums = forums;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setResult(int result) {
			this.result = result;
		}

	}

	/**
	 * 单个新闻分类
	 */
	public class ForumGroup {
		private String forumId;
		private String forumName;
		private ArrayList<ForumItem> subForums;

		public ForumGroup() {
		}

		public ForumGroup(String name, String id) {
			forumName = name;
			forumId = id;
		}

		public String getForumId() {
			return forumId;
		}

		public String getForumName() {
			return forumName;
		}

		public ArrayList<ForumItem> getSubForums() {
			return subForums;
		}
		/**
		 * 初始化默认的未读子栏目
		 */
		public ArrayList<ForumItem> initDefaultSubForums() {
			// Replaces this group's sub-forums with one unread item whose parent is this group's
			// id, and returns that same list.
			subForums = new ArrayList<ForumItem>();
			ForumItem readForumItem = new ForumItem();
			readForumItem.setName(DEFAULT_UNREAD);
			readForumItem.setForumId("");
			readForumItem.setParentId(forumId);
			readForumItem.setReadState(UNREAD);
			readForumItem.setAuthority(1); 
			subForums.add(readForumItem);
			return subForums;
		}

		public void setForumId(String forumId) {
			this.forumId = forumId;
		}

		public void setForumName(String forumName) {
			this.forumName = forumName;
		}

		public void setSubForums(ArrayList<ForumItem> subForums) {
			this.subForums = subForums;
		}

	}

	/**
	 * 新闻子栏目
	 */
	public class ForumItem {
		private String name;
		private String forumId;
		private String parentId;
		private String readState;
		/**
		 * Defaults to HASAUTHORITY; only parseForumList with qsType 1 changes it.
		 */
		private int authority = 1;// 有权限
        /**
         * Public so forumForceGround can read it; 0 leaves the alert button hidden.
         */
        public int alertState=0;

		public ForumItem() {
		}

		public ForumItem(String name, String forumId, String parentId,
				String readState) {
			super();
			this.name = name;
			this.forumId = forumId;
			this.parentId = parentId;
			this.readState = readState;
		}

		public int getAuthority() {
			return authority;
		}

		public String getForumId() {
			return forumId;
		}

		public String getName() {
			return name;
		}

		public String getParentId() {
			return parentId;
		}

		public String getReadState() {
			return readState;
		}

		public void setAuthority(int authority) {
			this.authority = authority;
		}

		public void setForumId(String forumId) {
			this.forumId = forumId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public void setReadState(String readState) {
			this.readState = readState;
		}
	}

	/**
	 * Returns 0 without looking at the message.
	 */
	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}
	
	@Override
	public boolean getBottomVisiable() {
		// Always reports false.
		return false;
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onNotifyTabbarShouldChange(int tabId) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onPageFinishInflate() {
	}

}
