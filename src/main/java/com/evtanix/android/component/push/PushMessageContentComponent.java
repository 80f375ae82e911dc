/*
 * Renders one push message either as a live web page or as themed HTML built from the message
 * body, and can show an action button driven by the message's extension data. PushMessageContent
 * calls loadURL or loadContent; toggle switches between the header views plus contentBrowser and
 * urlBrowser, stopping and clearing whichever browser is being hidden. handleExtendData reads
 * msgtype and btnname from GBK URL-decoded JSON, or treats data that fails to decode or parse as a
 * plain link. The button click then chooses one of three navigation paths from msgType and
 * hrefUrl. Views are bound in onFinishInflate, and onRemove destroys and nulls both browsers, so
 * nothing may be loaded after removal.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HexinTextView;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

import unnamed.ActionUtils;
import unnamed.ActionRequest2;
import unnamed.AbstractUIManager;
import unnamed.BridgeMessage;
import unnamed.ContainerLifecycle;
import unnamed.GotoFrameAction;
import unnamed.HtmlUtils;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.SubStateMessage;

/**
 * 推送消息具体内容组件
 */
public class PushMessageContentComponent extends LinearLayout implements PageComponent, ContainerLifecycle {

	/**
	 * webview浏览器
	 */
	private Browser urlBrowser;

	private TextView sourceTimeView;

	private HexinTextView titleView;

	private TextView contentView;
	
	/**
	 * 展示消息内容的浏览器
	 */
	private Browser contentBrowser;

	/**
	 * 扩展字段数据中的消息类型字段 KEY
	 */
	private static final String KEY_MSG_TYPE = "msgtype";

	/**
	 * When present and neither empty nor "null", its value becomes the button label and the button
	 * is shown.
	 */
	private static final String KEY_BTN_NAME = "btnname";
	
	/**
	 * Set only when extension data fails to decode or parse; gotoHrefInMall navigates to it.
	 */
	private String hrefUrl;
	
	/**
	 * Keeps its last value across messages; only a msgtype key in later extension data overwrites
	 * it.
	 */
	private String msgType = null ;

	private Button purchaseButton;

