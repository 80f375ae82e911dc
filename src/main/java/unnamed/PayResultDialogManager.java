/*
 * A shared singleton that shows a payment-result dialog from a stored query string. setQuery
 * stores the string. show parses it into jumpType, jumpUrl and sid, then builds a two-button
 * confirm dialog when a non-empty jumpurl was found and a single-button success dialog otherwise.
 * Showing the dialog and each button click record a behavior string built from sid. Because the
 * instance is shared, parsed fields persist between calls.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class PayResultDialogManager {
    /**
     * These prefixes are matched at the start of each "&"-separated part of the query.
     */
    private static final String JUMP_URL_PARAM = "jumpurl=";
    private static final String SID_PARAM = "sid=";
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_JUMP = 2;
    
    public int jumpType;
    private String query = null;
    private String jumpUrl = null;
    public String sid = null;
    
    private static PayResultDialogManager instance;
    
    /**
     * The instance is created lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    synchronized public static PayResultDialogManager getInstance(){
        if(instance == null){
            instance = new PayResultDialogManager();
        }
        return instance;
    }
    
    public static interface ResultCallback{
        public void onCancel();
        public void onOk();
    }
    
    private PayResultDialogManager(){}
    
    /**
     * Parts are scanned from last to first, so for a repeated key the first occurrence is the one
     * assigned last and kept. For example, "sid=7&jumpurl=a%2Fb" gives sid "7", jumpUrl "a/b" and
     * TYPE_JUMP. A key missing from the query leaves the earlier value of jumpUrl or sid in place.
     */
    private void parseQuery(String query){
        if(TextUtils.isEmpty(query)){
            return;
        }
        String tmp[] = query.split("&");
        // Resetting the type on every parse means only a jumpurl in this query can select the
        // confirm dialog.
        jumpType = TYPE_DEFAULT;
        for(int i=tmp.length - 1; i >= 0; i--){
            if(tmp[i].startsWith(JUMP_URL_PARAM)){
                jumpUrl = tmp[i].substring(JUMP_URL_PARAM.length(), tmp[i].length());
                // Percent escapes are decoded and the result is trimmed. A jumpurl that is empty
                // or only whitespace keeps the default type.
                jumpUrl  = Uri.decode(jumpUrl).trim();
                if(!TextUtils.isEmpty(jumpUrl)){
                    jumpType = TYPE_JUMP;
                }
            }
            if(tmp[i].startsWith(SID_PARAM)){
                sid = tmp[i].substring(SID_PARAM.length(), tmp[i].length());
            }
        }
    }
    
    /**
     * The activity comes from the UI manager. OK calls the callback, records "pay.<sid>.ok" and
     * dismisses the dialog.
     */
    public Dialog createSuccessDialog(final ResultCallback callback){
        final Context context = MiddlewareProxy.getUiManager().getActivity();
        String ok = context.getString(R.string.button_ok);
        String tips = context.getString(R.string.pay_success);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(context,
                context.getString(R.string.revise_notice), tips, ok);
        TextView contentTV = (TextView)dialog.findViewById(R.id.prompt_content);
        if(contentTV != null)
        {
            contentTV.setGravity(Gravity.CENTER);
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onOk();
                }
                // String.format prints a null sid as "null", giving "pay.null.ok".
                MiddlewareProxy.saveBehaviorStr(String.format("pay.%s.ok", sid));
                dialog.dismiss();    
            }
        });
        return dialog;
    }
    
    /**
     * OK opens a browser page titled from resources and loaded with the parsed jumpUrl, then
     * dismisses, calls onOk and records the ok string. Cancel dismisses, calls onCancel and
     * records "pay.<sid>.cancel".
     */
    public Dialog createConfirmDialog(final ResultCallback callback){
        final Context context = MiddlewareProxy.getUiManager().getActivity();
        String cancel = context.getString(R.string.button_cancel);
        String ok = context.getString(R.string.button_ok);
        String tips = context.getString(R.string.paysuccess_tips);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(context,
                context.getString(R.string.revise_notice), tips, cancel, ok);
        TextView contentTV = (TextView)dialog.findViewById(R.id.prompt_content);
        if(contentTV != null)
        {
            contentTV.setGravity(Gravity.CENTER);
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageTitle = context.getString(R.string.gzngh_introproduct_text);
                ActionRequest2 action = new GotoFrameAction(1, 2804);
                SubStateMessage msg = new SubStateMessage(19, 
                        CommonBrowserLayout.createCommonBrowserEnity(pageTitle, getJumpUrl(PayResultDialogManager.this)));
                action.setParam(msg);
                MiddlewareProxy.executorAction(action);
                dialog.dismiss();
                if(callback != null){
                    callback.onOk();
                }
                MiddlewareProxy.saveBehaviorStr(String.format("pay.%s.ok", sid));
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback != null){
                    callback.onCancel();
                }
                MiddlewareProxy.saveBehaviorStr(String.format("pay.%s.cancel", sid));
            }
        });
        return dialog;
    }
    
    public void setQuery(String query){
        this.query = query;
    }
    
    /**
     * An unset or empty query shows nothing and leaves the parsed fields untouched.
     */
    public void show(ResultCallback callback){
        if(TextUtils.isEmpty(query)){
            return;
        }
        parseQuery(query);
        Dialog dialog = null;
        if(jumpType == TYPE_JUMP){
            dialog = createConfirmDialog(callback);
        } else {
            dialog = createSuccessDialog(callback);
        }
        if(dialog != null){
            MiddlewareProxy.saveBehaviorStr(String.format("pay.%s", sid));
            dialog.show();
        }
    }

    /**
     * A static accessor for jumpUrl, which the confirm dialog's click listener reads through the
     * outer instance.
     */
    public static String getJumpUrl(PayResultDialogManager instance) {
        return instance.jumpUrl;
    }
}
