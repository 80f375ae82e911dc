/*
 * Splash overlay: onForeground makes it visible with a cached ad bitmap or the default splash
 * image. startAdAnimation then removes it after 500 ms by hiding the image, releasing its drawable
 * and asking a hosting TabActivity to drop it. setAdName must be called before onForeground for an
 * ad to show.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import java.io.File;

import unnamed.BridgeMessage;
import unnamed.DeviceTypeUtil;
import unnamed.PageComponent;

public class FirstPageKaiPing extends RelativeLayout implements PageComponent {
    private ImageView adImageView;

    private boolean splashEnabled;

    private String adName;

    public FirstPageKaiPing(Context context) { super(context); }

    public FirstPageKaiPing(Context context, AttributeSet attrs) { super(context, attrs); }

    private void clearImage(ImageView imageView) {
        if (imageView != null)
            imageView.setImageDrawable(null);
    }

    @Override
    public int OnNotifyProcess(String causeType) { return 0; }

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onBackground() {}

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.adImageView = (ImageView)findViewById(R.id.ad_image_view);

        // Makes the image non-interactive, so taps are not consumed by it.
        this.adImageView.setEnabled(false);
        this.adImageView.setClickable(false);

        // Read once here; when false, the delayed removal resets the status bar state.
        this.splashEnabled = DeviceTypeUtil.isStatusBarImmersive(getContext());
    }

    @Override
    public void onForeground() {
        setVisibility(View.VISIBLE);

        // Ad bitmaps are looked up in the app cache directory under adimages/<adName>.
        if (TextUtils.isEmpty(this.adName)) {
            this.adImageView.setImageResource(R.drawable.backgroung_splash);
        } else {
            this.adImageView.setImageBitmap(BitmapCacheManager.getInstance()
                    .getBitmap(HexinApplication.getInstance()
                        .getCacheDir() + File.separator + "adimages" + File.separator + this.adName));
        }

        startAdAnimation();
    }

    @Override
    public void onPageFinishInflate() {}

    @Override
    public void onRemove() {
        setVisibility(View.GONE);
        // A host that is not a TabActivity only gets the view hidden.
        if (getContext() instanceof TabActivity) {
            TabActivity tActivity = (TabActivity)getContext();
            tActivity.removeKaiPing();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {}

    public void setAdName(String adName) { this.adName = adName; }

    /**
     * Posts one delayed task: after 500 ms it resets the status bar unless immersive, hides and
     * clears the image, then calls onRemove.
     */
    public void startAdAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!splashEnabled) MiddlewareProxy.resetStatusBarState();

                adImageView.setVisibility(View.GONE);
                clearImage(adImageView);
                onRemove();
            }
        }, 500L);
    }

    @Override
    public void unlock() {}
}
