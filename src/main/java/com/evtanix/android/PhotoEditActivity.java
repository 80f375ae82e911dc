package com.evtanix.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.ShareConstants;
import unnamed.ShareLauncher;
import unnamed.SharePopWindow;

/**
 * Hosts the photo editor on a screenshot (ScreenShotAction starts it with the picture's path): the
 * edit page first, the save result page over it after a save; back returns to the edit page. Each
 * page gets the picture's path as a message of type 69.
 */
public class PhotoEditActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    private static final int MSG_TYPE_IMAGE_PATH = 69;

    private final List<View> pages = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.layout.page_photo_edit, getIntent().getStringExtra(EXTRA_IMAGE_PATH));
    }

    private void showPage(int layoutId, String path) {
        View page = LayoutInflater.from(this).inflate(layoutId, null);
        if (!pages.isEmpty()) {
            ((PageComponent) pages.get(pages.size() - 1)).onBackground();
        }
        pages.add(page);
        setContentView(page);
        ((PageComponent) page).parseRuntimeParam(new BridgeMessage(MSG_TYPE_IMAGE_PATH, path));
        ((PageComponent) page).onForeground();
    }

    /** Shows the page of the layout (the save result) for the picture saved at path, after delay ms. */
    public void showSaveToast(final int layoutId, final String path, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPage(layoutId, path);
            }
        }, delay);
    }

    /** Back from the page in front to the one below it; from the edit page the editor closes. */
    public void goBack() {
        if (pages.size() <= 1) {
            finish();
            return;
        }
        ((PageComponent) pages.remove(pages.size() - 1)).onRemove();
        View page = pages.get(pages.size() - 1);
        setContentView(page);
        ((PageComponent) page).onForeground();
    }

    /**
     * Shares the picture that content names ({"imagepath": ..}) through the channel's app: "wx"
     * (platform 1 friend, 2 moments), "wb" Weibo, "qq" QQ.
     */
    public void shareImage(String title, String shareKey, String content, int platform, String channel) {
        String imagePath;
        try {
            imagePath = new JSONObject(content).optString("imagepath");
        } catch (JSONException e) {
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ShareHXDataModel model = new ShareHXDataModel();
        model.setTitle(title);
        model.setImagePath(imagePath);
        model.setShareType(ShareConstants.IMAGE_PAGE);
        model.setShareSource(shareKey);
        int target = "wb".equals(channel) ? 3 : platform;
        new SharePopWindow(model, ShareLauncher.FROM_CLIENT, this).shareToPlatform(target);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (int i = pages.size() - 1; i >= 0; i--) {
            ((PageComponent) pages.get(i)).onRemove();
        }
        pages.clear();
        super.onDestroy();
    }
}
