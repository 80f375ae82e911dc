/*
 * A settings row for one push-notice category, with a name, a check mark and an optional help
 * icon. Clicks on the row or on its check mark both reach onClick. If no phone number is known,
 * onClick sends the user to login; otherwise it flips the check and reports the new state and the
 * row's id to the registered NoticeClickListener. tipVisibility, set through setTipShow, decides
 * in onInterceptTouchEvent whether child views receive touches at all.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.JumpHelper;
import unnamed.LoginManager;
import unnamed.ResourceManager;
import unnamed.UserInfo;

/**
 * 这个类用来展示一个Notice消息
 * 
 */
public class NotificationSetItem extends LinearLayout implements View.OnClickListener {
    private Context context;
    
    private TextView nameTv;
    private CheckedTextView checkBox;
    private ImageView tipIcon;     // 提示图标 
    /**
     * Holds an Android visibility value, where 8 is View.GONE and 0 is View.VISIBLE.
     */
    private int tipVisibility = 8;      // 提示图标是否显示，默认不显示
    
    private String noticeId = "";       // 记录消息 id
    private NoticeClickListener clickListener;      // 消息 item 项的监听器
    
    private static final String NOTICE_FILE = "notice.dat";
    /**
     * The row with this id never flips itself on click; its owner handles it separately.
     */
    private static final String ALL_NOTICE_ID = "-1000";
    
    /**
     * 消息 item项的监听器的接口
     */
    public interface NoticeClickListener {
        public void onNoticeChanged(String noticeId, boolean isCheck, NotificationSetItem item);
    }
    
    public NotificationSetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSetItem(Context context) {
        super(context);
    }

    public NotificationSetItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
        checkBox.setCheckMarkDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.checkboxtheme));
        nameTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tipIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_normal));
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        nameTv = (TextView) findViewById(R.id.tv_notice_name);
        checkBox = (CheckedTextView) findViewById(R.id.ctv_notice_check);
        tipIcon = (ImageView) findViewById(R.id.img_notice_tip);
        checkBox.setOnClickListener(this);
        setOnClickListener(this);
        applyTheme();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the help icon is gone, every touch is intercepted, so the whole row acts as one
        // click target. When the icon is shown, touches pass to the children. In that case the
        // icon's listener, which opens the help document page, is set again on each intercepted
        // event.
        if (8 != tipVisibility) {
            tipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getContext().getString(R.string.push_help_doc);
                    String jsUrl = ResourceManager.getInstance().getString(R.string.push_help_doc_url);
                    JumpHelper.jumpToUrl(jsUrl, title, 2804);
                }
            });
        } else {
            return true;
        }
        return false;
    }

    /**
     * 设置消息 item 的 id
     * @param id 标识消息 id
     */
    public void setNoticeID(String id) {
        // An empty id is ignored, so the row keeps its previous id, which is "" until first set.
        if (!id.isEmpty()) {
            noticeId = id;
        }
    }
    
    /**
     * 获得 item 消息的 id
     * @return 当前消息id
     */
    public String getNoticeID() {
        return noticeId;
    }
    
    /**
     * 设置 checkBox 为选中/非选中状态
     * @param isCheck true：选中，false:非选中
     */
    public void setNoticeCheck(boolean isCheck) {
        if (checkBox != null) {
            checkBox.setChecked(isCheck);
        }
    }
    
    /**
     * 获得当前 checkBox 的状态
     * @return true：选中，false:非选中
     */
    public boolean getNoticeCheck() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }
    
    /**
     * 设置 item 消息的名称
     * @param name 消息名称
     */
    public void setNoticeName(String name) {
        if (nameTv != null) {
            nameTv.setText(name);
        }
    }
    
    /**
     * 注册设置 item 消息的监听事件
     * @param listener
     */
    public void setOnNoticeItemClick(NoticeClickListener listener) {
        clickListener = listener;
    }
    
    /**
     * 设置显示提示
     */
    public void setTipShow(int visible) {
        // The value is also stored in tipVisibility so that touch interception follows the icon's
        // state. tipIcon must already be bound by onFinishInflate.
        tipVisibility = visible;
        tipIcon.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        // 如果手机号为空，则到登录页面
        String phone = getPhoneNum();
        // getPhoneNum returns "" for a missing or temporary user and can pass on a null number, so
        // both cases are checked.
        if (phone == null || phone.isEmpty()) {
            LoginManager.getInstance().gotoLogin();
            return;
        }
        // 设置消息的监听事件
        if(!ALL_NOTICE_ID.equals(getNoticeID())) {
            // The check is toggled before the listener runs, so the listener receives the new
            // state. clickListener must already be registered.
            setNoticeCheck(!getNoticeCheck());
            clickListener.onNoticeChanged(getNoticeID(), getNoticeCheck(), this);
        }
    }
    
    /**
     * 获得手机号
     * @return 手机号
     */
    private String getPhoneNum() {
        // A non-empty number is trimmed; a null number is returned as null.
        UserInfo ui = MiddlewareProxy.getUserInfo();
        String phone = "";
        if (ui != null && !ui.isTempUser()) {
            phone = ui.getPhoneNumber();
            if (phone != null && !"".equals(phone)) {
                phone = phone.trim();
            }
        }
        return phone;
    }
}
