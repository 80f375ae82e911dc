/*
 * Extends the post row with an advertisement: a promotion label, a link row and a banner image.
 * setLgtAdImgUrl asks HqCache for the banner through the inherited handler and shows it if it is
 * already available. Otherwise afterImageDownLoadFinish reads the cache again once downloads
 * finish. The banner is scaled to the width of the text column. Clicks on the link row or the
 * banner report statistics and then open the jump URL from the config model set by
 * setLgtAdConfigModel.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.ad.LgtAdConfigModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ClientCountParser;
import unnamed.EventMessage;
import unnamed.HqCache;
import unnamed.JumpHelper;
import unnamed.StatisticsUtil;

public class LgtAdPostView extends PostView {

    private TextView tuiGuangText;

    private TextView linkDetailText;

    private ImageView adImageView;

    private String adImgUrl;

    /**
     * Scales uniformly so the width matches scaleWidth; for example, a 540-pixel-wide bitmap with
     * a target of 1080 gets scale 2.0 and twice its height, while an equal width wraps the bitmap
     * unchanged.
     */
    private Drawable createScaledDrawable(int scaleWidth, Bitmap bitmap) {
        if (scaleWidth != bitmap.getWidth()) {
            float scale = ((float) scaleWidth) / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    private void showAdImage(ImageView imageView, Bitmap bitmap) {
        // FIT_XY leaves the pre-scaled bitmap's proportions unchanged, because the drawable
        // already has the target width and the matching height.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(createScaledDrawable(getAdImgWidth(), bitmap));
    }

    /**
     * Screen width minus the header image size, its left margin and both paddings; for example,
     * 1080 - 120 - 30 - 20 - 20 = 890 pixels.
     */
    private int getAdImgWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        width -= getResources().getDimensionPixelSize(R.dimen.lgt_postview_headerimg);
        width -= getResources().getDimensionPixelSize(R.dimen.lgt_postview_header_marginleft);
        width -= getPaddingLeft();
        width -= getPaddingRight();
        return width;
    }

    private View tuiGuangContainer;

    private View linkDetailContainer;

    private LgtAdConfigModel adConfigModel;

    private LgtAdPostView.AdImageDownloadFinishListener adDownloadListener;

    private ImageView arrowImage;

    private ImageView linkImage;

    @Override
    public void afterImageDownLoadFinish() {
        // With a null or blank URL nothing changes, so whatever the banner showed before stays.
        if (adImgUrl != null && adImgUrl.trim().length() > 0) {
            if (adDownloadListener != null) {
                // The listener fires only when the config's display value is 2, and before the
                // bitmap is checked, whether or not it turns out to be available.
                if (adConfigModel != null && adConfigModel.getDisplay() == 2) {
                    adDownloadListener.onAdImageDownloadFinish();
                }
            }
            Bitmap adImgBitmap = HqCache.getBitmap(handler, 23, adImgUrl, adImgUrl, false);
            if (adImageView != null) {
                if (adImgBitmap != null && !adImgBitmap.isRecycled()) {
                    showAdImage(adImageView, adImgBitmap);
                    adImageView.setVisibility(View.VISIBLE);
                } else {
                    adImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public View getTuiGuangView() {
        return tuiGuangContainer;
    };

    @Override
    public void initTheme() {
        super.initTheme();
        tuiGuangText.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_from_color));
        linkDetailText.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.lgt_arrow_down));
        linkImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.lgt_link));
    };

    /**
     * Without a config model, a click reports nothing and opens nothing.
     */
    private void handleAdClick(View v) {
        if (adConfigModel != null) {
            String url = adConfigModel.getJumpUrl();
            reportAdClick(v, adConfigModel.getType(), adConfigModel.getAdId());
            JumpHelper.jumpToUrl(url, adConfigModel.getTitle(), 2804);
        }
    }

    /**
     * onClick calls this only for the link row or the banner, so one of the two branches always
     * sets the event name.
     */
    private void reportAdClick(View v, int type, String adId) {
        String gzName = null;
        if (v == linkDetailContainer) {
            // 关联广告点击，统计类型1
            ClientCountParser.reportAdCount(adId, type, 1, false);
            gzName = "fenshi_lungu.advert";
        } else if (v == adImageView) {
            // 宣传图点击，统计类型1
            ClientCountParser.reportAdCount(adId, type, 1, false);
            gzName = "fenshi_lungu.banner";
        }
        StatisticsUtil.sendStatistics(1,
                gzName, false, null, null, new EventMessage(String.valueOf(2804)));
    }

    @Override
    public void onClick(View v) {
        // Overrides the base handler without calling it, so this view handles clicks only from the
        // two ad views.
        if (v == linkDetailContainer || v == adImageView) {
            handleAdClick(v);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tuiGuangText = (TextView) findViewById(R.id.txt_tuiguang);
        linkDetailText = (TextView) findViewById(R.id.link_detail);
        adImageView = (ImageView) findViewById(R.id.ad_image);
        adImageView.setOnClickListener(this);
        tuiGuangContainer = findViewById(R.id.txt_tuiguang_container);
        arrowImage = (ImageView)findViewById(R.id.lgt_ad_arrow_image);
        linkImage = (ImageView)findViewById(R.id.link_detail_image);
        linkDetailContainer = findViewById(R.id.linkdetail_container);
        linkDetailContainer.setOnClickListener(this);
    }

    @Override
    public void recycleHeadImage() {
        super.recycleHeadImage();
        if (adImageView != null) {
            adImageView.setImageBitmap(null);
            adImageView.setImageDrawable(null);
            adImageView.setBackgroundResource(0);
        }
    }

    public void setLgtAdConfigModel(LgtAdConfigModel adConfigModelParam) {
        adConfigModel = adConfigModelParam;
    }

    public void setLgtAdImgUrl(String url) {
        // Hidden first so an earlier banner does not stay visible; with a blank URL or no handler,
        // it stays hidden.
        adImageView.setVisibility(View.GONE);
        adImgUrl = url;
        if (adImgUrl != null && adImgUrl.trim().length() > 0 && handler != null) {
            Bitmap adImgBitmap =
                    HqCache.getBitmap(handler, 23, adImgUrl, adImgUrl, true);
            if (adImageView != null) {
                if (adImgBitmap != null && !adImgBitmap.isRecycled()) {

                    showAdImage(adImageView, adImgBitmap);
                    adImageView.setVisibility(View.VISIBLE);
                }
                else {
                    adImageView.setVisibility(View.GONE);
                }
            }
        }
        
    }

    public void setOnAdImageDownloadFinishListener(
            LgtAdPostView.AdImageDownloadFinishListener l) {
        adDownloadListener = l;
    }

    public LgtAdPostView(Context context) {
        super(context);
    }

    public LgtAdPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static interface AdImageDownloadFinishListener {
        public void onAdImageDownloadFinish();
    }

}
