/*
 * Shows one warning message in an embedded browser. A hidden zero-size child receives the jump
 * parameters, fills an HTML template with the message time and escaped text, and loads it as data.
 * The same parameters supply the share title and text used by the first title-bar button. Touches
 * on the browser are watched so that a long rightward horizontal swipe sends a function request.
 * The foreground and background callbacks attach and detach the browser as the current page's
 * back-action handler. initBrowser must run, through onFinishInflate, before any load or share.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Date;

import unnamed.AmLog;
import unnamed.BaseComponentContainer;
import unnamed.JumpParams;
import unnamed.PageComponent;
import unnamed.ShareConstants;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;

public class NewsWarningContentPage extends LinearLayout implements BaseComponentContainer, View.OnTouchListener {

    private static final String LOG_TAG = "NewsZXContentPage";

    /**
     * HTML page into which loadMessageContent substitutes the {time} and {content} placeholders;
     * each replace swaps every occurrence, so neither token may appear elsewhere in the template.
     */
    public static final String TEMPLATE_CONTENT_GJYJ = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>\n"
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
            + "body{ font-size:16px; line-height:1.3em }\n" + " </style>\n" + "\n</head>" + "<body>\n"
            + "<div class='all' id='other'>\n" + "<div class='content'>\n"
            + "<blockquote> 来源:示例财经   发布时间：{time}</blockquote>\n" + "<div class='content_in' id='content_in'>\n"
            + "<div class='pages up'></div>\n" + "{content}\n" + "</div>\n" + "</div>\n" + "</div>\n" + "</body>\n"
            + "</html>";

    /**
     * Direction from the most recent ACTION_MOVE; only SWIPE_RIGHT can trigger the swipe action on
     * ACTION_UP.
     */
    private static final int SWIPE_RIGHT = 1;
    private static final int SWIPE_LEFT = 2;
    private float touchDownX;
    private float touchDownY;
    private int swipeDirection;
    /**
     * Share title and text, both set to the message content by parseRuntimeParam; shareTitle stays
     * null until parameters arrive.
     */
    private String shareTitle = null;
    private String shareContent;
    private Browser browser;
    private String loadUrlKey = "";

    public NewsWarningContentPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsWarningContentPage(Context context) {
        super(context);
    }

    private void loadMessageContent(JumpParams info) {
        AmLog.logDebug("AM_NEWS", "NewsZXContentPage gotoMessagePageByGJYJ()");
        // The timestamp is multiplied by 1000, so it is taken as seconds and formatted as
        // milliseconds; a null result falls back to the current time below.
        String gjyjDate = HexinUtils.getFormatTime(info.timeStamp * 1000L, "MM-dd HH:mm");
        String messageContent = info.content;
        String newContent = TEMPLATE_CONTENT_GJYJ;
        {
            newContent = newContent.replace("{time}", gjyjDate == null ? HexinUtils.getFormatTime(new Date().getTime(), "MM-dd HH:mm") : gjyjDate);
            // Null content becomes empty. The replacements that follow escape characters that
            // loadData treats specially. Percent is done first so that the %23, %5c and %3f added
            // later are not escaped again; for example "50%#" becomes "50%25%23".
            if (messageContent == null) {
                messageContent = "";
            }

            // 转义 loadData 会特殊处理的字符
            messageContent = messageContent.replace("%", "%25");
            messageContent = messageContent.replace("#", "%23");
            messageContent = messageContent.replace("\\", "%5c");
            messageContent = messageContent.replace("?", "%3f");

            // Content goes in after the time, so a "{time}" inside the message text is left as it
            // is.
            newContent = newContent.replace("{content}", messageContent);
        }
        loadStrContent(newContent);
    }

    private void initBrowser() {
        // The browser comes from the inflated layout, so this runs only from onFinishInflate;
        // registering this page as its touch listener feeds onTouch.
        browser = (Browser) findViewById(R.id.browser);
        browser.setOnTouchListener(this);
        // 隐藏的零尺寸视图，用于接收页面跳转参数
        ParamReceiverView fullView = new ParamReceiverView(getContext());
        fullView.setHeight(0);
        fullView.setWidth(0);
        // Its parseRuntimeParam is what loads the message and fills the share fields; zero width
        // and height keep it from taking visible space.
        addView(fullView);
    }

    /**
     * True when the move is mostly horizontal and x exceeds a quarter of the window width. For
     * example, with width 1080, dx 300 and dy 50 pass (300 > 270), while dx -300 fails because x
     * must be positive. A non-positive width always yields false.
     */
    private boolean isHorizontalSwipe(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            int screenWidth = HexinUtils.getWindowWidth();
            if (screenWidth > 0 && x > screenWidth / 4.0) {
                return true;
            }
        }
        return false;
    }

    private void doShare() {
        // Records the share behaviour, then shares the stored title and text along with the
        // browser's load URL for loadUrlKey; both text fields are null if no parameters have been
        // parsed yet.
        MiddlewareProxy.saveBehaviorStr("share_zx");
        MiddlewareProxy.handleClientShare(
                getContext(),
                ShareConstants.DEFAULT_SHARE_TYPE,
                shareTitle,
                shareContent,
                null,
                browser.getLoadUrl(loadUrlKey),
                null,
                "zx");
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The right side holds two image buttons that share one listener and are told apart by
        // view id: the first shares, the second opens the font size dialog.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(
                ViewFactory.createTwoImageButtons(
                        getContext(),
                        R.drawable.weixin_share,
                        R.drawable.textsize_setting_img,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.title_bar_right1) {
                                    doShare();
                                } else if (v.getId() == R.id.title_bar_right2) {
                                    MiddlewareProxy.showFontSettingDialog(getContext());
                                }
                            }
                        }));
        return titleStruct;
    }

    public void loadStrContent(String content) {
        AmLog.logDebug("AM_NEWS", "NewsZXContentPage loadStrContent()");
        // The string goes to loadData unchanged, so callers must escape %, #, \ and ? themselves,
        // as loadMessageContent does.
        browser.loadData(content, "text/html; charset=UTF-8", "UTF-8");

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
        // The back handler is removed from the title bar only when a current page exists,
        // mirroring the registration in onComponentContainerForeground.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerForeground() {
        AmLog.logDebug("AM_NEWS", "NewsZXContentPage onComponentContainerForeground()");
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            // Makes the browser handle back presses for the current page while this container is
            // in front.
            MiddlewareProxy.getUiManager().getCurrentPage().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Invisible child whose only working callback is parseRuntimeParam; the other PageComponent
     * callbacks do nothing and OnNotifyProcess returns 0.
     */
    public class ParamReceiverView extends TextView implements PageComponent {

        public ParamReceiverView(Context context) {
            super(context);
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

        @Override
        public void unlock() {

        }

        @Override
        public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
            AmLog.logDebug("AM_NEWS", "NewsZXContentPage parseRuntimeParam()");
            // Only type 37 messages carrying JumpParams are used; null or anything else is ignored
            // and nothing loads.
            if (paramBridgeMessage != null && paramBridgeMessage.getType() == 37) {
                Object obj = paramBridgeMessage.getData();
                if (obj instanceof JumpParams) {
                    JumpParams info = (JumpParams) obj;
                    shareTitle = info.content;
                    shareContent = info.content;
                    loadMessageContent(info);
                }
            }
        }

        @Override
        public int OnNotifyProcess(String process) {
            return 0;
        }

        @Override
        public void onRemove() {
        }

        @Override
        public void onPageFinishInflate() {

        }
    }

    @Override
    public void onFinishInflate() {
        // Children exist only after inflation finishes, so the browser lookup happens here rather
        // than in the constructors.
        super.onFinishInflate();
        initBrowser();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AmLog.logDebug("AM_NEWS", "NewsZXContentPage onTouch()");
        float curX = event.getX();
        float curY = event.getY();
        // DOWN stores the start point and each MOVE overwrites the direction from the latest
        // position. UP sends StockFunctionRequest(1) only for a rightward swipe that
        // isHorizontalSwipe accepts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = curX;
                touchDownY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (curX > touchDownX) {
                    swipeDirection = SWIPE_RIGHT;
                } else {
                    swipeDirection = SWIPE_LEFT;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeDirection == SWIPE_RIGHT) {
                    if (isHorizontalSwipe(curX - touchDownX, curY - touchDownY)) {
                        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the browser still receives it for
        // scrolling and taps.
        return false;
    }

}
