/*
 * Shows a share dialog for one ShareHXDataModel and sends the data to the platform picked in it.
 * Each dialog-building method inflates a share view, gives it this object through
 * setWeiXinShowPopWindow, and wraps it in a cancel dialog kept in the dialog field.
 * shareToPlatform closes that dialog, reports the click, and dispatches by platform number to the
 * WeChat, Weibo or Tencent helpers; each helper branches on the data's share type. The cancel
 * button clears shareData and context, after which the dialog-building methods return early. The
 * static shareType holds the last platform across all instances.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.TencentShare;
import com.evtanix.android.component.share.WeiBoShare;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.android.component.share.WeixinDialog3;
import com.evtanix.android.component.share.WeixinDialog4;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class SharePopWindow {
    private static final String TAG = "SharePopWindow";

    private ShareHXDataModel shareData;
    private Context context;
    /**
     * 分享来源
     */
    private int fromType;
    /**
     * This is the most recently built dialog. shareToPlatform dismisses it, and the cancel
     * listeners reach it through getDialog.
     */
    private Dialog dialog;

    /**
     * Share key captured at construction and used in webpage_share event names; it stays null when
     * no data is given.
     */
    private String shareSource;

    /**
     * 最近一次选择的分享平台
     */
    public static int shareType = 1;

    /*
     * @param data 分享的数据
     *
     * @param fromType 分享来源
     */
    public SharePopWindow(ShareHXDataModel data, int fromType, Context context) {
        shareData = data;
        this.fromType = fromType;
        this.context = context;
        if (data != null) {
            shareSource = data.getShareKey();
        }
    }

    /**
     * When non-empty, this replaces the current page id as the prefix of click events for fromType
     * 1.
     */
    private String overrideTitle;

    public void setOverrideTitle(String title) {
        overrideTitle = title;
    }

    private String getPageId() {
        // An empty override falls through to the current page's id; with no page or no page info
        // the result is the empty string.
        if (overrideTitle != null && !"".equals(overrideTitle)) {
            return overrideTitle;
        }

        PageController pageController = MiddlewareProxy.getCurrentPage();
        if (pageController != null && pageController.getPageInfo() != null) {
            return pageController.getPageInfo().getPageId();
        }
        return "";
    }


    /**
     * 清楚数据。
     */
    private void clearFields() {
        if (shareData != null) {
            shareData = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * 分享到腾讯平台
     */
    private void shareToTencent(int type) {
        // The platform number, 4 or 5 from shareToPlatform, is passed on as the Tencent type.
        // Share types other than the three below share nothing.
        TencentShare tencentShare = new TencentShare();
        if (shareData.getShareType() == ShareConstants.WEBPAGE) {// 分享webpage
            tencentShare.share(shareData, type);
        } else if (shareData.getShareType() == ShareConstants.IMAGE_PAGE) {// 分享图片
            tencentShare.sharePic(shareData, type);
        } else if (shareData.getShareType() == ShareConstants.ONLY_WORDS) {// 分享纯文本
            tencentShare.shareWebPage(shareData, type);
        }
    }


    public void shareToPlatform(int platform) {
        // This runs even when no dialog was shown, so shareToPlatform can also be called directly.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        // The click is reported before sharing, whatever the outcome. Platform numbers outside 1
        // to 5 only close the dialog and go through reportShareClick.
        reportShareClick(platform);
        if (platform == 1) {// 微信好友
            shareToWeiXinFriend();
        } else if (platform == 2) {// 微信朋友圈
            shareToWeiXinFriends();
        } else if (platform == 3) {// 微博
            shareToSinaWeibo();
        } else if (platform == 4) {// QQ
            shareToTencent(platform);
        } else if (platform == 5) {// qq空间
            shareToTencent(platform);
        }
    }


    /**
     * 上报分享点击
     */
    private void reportShareClick(int type) {
        String weixin = "weixinhy";
        String friends = "weixinpy";
        String weibo = "weibo";
        String qq = "qq";
        String qqzone = "qqkj";
        // Stays empty for platform numbers outside 1 to 5.
        String from = "";
        if (type == 1) {
            from = weixin;
        } else if (type == 2) {
            from = friends;
        } else if (type == 3) {
            from = weibo;
        } else if (type == 4) {
            from = qq;
        } else if (type == 5) {
            from = qqzone;
        }
        // fromType 2 reports webpage_share.<tag>.<shareSource> even when the tag is empty;
        // platform 4, for example, gives webpage_share.qq.<shareSource>.
        if (fromType == 2) {
            StatisticsUtil.reportEvent(1, "webpage_share." + from + "." + shareSource, null, false);
        } else if (fromType == 1 && !TextUtils.isEmpty(from)) {
            StatisticsUtil.reportEvent(1, this.getPageId() + "." + from, null, false);
        }
    }


    /**
     * 显示客户端弹窗
     */
    private void showClientPopWindow2() {
        AmLog.logInfo("AM_SHARE", TAG + " showClientPopWindow()");
        // Once the cancel button has cleared the fields, this returns without building a dialog;
        // the other dialog builders check the same way.
        if (context == null || shareData == null) {
            return;
        }
        // Unlike the web windows, this one sets no dismiss listener and leaves the window size
        // unchanged, so other dismissals record nothing.
        WeixinDialog4 weixinDialog4 = (WeixinDialog4) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view4, null);
        weixinDialog4.setWeiXinShowPopWindow(this);
        dialog = DialogFactory.createCancelDialog(context, weixinDialog4, "取消", null, null);
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The behavior string is built from the share key before clearFields runs, because
                // getShareData returns null after clearing.
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.USER_FINANCIAL_INFORMATION_CANCEL_SHARE, getShareData(SharePopWindow.this).getShareKey()));
                getDialog(SharePopWindow.this).dismiss();
                clearReferences(SharePopWindow.this);
            }
        });
        dialog.show();
    }

    /**
     * These static readers take the instance explicitly; the anonymous listeners use them to reach
     * this object's fields.
     */
    private static ShareHXDataModel getShareData(SharePopWindow popWindow) {
        return popWindow.shareData;
    }

    private static Dialog getDialog(SharePopWindow popWindow) {
        return popWindow.dialog;
    }

    private static void clearReferences(SharePopWindow popWindow) {
        popWindow.clearFields();
    }

    /**
     * 显示网页弹窗
     */
    private void showWebPopWindowThree() {
        AmLog.logInfo("AM_SHARE", TAG + " showWebPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        // showWebPopWindowTwo differs only in inflating view_weixin_dialog_view2 into the same
        // WeixinDialog3 type.
        WeixinDialog3 weixinDialog = (WeixinDialog3) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view3, null);
        weixinDialog.setWeiXinShowPopWindow(this);
        dialog = DialogFactory.createCancelDialog(context, weixinDialog, "取消", null, null);
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog(SharePopWindow.this).dismiss();
                clearReferences(SharePopWindow.this);
            }
        });
        // Fires when the dialog is dismissed without a share. shareToPlatform removes it before
        // dismissing, so a completed share is not reported as a cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This listener also runs when the cancel button dismisses the dialog, so a cancel
                // is reported as webpage_share.quxiao.<shareSource>.
                StatisticsUtil.reportEvent(1, "webpage_share.quxiao." + getShareSource(SharePopWindow.this), null, false);

            }
        });
        // The window's own attribute object is edited, with width set to
        // HexinUtils.getWindowWidth() and both margins set to 1.0, then passed back through
        // onWindowAttributesChanged before show.
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.horizontalMargin = 1.0f;
        dialogParams.verticalMargin = 1.0f;
        dialogParams.width = HexinUtils.getWindowWidth();
        dialog.onWindowAttributesChanged(dialogParams);
        dialog.show();
    }

    private static String getShareSource(SharePopWindow sharePopWindow) {
        return sharePopWindow.shareSource;
    }

    /**
     * 显示网页弹窗
     */
    private void showWebPopWindowTwo() {
        AmLog.logInfo("AM_SHARE", TAG + " showWebPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        WeixinDialog3 weixinDialog2 = (WeixinDialog3) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view2, null);
        weixinDialog2.setWeiXinShowPopWindow(this);
        dialog = DialogFactory.createCancelDialog(context, weixinDialog2, "取消", null, null);
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog(SharePopWindow.this).dismiss();
                clearReferences(SharePopWindow.this);
            }
        });
        // Reports a cancel on any dismissal that shareToPlatform did not start, the same as in
        // showWebPopWindowThree.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatisticsUtil.reportEvent(1, "webpage_share.quxiao." + getShareSource(SharePopWindow.this), null, false);
            }
        });
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.horizontalMargin = 1.0f;
        dialogParams.verticalMargin = 1.0f;
        dialogParams.width = HexinUtils.getWindowWidth();
        dialog.onWindowAttributesChanged(dialogParams);
        dialog.show();
    }


    /**
     * 显示客户端弹窗逻辑
     */
    public boolean show4() {
        AmLog.logInfo("AM_SHARE", TAG + " show() mFromType=" + fromType);
        // fromType 1 gets the client window without resizing; fromType 2 gets the full-width
        // variant. The result is true in every case, including any other fromType, which shows
        // nothing.
        int from = fromType;
        if (from == 1) {
            showClientPopWindow2();
        } else if (from == 2) {
            this.showClientPopWindowNoReport();
        }
        return true;
    }

    /** Shows the web share window with every social platform. */
    public void showAllSocial() {
        showWebPopWindowThree();
    }

    /**
     * @Description: 显示分享方式
     */
    public void showByShareType() {
        // shareData must be non-null here. Text-only data gets the view3 window and image data the
        // view2 window; any other share type, such as WEBPAGE, shows nothing.
        if (shareData.getShareType() == ShareConstants.ONLY_WORDS) {
            this.showWebPopWindowThree();

        } else if (shareData.getShareType() == ShareConstants.IMAGE_PAGE) {
            this.showWebPopWindowTwo();
        }
    }


    /**
     * 显示客户端弹窗，不上报弹窗关闭
     */
    private void showClientPopWindowNoReport() {
        AmLog.logInfo("AM_SHARE", TAG + " showWebPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        // Same dialog as showClientPopWindow2 but sized to the full window width; the cancel
        // button still saves the behavior string.
        WeixinDialog4 weixinDialog4 = (WeixinDialog4) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view4, null);
        weixinDialog4.setWeiXinShowPopWindow(this);
        dialog = DialogFactory.createCancelDialog(context, weixinDialog4, "取消", null, null);
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.USER_FINANCIAL_INFORMATION_CANCEL_SHARE, getShareData(SharePopWindow.this).getShareKey()));
                getDialog(SharePopWindow.this).dismiss();
                clearReferences(SharePopWindow.this);
            }
        });
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.horizontalMargin = 1.0f;
        dialogParams.verticalMargin = 1.0f;
        dialogParams.width = HexinUtils.getWindowWidth();
        dialog.onWindowAttributesChanged(dialogParams);
        dialog.show();

    }


    /**
     * 分享到新浪微博
     */
    public boolean shareToSinaWeibo() {
        AmLog.logInfo("AM_SHARE", TAG + " onShareSinaWeiBo()");
        // Shares only when the data and its share key are non-null, and returns false either way.
        if (shareData != null && null != shareData.getShareKey()) {
            // shareType is static and shared across instances. The two WeChat methods set it to 1
            // and 2, matching their shareToPlatform numbers, and shareToTencent leaves it
            // unchanged.
            shareType = 3;
            new WeiBoShare().shareToSinaWeibo(shareData);
        }
        return false;
    }

    /**
     * 分享到微信朋友
     */
    public boolean shareToWeiXinFriend() {
        AmLog.logInfo("AM_SHARE", TAG + " onShareWeiXinFriend()");
        // Needs data with a non-null share key, and then returns true even if the share type
        // matches none of the branches.
        if (shareData != null && null != shareData.getShareKey()) {
            shareType = 1;
            WeiXinShare weiXinShare = new WeiXinShare(context);
            if (shareData.getShareType() == ShareConstants.WEBPAGE) {// 微信网页分享
                // For web pages with a non-blank subtitle, the content is overwritten on the
                // shared data: title A and subtitle B give "A B". Otherwise the existing content
                // is kept.
                if (shareData.getSubTitle() != null && !"".equals(shareData.getSubTitle().trim())) {
                    shareData.setContent(shareData.getTitle() + " " + shareData.getSubTitle());
                }
                weiXinShare.shareWebPage(shareData, 1);
            } else if (shareData.getShareType() == ShareConstants.IMAGE_PAGE) {// 微信分享图片
                weiXinShare.sharePic(shareData, 1);
            } else if (shareData.getShareType() == ShareConstants.ONLY_WORDS) {
                weiXinShare.shareText(shareData, 1);
            }
            return true;
        } else {
            AmLog.logInfo("AM_SHARE", TAG + " onShareWeiXinFriend data illegal");
        }

        return false;
    }

    /**
     * 分享到微信朋友圈
     */
    public boolean shareToWeiXinFriends() {
        AmLog.logInfo("AM_SHARE", TAG + " onShareWeiXinFriends()");
        if (shareData != null && null != shareData.getShareKey()) {
            shareType = 2;
            WeiXinShare weiXinShare = new WeiXinShare(context);
            if (shareData.getShareType() == ShareConstants.WEBPAGE) {// 微信朋友圈分享网页
                // A non-empty suffix wins and is appended without a space: title A and suffix -x
                // give "A-x". Otherwise the subtitle rule from shareToWeiXinFriend applies.
                if (!TextUtils.isEmpty(shareData.getSuffix())) {
                    shareData.setContent(shareData.getTitle() + shareData.getSuffix());
                } else {
                    if (shareData.getSubTitle() != null && !"".equals(shareData.getSubTitle().trim())) {
                        shareData.setContent(shareData.getTitle() + " " + shareData.getSubTitle());
                    }
                }
                weiXinShare.shareWebPage(shareData, 2);
            } else if (shareData.getShareType() == ShareConstants.IMAGE_PAGE) {// 微信分享图片
                weiXinShare.sharePic(shareData, 2);
            } else if (shareData.getShareType() == ShareConstants.ONLY_WORDS) {
                weiXinShare.shareText(shareData, 2);
            }
            return true;
        } else {
            AmLog.logInfo("AM_SHARE", TAG + " onShareWeiXinFriends data illegal");
        }
        return false;
    }

}
