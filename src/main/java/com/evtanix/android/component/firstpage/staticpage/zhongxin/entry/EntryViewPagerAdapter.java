/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the view at
 * a position to the container and returns that same view as the page key. isViewFromObject matches
 * pages by identity, and destroyItem detaches the view again.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.entry;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of an entry pager, one view a page, in the list's order.
 */
public class EntryViewPagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public EntryViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than failing.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
