/*
 * Entry menu page for a stock-trading module that routes taps on its rows to middleware actions
 * and shows the remaining quota and trading-day status for two channels, named hgt and sgt in the
 * views. onPageFinishInflate builds the views and then applies the theme colours and icons. The
 * title's refresh button calls request(), which registers this instance with
 * ReceiverInstanceRegistry and asks the middleware for data. Replies arrive in receive() and are
 * posted to MessageHandler, which either fills the trade-info texts or may show a notice dialog.
 * refreshImage is shared state: getTitleStruct creates it, a refresh spins it, and a reply or
 * moving to the background stops it.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.LoginUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.JumpSdkManager;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.ActionCommand;

public class HKStockFirstPage extends RelativeLayout implements PageComponent, View.OnClickListener, ServerDataClient, BaseComponentContainer {
    /**
     * Page id sent with every request() call; the middleware answers through receive() on the
     * instance id registered for that request.
     */
    public static final int EDU_PAGE_ID = 21628;
    /**
     * Message.what codes shared by receive() and MessageHandler; a Message with any other code is
     * ignored.
     */
    private static final int MSG_FUNCTION_NOTICE = 0;
    private static final int MSG_TRADE_INFO = 1;
    private TextView permText;
    private RelativeLayout voteLayout;
    private RelativeLayout permActiveLayout;
    private TextView hgtRestLimitValue;
    private TextView sgtRestLimitValue;
    private TextView hgtTradeDateText;
    private TextView sgtTradeDateText;
    private TextView hgtRestLimitUnit;
    private TextView sgtRestLimitUnit;
    private RelativeLayout ruleLayout;
    private ImageView refreshImage;
    /**
     * Spins refreshImage while a request is outstanding; it is stopped by clearAnimation in the
     * reply handlers and in onBackground.
     */
    private RotateAnimation refreshAnimation;
    /**
     * Created in initViews, so receive() needs onPageFinishInflate to have run first or there is
     * no handler to post to.
     */
    private MessageHandler messageHandler;
    private TextView voteText;

    public HKStockFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKStockFirstPage(Context context) {
        super(context);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramEQBasicStockInfo) {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String notifyInfo) {
        return 0;
    }

    @Override
    public void onRemove() {
        // Releases the registry slot taken by getInstanceid; after this the middleware can no
        // longer route replies to this page.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {
        // refreshImage is only set once getTitleStruct has run, hence the null check.
        if (refreshImage != null) {
            refreshImage.clearAnimation();
        }
    }

    @Override
    public void onPageFinishInflate() {
        // The order matters: applyTheme reads the fields that initViews assigns, such as voteText,
        // voteLayout and permActiveLayout.
        initViews();
        applyTheme();
    }

    private void initViews() {
        // A Handler built with no arguments binds to the Looper of the current thread, so replies
        // are handled on the thread that inflated the page.
        messageHandler = new MessageHandler();
        ((RelativeLayout) findViewById(R.id.ggt_buy_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ggt_sale_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ggt_withdrawals_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ggt_chicang_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.query_layout)).setOnClickListener(this);
        voteLayout = (RelativeLayout) findViewById(R.id.vote_layout);
        voteLayout.setOnClickListener(this);
        permActiveLayout = (RelativeLayout) findViewById(R.id.perm_active_layout);
        permActiveLayout.setOnClickListener(this);
        ruleLayout = (RelativeLayout) findViewById(R.id.rule_layout);
        ruleLayout.setOnClickListener(this);
        hgtRestLimitValue = (TextView) findViewById(R.id.tv_hgt_rest_limit_value);
        sgtRestLimitValue = (TextView) findViewById(R.id.tv_sgt_rest_limit_value);
        // Half a turn around the view's centre; with 250 ms per play and 80 repeats (81 plays), an
        // uncancelled spin lasts about 81 × 250 = 20250 ms.
        refreshAnimation = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(250L);
        refreshAnimation.setRepeatCount(80);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        // Keeps the last rotation frame applied after the repeats finish, instead of snapping back
        // to 0 degrees.
        refreshAnimation.setFillAfter(true);
        hgtTradeDateText = (TextView) findViewById(R.id.tv_hgt_is_trade_date);
        sgtTradeDateText = (TextView) findViewById(R.id.tv_sgt_is_trade_date);
        voteText = (TextView) findViewById(R.id.tv_vote);
        permText = (TextView) findViewById(R.id.tv_perm);
        hgtRestLimitUnit = (TextView) findViewById(R.id.tv_hgt_rest_limit_value_unit);
        sgtRestLimitUnit = (TextView) findViewById(R.id.tv_sgt_rest_limit_value_unit);
        // Only the exact value 10000 hides the permission row and its separator line6; the default
        // 0 and any other value leave them visible.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ggt_jy_first_page_hide_permission_open", 0) == 10000) {
            permActiveLayout.setVisibility(GONE);
            findViewById(R.id.line6).setVisibility(GONE);
        }
        // Checked separately from the flag above, so both can apply; line6 ends up hidden if
        // either flag is 10000.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ggt_jy_first_page_hide_vote_and_permission", 0) == 10000) {
            voteLayout.setVisibility(GONE);
            permActiveLayout.setVisibility(GONE);
            findViewById(R.id.line5).setVisibility(GONE);
            findViewById(R.id.line6).setVisibility(GONE);
            findViewById(R.id.line7).setVisibility(GONE);
        }
    }

    private void applyTheme() {
        int normalTC = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int normalTC2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int titleTC = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int selectorRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        int linecolor = ThemeManager.getColor(getContext(), R.color.banner_line);
        // Any theme id other than 0 counts as night mode, which then overrides the trade-info and
        // centre backgrounds and turns the channel texts white.
        boolean isNightMode = ThemeManager.getCurrentTheme() != 0;
        if (isNightMode) {
            findViewById(R.id.trade_info_layout).setBackgroundColor(getResources().getColor(R.color.global_bg_night));
            findViewById(R.id.center_holder).setBackgroundColor(getResources().getColor(R.color.global_bg_night));
            hgtTradeDateText.setTextColor(getResources().getColor(R.color.white));
            sgtTradeDateText.setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.tv_hgt_rest_limit)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.tv_sgt_rest_limit)).setTextColor(getResources().getColor(R.color.white));
        }

        voteText.setTextColor(normalTC);
        voteLayout.setBackgroundResource(selectorRes);
        permText.setTextColor(normalTC);
        permActiveLayout.setBackgroundResource(selectorRes);
        ruleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        ((TextView) findViewById(R.id.ggt_buy)).setTextColor(normalTC);
        ((TextView) findViewById(R.id.ggt_sale)).setTextColor(normalTC);
        ((TextView) findViewById(R.id.ggt_withdrawals)).setTextColor(normalTC);
        ((TextView) findViewById(R.id.ggt_chicang)).setTextColor(normalTC);
        ((TextView) findViewById(R.id.tv_query)).setTextColor(normalTC);
        ((TextView) findViewById(R.id.tv_query_content)).setTextColor(normalTC2);
        ((TextView) findViewById(R.id.tv_rule)).setTextColor(normalTC);
        ((TextView) findViewById(R.id.tv_rule_go)).setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
        // Separators line1 to line8 all share banner_line; line5 to line7 may already be GONE from
        // initViews but still get coloured.
        findViewById(R.id.line1).setBackgroundColor(linecolor);
        findViewById(R.id.line2).setBackgroundColor(linecolor);
        findViewById(R.id.line3).setBackgroundColor(linecolor);
        findViewById(R.id.line4).setBackgroundColor(linecolor);
        findViewById(R.id.line5).setBackgroundColor(linecolor);
        findViewById(R.id.line6).setBackgroundColor(linecolor);
        findViewById(R.id.line7).setBackgroundColor(linecolor);
        findViewById(R.id.line8).setBackgroundColor(linecolor);

        findViewById(R.id.ght_navi_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.ggt_buy_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        findViewById(R.id.ggt_sale_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        findViewById(R.id.ggt_withdrawals_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        findViewById(R.id.ggt_chicang_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        ImageView query_img = (ImageView) findViewById(R.id.query_img);
        // The query, vote, permission, buy and sell icons use a transformed bitmap, while the
        // withdrawals and holdings icons below use a theme drawable resource.
        query_img.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_query));
        ImageView vote_img = (ImageView) findViewById(R.id.vote_img);
        vote_img.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_vote));
        ImageView perm_img = (ImageView) findViewById(R.id.perm_img);
        perm_img.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_perm));
        ImageView ggt_buy_img = (ImageView) findViewById(R.id.ggt_buy_img);
        ggt_buy_img.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_buy));
        ImageView ggt_sale_img = (ImageView) findViewById(R.id.ggt_sale_img);
        ggt_sale_img.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_sale));
        ((ImageView) findViewById(R.id.ggt_withdrawals_img)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hkstock_withdrawals));
        ((ImageView) findViewById(R.id.ggt_chicang_img)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hkstock_chicang));
        findViewById(R.id.query_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(getResources().getString(R.string.hgt_name));
        // Each call builds a new ImageView and overwrites the field, so later clearAnimation calls
        // reach only the most recent title's button.
        refreshImage = (ImageView) ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running spin is reset first; the spin starts and the request is sent only
                // when logged in, so a logged-out tap just stops the animation.
                refreshImage.clearAnimation();
                if (LoginUtil.isLoggedIn()) {
                    refreshImage.startAnimation(refreshAnimation);
                    request();
                }
            }
        });
        title.setRightView(refreshImage);
        refreshImage.setVisibility(VISIBLE);
        title.setBackVisible(true);
        title.setRightVisible(true);
        return title;
    }

    @Override
    public void onClick(View v) {
        int fid = 0;
        boolean isNotice = true;
        int content = v.getId();
        // Unlike the title button, this path calls request() even when logged out and only makes
        // the spin depend on login. It dereferences refreshImage, so it relies on getTitleStruct
        // having run.
        if (R.id.btn_refresh == content) {
            refreshImage.clearAnimation();
            if (LoginUtil.isLoggedIn()) {
                refreshImage.startAnimation(refreshAnimation);
            }
            request();
            return;
        }
        // Maps each row to a function id. A view id that matches no branch keeps fid 0 with
        // isNotice true and still sends an ActionCommand.
        if (R.id.ggt_buy_layout == content) {
            fid = 3181;
        } else if (R.id.ggt_sale_layout == content) {
            fid = 3182;
        } else if (R.id.ggt_withdrawals_layout == content) {
            fid = 3184;
        } else if (R.id.ggt_chicang_layout == content) {
            fid = 3183;
        } else if (R.id.query_layout == content) {
            fid = 3185;
        } else if (R.id.vote_layout == content) {
            fid = 3323;
            isNotice = false;
        } else if (R.id.perm_active_layout == content) {
            // With the flag at 10000 the permission row jumps straight to the page id held in an
            // integer resource and skips executorAction entirely.
            if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ggt_jy_first_page_permission_open_third_channel", 0) == 10000) {
                JumpSdkManager.getInstance().gotoPage(getResources().getInteger(R.integer.ggt_permision_open_third_channel_pageid));
                return;
            } else {
                fid = 3333;
                isNotice = false;
            }
        } else if (R.id.rule_layout == content) {
            fid = 3319;
            isNotice = false;
        }
        // Notice rows go through ActionCommand with 3180 as the parent id. For example, buy sends
        // ActionCommand(1, 3180, 3181), while rules sends GotoFrameAction(1, 3319).
        if (isNotice) {
            MiddlewareProxy.executorAction(new ActionCommand(1, 3180, fid));
        } else {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, fid));
        }
    }

    /**
     * Runs on the Looper the handler was created on and dispatches on msg.what to the two apply
     * methods.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FUNCTION_NOTICE:
                    // The instanceof checks also reject a null obj, so a malformed message is
                    // dropped silently.
                    if (msg.obj instanceof ResultMessage) {
                        applyFunctionNotice((ResultMessage) msg.obj);
                    }
                    break;
                case MSG_TRADE_INFO:
                    if (msg.obj instanceof CtrlStruct) {
                        applyTradeInfo((CtrlStruct) msg.obj);
                    }
                    break;
            }
        }
    }

    private void applyFunctionNotice(ResultMessage msg) {
        // The spin is stopped before the null check so it ends even when no result is given.
        if (refreshImage != null) {
            refreshImage.clearAnimation();
        }
        if (msg == null) {
            return;
        }
        // Only result id 0 is considered. The dialog appears only while weituo_ggt_firstpage_init
        // is 0 or absent, so any non-zero value suppresses it.
        if (msg.getResultId() == 0) {
            FunctionConfig fc = MiddlewareProxy.getFunctionManager();
            if (fc == null) {
                return;
            }
            int fNoticeFlag = fc.getIntOrDefault("weituo_ggt_firstpage_init", 0);
            if (fNoticeFlag == 0) {
                showNoticeDialog(msg.getCaption(), msg.getContent());
            }
        }
    }

    private void applyTradeInfo(CtrlStruct msg) {
        if (msg == null) {
            return;
        }
        String[] temp;
        String data;
        // Each control's content is split on newlines and only the second element is shown. For
        // example, "x\nTradeDay" shows "今日为TradeDay"; content with no newline has length 1 and
        // leaves the text unchanged.
        data = msg.getCtrlContent(34834);
        if (data != null) {
            temp = data.split("\n");
            if (temp != null && temp.length > 1) {
                // String.split drops trailing empty strings, so temp[1] is empty only when a later
                // non-empty line follows, such as "a\n\nb", which shows "今日为---".
                if (temp[1].equals("")) {
                    temp[1] = "---";
                }
                hgtTradeDateText.setText("今日为" + temp[1]);
            }
        }
        data = msg.getCtrlContent(34835);
        if (data != null) {
            temp = data.split("\n");
            if (temp != null && temp.length > 1) {
                if (temp[1].equals("")) {
                    temp[1] = "---";
                }
                sgtTradeDateText.setText("今日为" + temp[1]);
            }
        }
        // The remaining limit goes through formatNumberStr. The unit is only replaced when parsing
        // produced one, so for an empty or non-numeric value the old unit text stays next to the
        // raw string.
        data = msg.getCtrlContent(34820);
        if (data != null) {
            temp = data.split("\n");
            if (temp != null && temp.length > 1) {
                String[] strs = formatNumberStr(temp[1]);
                hgtRestLimitValue.setText(strs[0]);
                if (strs[1] != null) {
                    hgtRestLimitUnit.setText(strs[1]);
                }
            }
        }
        data = msg.getCtrlContent(34832);
        if (data != null) {
            temp = data.split("\n");
            if (temp != null && temp.length > 1) {
                String[] strs2 = formatNumberStr(temp[1]);
                sgtRestLimitValue.setText(strs2[0]);
                if (strs2[1] != null) {
                    sgtRestLimitUnit.setText(strs2[1]);
                }
            }
        }
        // Stops the spin once the trade info has been applied, whether or not any control carried
        // data.
        if (refreshImage != null) {
            refreshImage.clearAnimation();
        }
    }

    // Splits an amount into a display value and its unit (yuan, ten thousands or hundred millions).
    public static String[] formatNumberStr(String str) {
        // strs[0] starts as the raw input and strs[1] as null, which is what an empty or
        // unparsable input returns. "5230.7" becomes "5230" 元 by int truncation; "123456" gives
        // 12.3456, which becomes "12.34" 万; "250000000" gives 2.5, which becomes "2.50" 亿. Scaling
        // rounds down, so "99999999" becomes "9999.99" 万, not 10000.
        String[] strs = new String[2];
        strs[0] = str;
        if (TextUtils.isEmpty(str)) {
            return strs;
        }
        try {
            double num = Double.parseDouble(str);
            // Negative values also fall into this first branch and are truncated toward zero by
            // the int cast.
            if (num < 10000) {
                strs[0] = String.valueOf((int) num);
                strs[1] = "元";
            } else if (num < 100000000) {
                strs[0] = BigDecimal.valueOf(num / 10000).setScale(2, RoundingMode.DOWN).toString();
                strs[1] = "万";
            } else {
                strs[0] = BigDecimal.valueOf(num / 100000000).setScale(2, RoundingMode.DOWN).toString();
                strs[1] = "亿";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    private void showNoticeDialog(String caption, String msg) {
        // The dialog's own ok_btn is looked up by id and given a listener that only dismisses the
        // dialog.
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), caption, msg, getContext().getResources().getString(R.string.label_ok_key));
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Registers the page again on every call and returns the new id, or -1 when the registry
     * throws QueueFullException; request() calls this once per request.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void request() {
        // Asks for function 3322 on EDU_PAGE_ID with no extra parameter; the reply comes back
        // through receive(), as a CtrlStruct for trade info or a ResultMessage for a notice.
        MiddlewareProxy.request(3322, EDU_PAGE_ID, getInstanceid(), null);
    }

    // Responses may arrive off the UI thread, so they are handed to the handler.
    @Override
    public void receive(ResponseData data) {
        // Response types other than CtrlStruct and ResultMessage are ignored. Each reply is
        // wrapped in a fresh Message, so replies are handled in the order they arrive.
        if (data instanceof CtrlStruct) {
            CtrlStruct ctrlStruct = (CtrlStruct) data;
            Message msg = new Message();
            msg.what = MSG_TRADE_INFO;
            msg.obj = ctrlStruct;
            messageHandler.sendMessage(msg);
        } else if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            Message msg = new Message();
            msg.what = MSG_FUNCTION_NOTICE;
            msg.obj = result;
            messageHandler.sendMessage(msg);
        }
    }
}
