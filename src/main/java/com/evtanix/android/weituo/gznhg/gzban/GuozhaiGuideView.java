/*
 * Shows a paged guide with a close button and a row of dot indicators. onFinishInflate binds the
 * close button, pager and tip layout, and registers this view as the pager's page listener.
 * initTheme then sets the close icon, attaches a GuidePagerAdapter and colors the tip row. Each
 * page selection stores the position in currentIndex and redraws the dots so the dot at that index
 * is the selected one.
 */
package com.evtanix.android.weituo.gznhg.gzban;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class GuozhaiGuideView extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Page count reported by the adapter; pages must hold at least this many views, or
     * instantiateItem fails on a missing index.
     */
    public static final int GUIDE_VIEW_PAGER_SIZE = 4;
    private OnClickListener clickListener;
    private ImageView closeButton;
    private int currentIndex = 0;
    private ViewPager pager;
    private List<GuideItem> guideItems = new ArrayList();
    /**
     * Page views handed out by the adapter; each index maps to one fixed view that is reused
     * whenever that page is recreated.
     */
    private List<View> pages = new ArrayList();
    private LinearLayout tipLayout;

    public class GuideItem {
        public String content;
        public boolean highlighted = false;
        public int resId;
        public String title;

        public GuideItem(int resId, String title, String content, boolean highlighted) {
            this.resId = resId;
            this.title = title;
            this.content = content;
            this.highlighted = highlighted;
        }
    }

    public class GuidePagerAdapter extends PagerAdapter {
        public int getCount() {
            return GuozhaiGuideView.GUIDE_VIEW_PAGER_SIZE;
        }

        /**
         * The identity check works because instantiateItem returns the page view itself as the key
         * object.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the same view that instantiateItem added, so it can be added again later.
         */
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            viewGroup.removeView(pages.get(i));
        }

        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = pages.get(i);
            setupPageView(view, i);
            viewGroup.addView(view);
            return view;
        }
    }

    public GuozhaiGuideView(Context context) {
        super(context);
    }

    public GuozhaiGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GuozhaiGuideView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private void setupPageView(View view, final int i) {
    }

    private void bindViews() {
        this.closeButton = (ImageView) findViewById(R.id.guozhai_guide_close);
        this.pager = (ViewPager) findViewById(R.id.guozhai_guide_view);
        this.pager.addOnPageChangeListener(this);
        this.tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
    }

    /**
     * Assumes every child of the tip layout is an ImageView, one per page. The child whose
     * position equals currentIndex gets the selected dot and all others get the normal dot.
     */
    private void updateIndicators() {
        int childCount = this.tipLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) this.tipLayout.getChildAt(i);
            if (this.currentIndex == i) {
                imageView.setImageResource(R.drawable.hexin_kaiping_tip_point_selected);
            } else {
                imageView.setImageResource(R.drawable.hexin_kaiping_tip_point_normal);
            }
        }
    }

    private void prepareGuides() {
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Only stores the index; it neither moves the pager nor redraws the dots.
     */
    public void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    /**
     * Depends on onFinishInflate having bound the views; a new adapter is attached on each call.
     */
    public void initTheme() {
        prepareGuides();
        this.closeButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_close));
        this.pager.setAdapter(new GuidePagerAdapter());
        this.tipLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        updateIndicators();
    }
}
