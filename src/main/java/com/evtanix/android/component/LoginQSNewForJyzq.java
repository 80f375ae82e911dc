/*
 * A login form view that, once inflated, binds its fields and buttons, fills in the username of a
 * non-anonymous user and applies theme colours. Its login button checks that both fields are
 * non-empty and submits an AuthTask, which sends a control string built from them.
 * AuthTask.onCleared adds the current user's name to a comma-separated record in shared
 * preferences and closes the page. The register and close buttons act on the
 * "hq_double_authentication" flag and on closeMode, which is set during inflation. onFinishInflate
 * must run before any click, because it finds every view and, through initUsernameList, sets the
 * activity field.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.Arrays;

import unnamed.AppConstants;
import unnamed.BaseRequestFrame;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.SdkLauncher;
import unnamed.UserBehavior;
import unnamed.SharedPrefs;
import unnamed.UserInfo;
import unnamed.ActionMessage;

public class LoginQSNewForJyzq extends LinearLayout implements
        PageComponent, MessageReceiver, View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener
{
    /**
     * Frame and page ids passed with every AuthTask request.
     */
    public static final int FRAMEID = 0x806;
    public static final int PAGEID = 1001;

    private LoginAndRegisterActivity activity;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button registerButton;
    private Button loginButton;
    private Button closeButton;
    private int closeMode = 0; // 0 为默认退出模式，10000 为关闭登录界面模式
    /**
     * Rebuilt on each buildCtrlString call, so it only ever holds the latest request text.
     */
    private StringBuffer requestBuffer;
    private ListView usernameList;
    private PopupWindow usernamePopup;
    /**
     * Stored username record, comma-separated, newest first; read at inflate and extended in
     * AuthTask.onCleared.
     */
    private String usernames;
    private ArrayAdapter<String> usernameAdapter;//用户名记录数据源

    private AuthTask authTask;

    public LoginQSNewForJyzq(Context context)
    {
        super(context);
    }

    public LoginQSNewForJyzq(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Builds a CRLF-separated list of key=value lines: two control ids, each followed by its
     * value, then the request control id. For name "abc" and password "123" the text reads
     * ctrlcount=2, ctrlid_0=34338, ctrlvalue_0=abc, ctrlid_1=34339, ctrlvalue_1=123, reqctrl=4304.
     */
    private String buildCtrlString(String name, String password)
    {
        requestBuffer = new StringBuffer();
        requestBuffer.append("ctrlcount=2\r\nctrlid_0=34338")
                .append("\r\n").append("ctrlvalue_0=").append(name)
                .append("\r\n").append("ctrlid_1=34339")
                .append("\r\n").append("ctrlvalue_1=").append(password)
                .append("\r\n").append("reqctrl=4304");
        return requestBuffer.toString();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0)
    {

    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void request()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onRemove()
    {

    }

    private void clearEditFocus()
    {
        // Posting defers the clear until the view's message queue runs it, after the current event
        // has been handled.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                usernameEdit.clearFocus();
                passwordEdit.clearFocus();
            }
        });
    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onBackground()
    {
        clearEditFocus();
    }

    @Override
    public void receive(ResponseData response)
    {

    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // Clicks on the edit fields keep their focus; statId then stays null and is still
            // passed to record at the end.
            if (view != usernameEdit && view != passwordEdit)
            {
                clearEditFocus(); //点击前先clear掉输入框的焦点，输入框的获取焦点的情况时不做处理
            }
            UserBehavior ubdi = MiddlewareProxy.getUserBehaviorInstance();
            String statId = null;
            if (view == registerButton)
            {
                statId = "login.register";
                SdkLauncher launcher = SdkLauncher.getInstance(getContext());
                // The launcher is called for every register click, whatever the flags say.
                launcher.launch("", "", "", null, getContext(), null,"login_register");
                FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                int hqDoubleLoginFlag = functionConfig.getIntOrDefault("hq_double_authentication", 0);
                // Only flag value 10000 leads anywhere; under any other value the click just
                // launches and records.
                if (hqDoubleLoginFlag != 0)
                {
                    if (hqDoubleLoginFlag == 10000)
                    {
                        int registerButtonForWebFlag = functionConfig.getIntOrDefault("register_button_for_web", 0);
                        // Web flag 0 shows the SMS register layout, 1 opens the register URL in a
                        // browser; other values do nothing.
                        if (registerButtonForWebFlag == 0)
                        {
                            activity.showLayout(R.layout.page_sms_register_jyzq, 0);
                        }
                        else if (registerButtonForWebFlag == 1)
                        {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(getContext().getResources().getString(R.string.qs_web_register_url));
                            intent.setData(content_url);
                            activity.startActivity(intent);
                            // After the browser is started, the action message is run and the
                            // login page is closed.
                            ActionMessage m = new ActionMessage(1);
                            MiddlewareProxy.executorAction(m);
                            activity.closePage();
                        }
                    }
                }
            }

            if (view == loginButton)
            {
                statId = "login.login";

                String username = usernameEdit.getText().toString();
                // Each failed check records the click itself and returns early, so the record at
                // the end runs once per click.
                if (username == null || "".equals(username))
                {
                    activity.showNoticeDialog(R.string.revise_notice, R.string.alert_username_str);
                    if (ubdi != null)
                    {
                        ubdi.record(statId,
                                1,
                                UserBehavior.now());
                    }
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (password == null || "".equals(password))
                {
                    activity.showNoticeDialog(R.string.revise_notice, R.string.alert_password_str);
                    if (ubdi != null)
                    {
                        ubdi.record(statId,
                                1,
                                UserBehavior.now());
                    }
                    return;
                }

                // The task keeps the typed values; the request text is built only when the task's
                // request() runs.
                authTask = new AuthTask(username, password);
                MiddlewareProxy.submitAuthNetWorkClientTask(authTask);
            }

            if (view == closeButton)
            {
                statId = "login.jump_button";
                SdkLauncher launcher = SdkLauncher.getInstance(getContext());
                launcher.launch("", "", "", null, getContext(), null,"login_quit");
                FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                int hqDoubleLoginFlag = functionConfig.getIntOrDefault("hq_double_authentication", 0);
                // Flag 0 always closes; with 10000, only an anonymous or missing user gets the
                // exit layout, and only when closeMode is 0.
                if (hqDoubleLoginFlag == 0)
                {
                    activity.closePage();
                }
                else if (hqDoubleLoginFlag == 10000)
                {
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo == null || userInfo.isAnonymous())
                    {
                        // closeMode keeps its default 0 unless inflation saw flag 10000 and an
                        // anonymous user.
                        if (closeMode == 0)
                        {
                            activity.showLayout(R.layout.page_exit_app_qs, 2);
                        }
                        else if (closeMode == 10000)
                        {
                            activity.closePage();
                        }
                    }
                    else
                    {
                        activity.closePage();
                    }
                }
            }
            // Not reached when an exception is thrown above, since the catch only prints the
            // trace.
            if (ubdi != null)
            {
                ubdi.record(statId,
                        1,
                        UserBehavior.now());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // Every view is looked up here, so onClick, onFocusChange and applyTheme depend on this
        // running first.
        usernameEdit = (EditText) findViewById(R.id.edit_username_signin);
        usernameEdit.setOnClickListener(this);
        usernameEdit.setOnFocusChangeListener(this);//用户名输入框焦点事件(获取用户名记录)
        UserInfo ui = MiddlewareProxy.getUserInfo();
        // Pre-fills the name only for a logged-in, non-anonymous user; the password field stays
        // empty.
        if (ui != null && !ui.isAnonymous())
        {
            // 已登录状态，USERNAME显示;
            usernameEdit.setText(ui.getUserName());
        }
        passwordEdit = (EditText) findViewById(R.id.edit_password_signin);
        passwordEdit.setOnClickListener(this);

        //按钮
        registerButton = (Button) findViewById(R.id.btn_register);
        loginButton = (Button) findViewById(R.id.btn_login);
        closeButton = (Button) findViewById(R.id.btn_close);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        closeButton.setOnClickListener(this);
        usernameEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
        // A missing config counts as 0, which skips the close-button text, title and hint changes
        // below.
        int hqDoubleLoginFlag = functionConfig == null ?
            0 : functionConfig.getIntOrDefault("hq_double_authentication", 0);
        if (hqDoubleLoginFlag == 10000)
        {
            Resources resources = getContext().getResources();
            //登陆界面关闭按钮
            if (ui == null || ui.isAnonymous())
            {
                // Saved so the close click uses the same mode: 0 labels the button exit, 10000
                // labels it close.
                closeMode = functionConfig.getIntOrDefault("hq_can_loginandregister_close", 0);
                if (closeMode == 0)
                {
                    closeButton.setText(resources.getString(R.string.btn_exit_str));
                }
                else if (closeMode == 10000)
                {
                    closeButton.setText(resources.getString(R.string.button_close));
                }
            }
            else
            {
                closeButton.setText(resources.getString(R.string.button_close));
            }
            TextView tvTittle = (TextView) findViewById(R.id.login_tittle);
            tvTittle.setText(resources.getString(R.string.qs_login_tittle));

            String str_usernameEdit = resources.getString(R.string.edit_username_signin_str_qs);
            usernameEdit.setHint(str_usernameEdit);
        }
        //初始化账户记录作为数据源
        initUsernameList();
        applyTheme();
    }

    /**
     * Inner class, so it uses the outer view's buildCtrlString, usernames and activity.
     */
    public class AuthTask extends BaseRequestFrame
    {
        private String username;
        private String password;

        public AuthTask(String username, String password)
        {
            this.username = username;
            this.password = password;
        }

        @Override
        public void request()
        {
            sendRequest(buildCtrlString(username, password));
        }

        private void sendRequest(String content)
        {
            MiddlewareProxy.request(FRAMEID,
                    PAGEID,
                    requestId,
                    content);
        }

        /**
         * The type argument is ignored; the same fixed background request is sent every time.
         */
        public void requestInBackground(int type)
        {
            MiddlewareProxy.requestInBackGround(2201, -1, -1,1,"", false);//放在后台请求的ID
        }

        /**
         * Uses the name held by UserInfo, not the typed text. With usernames "bob,amy", user "al"
         * gives "al,bob,amy", while "amy" leaves it unchanged.
         */
        @Override
        public void onCleared()
        {
            super.onCleared();
            UserInfo userInfo= MiddlewareProxy.getUserInfo();
            String username =  userInfo.getUserName();
            if (usernames == null || "".equals(usernames))
            {
                usernames = username;
            }
            else
            {
                // 按逗号拆分后比较，避免用户名是已有记录的一部分时被漏记
                if (!Arrays.asList(usernames.split(",")).contains(username))
                {
                    usernames = username + "," + usernames;
                }
            }
            // Only the string and preferences are updated; the adapter still holds the list read
            // at inflate time until the view is rebuilt.
            SharedPrefs.putString(getContext(),
                    "_sp_username_record", "usernames", usernames);
           activity.closePage();
        }


        @Override
        public boolean handleText(String stuff)
        {

            // Passes the text to the activity and returns whatever it reports.
            return activity.showNoticeText(stuff);
        }

    }

    @Override
    public int OnNotifyProcess(String value)
    {
        return 0;
    }

    @Override
    public void onPageFinishInflate()
    {

    }

    /**
     * 初始化账户记录作为下拉列表的数据源
     */
    private void initUsernameList()
    {
        // The cast requires the view's context to be a LoginAndRegisterActivity.
        activity = (LoginAndRegisterActivity) getContext();
        usernameList = new ListView(getContext());
        usernameList.setOnItemClickListener(this); //绑定item点击事件

        //获取存储的所有用户名记录
        usernames = SharedPrefs.getString(getContext(),
                "_sp_username_record", "usernames");
        String[] usernameArray = new String[0];
        // Null or empty gives an empty list; "al" gives one item and "al,bob" gives two.
        if (usernames != null && !"".equals(usernames))
        {
            if (usernames.indexOf(",") == -1)
            {
                usernameArray = new String[]{usernames};
            }
            else
            {
                usernameArray = usernames.split(",");
            }
        }
        //构建数据源生成ArrayAdapter
        usernameAdapter = new ArrayAdapter<String>(
                getContext(), R.layout.view_username_record_list_item,
                R.id.text_username_record_item, usernameArray);
        usernameList.setAdapter(usernameAdapter);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        // A missing config counts as 0, which keeps the dropdown off.
        int hasFullUsername = functionConfig == null ?
            0 : functionConfig.getIntOrDefault("hq_isshow_username_record", 0);
        //需要开启并且是用户名控件以及获取焦点的情况下才处理
        if (hasFullUsername == 10000
                && v == usernameEdit && hasFocus)
        {
            // An empty record shows no popup at all.
            if (usernameAdapter.getCount() > 0)
            {
                // Built once on first focus, so its width comes from the edit width at that time.
                if (usernamePopup == null)
                {
                    //创建弹窗
                    usernamePopup = new PopupWindow(usernameList,
                            usernameEdit.getWidth() - (int) (4 * AppConstants.density), LayoutParams.WRAP_CONTENT);
                    usernamePopup.setFocusable(true); //获取焦点
                    // 点击外部消失
                    usernamePopup.setOutsideTouchable(true);
                    usernamePopup.update();
                    // 设置弹出窗体的背景
                    usernamePopup.setBackgroundDrawable(new BitmapDrawable());
                }
                //显示popupwindow
                usernamePopup.showAsDropDown(usernameEdit, (int) (2 * AppConstants.density), -(int) (4 * AppConstants.density));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter is the one built in initUsernameList, so positions match the stored record
        // order.
        String username = usernameAdapter.getItem(position);
        if (username != null && !"".equals(username))
        {
            usernameEdit.setText(username);
        }
        // Item clicks only come from the list inside the popup, so the popup already exists here.
        usernamePopup.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only the press is recorded, once per touch gesture, not each move or release.
        if (MotionEvent.ACTION_DOWN == event.getAction())
        {
            UserBehavior ubdi = MiddlewareProxy.getUserBehaviorInstance();
            String statId = null;
            if (v == usernameEdit)
            {
                statId = "login.user";
            }
            if (v == passwordEdit)
            {
                statId = "login.pass";
            }
            if (ubdi != null)
                ubdi.record(statId,
                        1,
                        UserBehavior.now());

        }
        // Returning false lets the edit field still handle the touch itself, for focus and cursor.
        return false;
    }
    private void applyTheme(){
        setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.global_bg));
        // page_title and login_tittle are used without null checks, so the layout must contain
        // both.
        findViewById(R.id.page_title).setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.titlebar_normal_bg_img));
        int textLight = ThemeManager.getColor(
                getContext(), R.color.text_light_color);
        int textDark = ThemeManager.getColor(
                getContext(), R.color.text_dark_color);
        final int titlebarTitleColor = ThemeManager.getColor(getContext(),R.color.titlebar_title_color);

        final int jiaoyiLoginRoundRectangle = ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
        usernameEdit.setHintTextColor(textLight);
        usernameEdit.setTextColor(textDark);
        passwordEdit.setHintTextColor(textLight);
        passwordEdit.setTextColor(textDark);
        final FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        final int isChuanCaiLoginStyle = functionConfig == null ?
            0 : functionConfig.getIntOrDefault("is_chuancai_login_style",0);
        // Round-rectangle field backgrounds apply only when the style flag is 0 or the config is
        // missing.
        if (isChuanCaiLoginStyle==0)
        {
            usernameEdit.setBackgroundResource(jiaoyiLoginRoundRectangle);
            passwordEdit.setBackgroundResource(jiaoyiLoginRoundRectangle);
        }
        closeButton.setTextColor(titlebarTitleColor);
        closeButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.titlebar_item_bg));
        TextView tvTittle = (TextView) findViewById(R.id.login_tittle);
        tvTittle.setTextColor(titlebarTitleColor);
        TextView focus = (TextView) findViewById(R.id.focus);
        // These three labels may be absent from the layout, hence the null checks.
        if (focus != null)
        {
            focus.setTextColor(textDark);
        }
        TextView zhucema = (TextView) findViewById(R.id.zhucema);
        if (zhucema != null)
        {
            zhucema.setTextColor(textDark);
        }
        TextView tips1 = (TextView) findViewById(R.id.tips1);
        if (tips1 != null)
        {
            tips1.setTextColor(textDark);
        }
    }

}
