/*
 * Shows an agreement text that the server returns and lets the user accept it through a checkbox
 * and an OK button, which a countdown may hold back first. parseRuntimeParam turns the page's
 * pipe-separated runtime value into a request for the text. receive passes each reply to
 * MessageHandler, which either fills the text view or web view or shows a dialog whose dismissal
 * moves to another frame. The confirmed flag, set only for runtime value type 18, decides both
 * which request the OK button sends and which frame the dialog leads to. initViews must run,
 * through onFinishInflate, before the other methods touch the views, the handler or the timer
 * state.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SubStateMessage;

public class WeiTuoFxgpjyXYQS extends LinearLayout implements PageComponent, ServerDataClient, OnClickListener {
    /**
     * Function id used to request the agreement text; CANCEL_FUNCTION_ID is sent instead when OK
     * is pressed on a page that was never confirmed.
     */
    private static final int AGREE_FUNCTION_ID = 22424;
    private static final int CANCEL_FUNCTION_ID = 22425;
    // 收到到合约内容，更新ui
    public static final int UPDATE_TEXT_DATA = 1;
    /**
     * Field ids handed, in this order, together with the pieces of the split runtime value to
     * build the request parameters.
     */
    private final int[] paramIds = new int[]{2106, 2108, 2200, 2202};
    //网络返回的合约文本
    private TextView contentText;
    //同意合约按钮
    private Button okButton;
    //同意合约
    private CheckBox checkBox;
    //是否已完成xyqs
    private boolean confirmed;
    //合约内容的加载方式
    private int contentLoadType = 0;
    /**
     * Set up only when content_load_type is 10000; otherwise it stays null and the text view shows
     * the content.
     */
    private BaseWebView contentWebView;
    //处理合约的handler
    private MessageHandler messageHandler;
    //倒计时是否尚未完成
    private boolean countdownPending;
    /**
     * 同意倒计时按钮
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        // countdownSeconds is static, so it already holds 4 when this instance field is built,
        // giving a 4,000 ms timer that ticks once a second.
        @Override
        public void onTick(long millisUntilFinished) {
            // The int cast applies before the division, so with 3,999 ms left the button reads 3s;
            // every tick keeps the checkbox and button locked.
            okButton.setText("确定(" + (int) millisUntilFinished / 1000 + "s)");
            okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            checkBox.setClickable(false);
            okButton.setEnabled(false);
        }

        // onFinish frees the checkbox but leaves the button disabled; it is enabled only when a
        // later checkbox click or onForeground calls updateOkButtonState with the box checked.
        @Override
        public void onFinish() {
            okButton.setText("确定");
            checkBox.setClickable(true);
            countdownPending = false;
        }
    };
    private static int countdownSeconds = 4;


    public WeiTuoFxgpjyXYQS(Context context) {
        super(context);
    }

    public WeiTuoFxgpjyXYQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // The timer is cancelled here and started again in onForeground if it had not finished.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        //点击确定按钮处理
        if (v == okButton) {
            // 22470 is sent once the page was confirmed by a type-18 runtime value; otherwise the
            // cancel id is sent.
            if (confirmed) {
                MiddlewareProxy.request(2604, 22470, getInstanceId(), "");
            } else {
                MiddlewareProxy.request(2604, CANCEL_FUNCTION_ID, getInstanceId(), "");
            }
        } else if (v == checkBox) {
            // A CheckBox changes its checked state before its click listener runs, so the button
            // follows the new state.
            updateOkButtonState();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onForeground() {
        updateOkButtonState();
        okButton.setOnClickListener(this);
        // A countdown interrupted by onBackground restarts from the full four seconds, not from
        // where it stopped; cancel first clears any tick still queued.
        if (countdownPending && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the timer makes the null checks in onBackground and onForeground skip it
            // once the page is removed.
            countDownTimer = null;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        if (msg != null) {
            String str = (String) msg.getValue();
            if (str != null) {
                // Both accepted value types split on '|' and send the same request; only type 18
                // also marks the page confirmed, which changes what OK sends and where the dialog
                // leads.
                if (msg.getValueType() == 0) {
                    String[] data = str.split("\\|");
                    TradeRequestParams params = TradeRequestBuilder.buildParams(paramIds, data);
                    //请求交易返回的合约协议
                    MiddlewareProxy.request(2604, AGREE_FUNCTION_ID, getInstanceId(), params.toRequestString());
                } else if (msg.getValueType() == 18) {
                    String[] data = str.split("\\|");
                    TradeRequestParams params = TradeRequestBuilder.buildParams(paramIds, data);
                    //请求交易返回的合约协议
                    MiddlewareProxy.request(2604, AGREE_FUNCTION_ID, getInstanceId(), params.toRequestString());
                    confirmed = true;
                }
            }
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Only ResultMessage replies are handled, and they go through MessageHandler so the views
        // change on the thread that created it; a reply that arrives before initViews has built
        // the handler is dropped.
        if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            Message msg = new Message();
            msg.what = UPDATE_TEXT_DATA;
            msg.obj = result;
            if (messageHandler != null) {
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {

    }

    /**
     * 获取交易的InstanceId
     *
     * @return 产生的对应交易号
     */
    private int getInstanceId() {
        int instanceId;
        try {
            // On QueueFullException the id becomes -1, and callers pass that -1 on to
            // MiddlewareProxy.request unchanged.
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            instanceId = -1;
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Created in initViews with no Looper argument, so it runs on that thread's looper; it sorts
     * each reply by its id.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TEXT_DATA) {
                if (msg.obj instanceof ResultMessage) {
                    ResultMessage mMessage = (ResultMessage) msg.obj;
                    String content = mMessage.getContent();
                    // A reply without content changes nothing on screen.
                    if (content == null) {
                        return;
                    }
                    // Id 3101 carries the agreement text itself; any other id is a message shown
                    // in a dialog.
                    if (mMessage.getId() == 3101) {
                        if (contentLoadType == 10000) {
                            if (content.startsWith("http")
                                    || content.startsWith("www.")) {
                                //获取到的合约内容是一个网址
                                contentWebView.loadUrl(content);
                            } else {
                                contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                            }
                        } else {
                            // Outside web mode the content is parsed as HTML into the scrollable
                            // text view.
                            contentText.setText(Html.fromHtml(content));
                        }
                    } else {
                        //其他的提示内容
                        showDialog(content, mMessage.getId());
                    }

                }
            }
        }
    }

    /**
     * ret is the id of the reply that carried the message; the dismiss listener uses it to choose
     * the next frame.
     */
    private void showDialog(final String message, final int ret) {
        Resources resources = getResources();
        String systemInfo = resources.getString(R.string.system_info);
        String btnCancel = resources.getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), systemInfo, message, btnCancel);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, not only the button, moves to frame 3911 with sub-state 5; a
                // confirmed page goes instead to 4629 when the reply id was 3004 and to 4644 for
                // any other id.
                GotoFrameAction hangqing = new GotoFrameAction(0, 3911);
                SubStateMessage rsm = new SubStateMessage(5, 3911);
                if (confirmed) {
                    if (ret == 3004) {
                        hangqing.setFrameId(4629);
                    } else {
                        hangqing.setFrameId(4644);
                    }
                }
                hangqing.setRuntimeParam(rsm);
                MiddlewareProxy.executorAction(hangqing);
            }
        });
        dialog.show();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        messageHandler = new MessageHandler();
        contentText = (TextView) findViewById(R.id.xieyineirong);
        //设置可内容可滚动
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkboxbtn);
        checkBox.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        checkBox.setOnClickListener(this);
        checkBox.setEnabled(true);
        //进入页面时候，按钮不可点击
        okButton.setEnabled(false);
        // Both switches here are read from the function manager and act only when equal to 10000;
        // any other value, including the default 0, keeps the text view and skips the countdown.
        contentLoadType = MiddlewareProxy.getFunctionManager().getInt("content_load_type", 0);

        if (contentLoadType == 10000) {
            contentText.setVisibility(GONE);
            contentWebView = (BaseWebView) findViewById(R.id.view_content);
            contentWebView.setVisibility(VISIBLE);
            // Links followed inside the agreement page load in this same web view.
            contentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            WebSettings webSettings = contentWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);          //支持缩放
            webSettings.setBuiltInZoomControls(true);  // 设置内置的缩放控件。
            webSettings.setSavePassword(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // These two setters exist only from API level 16, hence the version check.
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
            }
        }
        int buttonNeedCountDown = MiddlewareProxy.getFunctionManager().getInt("fxxyqs_button_need_countdown", 0);
        if (buttonNeedCountDown == 10000) {
            if (countDownTimer != null) {
                // countdownPending stays true until onFinish, so onForeground knows to restart the
                // timer.
                countdownPending = true;
                countDownTimer.start();
            }
        }
    }

    private void updateOkButtonState() {
        if (checkBox.isChecked()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    public WeiTuoFxgpjyXYQS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
