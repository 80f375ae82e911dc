/*
 * Runs the share flow for an edited image from two items, wx and wx_circle. A click first asks the
 * ShareCallback to supply the bitmap, then shows a loading dialog. The share parameters are then
 * built from shareBitmap on a ThreadPool worker. The result is posted as MSG_SAVE_AND_SHARE to
 * handler, whose handleMessage dismisses the dialog, passes non-empty content to the host
 * activity's shareImage for the chosen platform, and recycles the bitmap. shareBitmap is thus used
 * on both the worker thread and the handler's thread, and has to be set through setShareBitmap
 * again before each share.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.FileUtil;
import unnamed.LoadingDialog;
import unnamed.ShareParamBuilder;
import unnamed.ThreadPool;
import unnamed.ToastUtil;

/**
 * 截图分享页面
 */
public class PhotoEditShare extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PhotoEditShare";
    private static final String ACTION_MEDIA_SCANNER_SCAN_FILE = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
    private static final int MSG_SAVE_AND_SHARE = 1;
    private static final int IMAGE_SIZE_LIMIT = 512 * 1024;
    /**
     * Read on the worker in buildShareContent and recycled by the handler after each share
     * attempt, so every share needs a new bitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Notified at the start of every click so the owner can call setShareBitmap before content is
     * built.
     */
    private ShareCallback callback;

    /**
     * Created lazily by startShare, reused for later shares, and dismissed by the handler.
     */
    private LoadingDialog progressDialog;
    private PhotoEditActivity activity;

    /**
     * beforeShareAndSave runs on every click, before startShare.
     */
    public interface ShareCallback {
        public void beforeShareAndSave();

        public void afterSave(boolean result, String filePath);
    }

    public PhotoEditShare(Context context) {
        super(context);
    }

    public PhotoEditShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 构建分享内容
    private String buildShareContent(boolean isReturnString) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            return ShareParamBuilder.getInstance(getContext()).buildImageShareParam(shareBitmap, isReturnString,
                    getContext().getResources().getString(R.string.apk_download_url));
        } else {
            return null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Labels and listeners need the inflated children, so both run after
        // super.onFinishInflate.
        setupShareItemLabels();
        bindShareClickListeners();
    }

    /** 配置分享项名称和文字颜色 */
    private void setupShareItemLabels() {
        final int textColor = ThemeManager.getColor(getContext(), R.color.photo_edit_share_textcolor);
        findViewById(R.id.photo_share_componet_wx_icon).setBackgroundResource(R.drawable.icon_wechat);
        TextView wxNameTV = (TextView) findViewById(R.id.photo_share_componet_wx_text);
        wxNameTV.setTextColor(textColor);
        wxNameTV.setText(getResources().getString(R.string.wx));
        findViewById(R.id.photo_share_componet_wx_circle_icon).setBackgroundResource(R.drawable.icon_friends);
        TextView wxCircleNameTV = (TextView) findViewById(R.id.photo_share_componet_wx_circle_text);
        wxCircleNameTV.setTextColor(textColor);
        wxCircleNameTV.setText(getResources().getString(R.string.wx_circle));
        if (getContext() instanceof PhotoEditActivity) {
            activity = (PhotoEditActivity) getContext();
        }
    }

    /** 绑定分享项点击回调 */
    private void bindShareClickListeners() {
        findViewById(R.id.photo_share_componet_wx_ll).setOnClickListener(this);
        findViewById(R.id.photo_share_componet_wx_circle_ll).setOnClickListener(this);
    }

    /** 通知系统扫描新图片 */
    private void scanMediaFile(String filePath) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        getContext().sendBroadcast(scanIntent);
    }

    /**
     * 保存图片到相册目录，并通知系统扫描该图片
     */
    private void saveImageToAlbum() {
        final Context context = getContext();
        PhotoEditActivity activity = context instanceof PhotoEditActivity ? (PhotoEditActivity) context : null;
        if (activity == null) {
            return;
        }
        if (!FileUtil.ensureDirExists("Hexin_image")) {
            ToastUtil.makeText(context, getResources().getString(R.string.save_image_failed),
                    2000, 4).show();
            return;
        }
        final String fileName = HexinUtils.createBitmapName(String.valueOf(System.currentTimeMillis()));
        final File file = FileUtil.createFile("Hexin_image" + File.separatorChar + fileName);
        final boolean saveResult = saveBitmapToFile(file);
        final String filePath = file.getAbsolutePath();
        if (callback != null) {
            callback.afterSave(saveResult, filePath);
        }
        scanMediaFile(filePath);
    }

    /**
     * 保存截图
     */
    private boolean saveBitmapToFile(File file) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            HexinUtils.saveImageToCache(shareBitmap, file, getContext());
            return true;
        }
        return false;
    }

    /**
     * 分平台
     */
    private void dispatchSharePlatform(int titleType, String shareContent) {
        switch (titleType) {
            case 1:
                shareViaActivity(1, shareContent, "wx", "");
                break;
            case 2:
                shareViaActivity(2, shareContent, "wx", "");
                break;
            case 3:
                shareViaActivity(0, shareContent, "wb", "");
                break;
            case 4:
                shareViaActivity(4, shareContent, "qq", "");
                break;
            default:
                break;
        }
    }

    /**
     * 调用activity的分享截图内容
     */
    private void shareViaActivity(int sharePlatform, String shareContent, String shareChannel, String ithinkUrl) {
        // Passes the hexin_share_title string, the fixed tag jtbj, the content, the platform and
        // the channel to the host PhotoEditActivity's shareImage.
        final Context context = getContext();
        PhotoEditActivity activity = context instanceof PhotoEditActivity ? (PhotoEditActivity) context : null;
        activity.shareImage(getResources().getString(R.string.hexin_share_title),
                "jtbj", shareContent, sharePlatform, shareChannel);
    }

    /**
     * 开始分享
     */
    private void startShare(int mSharePlatform) {
        // The dialog cannot be closed by touching outside it; the handler dismisses it once
        // content is ready.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext(), R.style.HXProgressBarDialogStyle);
            progressDialog.setLoadingText(getResources().getString(R.string.photo_pealase_wait));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // Content building goes to a worker thread, so this returns while the dialog is still
        // showing.
        saveShareData(mSharePlatform);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.beforeShareAndSave();
        }
        final int id = v.getId();
        // Example: a wx_circle click calls startShare(2), the message carries arg1 2, and
        // dispatchSharePlatform then calls shareViaActivity(2, content, "wx", "").
        if (id == R.id.photo_share_componet_wx_ll) {
            startShare(1);
        } else if (id == R.id.photo_share_componet_wx_circle_ll) {
            startShare(2);
        }
    }

    /** 回收bitmap */
    public void recycle() {
        // Only a live bitmap is recycled and cleared; an already recycled one stays referenced,
        // and buildShareContent still rejects it through isRecycled.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    public void setShareBitmap(Bitmap bitmap) {
        // Stores the reference as given; the handler later recycles this same object.
        this.shareBitmap = bitmap;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setSaveViewVisiable(int visiable, boolean enabled) {

    }

    /**
     * Created without a Looper, so messages are handled on the thread that constructed this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_SAVE_AND_SHARE) {
                // The dialog is dismissed even when content is empty, and the bitmap is recycled
                // in both cases.
                getProgressDialog(PhotoEditShare.this).dismiss();
                String shareContent = (String) msg.obj;
                if (!TextUtils.isEmpty(shareContent)) {
                    shareToPlatform(PhotoEditShare.this, msg.arg1, shareContent);
                }
                recycle();
            }
        }
    };

    /**
     * 构建分享数据保存至本地
     */
    public void saveShareData(final int platform) {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // 构建分享内容
                final String shareContent = buildShareContent(PhotoEditShare.this, true);
                final Message msg = getHandler(PhotoEditShare.this).obtainMessage(MSG_SAVE_AND_SHARE);
                msg.arg1 = platform;
                msg.obj = shareContent;
                getHandler(PhotoEditShare.this).sendMessage(msg);
            }
        };
        ThreadPool.getExecutor().execute(run);
    }

    /**
     * These static pass-throughs give the handler and the worker runnable access to private
     * members of a given instance.
     */
    public static LoadingDialog getProgressDialog(final PhotoEditShare share) {
        return share.progressDialog;
    }

    public static void shareToPlatform(final PhotoEditShare share, int platform, String shareContent) {
        share.dispatchSharePlatform(platform, shareContent);
    }

    public static byte[] bitmapTobyte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static String buildShareContent(final PhotoEditShare share, boolean isReturnString) {
        return share.buildShareContent(isReturnString);
    }

    public static Handler getHandler(final PhotoEditShare share) {
        return share.handler;
    }
}
