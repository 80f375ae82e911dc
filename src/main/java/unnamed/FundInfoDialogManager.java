/*
 * Builds and shows a confirmation dialog for fund information, either parsed from a DataResponse
 * or built from a ResultMessage caption and content, and turns its optional link text into
 * clickable spans. Each show first rebuilds linkMap with the force-read link texts, then
 * showDialog creates the dialog on the UI thread. The agree checkbox is blocked while any
 * force-read entry is unread, and the OK button follows the checkbox. Clicking a link either opens
 * its url directly or first fetches a JSON url on a thread pool. It then dismisses the dialog and
 * executes a goto action. The singleton's dialog, canDismiss and linkMap fields are shared between
 * the dialog callbacks and those background tasks.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.fundinfo.FundInfoCheckBox;
import com.evtanix.android.weituo.fundinfo.FundInfoDialogBean;
import com.evtanix.android.weituo.fundinfo.FundInfoRequestBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基金信息弹窗管理类，支持超链接点击
 */
public class FundInfoDialogManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static FundInfoDialogManager instance;
    
    /**
     * The dialog most recently created by createFundInfoDialog; sendOpenRequest and the request
     * task dismiss it, and reset clears it.
     */
    private ConfirmDialog dialog;
    
    /**
     * Set to false by sendOpenRequest just before it dismisses the dialog to open a link. The
     * dismiss listener then leaves the page intercepting its lifecycle; onShow and the failure
     * paths set it back to true.
     */
    private boolean canDismiss = true;
    
    /**
     * Maps force-read link text to its read state in list order. It is replaced only when
     * buildLinkMap finds an item list; otherwise the previous map stays.
     */
    private HashMap<String, ForceReadItem> linkMap;

    private FundInfoDialogManager() {
    }

    public static final FundInfoDialogManager getInstance() {
        if (instance == null) {
            instance = new FundInfoDialogManager();
        }

        return instance;
    }
    
    /**
     * Returns without touching linkMap when the bean, its link or its item list is null. Only
     * force-read items get entries, each starting unread, and items sharing the same text collapse
     * into one entry.
     */
    private void buildLinkMap(FundInfoDialogBean fundInfoDialogBean) {
        if (fundInfoDialogBean == null) {
            return;
        }
        FundInfoDialogBean.SuperLink superLink = fundInfoDialogBean.superLink;
        if (superLink == null) {
            return;
        }
        List<FundInfoDialogBean.SuperLink.ItemBean> itemBeanList = superLink.itemBeanList;
        if (itemBeanList == null) {
            return;
        }

        linkMap = new LinkedHashMap<>();
        
        for (int i = 0; i < itemBeanList.size(); i++) {
            FundInfoDialogBean.SuperLink.ItemBean itemBean = itemBeanList.get(i);
            //如果是强制阅读的
            if (itemBean.isForceRead()) {
                String key = itemBean.text;
                ForceReadItem item = new ForceReadItem(key, false);
                linkMap.put(key, item);
            }
        }
    }

    /**
     * linkMap is rebuilt before showDialog so that the new dialog's checkbox checks this
     * response's force-read entries.
     */
    public void showFundInfo(Context context, DataResponse binaryResponse, FundInfoPage page) {
        FundInfoDialogBean bean = FundInfoManager.getInstance().parseDialogBean(binaryResponse);
        buildLinkMap(bean);
        showDialog(bean, context, page);
    }

    /**
     * Same flow as showFundInfo, but the bean is built from the result's caption and content for
     * the given fund code.
     */
    public void showFundInfoByCaption(Context context, ResultMessage result, String fundCode, FundInfoPage page) {
        FundInfoDialogBean bean = FundInfoManager.getInstance().createDialogBean(context, result.getCaption(), result.getContent(), fundCode);
        buildLinkMap(bean);
        showDialog(bean, context, page);
    }

    public boolean hasFundInfo(DataResponse binaryResponse) {
        return FundInfoManager.getInstance().containsFundInfo(binaryResponse);
    }

    /**
     * Makes each link item in the bean's full text clickable, wiring it to a LinkClickCallback
     * that carries everything needed to open that item.
     */
    public void bindLinkText(Context context, TextView textView, FundInfoDialogBean bean, FundInfoPage page) {
        if (bean == null || bean.superLink == null) {
            return;
        }

        SpannableString spannableString = new SpannableString(bean.superLink.fullText);
        final ArrayList<Integer> hitgLigtIndex = bean.hitgLigtIndex;
        // Without highlight indices the full text is still shown, just with no clickable parts.
        if (hitgLigtIndex != null && hitgLigtIndex.size() > 0) {
            List<FundInfoDialogBean.SuperLink.ItemBean> itemBeanList = bean.superLink.itemBeanList;
            // The loop runs over every item, so the index list must hold two entries per item.
            for (int i = 0; i < itemBeanList.size(); i++) {
                final String url = itemBeanList.get(i).url;
                final String text = itemBeanList.get(i).text;
                final String jsonUrl = itemBeanList.get(i).jsonUrl;
                final boolean forceRead = itemBeanList.get(i).isForceRead();
                LinkSpan linkSpan = new LinkSpan(new LinkClickCallback(this, jsonUrl, page, forceRead, context, text, url));

                // Item i spans [index(2i), index(2i+1)); for example, indices [4, 10, 15, 20] make
                // item 0 cover characters 4 to 9 and item 1 cover characters 15 to 19.
                spannableString.setSpan(linkSpan, bean.hitgLigtIndex.get(i * 2).intValue(), bean.hitgLigtIndex.get(i * 2 + 1).intValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // LinkMovementMethod is needed so that touches on the text are dispatched to its spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);

    }
    
    /**
     * All dialog building runs on the UI thread; a null bean yields no dialog and nothing is
     * shown.
     */
    public void showDialog(final FundInfoDialogBean bean, final Context context, final FundInfoPage page) {
        UiThreadHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                
                final ConfirmDialog customDialog = getInstance().createFundInfoDialog(bean, context, page);
                
                if (customDialog == null) {
                    return;
                }

                final Button cButton = (Button) customDialog.findViewById(R.id.cancel_btn);
                cButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (customDialog != null && customDialog.isShowing()) {
                            customDialog.dismiss();
                        }
                    }
                });

                final Button button = (Button) customDialog.findViewById(R.id.ok_btn);

                FundInfoCheckBox checkBox = (FundInfoCheckBox) customDialog.findViewById(R.id.has_agree_fund_des);
                checkBox.setClickInterceptor(new FundInfoCheckBox.ClickInterceptor() {
                    @Override
                    public boolean shouldIntercept() {
                        //存在未阅读的强制阅读条目时拦截勾选
                        if (linkMap != null) {
                            // Any entry still marked unread blocks the check.
                            Set<Map.Entry<String, ForceReadItem>> entries = linkMap.entrySet();
                            for (Map.Entry<String, ForceReadItem> entry : entries) {
                                ForceReadItem value = entry.getValue();
                                //强制阅读条目尚未阅读
                                if (!value.hasRead) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onIntercepted() {
                        // The empty key fills the tip's placeholder when there is no map or no
                        // unread entry.
                        String key = "";

                        //linkMap为空时使用空白条目名提示
                        if (linkMap == null) {
                            ToastUtil.makeText(context, context.getString(R.string.hx_fund_info_read_tips, key), 2000, 1).show();
                            return;
                        }

                        Set<Map.Entry<String, ForceReadItem>> entries = linkMap.entrySet();
                        //遍历linkMap,若item的强制阅读标志为false(未阅读)，则toast提示
                        for (Map.Entry<String, ForceReadItem> entry : entries) {
                            ForceReadItem value = entry.getValue();
                            if (!value.hasRead) {
                                // Only the first unread entry is named, in the order the items
                                // arrived, because buildLinkMap fills a LinkedHashMap.
                                ToastUtil.makeText(context, context.getString(R.string.hx_fund_info_read_tips, entry.getKey()), 2000, 1).show();
                                return;
                            }
                        }
                        ToastUtil.makeText(context, context.getString(R.string.hx_fund_info_read_tips, key), 2000, 1).show();
                    }
                });

                // OK is enabled only while the agreement box is checked.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            button.setEnabled(true);
                        } else {
                            button.setEnabled(false);
                        }
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        page.doOkButtonAction();
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                });

                button.setTextColor(ThemeManager.getColorStateList(context, R.color.fund_info_ok_button_text_color));

                // With link text, OK starts out matching the checkbox; without it, the button
                // keeps its initial state.
                if (bean.superLink != null && !TextUtils.isEmpty(bean.superLink.fullText)) {//有超链时
                    button.setEnabled(checkBox.isChecked());
                }

                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dismiss that follows a link click keeps lifecycle interception on,
                        // while any other dismiss turns it off.
                        if (canDismiss) {
                            page.setIsIntercptLifeCycle(false);
                        } else {
                            page.setIsIntercptLifeCycle(true);
                        }
                    }
                });
                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Reset on every show so that a false left by an earlier link click does
                        // not carry into this dialog.
                        page.setIsIntercptLifeCycle(false);
                        canDismiss = true;
                    }
                });

                customDialog.show();
            }
        });
    }
    
    /**
     * Clears the current dialog and restores canDismiss; linkMap is left as it is.
     */
    public void reset() {
        dialog = null;
        canDismiss = true;
    }

    public ConfirmDialog getCurrentDialog() {
        return dialog;
    }
    
    /**
     * Returns null for a null bean. The extra section is hidden when there is no link text, and
     * the created dialog replaces the stored one.
     */
    public ConfirmDialog createFundInfoDialog(FundInfoDialogBean bean, Context context, FundInfoPage page) {
        if (bean == null) {
            return null;
        }
        String okString = context.getResources().getString(R.string.label_ok_key);
        String cancleString = context.getResources().getString(R.string.button_cancel);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fund_info_layout, null);
        if (bean.superLink == null || TextUtils.isEmpty(bean.superLink.fullText)) {
            contentView.findViewById(R.id.ll_fund_extra).setVisibility(View.GONE);
        } else {//有超链时
            TextView extra_text = (TextView) contentView.findViewById(R.id.extra_text);
            bindLinkText(context, extra_text, bean, page);
        }

        TextView contentTextView = (TextView) contentView.findViewById(R.id.prompt_content);
        contentTextView.setText(bean.message);
        dialog = DialogFactory.createViewDialog(context, bean.topContent.title, contentView, cancleString, okString, true);

        return dialog;
    }

    private void postOpenRequest(String url, String title, ForceReadItem forceRead, FundInfoPage page) {
        // FundInfoRequestTask calls this from a pool thread, so the dialog and page work is posted
        // to the UI thread.
        UiThreadHelper.runOnUiThread(() -> sendOpenRequest(page, url, title, forceRead));
    }

    private void sendOpenRequest(FundInfoPage page, String url, String title, ForceReadItem forceRead) {

        // canDismiss must be false before dismiss() so that the dismiss listener keeps the page
        // intercepting its lifecycle while the linked page opens.
        canDismiss = false;//此时不可dismiss dialog
        page.setIsIntercptLifeCycle(true);
        dialog.dismiss();
        ActionRequest2 gotoAction = new GotoFrameAction(1, 9999);
        BridgeMessage bridgeMessage = new BridgeMessage(108, "");
        bridgeMessage.putExtra("fund_info_url", url);
        bridgeMessage.putExtra("fund_info_pdf_title", title);
        // The strong-read flag is true exactly when a force-read item was found in linkMap;
        // ordinary links pass null and false.
        boolean isForceRead = false;
        if (forceRead != null) {
            isForceRead = true;
            bridgeMessage.putExtra("fund_info_strong_info", forceRead);
        }
        bridgeMessage.putExtra("fund_info_strong_read", isForceRead);
        gotoAction.setParam(bridgeMessage);
        MiddlewareProxy.executorAction(gotoAction);
    }

    private void showNoticeDialog(Context context, String msg) {
        // Falls back to the current activity when no context is given.
        context = context == null ? MiddlewareProxy.getCurrentActivity() : context;
        Dialog dlg = DialogFactory.createMessageDialog(context, context.getString(R.string.revise_notice),
                msg, context.getString(R.string.button_ok));
        View view = dlg.findViewById(R.id.ok_btn);
        view.setOnClickListener(v -> dlg.dismiss());
        dlg.show();
    }

    /**
     * Holds everything one link needs on click so that the click and the background request can
     * both act on it later.
     */
    static class LinkClickCallback implements LinkSpan.ClickCallback {
        LinkClickCallback(FundInfoDialogManager manager, String jsonUrl, FundInfoPage page, boolean forceRead, Context context, String text, String url) {
            this.manager = manager;
            this.jsonUrl = jsonUrl;
            this.page = page;
            this.forceRead = forceRead;
            this.context = context;
            this.text = text;
            this.url = url;
        }

        private final FundInfoDialogManager manager;

        private final String jsonUrl;

        private final FundInfoPage page;

        private final boolean forceRead;

        private final Context context;

        private final String text;

        private final String url;

        @Override
        public void onLinkClick() {
            // A non-empty jsonUrl means the real url must first be fetched off the UI thread;
            // otherwise the item's url is opened directly, with a null item for links that are not
            // force-read.
            if (!TextUtils.isEmpty(jsonUrl)) {
                ThreadPool.getExecutor().execute(new FundInfoRequestTask(this));
            } else {
                ForceReadItem forceReadItem = manager.linkMap.get(text);
                manager.postOpenRequest(url, text, forceReadItem, page);
            }
        }
    }

    static class FundInfoRequestTask implements Runnable {

        FundInfoRequestTask(LinkClickCallback callback) {
            this.callback = callback;
        }

        private final LinkClickCallback callback;

        @Override
        public void run() {
            // Runs on a pool thread, so the JSON request blocks only that thread.
            String jsonString = HexinUtils.requestJsonString(callback.jsonUrl);
            FundInfoRequestBean requestBean = JsonParser.fromString(jsonString, FundInfoRequestBean.class);
            // When no bean can be parsed, canDismiss and interception are restored on the UI
            // thread. A force-read link closes the dialog and shows a notice naming the link,
            // while any other link just shows a toast.
            if (requestBean == null) {
                final FundInfoPage page = callback.page;
                final boolean forceRead = callback.forceRead;
                final Context context = callback.context;
                final String text = callback.text;
                UiThreadHelper.runOnUiThread(() -> {
                    callback.manager.canDismiss = true;
                    page.setIsIntercptLifeCycle(false);
                    if (forceRead) {
                        callback.manager.dialog.dismiss();
                        callback.manager.showNoticeDialog(context, context.getString(R.string.hx_fund_info_lack_error_format, text));
                    } else {
                        String msg = context.getString(R.string.hx_fund_info_no_data, text);
                        ToastUtil.makeText(context, msg, 2000, 1).show();
                    }
                });
                return;
            }
            // Success requires both a normal request status and a non-empty url; otherwise the
            // server's msg is shown, as a notice for force-read links and as a toast for others.
            boolean requestNormal = requestBean.isRequestNormal();
            if (requestNormal && !TextUtils.isEmpty(requestBean.url)) {
                // Looked up again here because linkMap may have been rebuilt since the click.
                ForceReadItem forceReadItem = callback.manager.linkMap.get(callback.text);
                callback.manager.postOpenRequest(requestBean.url, callback.text, forceReadItem, callback.page);
            } else {
                final FundInfoPage page = callback.page;
                final boolean forceRead = callback.forceRead;
                final Context context = callback.context;
                UiThreadHelper.runOnUiThread(() -> {
                    callback.manager.canDismiss = true;
                    page.setIsIntercptLifeCycle(false);
                    if (forceRead) {
                        callback.manager.dialog.dismiss();
                        callback.manager.showNoticeDialog(context, requestBean.msg);
                    } else {
                        ToastUtil.makeText(context, requestBean.msg, 2000, 1).show();
                    }
                });
            }
        }
    }
}
