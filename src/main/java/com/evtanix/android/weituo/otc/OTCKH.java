/*
 * Shows agreement content sent by the server (HTML, a web address or plain text) behind a checkbox
 * that unlocks an agree button, and turns the server's text replies into prompt dialogs that move
 * to other frames. parseRuntimeParam has to supply the row in dataSource before onForeground or
 * the agree button runs, because both read its column 2631 to build a request. onForeground sends
 * that payload as request 22293 and the button sends it as 22282. handleCtrlDataReply keeps a
 * risk-evaluation string, which the 3059 dialog checks when the otc_kh_fxcp function value is
 * 10000. The confirmed flag is reset on each foreground and tells a confirm dialog's dismiss
 * handler whether OK was pressed.
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.ActionUtils;
import unnamed.Base64Codec;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.FrameJumpAction;
import unnamed.TradeRequestBuilder;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;

public class OTCKH extends MRelativeLayout {
    /**
     * Row handed in through parseRuntimeParam with type 6. Its column 2631 is read when requests
     * are built, and every SubStateMessage(6, …) dispatched from this page carries it.
     */
    public TablePageAdapter.TableRow2 dataSource;
    public TextView contentText;
    public Button agreeButton;
    public CheckBox agreeCheckBox;

    private WebView webView;

    /**
     * Value of control field 37000 from the last control reply. When the function flag is 10000,
     * an all-blank value makes the 3059 dialog show the risk-test prompt instead of moving on.
     */
    private String riskEvalResult;
    /**
     * Set when a confirm dialog's OK is pressed. The dismiss handler also runs after OK, and this
     * flag makes it skip its fallback action. It is cleared in onForeground.
     */
    private boolean confirmed;

    public OTCKH(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    public void initRequest() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentText = (TextView) findViewById(com.evtanix.ums.R.id.content);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
        agreeButton = (Button) findViewById(R.id.agree);
        // The button starts disabled and only the checkbox listener below enables it, so the box
        // must be ticked before the request can be sent.
        agreeButton.setEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreeButton.setEnabled(true);
                } else {
                    agreeButton.setEnabled(false);
                }

            }
        });
        agreeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Packs the value of column 2631 from row 0 of dataSource under field 36685 and
                // sends it as request 22282. onForeground builds the same payload for request
                // 22293.
                int[] ids = new int[] { 36685 };
                String[] values = new String[] { dataSource.getValue(0, 2631) };
                String checkAccountRequest = TradeRequestBuilder.create(ids, values).build();
                request0(22282, checkAccountRequest);
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // setSavePassword is deprecated after API 17, so the call is limited to the versions that
        // still honour it.
        if (Build.VERSION.SDK_INT <= 17) {
            webView.getSettings().setSavePassword(false);
        }
        // API 11 to 16 register these JavaScript interfaces on every WebView. Removing them keeps
        // pages loaded later from reaching them.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        initTheme();
    }

    /**
     * Shows a notice with one OK button, which dispatches action 3652 with the row. A null or
     * empty message shows nothing. The empty dismiss listener means that closing the dialog any
     * other way simply stays on this page.
     */
    private void showAlertDialog(String message) {
        if (message == null || "".equals(message)) return;
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionUtils.dispatch(3652, new SubStateMessage(6, dataSource));
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Shows a confirm notice whose OK dispatches 3052 with a frame jump carrying the row: to 3649
     * when confirmFlag is true, or to 3648 when it is false. A null or empty message shows
     * nothing. If the dialog closes without OK, confirmed is still false and
     * StockFunctionRequest(1) runs instead.
     */
    private void showConfirmDialog(String message, final boolean confirmFlag) {
        if (message == null || "".equals(message)) return;
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed = true;
                        ActionUtils.dispatch(3052, confirmFlag
                                ? (new SubStateMessage(0, new FrameJumpAction(3052, 3649, new SubStateMessage(6, dataSource))))
                                : (new SubStateMessage(0, new FrameJumpAction(3052,
                                3648, new SubStateMessage(6, dataSource)))));
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!confirmed) {
                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct ctrlStruct) {
        riskEvalResult = ctrlStruct.getStringValue(37000);
    }

    @Override
    public boolean handleTextDataReply(ResultMessage textStruct) {
        boolean handled = true;
        // Replies are routed by id. Any id other than 3059, 3009, 3032 and 3063 returns false so
        // the caller can handle it.
        switch (textStruct.getId()) {
            case 3059:
                AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("消息")
                        .setMessage(textStruct.getText()).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When the function value is 10000 and the trimmed risk result is
                                // blank, the "do the risk test first" notice is shown, and its OK
                                // goes to 3652. Otherwise, or when the flag is off, action 3649 is
                                // dispatched with the row.
                                if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                                        "otc_kh_fxcp", 0) == 10000) {
                                    if (riskEvalResult.trim().equals("")) {
                                        showAlertDialog("你尚未做风险测评，请先做风险测评！");
                                    } else {
                                        ActionUtils.dispatch(3649, new SubStateMessage(6, dataSource));
                                    }
                                } else {
                                    ActionUtils.dispatch(3649, new SubStateMessage(6, dataSource));
                                }
                            }
                        }).create();
                dialog.show();
                break;
            // 3009 and 3032 differ only in the jump target they cause: 3649 for 3009 and 3648 for
            // 3032.
            case 3009:
                showConfirmDialog(textStruct.getText(), true);
                break;
            case 3032:
                showConfirmDialog(textStruct.getText(), false);
                break;
            case 3063:
                String content = textStruct.getText();
                String decoded;

                try {
                    // The text is Base64 of GBK bytes. A decoding failure, or a missing GBK
                    // charset, puts an error message into decoded instead. That message contains
                    // no closing tag and does not start with "http", so it lands in the plain-text
                    // branch.
                    byte[] b = Base64Codec.decode(content, 0);
                    decoded = new String(b, "GBK");
                } catch (UnsupportedEncodingException e) {
                    decoded = "文本内容解析错误";
                } catch (IllegalArgumentException e) {
                    decoded = "文本内容解码错误";
                }
                int index = decoded.indexOf("</html>");
                // The index must be above 0, so a tag at position 0 counts as not found. Example:
                // for "<p>a</p></html>junk" the tag starts at 8, and substring(0, 15) keeps the 7
                // characters of "</html>" while dropping "junk". Each branch leaves exactly one of
                // webView and contentText visible.
                if (index > 0) {
                    webView.setVisibility(VISIBLE);
                    contentText.setVisibility(GONE);
                    String html = decoded.substring(0, index + 7); //截取到</html>结尾
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {
                    if (decoded.startsWith("http")) { //判断是否网页
                        webView.setVisibility(VISIBLE);
                        contentText.setVisibility(GONE);
                        webView.loadUrl(decoded);
                    } else { //显示无法识别的字符串
                        webView.setVisibility(GONE);
                        contentText.setVisibility(VISIBLE);
                        contentText.setText(decoded);
                    }
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Applies the themed text colour to the content and checkbox and a themed background to the
     * button. It runs last in onFinishInflate, after the views have been found.
     */
    private void initTheme() {
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        contentText.setTextColor(textColor);
        agreeCheckBox.setTextColor(textColor);
        agreeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Sends request 22283 with an empty body only when the otc_kh_fxcp function value is
        // 10000, the same condition under which the 3059 dialog checks riskEvalResult.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                "otc_kh_fxcp", 0) == 10000) {
            request0(22283, "");
        }
        int paramType = bridgeMessage.getType();
        Object param = bridgeMessage.getData();
        // Only type 6 data is taken as the row. Other types leave dataSource unchanged.
        if (paramType == 6) {
            dataSource = (TablePageAdapter.TableRow2) param;
        }
    }

    @Override
    public void onForeground() {
        // Clearing confirmed here makes each visit's confirm dialog start out as not yet
        // confirmed.
        confirmed = false;
        int[] ids = new int[] { 36685 };
        String[] values = new String[] { dataSource.getValue(0, 2631) };
        String checkAccountRequest = TradeRequestBuilder.create(ids, values).build();
        request0(22293, checkAccountRequest);
    }
}
