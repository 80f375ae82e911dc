/*
 * Shows the picture a news page handed over through the runtime data, closing at once if there is
 * none. onCreate builds a cache file path from the url and asks BitmapCacheManager for the bitmap,
 * passing a load request with a handler on this activity. If the bitmap is not cached yet, the
 * progress view stays until handleMessage reads the file again. A tap on the background or the
 * picture closes the page.
 */
package com.evtanix.android.zx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;

/**
 * Shows the picture of a news article that the page handed over (DisplayImageThumbnail keeps its
 * address in the runtime data): the cached copy at once, else it is downloaded into the cache and
 * shown when it is there. A tap closes it.
 */
public class ShowNewsContentPageImageActivity extends Activity implements Handler.Callback, View.OnClickListener {

    private ImageView imageView;

    private View progressBar;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An opaque black window background sits behind the picture.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
        setContentView(R.layout.activity_showbigimg);
        findViewById(R.id.bigimg_bg).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.img);
        imageView.setOnClickListener(this);
        progressBar = findViewById(R.id.progress);
        String url = MiddlewareProxy.getmRuntimeDataManager() != null
                ? MiddlewareProxy.getmRuntimeDataManager().getNewsImageUrl() : null;
        if (url == null) {
            finish();
            return;
        }
        // The file is named by the url's hash in hex, so the same url maps to the same file each
        // time it is opened.
        imagePath = new File(HexinUtils.getExternalCacheDir(), "newsimage" + File.separator + Integer.toHexString(url.hashCode()))
                .getPath();
        // The handler calls handleMessage on this activity when the cache manager posts to it.
        BitmapCacheManager.LoadRequest request = new BitmapCacheManager.LoadRequest();
        request.handler = new Handler(this);
        request.url = url;
        // A null result, meaning nothing is cached yet, leaves the progress view showing.
        show(BitmapCacheManager.getInstance().getBitmap(this, 2, imagePath, request));
    }

    private void show(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This time no request is passed, so only the cached file is read; a null result keeps the
        // progress view up.
        show(BitmapCacheManager.getInstance().getBitmap(this, 2, imagePath, null));
        return true;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
