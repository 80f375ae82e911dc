/*
 * Shows a PDF as a vertical pager with one image per page. Pages are rendered one at a time on a
 * worker thread, and the bitmaps come back to the UI thread through a Handler. startPDF opens the
 * document and builds the page views. Selecting a page queues its index, renderPage2 starts a
 * thread for the queue head, and the handler draws the result, pops the queue and starts the next
 * page. The queue and the rendering flag are shared by these paths, and onFinishInflate must run
 * before startPDF because it finds the pager and creates the queue.
 */
package com.evtanix.android.weituo.cash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import cx.hell.android.lib.pdf.PDF;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import androidx.viewpager.widget.PagerAdapter;

public class PdfView extends LinearLayout {

    private List<ImageView> pageViews;
    private CustomPdfVerticalViewPager viewPager;
    private DisplayMetrics displayMetrics;
    private LayoutInflater inflater;
    private RenderHandler renderHandler;
    /**
     * One flag per page, set when the page is queued rather than when it finishes, so a page
     * enters the queue at most once until it is reset.
     */
    private List<Boolean> pageRendered;
    private PDF pdf = null;
    private PageAdapter adapter;
    private int screenWidth;
    private int screenHeight;
    /**
     * The head is the page now being rendered, and later entries wait behind it.
     */
    private Queue<Integer> renderQueue;
    /**
     * True while a worker thread is outstanding. Clearing it lets a new render start and makes a
     * running worker drop its result.
     */
    private boolean rendering;
    private static final int RENDER_MESSAGE = 1;

    /**
     * Scales are in thousandths, so 500 means half size, and the same unit divides the page size
     * back down.
     */
    private final int scaleUnit = 1000;

    public PdfView(Context context) {
        super(context);
    }

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        viewPager = (CustomPdfVerticalViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<ImageView>();
        renderHandler = new RenderHandler();
        renderQueue = new LinkedList<Integer>();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once laid out, the view's own size minus a 10 pixel margin replaces the display metrics.
        screenHeight = h - 10;
        screenWidth = w - 10;
    }

