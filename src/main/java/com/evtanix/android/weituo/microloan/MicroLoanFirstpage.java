/*
 * Menu home page whose four entry rows and menu list open further frames, but only while isReady
 * is true. isReady starts true at inflate and is reset by handleTextDataReply: code 3004 keeps it
 * true, and any other code makes it false and stores the reply text in tipMessage. While it is
 * false, both onClick and onItemClick show tipMessage in a dialog instead of navigating. onClick
 * maps each row id to a target frame, sometimes with a BridgeMessage, and runs a GotoFrameAction
 * through MiddlewareProxy. initTheme runs on every onForeground and needs the views that init()
 * looked up.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialogUtil;
import unnamed.GotoFrameAction;
import unnamed.ResultMessage;

/**
 * 微贷首页
 * 
 */
public class MicroLoanFirstpage extends MLinearLayout implements View.OnClickListener, MenuListViewWeituo.IOnItemClickInterceptor {
    private MenuListViewWeituo menuList;
    private LinearLayout zyrzLayout;
    private RelativeLayout ghjyLayout;
    private RelativeLayout bczyLayout;
    private RelativeLayout xyqsLayout;
    private TextView bczyText;
    private TextView shjyText;
    private TextView xyqsText;
    // 当前是否允许进入各功能
    private boolean isReady;
    // 检查不通过时的提示
    private String tipMessage;

    public MicroLoanFirstpage(Context context) {
        super(context, null);
    }

    public MicroLoanFirstpage(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    private void init() {
        menuList = (MenuListViewWeituo) this.findViewById(R.id.menu_list);
        // Registers this page as the interceptor, so onItemClick below decides whether a menu item
        // proceeds.
        menuList.setIMenuOnItemClick(this);
        // 质押融资
        zyrzLayout = (LinearLayout) this.findViewById(R.id.llZyrz);
        // 个户交易
        ghjyLayout = (RelativeLayout) this.findViewById(R.id.rlGhjy);
        // 补充抵押
        bczyLayout = (RelativeLayout) this.findViewById(R.id.rlBczy);
        // 协议签署
        xyqsLayout = (RelativeLayout) this.findViewById(R.id.rlXyqs);
        // 点击事件
        zyrzLayout.setOnClickListener(this);
        // All four rows share onClick, which dispatches on the view id.
        ghjyLayout.setOnClickListener(this);
        xyqsLayout.setOnClickListener(this);
        bczyLayout.setOnClickListener(this);
        // 按钮
        // 补充抵押
        bczyText = (TextView) findViewById(R.id.tvBczy);
        // 过户交易
        shjyText = (TextView) findViewById(R.id.tvShjy);
        // 协议签署
        xyqsText = (TextView) findViewById(R.id.tvXyqs);

        // Starts empty and is replaced only by the text of a reply whose code is not 3004.
        tipMessage = "";
    }

    /**
     * 主题信息
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);

        int headTitleTxt = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // The list divide color is used for the six divider lines, and the light text color for
        // tvHeadContent.
        int headContentTxt = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ((TextView) findViewById(R.id.tvHeadTip)).setTextColor(headTitleTxt);
        ((TextView) findViewById(R.id.tvHeadContent)).setTextColor(titleColor);
        // 补充抵押
        bczyText.setTextColor(headTitleTxt);
        // 协议签署
        xyqsText.setTextColor(headTitleTxt);
        // 过户交易
        shjyText.setTextColor(headTitleTxt);
        // 分割线颜色
        findViewById(R.id.line1).setBackgroundColor(headContentTxt);
        findViewById(R.id.line2).setBackgroundColor(headContentTxt);
        findViewById(R.id.line3).setBackgroundColor(headContentTxt);
        findViewById(R.id.line4).setBackgroundColor(headContentTxt);
        findViewById(R.id.line5).setBackgroundColor(headContentTxt);
        findViewById(R.id.line6).setBackgroundColor(headContentTxt);
        // The menu list applies its own theme colors.
        menuList.initTheme();
    }

    @Override
    public boolean handleTextDataReply(ResultMessage rm) {
        // 3004 is the only code that allows entry; any other code blocks clicks and keeps its
        // message as the tip. The method returns true in both cases.
        if (rm.getCode() == 3004) {
            isReady = true;
        }
        else {
            isReady = false;
            tipMessage = rm.getMessage();
        }
        return true;
    }

    @Override
    public void initRequest() {
        // Sets the FRAME_ID and PAGE_ID fields inherited from MLinearLayout.
        FRAME_ID = 3467;
        PAGE_ID = 21545;
    }

    @Override
    public void onClick(View v) {
        // A blocked click shows the stored tip and goes no further.
        if (!isReady) {
            ConfirmDialogUtil.show(getContext(), tipMessage);
            return;
        }
        int id = v.getId();
        // The target frame id is set later, from the clicked view.
        GotoFrameAction gotoFrameAction = new GotoFrameAction(7501, -1);
        BridgeMessage bridgeMessage = null;
        int frameId;

        // llZyrz opens 3470 and rlGhjy opens 3410, both without a bridge message; rlBczy opens
        // 3412 with BridgeMessage(12, "").
        if (id == R.id.llZyrz) {
            // 质押融资TAB
            frameId = 3470;
        }
        else if (id == R.id.rlGhjy) {
            // 个户交易
            frameId = 3410;
        }
        else if (id == R.id.rlBczy) {
            // 补充抵押
            bridgeMessage = new BridgeMessage(12, "");
            frameId = 3412;
        }
        else if (id == R.id.rlXyqs) {
            // 协议签署
            bridgeMessage = new BridgeMessage(5, 3480);
            frameId = 3480;
        }
        else {
            // An unknown view id does not navigate.
            return;
        }
        // bridgeMessage is still null for the first two rows.
        gotoFrameAction.setBridgeMessage(bridgeMessage);
        gotoFrameAction.setGotoFrameId(frameId);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void onForeground() {
        // Re-applies theme colors each time the page comes to the foreground; it relies on init()
        // having set the text views and menuList.
        initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        // PAGE_ID is set to -1 after init(); isReady starts true, so clicks work until a reply
        // says otherwise.
        PAGE_ID = -1;
        isReady = true;
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData item) {
        if (!isReady) {
            ConfirmDialogUtil.show(getContext(), tipMessage);
        }
        // Returns true when not ready and false when ready, after showing the tip in the not-ready
        // case.
        return isReady == true ? false : true;
    }
}
