/*
 * Shows news and message-center content in an embedded Browser, with a share and collect banner, a
 * custom title bar and a swipe-from-left-edge gesture that triggers a back action. onFinishInflate
 * looks up the views, registers this page as the Browser's listener and as the CollectManager
 * listener, and adds a zero-size HiddenLifecycleView that receives the page lifecycle. That view's
 * parseRuntimeParam reads the incoming BridgeMessage, fills the shared fields (titleText,
 * shareUrl, contentId, currentUrl, actionKey), and then loads a URL or a locally built HTML page.
 * Browser callbacks later update customUrl and the title bar. The share, collect and statistics
 * calls read those same fields.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AbstractUIManager;
import unnamed.AmLog;
import unnamed.BackActionUtils;
import unnamed.BannerDisplayer;
import unnamed.BridgeMessage;
import unnamed.CollectManager;
import unnamed.CollectionHelper;
import unnamed.BaseComponentContainer;
import unnamed.ContainerLifecycle;
import unnamed.JumpParams;
import unnamed.ListItemInfo;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.StockInfo;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

/**
 * Fields are written by parseRuntimeParam and by Browser callbacks, then read by the share,
 * collect and title code, so a page's values come from whichever message or callback arrived last.
 */
public class NewsZXContentPage extends RelativeLayout implements BaseComponentContainer, ContainerLifecycle,
		View.OnTouchListener, BannerDisplayer, Browser.LoadFinishedListener, Browser.CustomUrlViewListener,
	CollectManager.CollectListener, Browser.PageStartListener, Browser.RefreshTitleBarListener {

	private final static String TAG = "NewsZXContentPage";
	
	/**
	 * Reset to null at the start of every parseRuntimeParam and filled only from a JumpParams
	 * extra; refreshCollectState passes it to CollectManager.
	 */
	private String actionKey = null;
	//页面数据类型：新闻(1)，F10(2) ,消息盒子(3),板块(4),显示标题(5)
	static public final int NEWS_TYPE_ZX = 1;
	static public final int NEWS_TYPE_F10 = 2;
	static public final int NEWS_TYPE_MSGCENTER = 3;
	static public final int NEWS_TYPE_BANKUAI = 4;
	static public final int NEWS_TYPE_SHOWTITLE = 5;
	
	/**
	 * Direction values for swipeDirection: ACTION_MOVE writes one, ACTION_UP reads it.
	 */
	final static private int SWIPE_RIGHT = 1;
	final static private int SWIPE_LEFT = 2;
	/**
	 * Position of the last ACTION_DOWN, used as the origin for swipe offsets and for the left-edge
	 * test.
	 */
	private float downX;
    private float downY;
    /**
     * Holds the direction of the most recent move event; it starts at 0, which matches neither
     * constant.
     */
    private int swipeDirection;
	/**
	 * Identifier used in statistics keys and the share call; wherever it is null, defaultId is
	 * used instead.
	 */
	private String contentId;

	/**
	 * Page used for pushed alerts: gotoMessagePageByGJYJ replaces {time} and {content}, then loads
	 * the result with loadData rather than from a URL.
	 */
	public final static String TEMPLATE_CONTENT_GJYJ = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>\n"
			+ "<html xmlns='http://www.w3.org/1999/xhtml'>\n"
			+ "<head>\n"
			+ " <meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n"
			+ "<meta http-equiv='pragma' content='no-cache' /><style type='text/css'>\n"
			+ "*{margin: 0; padding: 0;}\n"
			+ "body{ background:#fff; }\n"
			+ "a{ color:#003399;}\n"
			+ "a:hover{ color:#CC0000;}\n"
			+ " .mb5{ margin-bottom:5px;}\n"
			+ "img{ border:0}\n"
			+ ".content{ padding:5px 7px;}\n"
			+ ".content blockquote{margin-top:5px;margin-bottom:5px;text-align:center; color:#797979;  }\n"
			+ ".content .hot_entry { background:#e4faff;height:34px;  overflow:hidden; padding:0 5px 0 15px;}\n"
			+ ".content .content_in p{ margin-bottom:5px;}\n"
			+ ".pages{ margin-bottom:3px;border-top:1px dotted #999999}\n"
			+ ".pages a{margin-right:15px;padding-left:15px}\n"
			+ ".up{ text-align:left}\n"
			+ ".content{word-break:break-all;}\n"
			+ ".hot_entry2{background: none repeat scroll 0 0 #E4FAFF;overflow: hidden;}\n"
			+ "body{ font-size:16px; line-height:1.3em }\n"
			+ " </style>\n"
			+ "\n"
			+ "</head><body>\n"
			+ "<div class='all' id='other'>\n"
			+ "<div class='content'>\n"
			+ "<blockquote> 来源:示例资讯   发布时间：{time}</blockquote>\n"
			+ "<div class='content_in' id='content_in'>\n"
			+ "<div class='pages up'></div>\n"
			+ "{content}\n"
			+ "</div>\n"
			+ "</div>\n"
			+ "</div>\n"
			+ "</body>\n"
			+ "</html>";

	public static final int MESSAGE_SHOW_BANNER = 1001;

	/**
	 * content webview
	 */
	private Browser browser;
	// webview 当前加载的url
	private String currentUrl;
	/**
	 * Banner views styled by applyTheme; onPageStart hides the banner whenever a page starts
	 * loading.
	 */
	private RelativeLayout shareCollectBanner;
	private TextView collectView;
	private TextView shareView;
	private LinearLayout lineView;

	/**
	 * 页面标题
	 */
	private String titleText = null;
	/**
	 * newsId 用于收藏
	 */
	private String newsId = null;
	/**
	 * Set from the Browser through updateCustomUrlView; used as the URL for sharing, collecting
	 * and checking collect state.
	 */
	private String customUrl = null;
	private String defaultId = null;
	
	//要分享的url
	private String shareUrl;
	/**
	 * Set only by a type-37 message carrying StockInfo; initMsgData relies on it being non-null.
	 */
	private StockInfo msgData = null;
	
	/**
	 * 是否使用标题view
	 */
	private boolean useTitleView = false;

	/**
	 * 是否显示字号设置按钮
	 */
	private boolean showTextSize = true;
	
			
	public NewsZXContentPage(Context context) {
		super(context);
	}

	/**
	 * The inflation path: the layout constructor is followed by onFinishInflate, which wires the
	 * child views.
	 */
	public NewsZXContentPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsZXContentPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Zero-size child that acts as this page's PageComponent, so the container delivers lifecycle
	 * and runtime parameters through it. As an inner class it writes the outer page's fields
	 * directly.
	 */
	public class HiddenLifecycleView extends TextView implements PageComponent
	{

		public HiddenLifecycleView(Context context) {
			super(context);

		}

		@Override
		public void lock() {
		}

		@Override
		public void onActivity() {
		}

		@Override
		public void onBackground() {
		}

		@Override
		public void onForeground() {
			// Reloads the content every time the page returns to the foreground.
			browser.reload();
		}

		@Override
		public void onPageFinishInflate() {
			// Paired with the removal in onRemove so the ThemeManager does not keep the Browser
			// registered after the page is gone.
			ThemeManager.addThemeChangeListener(browser);
		}

		@Override
		public void onRemove() {
			ThemeManager.removeThemeChangeListener(browser);
			// Releases the CollectManager singleton's listener, which initViews set to this page.
			CollectManager.getInstance().clearCollectListener();
		}

		@Override
		public void unlock() {
		}

		@Override
		public int OnNotifyProcess(String param) {
			return 0;
		}

		@Override
		public void parseRuntimeParam(BridgeMessage message) {
			
			// Cleared first so an action key from an earlier jump is not reused for this message.
			actionKey = null;
			
			AmLog.logDebug("AM_NEWS", TAG+" parseRuntimeParam()");
			// Type 24 carries a ListItemInfo whose fields are reused. For example, name becomes
			// the title, iconUrl the share URL, enabled selects useTitleView, visible sets
			// showTextSize, title is the URL to load, and description becomes contentId.
			if (message != null && message.getType() == 24) {

				//获取传过来的数据对象
				ListItemInfo newsInfo = (ListItemInfo)message.getData();

				if(newsInfo != null){
					titleText = newsInfo.getName();
					shareUrl = newsInfo.getIconUrl();
					useTitleView = newsInfo.isEnabled();
					showTextSize = newsInfo.isVisible();
					currentUrl = newsInfo.getTitle();
					contentId = newsInfo.getDescription();
					AmLog.logDebug("AM_NEWS", TAG + " initData() mUrl=" + currentUrl);
					//加载url
					browser.loadCustomerUrl(currentUrl);
				}
			}else if(message != null && message.getType() == 37){
				Object data = message.getData();
				
				if(data instanceof StockInfo){
					msgData = (StockInfo)message.getData();
					titleText = getResources().getString(R.string.hexin_share_title);
					shareUrl = msgData.shareUrl;
					contentId = msgData.contentId;
					//根据消息类型进行处理数据
					initMsgData();
				}else if(data instanceof JumpParams){
					JumpParams jumpParams = (JumpParams) data;
					
					if(jumpParams.getExtras() != null){
						String actionStr = jumpParams.getExtras().get("actionKey");
						
						actionKey = actionStr;
					}
					
					
					titleText = getResources().getString(R.string.hexin_share_title);
					shareUrl = jumpParams.sourceName;
					String url = jumpParams.url;
					// Only a non-empty URL is loaded; otherwise the previous content stays.
					if (url != null && !"".equals(url)) {
						loadZXByUrl(jumpParams.url);
					}
				}
			}		
		}
		
	}

	//根据消息传递数据类型 跳转页面
	private void initMsgData() {
		AmLog.logDebug("AM_NEWS", TAG+" initMsgData()");

		if(msgData.getLevel() == MessageCenterNew.OPERATYPE_ZNX){
			gotoMessagePageByURL(msgData.getSummary(), msgData.getName());
		}else if(msgData.getLevel() == MessageCenterNew.OPERATYPE_PUSH){
				if(msgData.getCount() == 1 ||msgData.getCount() == 2){
					gotoMessagePageByGJYJ(msgData);
				}else{
					gotoMessagePage(msgData.getCategory(), "G037.08.55.1.32", msgData.getName());
				}
			}else {
				gotoMessagePage(msgData.getCategory(), "G037.08.55.1.32", msgData.getName());
		}
	}

	// 消息推送正常信息
	private void gotoMessagePage(String seq, String webid, String name) {
		AmLog.logDebug("AM_NEWS", TAG + " gotoMessagePage()");
		String url = "";
		if (seq != null && !seq.equals("")) {
			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager != null) {
				String seqPrefix = uiManager.getActivity().getString(R.string.push_msgcenter_url);
				url = String.format(seqPrefix, seq, webid);
				// Recorded so that onLoadFinished recognises this load and updates the title.
				currentUrl = url;
				browser.loadUrl(url);
			}
		} else {
			Toast.makeText(getContext(), "错误seq数据！！" + seq, Toast.LENGTH_SHORT).show();
		}
	}

	// 描述属于股指预警时调用
	private void gotoMessagePageByGJYJ(StockInfo msgData2) {
		AmLog.logDebug("AM_NEWS", TAG + " gotoMessagePageByGJYJ()");
		// The time is HTML-escaped before it is inserted into the template.
		String source = TEMPLATE_CONTENT_GJYJ.replace("{time}", TextUtils.htmlEncode(msgData2.getUnit()));
		String info = msgData2.getShortName();
		if (info == null) {
			info = "";
		}

		info = TextUtils.htmlEncode(info);
		// WebView.loadData treats the data as URL-encoded, so these characters must be escaped.
		// "%" goes first so the escapes added afterwards are not escaped again; for example,
		// "50%?" becomes "50%25%3f", whereas escaping "%" last would turn "%3f" into "%253f".
		info = info.replace("%", "%25").replace("#", "%23").replace("\\", "%5c").replace("?", "%3f");
		String content = source.replace("{content}", info);
		loadStrContent(content);

	}

	//加载网页版信息内容
	private void gotoMessagePageByURL(String mUrl, String wzxDesc) {
		AmLog.logDebug("AM_NEWS", TAG + " gotoMessagePageByURL()");
		if (mUrl != null && !mUrl.equals("")) {
			loadZXByUrl(mUrl);
		}
	}

	// 实例化
	private void initViews() {

		browser = (Browser) findViewById(R.id.browser);
		shareView = (TextView) findViewById(R.id.share);
		Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.share_icon));
		shareView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		collectView = (TextView) findViewById(R.id.collect);
		shareCollectBanner = (RelativeLayout) findViewById(R.id.share_collect_banner);
		lineView = (LinearLayout) findViewById(R.id.line);

		shareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		// Makes this page the singleton collect listener so that response receives the results of
		// collect requests.
		CollectManager.getInstance().setCollectListener(this);
		collectView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener may have been cleared (by onRemove or by refreshCollectState's
				// one-shot listener), so it is restored before a request is sent.
				if(CollectManager.getInstance().getCollectListener() == null) {
					CollectManager.getInstance().setCollectListener(NewsZXContentPage.this);
				}
				// With contentId null and defaultId "a1", the key is "webpage_shoucang.a1".
				StatisticsUtil.recordClick(1, "webpage_shoucang." + (contentId == null ? defaultId : contentId), null, false);
				if(CollectionHelper.addToFavorites(newsId, customUrl, defaultId)) {
					// Disabled while the request is pending; response re-enables the button
					// whatever the result.
					collectView.setEnabled(false);
				}
				
			}
		});
		browser.setLoadFinishedListener(this);
		browser.setOnTouchListener(this);
		browser.setCustomUrlViewListener(this);
		browser.setRefreshTitleBarListener(this);
		browser.setOnpageStartListener(this);
		
		HiddenLifecycleView hideView = new HiddenLifecycleView(getContext());
		
		// Zero size keeps the view invisible while still attached, so it receives lifecycle calls.
		hideView.setHeight(0);
		hideView.setWidth(0);
		
		addView(hideView);
	}

	// 应用主题颜色
	private void applyTheme() {
		shareCollectBanner.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.collection_banner));
		shareView.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
		collectView.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
		lineView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
	}
	
	@Override
	public TitleStruct getTitleStruct(){
		return createTitleStruct();
	}

	/**
	 * Builds a new struct on every call. When useTitleView is set, the centred middle view is as
	 * wide as the screen minus four left-slot widths; for example, 1080 - 4 × 120 = 600 px.
	 */
	public TitleStruct createTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		if (useTitleView) {
			TextView titleView = (TextView) ViewFactory.createTitleView(getContext(), titleText);
			// Assumes ViewFactory gives the title view LinearLayout params; a different type would
			// throw a ClassCastException here.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			int width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4;
			params.width = width;
			titleView.setLayoutParams(params);
			titleView.setGravity(Gravity.CENTER);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setSingleLine(true);
			if (browser != null && browser.isShowCloseOnTitleBar()) {
				// Narrows the title when the Browser also puts a close button on the title bar.
				titleView.setMaxEms(9);
			}
			titleStruct.setMiddleView(titleView);
		} else {
			titleStruct.setTitle(titleText);
		}

		// Adds the font-size button on the right unless the message turned it off.
		if (showTextSize) {
			View textSetView = ViewFactory.createImageView(
					getContext(), R.drawable.textsize_setting_img);
			textSetView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 字号设置弹出框
					MiddlewareProxy
							.showFontSettingDialog(getContext());
				}
			});
			titleStruct.setRightView(textSetView);
		}
		// Lets the Browser supply its own left-side control, such as back or close.
		if (browser != null) {
			View titleBarLeft = browser.getTitleBarLeft();
			if (titleBarLeft != null) {
				titleStruct.setLeftView(titleBarLeft);
			}
		}
		return titleStruct;
	};

	public void showShareDialog() {

		// Falls back to defaultId for both the statistics key and the share call.
		String id = contentId == null ? defaultId : contentId;
		StatisticsUtil.recordClick(1, "webpage.share." + id, null, false);
		MiddlewareProxy.handleWebShare(getContext(), "", shareUrl, customUrl, "zx", id);
	}
	

	@Override
	public void updateCustomUrlView(String url) {
		customUrl = url;
	}

	/**
	 * Swaps in a one-shot listener that only marks the icon as collected on a successful type-2
	 * response and then clears itself. No toast is shown and the collect button is not re-enabled
	 * here.
	 */
	public void refreshCollectState() {
		CollectManager.getInstance().setCollectListener(new CollectManager.CollectListener() {

			@Override
			public void response(int errorCode, int responseType) {
				if (responseType == 2 && errorCode == 0) {
					CollectionHelper.updateCollectIcon(collectView, true);
					CollectManager.getInstance().clearCollectListener();
				}
			}
		});
		CollectManager.getInstance().setActionKey(actionKey);
		CollectManager.getInstance().checkCollectState(customUrl, newsId, defaultId);
	}
	
	
	/**
	 * 刷新标题按钮
	 */
	@Override
	public void refreshTitleBar() {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null && uiManager.getTitleBar() != null) {
			TitleStruct ts = createTitleStruct();
			uiManager.getTitleBar().setTitleBarStruct(ts, titleText);
		}
	}

	/**
	 * 刷新标题按钮
	 */
	public void refreshTitleBar(String title) {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null && uiManager.getTitleBar() != null) {
			boolean isUseWebTitle = false;
			TitleStruct ts = createTitleStruct();
				if (!TextUtils.isEmpty(title)) {
					isUseWebTitle = true;
					ts.setTitle(title);
					uiManager.getTitleBar().setTitleBarStruct(ts, title);
				}
			if (!isUseWebTitle) {
				uiManager.getTitleBar().setTitleBarStruct(createTitleStruct(), titleText);
			}
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {

		return true;
	}

	/**
	 * 比较去掉查询参数后的两个url是否相同
	 */
	public boolean isSameUrl(String url, String otherUrl) {
		int queryIndex = url.lastIndexOf("?");
		int otherQueryIndex = otherUrl.lastIndexOf("?");
		if (queryIndex > 0 && queryIndex <= url.length()) {
			url = url.substring(0, queryIndex);
		}
		String otherPath = otherQueryIndex > 0 && otherQueryIndex <= otherUrl.length() ? otherUrl.substring(0, otherQueryIndex) : otherUrl;
		return url != null && url.equals(otherPath);
	}
	
	/**
	 * Detaches from the Browser so it stops calling back into a removed page.
	 */
	@Override
	public void onComponentContainerRemove() {

		if (browser != null) {
			browser.setCustomUrlViewListener(null);
			browser.removeAllListener();
		}
	}

	@Override
	public void onComponentContainerForeground() {
		AmLog.logDebug("AM_NEWS", TAG + " onComponentContainerForeground()");
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		// Without a UI manager or title bar, only the background is updated.
		if(MiddlewareProxy.getUiManager()==null)
		{
			return;
		}
		TitleBar titleBar = MiddlewareProxy.getUiManager().getTitleBar();
		if (titleBar == null) {
			return;
		}
		// Routes the title bar's back action to the Browser, which lets the web history handle
		// back first.
		titleBar.setOnBackActionOnTopListener(browser);
		
		BackActionUtils.attach(titleBar);
	}

	@Override
	public void onComponentContainerBackground() {
		if(MiddlewareProxy.getUiManager() ==null || MiddlewareProxy.getUiManager().getTitleBar() == null){
			return;
		}
		MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();	
		BackActionUtils.detach(MiddlewareProxy.getUiManager().getTitleBar());
	}

	/**
	 * load data inside webview
	 * 
	 * @param source
	 *            html
	 */
	public void loadStrContent(String source) {
		AmLog.logDebug("AM_NEWS", TAG + " loadStrContent()");
		browser.loadData(source, "text/html; charset=UTF-8", "UTF-8");
	}

	/**
	 * When the URL ends with "account=", the trimmed user id is URL-encoded and appended; for
	 * example, the id " 12 3" becomes "account=12+3". currentUrl is set to the final URL so
	 * onLoadFinished can match it.
	 */
	public void loadZXByUrl(String url) {
		AmLog.logDebug("AM_NEWS", TAG + " loadZNX()");
		try {
			//如果以account=结尾则加上用户ID
			UserInfo userinfo = MiddlewareProxy.getUserInfo();
			if (url.endsWith("account=") 
					&& userinfo != null
					&& userinfo.getUserId() != null) {
				url = url + URLEncoder.encode(userinfo.getUserId().trim(), "UTF-8");
			}
			currentUrl = url;
			browser.loadCustomerUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initViews must run first because applyTheme uses the views it finds.
		initViews();
		applyTheme();
	}

	/**
	 * Always returns false so the Browser still scrolls and handles the touches itself. With a
	 * 1080 px window, a gesture going down at x = 100 (under 180) and up at x = 400 with 50 px of
	 * vertical travel moves 300 px, which exceeds 270, so the back action runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AmLog.logDebug("AM_NEWS", TAG + " onTouch()");

		float mx = event.getX();
		float my = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = mx;
			downY = my;
			break;
		case MotionEvent.ACTION_UP:
			if (swipeDirection == SWIPE_RIGHT && isSwipeBack(mx - downX, my - downY) ){
				if(isNearLeftEdge(downX)){
					MiddlewareProxy.executorAction(new StockFunctionRequest(1));
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mx > downX) {
                swipeDirection = SWIPE_RIGHT;
            }else {
                swipeDirection = SWIPE_LEFT;
            }
			break;
		}

		return false;
	}

	/**
	 * True only when the motion is mostly horizontal and moves right by more than a quarter of the
	 * window width. A width of 0 or less always gives false.
	 */
	private boolean isSwipeBack(float offsetX, float offsetY) {
		boolean isSwipeBack = false;
		float offsetXValue = Math.abs(offsetX);
		float offsetYValue = Math.abs(offsetY);
		if (offsetXValue > offsetYValue) {
			int windowWidth = HexinUtils.getWindowWidth();
			if (windowWidth > 0) {
				if (offsetX > windowWidth / 4d) {
					isSwipeBack = true;
				}
			}
		}
		return isSwipeBack;
	}
	/**
	 * True when the gesture started within the leftmost sixth of the window. A width of 0 or less
	 * gives false.
	 */
	private boolean isNearLeftEdge(float downX) {
		boolean isNearLeftEdge = false;
		int windowWidth = HexinUtils.getWindowWidth();
		if(windowWidth>0){
			if (Math.abs(downX)<windowWidth / 6d) {
				isNearLeftEdge = true;
			}
		}
		return isNearLeftEdge;
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void displayBanner(int id, String text, String imageUrl, String actionUrl) {
		//ignored
	}
	
	/**
	 * A successful type-2 response marks the icon collected, and a successful type-3 response
	 * clears it. Each failure code shows its own toast, and other response types change only the
	 * button state.
	 */
	@Override
	public void response(int errorCode, int responseType) {
		if(responseType == 2) {
			if(errorCode == 0) {
				CollectionHelper.updateCollectIcon(collectView, true);
				CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_successful));
			}else if(errorCode == -2) {
				CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_error));
			}else if(errorCode == -1) {
				CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_manaey_msg));
			}else {
				CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_back_error));
			}
		}else if(responseType == 3) {
			if(errorCode == 0) {
				CollectionHelper.updateCollectIcon(collectView, false);
				CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_cancel));
			}else {
				CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_back_error));
			}
		}
		collectView.setEnabled(true);
	}

	@Override
	public void onLoadFinished(String title, String url) {
		// Titles from pages other than the one this class loaded do not change the title bar.
		if(url.equals(currentUrl)){
			refreshTitleBar(title);
		}
	}

	/**
	 * 页面开始加载时隐藏分享收藏栏
	 */
	@Override
	public void onPageStart() {
		RelativeLayout banner = shareCollectBanner;
		if (banner != null && banner.getVisibility() != View.GONE) {
			shareCollectBanner.setVisibility(View.GONE);
		}
	}
}
