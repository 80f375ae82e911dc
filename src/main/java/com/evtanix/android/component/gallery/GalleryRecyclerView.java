package com.evtanix.android.component.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal gallery: one page at a time snapped to the centre, the neighbouring pages showing
 * at the sides, pages beside the centre scaled or faded, and optional auto play.
 */
public class GalleryRecyclerView extends RecyclerView {

    /** Side pages are scaled down. */
    public static final int ANIM_TYPE_SCALE = 0;
    /** Side pages are faded. */
    public static final int ANIM_TYPE_ALPHA = 1;

    private int flingSpeed = 0;
    private int pageMargin = 0;
    private int leftPageVisibleWidth = 0;
    private float animFactor = 0.2f;
    private int animType = ANIM_TYPE_SCALE;
    private boolean autoPlay = false;
    private int intervalTime = 3000;
    private int initPosition = 0;
    private boolean decorationAdded = false;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int current = getCurrentPosition();
            Adapter adapter = getAdapter();
            if (current != NO_POSITION && adapter != null && current + 1 < adapter.getItemCount()) {
                smoothScrollToPosition(current + 1);
            }
            postDelayed(this, intervalTime);
        }
    };

    public GalleryRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Caps the fling velocity (pixels per second); 0 leaves it free. */
    public GalleryRecyclerView initFlingSpeed(int speed) {
        this.flingSpeed = speed;
        return this;
    }

    /** Gap between pages and the width of the neighbouring page shown at each side. */
    public GalleryRecyclerView initPageParams(int pageMargin, int leftPageVisibleWidth) {
        this.pageMargin = pageMargin;
        this.leftPageVisibleWidth = leftPageVisibleWidth;
        return this;
    }

    /** How strongly side pages are scaled or faded (0: not at all). */
    public GalleryRecyclerView setAnimFactor(float factor) {
        this.animFactor = factor;
        return this;
    }

    public GalleryRecyclerView setAnimType(int type) {
        this.animType = type;
        return this;
    }

    public GalleryRecyclerView autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Milliseconds between two pages in auto play. */
    public GalleryRecyclerView intervalTime(int ms) {
        this.intervalTime = ms;
        return this;
    }

    /** The page shown first by setUp. */
    public GalleryRecyclerView initPosition(int position) {
        this.initPosition = position;
        return this;
    }

    /** Applies the settings: page layout, snapping, first page, and auto play when on. */
    public void setUp() {
        if (!decorationAdded) {
            addItemDecoration(new PageDecoration());
            snapHelper.attachToRecyclerView(this);
            decorationAdded = true;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(initPosition,
                    pageMargin + leftPageVisibleWidth);
        } else {
            scrollToPosition(initPosition);
        }
        post(new Runnable() {
            @Override
            public void run() {
                applyAnim();
            }
        });
        removeCallbacks(playTask);
        if (autoPlay) {
            postDelayed(playTask, intervalTime);
        }
    }

    /** Stops auto play. */
    public void release() {
        removeCallbacks(playTask);
    }

    /** Adapter position of the page in the centre, or NO_POSITION. */
    public int getCurrentPosition() {
        if (getLayoutManager() == null) {
            return NO_POSITION;
        }
        View snap = snapHelper.findSnapView(getLayoutManager());
        return snap == null ? NO_POSITION : getChildAdapterPosition(snap);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (flingSpeed > 0) {
            velocityX = Math.max(-flingSpeed, Math.min(flingSpeed, velocityX));
            velocityY = Math.max(-flingSpeed, Math.min(flingSpeed, velocityY));
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyAnim();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A touch drag pauses auto play until the gallery settles again.
        if (autoPlay) {
            removeCallbacks(playTask);
            if (state == SCROLL_STATE_IDLE) {
                postDelayed(playTask, intervalTime);
            }
        }
    }

    private void applyAnim() {
        int center = getWidth() / 2;
        if (center == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            float ratio = Math.min(1f, Math.abs(childCenter - center) / (float) Math.max(1, child.getWidth()));
            float value = 1f - animFactor * ratio;
            if (animType == ANIM_TYPE_ALPHA) {
                child.setAlpha(value);
            } else {
                child.setScaleX(value);
                child.setScaleY(value);
            }
        }
    }

    /** Makes each page as wide as the gallery less the side pages' visible parts and the gaps. */
    private class PageDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            int side = pageMargin + leftPageVisibleWidth;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (parent.getWidth() > 0) {
                lp.width = parent.getWidth() - 2 * side;
                view.setLayoutParams(lp);
            }
            outRect.left = position == 0 ? side : pageMargin / 2;
            outRect.right = position == count - 1 ? side : pageMargin / 2;
        }
    }
}