	public PushMessageContentComponent(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public PushMessageContentComponent(Context context) {
		super(context);
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void parseRuntimeParam(BridgeMessage data) {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void lock() {
		
	}
	
	/**
	 * Binds views and wires the purchase button. The content browser is told not to change the
	 * page title, and this component is registered as urlBrowser's load-finished listener.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		titleView = (HexinTextView)findViewById(R.id.message_title);
		sourceTimeView = (TextView)findViewById(R.id.message_source_time);
		contentView = (TextView)findViewById(R.id.message_content);
		urlBrowser =(Browser) findViewById(R.id.view_browser);
		urlBrowser.setLoadFinishedListener(this);
		contentBrowser = (Browser)findViewById(R.id.brower_message_content);		
		contentBrowser.setmChangeTitle(false);
		purchaseButton = (Button) findViewById(R.id.push_msg_purchase);
		purchaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// XGTS opens the new-stock flow and KZZTS the convertible bond flow; any other
				// type, including null, falls back to the stored link.
				if("XGTS".equals(msgType)){
					gotoNewStockApply();
				}else if("KZZTS".equals(msgType)){
					MiddlewareProxy.gotoConvertibleBondsApply();
				}else{
					gotoHrefInMall();
				}
			}
		});
		applyTheme();
	}
	
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		sourceTimeView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		contentBrowser.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		urlBrowser.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}
	
	/**
	 * 混合推送网址跳转页面
	 */
	public void gotoHrefInMall() {
		// With no stored link the button does nothing.
		if(hrefUrl == null || "".equals(hrefUrl)){
			return;
		}else{
			System.out.println("href:"+hrefUrl);
			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager != null) {
				GotoFrameAction action = new GotoFrameAction(0, 3425);
				// The URL travels to the target frame inside the SubStateMessage extra.
				action.setExtra(new SubStateMessage(4,hrefUrl));//通过消息传递url值
				uiManager.dispatchRequest(action);
			}
		}
	}
	
	/**
	 * Picks a target page id from a resource, replaced by 3021 when wt_use_xgsg_new equals 10000.
	 * When ipo_push_goto_ipo_batch_page equals 10000, it goes to the batch page instead and skips
	 * all login checks. Otherwise it chooses among running the stored action, routing through
	 * frame 2602 with the target id, or opening the target frame directly.
	 */
	public void gotoNewStockApply() {
		RuntimeDataManager runtimeDatamanager = SessionController.getInstance().getDataManager();
		int  accountType = MiddlewareProxy.getFunctionManager().getInt("wt_use_xgsg_new", 0);
        int  entityId    = getResources().getInteger(R.integer.xgsg_jump_page_id);
        if(accountType == 10000 ){
          entityId = 3021;
        }
        int batchFunctionFlag = MiddlewareProxy.getFunctionManager().getInt("ipo_push_goto_ipo_batch_page", 0);
        if (batchFunctionFlag == 10000) {
            MiddlewareProxy.gotoIPOBatchPage();
            return;
        }
        if (ActionUtils.isLoggedIn()) {//是否登录
            GlobalActionUtil.getInstance().runOrStoreActionId(entityId, false);
        } else {
            if (!runtimeDatamanager.isLogined()) {//是否登录交易
                ActionRequest2 action = new GotoFrameAction(1, 2602);
                action.setExtra(new SubStateMessage(5,entityId));//通过消息传递最终跳转页面id值
                MiddlewareProxy.executorAction(action);
            } else {//已登录交易，直接跳转至目标页面
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    GotoFrameAction action = new GotoFrameAction(0, entityId);
                    uiManager.dispatchRequest(action);
                }
            }

        }
    }
	
	/**
	 * Null, empty and "null" data are ignored. A decoding or JSON parse failure stores the raw
	 * data as hrefUrl and shows the button with whatever label it already has. This method only
	 * ever shows the button, never hides it.
	 */
	public void handleExtendData(String extendData) {
		if (extendData == null || "".equals(extendData) || "null".equals(extendData)) {
			return;
		}
		try {
			String extendData2 = URLDecoder.decode(extendData, "GBK");
			JSONObject extJson2 = new JSONObject(extendData2);
			if(extJson2.has(KEY_MSG_TYPE)){//扩展字段中的msgtype字段
			    msgType = extJson2.optString(KEY_MSG_TYPE);
				if(extJson2.has(KEY_BTN_NAME)){
					//如果存在扩展字段中的btnname字段，说明需要显示按钮
					   if(!"".equals(extJson2.optString(KEY_BTN_NAME))&&!"null".equals(extJson2.optString(KEY_BTN_NAME))){
					    purchaseButton.setText(extJson2.optString(KEY_BTN_NAME));
						purchaseButton.setVisibility(View.VISIBLE);
					   }
				}
			  
			}
		} catch (Exception e) {
			e.printStackTrace();
			hrefUrl = extendData;//解析失败时扩展字段视为一个纯连接地址
			//显示购买按钮
			purchaseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载推送消息内容。
	 * 
	 * @param title
	 *            标题。
	 * @param sourceTime
	 *            消息来源和发送时间。
	 * @param content
	 *            内容。
	 * @param extendData
	 *            扩展数据。
	 */
	public void loadContent(String title, String sourceTime, String content, String extendData) {
		toggle(true);
		// 设置抬头内容信息
		titleView.setText(title);
		sourceTimeView.setText(sourceTime);
		// 处理扩展字段数据
		handleExtendData(extendData);
		
		// Wraps the decoded body in a page with a device-width viewport and images capped at full
		// width; theme 1 also sets a fixed dark background on this layout.
		if (content != null) {
			String htmlContent = "<html><head>"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
					+ " <style>img{max-width: 100%; width:auto; height:auto;}</style>"
					+ "</head><body>"
					+ HexinUtils.changeHtmlContentTheme(HtmlUtils.decode(content))
					+ "</body></html>";
			if(ThemeManager.getCurrentTheme() == 1) {
				setBackgroundColor(Color.parseColor("#2b2c2f"));
			}
			if (!TextUtils.isEmpty(htmlContent)) {
				// A null base URL loads the HTML with no origin for resolving relative links.
				contentBrowser.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
			}
		}
		
	}

	/**
	 * 加载推送消息内容。
	 * 
	 * @param title
	 *            消息标题。
	 * @param sourceTime
	 *            消息来源和发送时间。
	 * @param content
	 *            需加载的网址内容。
	 */
	public void loadURL(String title, String sourceTime, String content) {
		// The content string is passed straight to the URL browser as the address to load.
		toggle(false);
		titleView.setText(title);
		sourceTimeView.setText(sourceTime);
		urlBrowser.loadUrl(content);
	}

	/**
	 * @param isToggleContent
	 *            为true时显示标题、来源时间、内容与contentBrowser，隐藏urlBrowser；
	 *            为false时隐藏标题、来源时间、内容与contentBrowser，显示urlBrowser；
	 */
	public void toggle(boolean isToggleContent) {
		// Only the browser being hidden is stopped and cleared, and only when it is currently
		// shown.
		if (isToggleContent == true) {
			titleView.setVisibility(View.VISIBLE);
			sourceTimeView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			contentBrowser.setVisibility(View.VISIBLE);
			if (urlBrowser.isShown()) {
				urlBrowser.stopLoading();
				urlBrowser.clearView();
			}
			urlBrowser.setVisibility(View.GONE);
		} else if (isToggleContent == false) {
			titleView.setVisibility(View.GONE);
			sourceTimeView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			if (contentBrowser.isShown()) {
				contentBrowser.stopLoading();
				contentBrowser.clearView();
			}
			contentBrowser.setVisibility(View.GONE);
			urlBrowser.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRemove() {
		// Both browsers are destroyed and nulled here; later calls to toggle, loadURL or
		// loadContent would dereference null.
		if (urlBrowser != null) {
			urlBrowser.destroy();
			urlBrowser = null;
		}
		if (contentBrowser != null){
			contentBrowser.destroy();
			contentBrowser = null;
		}
	}

	@Override
	public int OnNotifyProcess(String value) {
		return 0;
	}

	/**
	 * Required by the listener registered in onFinishInflate; load completion triggers no action.
	 */
	@Override
	public void onLoadFinished(String url, String isIntercept) {
	}
	
}
