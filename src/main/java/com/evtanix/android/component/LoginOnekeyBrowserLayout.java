/*
 * Hosts a web page under a title bar with back and help controls, and picks the page from a
 * runtime message. parseRuntimeParam reads an integer page id, loads the matching URL into the
 * Browser, sets the title, and records pageType, originalTitle and helpVisible. The browser
 * callbacks, the back button and the back key then read pageType to rewrite the title or to finish
 * the activity. initViews runs from onFinishInflate, so the views exist before any later call.
 * onForeground applies colors and help visibility, and onRemove releases the browser on the
 * activity's UI handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ContainerLifecycle;
import unnamed.PageComponent;
import unnamed.TitleStruct;

/**
 * 注册、找回密码、绑定手机等网页的承载组件
 *
 */
public class LoginOnekeyBrowserLayout extends LinearLayout implements PageComponent, BaseComponentContainer {

    /**
     * Stays null until onFinishInflate runs, and is set back to null by the task that onRemove
     * posts.
     */
    private Browser browser;

    private TextView helpView, titleView;

    private ImageView backImage;

    private LoginOneKeyActivity activity;

    /**
     * Title set by the last successful parseRuntimeParam and restored whenever the user navigates
     * back; it is null until a page is loaded.
     */
    private String originalTitle;

    private static final String passwordTitle = "设置密码";

    /**
     * For page type 2, a finished load whose URL contains this text switches the title to
     * passwordTitle.
     */
    private static final String registerPageMarker = "register.php?platform=gphone";

    /**
     * 委托类型，默认为-1，1表示找回密码，2表示注册，3表示手机号码绑定，4表示注册绑定
     */
    private int pageType = -1;
    /**
     * 根据委托页面不同表现形式是否有帮助按钮，默认为true
     */
    private boolean helpVisible = true;


    public LoginOnekeyBrowserLayout(Context context) {
        super(context);
    }

    public LoginOnekeyBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // The hosting context must be a LoginOneKeyActivity, or this cast throws
        // ClassCastException.
        activity = (LoginOneKeyActivity) getContext();
        browser = (Browser) findViewById(R.id.browserlist);
        // The callbacks below read titleView, which is assigned further down in this method, so
        // they must not fire before initViews returns.
        browser.setLoadFinishedListener(new ContainerLifecycle() {
            @Override
            public void onLoadFinished(String title, String url) {
                if (url != null && !"".equals(url)) {
                    // Only the register flow (type 2) changes its title while pages load; the
                    // other types keep the title set in parseRuntimeParam.
                    if (url.contains(registerPageMarker) && pageType == 2) {
                        titleView.setText(passwordTitle);
                    }
                }
            }
        });
        browser.setOnBrowserGoBackListener(new RegisterAndForgetpwdBrowserLayout.BrowserGoBackListener() {

            @Override
            public void onBackStateChanged(boolean backAble) {
                // When the register flow can go back again, the title set for the password step is
                // replaced by the original title.
                if (backAble && pageType == 2) {
                    titleView.setText(originalTitle);
                }
            }
        });
        browser.setBackStackClearListener(new Browser.BackStackClearListener() {

            @Override
            public void onBackStackCleared() {
                // For phone binding (type 3), an emptied back stack closes the whole activity
                // rather than only this page.
                if (pageType == 3) {
                    activity.finish();
                }
            }
        });
        backImage = (ImageView) findViewById(R.id.backimg);
        titleView = (TextView) findViewById(R.id.navi_title);
        backImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == backImage) {
                    // The title is reset before navigating. If the browser has no history, the
                    // activity returns to its previous page instead.
                    titleView.setText(originalTitle);
                    if (browser.canGoBack()) {
                        browser.goBack();
                    } else {
                        activity.returnToPreviousPage();
                    }
                }
            }
        });
        helpView = (TextView) findViewById(R.id.title_help);
        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == helpView) {
                    // The click always opens the help layout; whether the button can be seen is
                    // decided in updateHelpVisibility.
                    activity.showLayout(R.layout.page_loginonekey_register_help, 0);
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        initViews();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onForeground() {
        applyTheme();
        // helpVisible comes from parseRuntimeParam and is false for types 3 and 4. INVISIBLE keeps
        // the button's space in the title bar.
        updateHelpVisibility();
    }

    private void updateHelpVisibility() {
        if (helpVisible) {
            helpView.setVisibility(View.VISIBLE);
        } else {
            helpView.setVisibility(View.INVISIBLE);
        }
    }

    private void applyTheme() {
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        findViewById(androidx.work.R.id.title).setBackgroundResource(R.drawable.titlebar_normal_bg_img);
        titleView.setTextColor(getResources().getColor(R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.title_bar_fenlineright_iv)).setBackgroundResource(R.drawable.title_bar_fenline);
        helpView.setTextColor(getResources().getColor(R.color.titlebar_title_color));
        helpView.setBackgroundResource(R.drawable.titlebar_item_bg);
        browser.setBackgroundColor(getResources().getColor(R.color.global_bg));
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onRemove() {
        if (browser != null) {
            // Destruction is posted to the UI handler instead of done here. browser becomes null
            // only inside the task, so the null check guards only the posting.
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    browser.setLoadFinishedListener(null);
                    browser.setOnBrowserGoBackListener(null);
                    browser.destroy();
                    browser = null;
                }
            });
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void lock() {


    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key restores the title only for the register flow, and super still handles
            // the key.
            if (pageType == 2) {
                titleView.setText(originalTitle);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public int OnNotifyProcess(String data) {

        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }
        // Only message type 26 carries a page id; other types and non-Integer data are ignored.
        if (message != null && message.getType() == 26) {
            Object data = message.getData();
            if (data instanceof Integer) {
                Integer pageId = (Integer) data;
                // Ids other than 1 to 4 leave both strings empty, so the method returns early
                // without loading, and pageType and helpVisible keep their previous values.
                String urlId = "";
                String titleName = "";
                if (pageId == 2) {
                    titleName = getResources().getString(R.string.btn_kszc_str);
                    urlId = getContext().getResources().getString(R.string.register_page_url);
                    pageType = pageId;
                    helpVisible = true;
                } else if (pageId == 1) {
                    titleName = getResources().getString(R.string.btn_forget_password_str);
                    urlId = getContext().getResources().getString(R.string.find_pwd_page_url);
                    pageType = pageId;
                    helpVisible = true;
                } else if (pageId == 3) {
                    titleName = getResources().getString(R.string.mobile_bind_title);
                    urlId = getContext().getResources().getString(R.string.zone_url_bindMobile);
                    pageType = pageId;
                    helpVisible = false;
                } else if (pageId == 4) {
                    // Type 4 loads the phone register binding URL under the feedback-and-help
                    // title, and hides the help button.
                    urlId = getResources().getString(R.string.phone_register_bound);
                    titleName = getResources().getString(R.string.feedback_and_help);
                    pageType = pageId;
                    helpVisible = false;
                }
                if ("".equals(urlId) || "".equals(titleName)) {
                    return;
                }
                // originalTitle is recorded after loading, so later back navigation restores this
                // title.
                browser.loadCustomerUrl(urlId);
                titleView.setText(titleName);
                originalTitle = titleName;
            }
        }
    }
}
