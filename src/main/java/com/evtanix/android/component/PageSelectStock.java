/*
 * Shows a stock-screening web page in a Browser and offers a help button in the title bar for
 * technical-indicator pages. onFinishInflate reads the home and indicator URLs from resources and
 * marks the page for loading. A type 35 message may replace the home URL and title, and
 * onForeground loads the home URL the first time the page comes forward. As the browser reports
 * each new address through updateCustomTitleView, the help button is shown only for an indicator
 * page matching the user's indicator type. helpView is created in getTitleStruct, so that must run
 * before addresses arrive.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.UserInfoChangeListener;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

public class PageSelectStock extends LinearLayout implements PageComponent, BaseComponentContainer,
        Browser.SynchCustomTitleViewListener, UserInfoChangeListener {

    public static final String HELP = "op=getHelpFile";

    public static final String KDJ = "pname=kdj";

    public static final String MACD = "pname=macd";

    public static final String RSI = "pname=rsi";

    public static final String WR = "pname=wr";

    /**
     * Set at inflation and cleared after the first load, so later foreground events keep the
     * current browser page.
     */
    private boolean needsLoad = false;

    private Browser browser = null;

    private String homeUrl = null;

    private String wrUrl = null;

    private String rsiUrl = null;

    private String kdjUrl = null;

    private String macdUrl = null;

    /**
     * -1 means no help; 1 to 4 select wr, kdj, rsi and macd in showHelpPage.
     */
    private int helpType = -1;

    private View helpView;

    private String title = null;

    /**
     * The first address report is ignored, and the help button keeps its initial visibility until
     * a second report arrives.
     */
    private boolean skipFirstUpdate = true;

    public PageSelectStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSelectStock(Context context) {
        super(context);
    }

    /**
     * Each marker counts only when getTechType equals its number. An address containing pname=kdj
     * with getTechType 2 gives 2, while the same address with getTechType 4 gives -1. A later
     * match overwrites an earlier one.
     */
    private int detectHelpType(String url) {

        if (url == null || "".equals(url)) {
            return -1;
        }
        int type = -1;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return -1;
        }
        if (url.indexOf(MACD) != -1) {
            if (userInfo.getTechType() == 4) {
                type = 4;
            }
        }
        if (url.indexOf(KDJ) != -1) {
            if (userInfo.getTechType() == 2) {
                type = 2;
            }
        }

        if (url.indexOf(RSI) != -1) {
            if (userInfo.getTechType() == 3) {
                type = 3;
            }
        }

        if (url.indexOf(WR) != -1) {
            if (userInfo.getTechType() == 1) {
                type = 1;
            }
        }
        return type;
    }

    private void showHelpPage(int type) {

        String techName = "";

        // Any other type, including -1, leaves techName empty, and the help URL is formatted with
        // an empty name.
        switch (type) {
            case 1:
                techName = "wr";
                break;
            case 2:
                techName = "kdj";
                break;
            case 3:
                techName = "rsi";
                break;
            case 4:
                techName = "macd";
                break;
            default:
                break;
        }

        String url = String.format(getContext().getString(R.string.help_web_url), techName);
        browser.loadCustomerUrl(url);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitle(title);
        // A new button is made on every call and replaces helpView, so visibility changes reach
        // only the latest title.
        helpView = ViewFactory.createTitleTextButton(getContext(), "说明",
                1, new OnClickListener() {
                    public void onClick(View view) {
                        showHelpPage(helpType);
                    }
                });
        ts.setRightButton(helpView);
        return ts;
    }

    @Override
    public void onBackground() {
        // Undoes the back-action registration made in onComponentContainerForeground, when a UI
        // manager and back host exist.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getBackActionHost() != null) {
            MiddlewareProxy.getUiManager().getBackActionHost()
                    .removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getBackActionHost() != null) {
            // Registers the browser so back actions go to it while this page is on top.
            MiddlewareProxy.getUiManager().getBackActionHost()
                    .setOnBackActionOnTopListener(browser);
        }

    }

    @Override
    public void onFinishInflate() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        browser = (Browser) findViewById(R.id.browser);
        browser.setSynchCustomTitleViewListener(this);
        Resources res = getContext().getResources();
        homeUrl = res.getString(R.string.xuangu_web_url);
        wrUrl = res.getString(R.string.wr_tech_url);
        rsiUrl = res.getString(R.string.rsi_tech_url);
        kdjUrl = res.getString(R.string.kdj_tech_url);
        macdUrl = res.getString(R.string.macd_tech_url);
        needsLoad = true;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Registered here and removed in onRemove, so name changes reach onNameChanged while the
        // page exists.
        if (userInfo != null) {
            userInfo.addListener(this);
        }

        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        post(new Runnable() {
            @Override
            public void run() {
                if (browser != null) {
                    browser.requestFocus();
                }
            }
        });

        // homeUrl here is the resource default, or the address from parseRuntimeParam if that
        // arrived earlier.
        if (needsLoad) {
            browser.loadCustomerUrl(homeUrl);
            needsLoad = false;
        }
    }

    @Override
    public void onRemove() {
        browser.setSynchCustomTitleViewListener(null);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.removeListener(this);
        }
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void updateCustomTitleView(String data) {

        if (skipFirstUpdate) {
            skipFirstUpdate = false;
            return;
        }
        // The address must contain one of the four indicator URLs and must not be the help
        // operation, so the help page itself never shows the button.
        if (data != null
                && (data.indexOf(kdjUrl) != -1 || data.indexOf(macdUrl) != -1
                || data.indexOf(wrUrl) != -1 || data.indexOf(rsiUrl) != -1)) {
            if (data.indexOf(HELP) == -1) {
                helpType = detectHelpType(data);
                if (helpType != -1) {
                    helpView.setVisibility(View.VISIBLE);

                } else {
                    helpView.setVisibility(View.INVISIBLE);
                }
            } else {
                helpView.setVisibility(View.INVISIBLE);
            }
        } else {
            helpView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getUserLicense() {
        return null;
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onSidChanged(String sid, String defaultSid) {

    }

    @Override
    public void onNameChanged(String sid, String defalutSid) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            // A name change sets the user refresh flag to -1; sid changes are ignored.
            userInfo.setRefreshFlag(-1);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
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

    @Override
    public int OnNotifyProcess(String name) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {
        // Type 35 carries a String array of at least two entries: index 0 becomes homeUrl and
        // index 1 the title. It changes the first load only if it arrives before onForeground, and
        // the title only if it arrives before getTitleStruct.
        if (bm.getType() == 35) {
            Object data = bm.getData();
            if (data != null && data instanceof String[]) {
                String[] arrData = (String[]) data;
                homeUrl = arrData[0];
                title = arrData[1];
            }
        }

    }


}