    /**
     * 开始加载PDF文件
     *
     * @param uri 本地文件路径
     */
    public void startPDF(String uri) {
        rendering = false;
        this.pdf = new PDF(new File(uri), 2);
        // An invalid document only shows a toast, and no pages are built.
        if (!pdf.isValid()) {
            if (pdf.isInvalidPassword()) {
                Toast.makeText(getContext(), "PDF文档需要密码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "无效的PDF文档", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        initPages();
    }

    /**
     * 初始化PDF每一页所需加载的View
     */
    private void initPages() {
        inflater = LayoutInflater.from(getContext());
        int pageCount = pdf.getPageCount();
        pageViews = new ArrayList<ImageView>(pageCount);
        pageRendered = new ArrayList<Boolean>(pageCount);
        renderQueue.clear();
        renderQueue = new LinkedList<Integer>();
        for (int i = 0; i < pageCount; i++) {
            pageRendered.add(false);
            // Each page is inflated without a parent because the adapter attaches it to the pager,
            // and the cast needs the layout root to be a CustomPdfImageView.
            CustomPdfImageView pageView = (CustomPdfImageView) inflater.inflate(
                    R.layout.cash_pdf_view_item, null);
            pageView.setIndex(i);
            // Pages stay unfocusable until the handler sets their bitmap.
            pageView.setFocusable(false);
            pageView.setFocusableInTouchMode(false);
            pageViews.add(pageView);
        }
        adapter = new PageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // The limit is pageCount - 1 capped at 10, so 25 pages give 10 and 4 pages give 3.
        viewPager.setOffscreenPageLimit(--pageCount > 10 ? 10 : pageCount); // 设置缓冲页面数
        // Page 0 is requested directly here, while the other pages are requested when they are
        // selected.
        renderPage2(0, false);
    }

    /**
     * With force false, an unflagged page is flagged and queued. With force true, the handler
     * starts a page that is already flagged and queued. Either way, the thread renders the queue
     * head, not necessarily index.
     */
    private void renderPage2(int index, boolean force) {
        if (pageRendered.get(index) && !force) {
            return;
        }
        pageRendered.set(index, true);
        if (!force) {
            renderQueue.offer(index);
        }
        if (rendering) {
            return;
        }
        rendering = true;
        final int pageIndex = renderQueue.peek();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PDF.Size pageSize = new PDF.Size();
                int[] pixels;
                // Locking on pdf stops destroy from freeing memory in the middle of a render.
                synchronized (pdf) {
                    if (!rendering) {
                        return;
                    }
                    pdf.getPageSize(pageIndex, pageSize);
                    // For a 600x800 page on a 1070x1910 area, the scale is 1783, giving 1069x1426.
                    int bestScale = fitScale(pageSize.width, pageSize.height);
                    pageSize.width = pageSize.width * bestScale / scaleUnit;
                    pageSize.height = pageSize.height * bestScale / scaleUnit;
                    pixels = pdf.renderPage(pageIndex, bestScale, 0, 0, 0, false, false, pageSize);
                }
                // The flag is checked again after the lock so that a destroy during the render
                // discards the result.
                if (!rendering) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, pageSize.width, pageSize.height, Bitmap.Config.RGB_565);
                Message message = new Message();
                message.what = RENDER_MESSAGE;
                message.obj = bitmap;
                message.arg1 = pageIndex;
                // The handler was created in onFinishInflate, so the bitmap is handled on that
                // thread's looper.
                renderHandler.sendMessage(message);
            }
        }).start();
    }

    public class PageAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can still be attached from earlier, so it is added only when it has no
            // parent.
            if (pageViews.get(position).getParent() == null) {
                container.addView(pageViews.get(position));
            }
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached, and its bitmap stays in pageViews, so a page coming back
            // is not rendered again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class PageChangeListener implements CustomPdfVerticalViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            PdfView.this.renderPage2(position, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class RenderHandler extends Handler {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            if (msg.what == RENDER_MESSAGE) {
                Bitmap pdfBmp = (Bitmap) msg.obj;
                // A 1070 wide screen and an 800 wide page give left 135. A wider page clamps to 0
                // and is cropped on the right.
                int left = ((screenWidth - pdfBmp.getWidth()) / 2);
                if (left < 0) {
                    left = 0;
                }
                // Every page image is the full screen size, with the page drawn at the top on
                // white.
                Bitmap bitmap = Bitmap.createBitmap(displayMetrics, screenWidth, screenHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(pdfBmp, left, 0, null);
                pageViews.get(msg.arg1).setImageBitmap(bitmap);
                pageViews.get(msg.arg1).setFocusable(true);
                pageViews.get(msg.arg1).setFocusableInTouchMode(true);
                msg.obj = null;
                // The flag is cleared before the next call, otherwise renderPage2 would return
                // without starting a thread. force skips the already-flagged check and avoids
                // queueing the page twice.
                rendering = false;
                renderQueue.poll();
                if (!renderQueue.isEmpty()) {
                    renderPage2(renderQueue.peek(), true);
                }
            }
        }
    }

    private int fitScale(int pdfWidth, int pdfHeight) {
        float scale = (float) screenWidth / pdfWidth;
        float scaleH = (float) screenHeight / pdfHeight;
        // The smaller of the two ratios is used so the page fits both width and height.
        return (int) (scaleUnit * (scale > scaleH ? scaleH : scale));
    }

    /**
     * While rendering, only the in-flight page is kept in the queue and the waiting pages are
     * unflagged so they can be requested again. Otherwise page 0 is cleared and unflagged. Either
     * way the pager moves to the first page.
     */
    private void resetPages() {
        if (pageViews.size() > 0) {
            if (rendering) {
                Integer current = renderQueue.poll();
                for (Integer index : renderQueue) {
                    pageRendered.set(index, false);
                }
                renderQueue.clear();
                renderQueue.offer(current);
            } else {
                pageViews.get(0).setImageBitmap(null);
                pageRendered.set(0, false);
            }
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * @deprecated 废弃的方法，请不要使用
     */
    @Deprecated
    public void clearDrawingQueue() {
        if (rendering) {
            renderQueue.clear();
        }
    }

    /**
     * @deprecated 废弃的方法，请不要使用
     */
    @Deprecated
    public void clearView() {
        resetPages();
    }

    /**
     * 关闭PDF文件
     */
    public void destroy() {
        // After resetPages, clearing the flag makes any running worker drop its result. The lock
        // then makes freeMemory wait until a render in progress has finished.
        resetPages();
        rendering = false;
        if (pdf == null || !pdf.isValid()) {
            return;
        }
        synchronized (pdf) {
            pdf.freeMemory();
        }
    }
}
