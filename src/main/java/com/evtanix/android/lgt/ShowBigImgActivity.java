/*
 * Full-screen image viewer started with the extras imgUrl, imgPath and smallImgPath. onCreate
 * binds the views, reads the window width and calls loadImage. loadImage asks BitmapCacheManager
 * for the large image at imgPath with a request carrying this activity's handler and code 0. On a
 * hit, the image is scaled to the window width and shown; otherwise the small image is shown while
 * the progress bar stays visible. A code-0 message makes handleMessage read imgPath again and show
 * the scaled result. A tap on the background or the back key closes with a zoom-down transition,
 * and onDestroy recycles the background bitmap.
 */
package com.evtanix.android.lgt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.RazorActivity;
import com.evtanix.util.HexinUtils;

import unnamed.Logger;

public class ShowBigImgActivity extends RazorActivity implements Handler.Callback,
		View.OnClickListener {
	private static final String LOG_TAG = "ShowBigImgActivity";

	private ProgressBar progressBar;

	private View bgView;

	private ImageView imageView;

	public String imgUrl;

	public String imgPath;

	public String smallImgPath;

	private Handler handler;

	/**
	 * Target width for scaling; a value of 0 or less makes scaleBitmap return its input unchanged.
	 */
	private int windowWidth;

	/**
	 * The exit transition is set right after finish so that it applies to this closing.
	 */
	private void finishWithAnim() {
		ShowBigImgActivity.this.finish();
		overridePendingTransition(0, R.anim.scale_zoom_down);
	}

	/**
	 * Scales both axes by windowWidth / bitmap width, keeping the aspect ratio. For example, a
	 * window 1080 wide and a bitmap 540 wide give a scale of 2.0, producing a new bitmap twice the
	 * size. Equal widths return the same bitmap without a copy.
	 */
	private Bitmap scaleBitmap(int windowWidth, Bitmap b) {
		if (b != null && windowWidth > 0 && b.getWidth() > 0) {
			float scale = (float) windowWidth / b.getWidth();// 根据宽度来缩放
			if (scale != 1f) {// 缩放比例不为1
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Logger.logInfo(LOG_TAG,
						"handleMessage():window width=" + windowWidth
								+ ", bitmap width=" + b.getWidth() + ", scale="
								+ scale);
				b = Bitmap
						.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
								matrix, false);
			}
		}
		return b;
	}

	/**
	 * Packs the handler, message code and URL so the cache manager can report back on that handler
	 * with that code.
	 */
	private BitmapCacheManager.LoadRequest buildCacheParams(Handler handler, int what,
			String url, boolean shouldDownload) {
		BitmapCacheManager.LoadRequest params = new BitmapCacheManager.LoadRequest();
		params.handler = handler;
		params.what = what;
		params.url = url;
		return params;
	}

	private void releaseViews() {
		recycleImage();
		progressBar = null;
		bgView = null;
	}

	/**
	 * Works on the view's background drawable, which is expected to be a BitmapDrawable when
	 * present, not on the bitmap set with setImageBitmap. The background is detached before its
	 * bitmap is recycled, so the view never draws a recycled bitmap.
	 */
	public void recycleImage() {
		if (imageView != null) {
			BitmapDrawable bd = (BitmapDrawable) imageView.getBackground();
			imageView.setBackgroundResource(0);
			if (bd != null) {
				bd.setCallback(null);
				Bitmap b = bd.getBitmap();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
				imageView = null;
			}
		}
	}

	public void loadImage(Intent intent) {
		if (intent != null) {
			imgUrl = intent.getStringExtra("imgUrl");
			imgPath = intent.getStringExtra("imgPath");
			smallImgPath = intent.getStringExtra("smallImgPath");
			// Code 0 in the request matches the code handleMessage waits for.
			Bitmap b = BitmapCacheManager.getInstance().getBitmap(
					getBaseContext(),
					2, imgPath,
					buildCacheParams(handler, 0,
							imgUrl, true));
			if (imageView != null) {
				if (b != null) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					b = scaleBitmap(windowWidth, b);
					imageView.setImageBitmap(b);
					System.out.println("大图有缓存了直接显示");
				} else {
					Bitmap smallImgBitmap = BitmapCacheManager.getInstance()
							.getBitmap(
									getBaseContext(),
									2,
									smallImgPath, null);
					if (smallImgBitmap != null) {
						imageView.setImageBitmap(smallImgBitmap);
						System.out.println("大图无缓存先显示小图");
					}
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Reads the large image from imgPath again with no request attached, so no new download is
		// asked for. A null or zero-width result leaves the placeholder showing.
		if (msg.what == 0) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (imageView != null) {
				Bitmap b = BitmapCacheManager.getInstance().getBitmap(
						getBaseContext(),
						2,
						imgPath, null);
				if (b != null && b.getWidth() > 0) {
					b = scaleBitmap(windowWidth, b);
					imageView.setImageBitmap(b);
				}
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();// 调起程序对back键的响应
		finishWithAnim();
	}

	@Override
	public void onClick(View v) {
		finishWithAnim();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opaque black window background behind the image.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
		setContentView(R.layout.activity_showbigimg);
		handler = new Handler(this);
		bgView = findViewById(R.id.bigimg_bg);
		bgView.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.img);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Read before loadImage, because scaling a cache hit needs the width.
		windowWidth = HexinUtils.getWindowWidth();
		loadImage(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseViews();
	}

}
