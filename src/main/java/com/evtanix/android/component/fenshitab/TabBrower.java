/*
 * A web view for tab content that sizes itself to the page it shows. onFinishInflate installs a
 * TopModeTouchProcess and registers an HTMLOUT JavaScript object; each finished load schedules, on
 * a main-looper handler, a call to getWebViewContentByJs 500 ms later. When page script calls
 * HTMLOUT.getContentHeight, the value is scaled to device pixels and posted back to that handler,
 * and reSetWebViewHeight sets the layout height to at least getMinHeight. On a few specific pages
 * onMeasure instead caps the height at the space left between the screen's bars.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.TabCommonBrowserLayout;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AbstractUIManager;
import unnamed.AppConstants;
import unnamed.ContainerLifecycle;
import unnamed.NodeViewData;
import unnamed.TopModeTouchProcess;

public class TabBrower extends Browser implements NodeViewData, ContainerLifecycle{
	
	public static final String TAG = "TabBrower";
	
	private TabCommonBrowserLayout tabBrowserLayout;

	/**
	 * JavascriptInterface methods run off the UI thread, so layout changes from them are posted
	 * through this main-looper handler; destroy clears it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	private GGButton bottomButton;

	public TabBrower(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabBrower(Context context) {
	    super(context);
	}
	
	
   public TabBrower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Set after the super call so any earlier handler is overwritten; notifyTopViewMode and
		// notifyParentOverScroll cast touchHandler to this type.
		touchHandler = new TopModeTouchProcess(this);
		setLayerType(View.LAYER_TYPE_NONE, null);
		addHtmlOutputInterface(this);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The layout is cached only when it is the direct parent, while the GGBasePage may be any
		// ancestor; bottomButton stays null when none is found.
		if (getParent() instanceof TabCommonBrowserLayout) {
			tabBrowserLayout = (TabCommonBrowserLayout) getParent();
		}
		ViewGroup parent = findGGBasePageParent(this);
		if (parent instanceof GGBasePage) {
            GGBasePage ggBasePage = (GGBasePage) parent;
            bottomButton = (GGButton) ggBasePage
                    .findViewById(R.id.bottom_bar);
        }
	}
	
	/**
	 * Walks up one parent at a time and returns null once a parent is not a ViewGroup, as at the
	 * view root.
	 */
	private ViewGroup findGGBasePageParent(View handler) {
		ViewGroup parent = null;
		if (handler.getParent() instanceof ViewGroup) {
			parent = (ViewGroup) handler.getParent();
		}
		if (parent == null) {
			return null;
		} else if (parent instanceof GGBasePage) {
			return parent;
		} else {
			return findGGBasePageParent((View)parent);
		}
	}
	@Override
	@Deprecated
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// On these pages the web view fills the space above the bottom bar
		if(MiddlewareProxy.getCurrentPageId() == 2351
        || MiddlewareProxy.getCurrentPageId() == 2352
        || (getResources().getBoolean(R.bool.tabbrowser_onmeasure_ggprice) && MiddlewareProxy.getCurrentPageId() == 2205)) {
			// Without the cached layout the measurement from super stands unchanged.
			if(tabBrowserLayout == null) {
				return;
			}
	        int minHeight = tabBrowserLayout.getMinHeight();
	        int webViewHeight = getWebViewHeight();
	        if (minHeight > webViewHeight) {
	        	tabBrowserLayout.setMinHeight(webViewHeight);
	        }
		    this.setMeasuredDimension(getMeasuredWidth(), webViewHeight);
		}
	}

	private int getDrawHeight() {
		Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        return frame.height();
	}
	
	/**
	 * Returns the larger of the fixed content dimension and the visible height left under the
	 * title bar, tab bar (plus 2 px) and bottom button. With a visible height of 1800, title 120,
	 * tab bar 90 + 2 and button 130, 1458 remains, which beats a content dimension of 600.
	 */
	private int getMinHeight() {
		int contentHeight  = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabcontent_height) ;
		int titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		int buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.stock_bottom_height);
		int tabBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height) + 2;
		int distanceToBottom = getDrawHeight() - titleHeight - tabBarHeight - buttonHeight;
		if (contentHeight < distanceToBottom) {
			contentHeight = distanceToBottom;
		}
		return contentHeight;
	}

	/**
	 * The lower bound is the bottom button's screen top plus its height when that lies above the
	 * screen bottom, else the screen height; the bars and status bar are then subtracted. For a
	 * 1920 screen with a 140-high button at 1700: 1840 - 90 - 120 - 140 - 60 = 1430.
	 */
	private int getWebViewHeight() {
	    int webViewHeight = -1;
	    int webviewTopMarginToScreen = -1;
	    AbstractUIManager manager = MiddlewareProxy.getUiManager();
	    int screenHeight = HexinUtils.getWindowHeight();
	    int fenshiTabbarHeight = getResources().getDimensionPixelSize(
                R.dimen.fenshi_tabbar_height);
	    
        int titleBarHeight = manager != null ? 
                manager.getTitleBar().getMeasuredHeight():
                getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        int bottomButtonHeight = getResources().getDimensionPixelOffset(
                R.dimen.stock_bottom_height);
        int statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
        
	    if (bottomButton != null) {
	        int[] posOnScreen = new int[2];
	        bottomButton.getLocationOnScreen(posOnScreen);
	        webviewTopMarginToScreen = posOnScreen[1] + bottomButtonHeight;
        }
	    
	    int webViewRealHeight = webviewTopMarginToScreen != -1
	            && screenHeight > webviewTopMarginToScreen ? webviewTopMarginToScreen
	                                                       : screenHeight;
	    
	    webViewHeight = webViewRealHeight - fenshiTabbarHeight - titleBarHeight
                - bottomButtonHeight - statusBarHeight;
	    
		return webViewHeight;
	}
	
	@Override
	public void onLoadFinished(String url, String title) {
		getWebViewContentHeight();
	}

	@Override
	public void destroy() {
		if (handler != null) {
            // Pending height callbacks are dropped before the view is torn down so none runs
            // against a destroyed web view.
            handler.removeCallbacksAndMessages(null);
        }
	    super.destroy();
	}

	@Override
    public void loadUrl(String url) {
	    clearHistory();
        super.loadUrl(url);
    }

    @Override
    public void notifyTopViewMode(boolean onTop) {
        isWebviewOnTop = onTop;
        final TopModeTouchProcess process = (TopModeTouchProcess) touchHandler;
        process.setInTopViewMode(onTop);
    }
    
    @Override
	public void notifyParentOverScroll(boolean overScroll) {
		((TopModeTouchProcess)touchHandler).setParentOverScroll(overScroll);
	}
	
	/**
	 * Height is the larger of contentHeight and getMinHeight, so a short or unreported page never
	 * shrinks the view below that floor; existing params are expected to be RelativeLayout params.
	 */
	public void reSetWebViewHeight(int contentHeight){
		RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
		int height = getMinHeight();
		if (contentHeight > height) {
			height = contentHeight;
		}
		if(lLayoutParams == null){
			lLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
		}else {
			lLayoutParams.height = height;
		}
		setLayoutParams(lLayoutParams);
	}
	
	public void getWebViewContentHeight(){
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getWebViewContentByJs();
				}
			}, 500);
		}
	}
	
	private void addHtmlOutputInterface(Browser browser) {
		if (browser == null) {
			return;
		}
		browser.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void getContentHeight(String str) {
						int html = 0;
						// Non-numeric input leaves 0, so reSetWebViewHeight falls back to the
						// minimum height. For "600" at density 2, (600 + 15) × 2 = 1230 px.
						if(HexinUtils.isNumerical(str)){
							html = Integer.valueOf(str);
							html += 15;
						}
						final int contentHeight = (int) (html * AppConstants.density);
						if(handler != null){
							handler.post(new Runnable() {
								@Override
								public void run() {
									reSetWebViewHeight(contentHeight);
								}
							});
						}

					}
				}, "HTMLOUT");
	}

	private void getWebViewContentByJs(){
	}

}
