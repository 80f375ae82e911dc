/*
 * Container view whose tag ("xw", "gg" or "yb") selects a content type, which picks its title and
 * its feedback dialog. getTitleStruct sets a title only in bankuai mode, built from the type label
 * plus a self-stock or group prefix. On the first foreground call per instance, and only when
 * canShowFeedback allows it, a per-type show counter kept in preferences is raised. The dialog
 * opens when that count reaches MAX_SHOW_TIMES, and its buttons either dismiss it or open a
 * browser frame at the feedback URL. The other container callbacks do nothing or return false.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BrowserEntity;
import unnamed.BaseComponentContainer;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PreferenceUtil;
import unnamed.StatisticsUtil;
import unnamed.StockGroup;
import unnamed.StockManager;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class SelfStockXWContainer extends RelativeLayout implements 
        OnClickListener, BaseComponentContainer {
    private final static String TAG_XW = "xw";
    private final static String TAG_GG = "gg";
    private final static String TAG_YB = "yb";
    private final static int TYPE_NONE = -1;
    private final static int TYPE_XW = 1;
    private final static int TYPE_GG = 2;
    private final static int TYPE_YB = 3;
    private final static String FEEDBACK_PAGE_ID = "G037.08.144";
    private final static int MAX_SHOW_TIMES = 3;
    /**
     * Refreshed from the tag on each foreground call; showFeedbackDialog reads it to pick the
     * dialog text and URL.
     */
    private int type;
    private String dialogContent;
    private String feedbackUrl;
    public SelfStockXWContainer(Context context) {
        super(context);
    }

    public SelfStockXWContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Limits the feedback check to the first foreground call of this instance.
     */
    private boolean firstShow = true;
    @Override
    public void onComponentContainerForeground() {
        type = getType();
        if (firstShow) {
            firstShow = false;
            if(canShowFeedback())
            {
                if (type != TYPE_NONE) {
                    String key = "";
                    if(type == TYPE_XW){
                        key = "sp_key_show_xw_times";
                    } else if(type == TYPE_GG){
                        key = "sp_key_show_gg_times";
                    }
                    // Example: stored counts 0, 1 and 2 become 1, 2 and 3 on three successive
                    // first foreground calls, and the dialog opens on the third; count 3 is then
                    // saved as 4, after which the counter stops rising and the dialog does not
                    // open again.
                    int times = PreferenceUtil.getInt(getContext(),
                            "_sp_show_selfstock_feedback", key, 0);
                    if(times <= MAX_SHOW_TIMES ){
                        times++;
                        PreferenceUtil.putInt(getContext(),
                                "_sp_show_selfstock_feedback", key,
                                times);
                    }
                    if(times == MAX_SHOW_TIMES){
                        showFeedbackDialog();
                    }
                }
            }
        }
    }
    private void showFeedbackDialog()
    {
        if(type == TYPE_XW)
        {
            dialogContent = getContext().getString(R.string.feedback_content_xw);
            feedbackUrl = getContext().getString(R.string.feedback_xw_url);
        }else if(type == TYPE_GG)
        {
            dialogContent = getContext().getString(R.string.feedback_content_gg);
            feedbackUrl = getContext().getString(R.string.feedback_gg_url);
        }
        // The dialog is built with DialogFactory's confirm layout; the code below expects it to
        // contain cancel_btn and ok_btn.
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(),
                getContext().getString(R.string.feedback_dialog_title),
                dialogContent,
                getContext().getString(R.string.feedback_no_problem),
                getContext().getString(R.string.feedback_dialog_has_problem));
        Button noProbleButton = (Button)dialog.findViewById(R.id.cancel_btn);

        noProbleButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                StatisticsUtil.recordClick("diaocha.meiyou");
            }
        });
        Button hasProbleButton = (Button)dialog.findViewById(R.id.ok_btn);
        // This button dismisses the dialog, records a click and opens frame 2804 with a
        // BridgeMessage that carries a BrowserEntity holding feedbackUrl and the feedback title.
        hasProbleButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                StatisticsUtil.recordClick("diaocha.tiyijian");
                ActionRequest2 req = new GotoFrameAction(1, 2804);
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.url = feedbackUrl;
                browserEntity.title = getContext().getString(R.string.feedback_title);
                BridgeMessage message = new BridgeMessage(19, browserEntity);
                req.setMessage(message);
                MiddlewareProxy.executorAction(req);
            }
        });
        dialog.show();
    }
    @Override
    public void onComponentContainerBackground() {
        
    }
    private String getCurrentBankuaiTitle() {
        String title = "";
        // The label comes from the type; an unknown type leaves it empty, so only the prefix
        // remains.
        if (getType() == TYPE_XW) {
            title = getResources().getString(R.string.stock_xw);
        } else if (getType() == TYPE_GG) {
            title = getResources().getString(R.string.stock_gg);
        } else if(getType() == TYPE_YB){
            title = getResources().getString(R.string.stock_yb);
        }
        // In self-stock mode the self-stock label is put in front; otherwise the current group's
        // name is, or nothing when no group is set.
        if (StockManager.instance().isSelfStockMode()) {
            title = getResources().getString(R.string.zixuangu_car) + title;
        } else {
            StockGroup group = StockManager.instance().getCurrentGroup();
            if (null != group) {
                title = group.getName() + title;
            }
        }
        return title;
    }
    private int getType(){
        // Expects a tag to be set, since toString is called on it directly; any value other than
        // the three tags maps to TYPE_NONE.
        String value = getTag().toString();
        if(TAG_XW.equals(value)){
            return TYPE_XW;
        } else if (TAG_GG.equals(value)){
            return TYPE_GG;
        } else if (TAG_YB.equals(value)){
            return TYPE_YB;
        }
        return TYPE_NONE;
    }
    /**
     * The feedback counting in onComponentContainerForeground proceeds only when this returns
     * true.
     */
    private boolean canShowFeedback(){
    	return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitleView(ViewFactory.createTitleView(getContext()));
        // Outside bankuai mode, the title view is set but no title text is.
        if (StockManager.instance().isBankuaiMode()) {
            ts.setTitle(getCurrentBankuaiTitle());
        }
        return ts;
    }
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onComponentContainerRemove() {
        
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

}
