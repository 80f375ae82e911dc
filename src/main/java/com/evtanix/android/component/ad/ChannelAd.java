/*
 * Created on the first getInstance call, it shows a channel ad at most once per ad id and holds a
 * pending reward jump until it can be made. showChannelAds builds an AdModel from the id and a URL
 * formatted from a string resource with the source id, then hands it to a main-looper handler. The
 * handler checks a stored flag for that id, opens frame 2809 carrying the model under type 43, and
 * sets the flag. handleReward stores the jump on the main thread and either jumps at once or goes
 * to login, leaving the stored jump for a later doJump.
 */
package com.evtanix.android.component.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.SubStateMessage;
import unnamed.JumpParams;
import unnamed.LoginManager;
import unnamed.PreferenceUtil;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.GotoFrameAction;

/**
 * 渠道广告单例
 */

public class ChannelAd {
    private static ChannelAd channelAd;
    private JumpParams model; // 缓存奖励规则跳转信息
    private AdShowHandler myHandler = new AdShowHandler(Looper.getMainLooper()); // 显示奖励广告

    private ChannelAd() {

    }

    public static ChannelAd getInstance() {
        if (channelAd == null) {
            channelAd = new ChannelAd();
        }
        return channelAd;
    }

    /**
     * 显示渠道广告，只显示一次。
     *
     * @param id 渠道广告标识
     */
    public void showChannelAds(String id) {
        if (id == null) return;
        AdModel model = createChannelAdModel(id);
        if (model == null || !model.isValid()) {
            return;
        }
        // The handler runs on the main looper, so the preference check and the frame switch happen
        // on the main thread whichever thread calls this.
        Message msg = myHandler.obtainMessage();
        msg.obj = model;
        myHandler.sendMessage(msg);
    }

    private AdModel createChannelAdModel(String id) {
        AdModel model = new AdModel();
        String url = String.format(HexinApplication.getInstance().getResources().getString(R.string.channel_ad_url), MiddlewareProxy.getSourceId());
        model.targetId = id;
        model.url = url;
        return model;
    }

    public JumpParams getModel() {
        return model;
    }

    public void setModel(JumpParams model) {
        this.model = model;
    }

    private void jumpToDialog(AdModel model) {
        if (model == null) return;
        ActionRequest2 actionRequest = new GotoFrameAction(1, 2809, false);
        // Type 43 is the message type that ChannelAdView.parseRuntimeParam looks for before
        // loading the ad page.
        SubStateMessage subMessage = new SubStateMessage(43, model);
        actionRequest.setParam(subMessage);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * 保存奖励规则跳转信息，并判断是否需要登录，若需要就跳转到登录页面，不需要就直接跳转
     */
    public void handleReward(final JumpParams jumpParams) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                setModel(jumpParams);
                // When user info is temporary the jump stays in model, so a doJump call after
                // login can still make it.
                if (!MiddlewareProxy.isUserInfoTemp()) {
                    doJump();
                } else {
                    jumptoLoginPage();
                }
            }
        });
    }

    public void doJump() {
        if (model == null) return;
        // The check above sees model at call time, but the posted task reads the field when it
        // runs. Clearing the field after jumping makes a second doJump return early.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                JumpHelper.jumpByModel(model);
                model = null;
            }
        });
    }

    private void jumptoLoginPage() {
        LoginManager.getInstance().gotoLogin();
    }

    /**
     * 广告弹框模型
     */
    public class AdModel {
        public String targetId;
        public String url;

        public boolean isValid() {
            if (targetId == null || "".equals(targetId)) {
                return false;
            }
            if (url == null || "".equals(url)) {
                return false;
            }
            return true;
        }
    }

    /**
     * 在主线程中显示渠道广告弹框，每个广告只提示一次
     */
    public class AdShowHandler extends Handler {

        public AdShowHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof AdModel) {
                AdModel model = (AdModel) msg.obj;
                int isShowed = PreferenceUtil.getInt(HexinApplication.getInstance(), "_sp_channelad_show" + model.targetId, "sp_channelad_show", 0);
                // 只有该广告没显示过的才跳转，只显示一次
                if (isShowed == 0) {
                    jumpToDialog(model);
                    // The flag is written after the jump and keyed by targetId, so each id is
                    // tracked separately.
                    PreferenceUtil.putInt(HexinApplication.getInstance(), "_sp_channelad_show" + model.targetId, "sp_channelad_show", 1);
                }
            }
        }
    }//AdShowHandler
}
