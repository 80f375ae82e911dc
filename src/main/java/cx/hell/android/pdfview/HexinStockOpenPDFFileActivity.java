/*
 * Shows a local PDF file, named by the launching intent's file URI, in a pages view with a title
 * bar and a page counter. onCreate adds an AMPagesViewInherit to the layout, opens the PDF and
 * attaches a PDFPagesProvider, and onResume then tunes the view and provider. A loading dialog
 * shown when the window attaches is cancelled by the view's rendered callback. Touches and resumes
 * schedule a PageNumberUpdater on a shared executor, which reads the page count off the main
 * thread and posts the text back to it. onDestroy stops rendering and frees the PDF on that
 * executor.
 */
package cx.hell.android.pdfview;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TranStatusParentActivity;
import com.evtanix.util.HexinUtils;

import cx.hell.android.lib.pagesview.AMPagesView;
import cx.hell.android.lib.pagesview.ShowPageNumberInterface;
import cx.hell.android.lib.pdf.PDF;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BundleUtils;
import unnamed.CrashHandler;
import unnamed.LoadingDialog;
import unnamed.ThreadPool;
import unnamed.UiThreadHelper;

public class HexinStockOpenPDFFileActivity extends TranStatusParentActivity implements ShowPageNumberInterface {

    /**
     * Intent extra key that initView reads for the title bar text; an empty or absent value keeps
     * the layout's default title.
     */
    public static final String EXTRA_TITLE              = "title";

    private PDF pdf = null;
    private AMPagesViewInherit mPagesView = null;
    private PDFPagesProvider pdfPagesProvider = null;
    private Actions actions = null;
    private String filePath = "/";
    /**
     * Set true only after onCreate finds a valid PDF; MemoryReleaser frees the PDF only when this
     * is true, so an unopened or invalid file is not freed.
     */
    private boolean needFree = false;
    private TextView pageNumberTextView;
    private RelativeLayout topLayout;
    private TextView pageTitle = null;

    /**
     * Handle of the most recently scheduled page-number run, cancelled in onDestroy.
     */
    private ScheduledFuture<?> mShowPageNumberFuture;
    /**
     * One updater instance is reused for every schedule, so its cached page count and running flag
     * carry over between calls.
     */
    private PageNumberUpdater mShowPageNumberTask;

    private static final int box = 2;

    /**
     * Returns a PDF only for a non-empty path from a URI with the file scheme; any other scheme,
     * such as content, gives null. It also stores the path in filePath as a side effect.
     */
    private PDF getPDF() {
        Intent intent = getIntent();
        PDF pdf = null;
        if (intent != null) {
            Uri uri = intent.getData();
            // An intent without data leaves filePath null, so no PDF is opened.
            filePath = uri != null ? uri.getPath() : null;
            if (filePath != null && !filePath.equals("") && "file".equals(uri.getScheme())) {
                pdf = new PDF(new File(filePath), box);
            }
        }
        return pdf;
    }

    // Stops rendering and frees the native PDF memory off the main thread.
    public class MemoryReleaser implements Runnable {
        /**
         * After the provider is told to stop it is set to null, so a later page-number run sees
         * null and returns early. Errors are printed rather than thrown because this runs on the
         * executor thread.
         */
        public void run() {
            try {
                if (needFree) {
                    if (pdfPagesProvider != null) {
                        pdfPagesProvider.setRenderPageStop(true);
                        pdfPagesProvider = null;
                    }
                    pdf.freeMemory();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public LoadingDialog mHxProgressDialog = null;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog stays up until the view reports its first rendered batch or a rendering error
        // through the listener set in initView.
        mHxProgressDialog = new LoadingDialog(this, R.style.HXNoMessageDialogStyle);
        mHxProgressDialog.show();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns early when onCreate finished before initView ran, as happens for an invalid
        // file.
        if (topLayout == null || mPagesView == null) {
            return;
        }
        // Orientation value 2 hides the status bar and title bar and zooms in; every other value
        // restores both and zooms out.
        if (newConfig.orientation == 2) {
            setStatusBarState(false);
            setFullScreenState(true);
            topLayout.setVisibility(View.GONE);
            mPagesView.setZoomInOut(AMPagesView.ZOOM_BIGGER);
        } else {
            setStatusBarState(true);
            setFullScreenState(false);
            topLayout.setVisibility(View.VISIBLE);
            mPagesView.setZoomInOut(AMPagesView.ZOOM_SMALLER);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_show_pdf_conten);
        PDF.setApplicationContext(this.getApplication());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The view must be in the layout before startPDF, which attaches the pages provider to it.
        mPagesView = new AMPagesViewInherit(this);
        FrameLayout layout = (FrameLayout) findViewById(R.id.pdf_showpages);
        layout.addView(mPagesView);
        startPDF();
        // needFree stays false on this path, so the release task in onDestroy leaves the unopened
        // PDF alone.
        if (pdf == null || !pdf.isValid()) {
            needFree = false;
            finish();
            return;
        }
        needFree = true;
        mPagesView.setFocusable(true);
        mPagesView.setFocusableInTouchMode(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        pageNumberTextView = (TextView) findViewById(R.id.page_num);
        // setTextSize takes scaled pixels, so a display density of 2.0 gives a 16sp counter.
        pageNumberTextView.setTextSize(displayMetrics.density * 8.0f);
        initView();
        CrashHandler.register(getApplicationContext());
    }

    private void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.top_relativelayout);
        int topBack = ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_normal_bg_img);
        ImageView pdfBackView = (ImageView) findViewById(R.id.top_left_button);
        pdfBackView.setImageResource(ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_back_normal_img));
        pdfBackView.setBackgroundResource(ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_item_bg));
        pdfBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The VIP background chosen here is applied after the normal title bar image.
        if (HexinUtils.isUserVIP() && ThemeManager.getCurrentTheme() == 0) {
            topBack = R.drawable.titlebar_vip_bg_img;
        }
        topLayout.setBackgroundResource(ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_normal_bg_img));
        topLayout.setBackgroundResource(topBack);
        pageTitle = (TextView) findViewById(R.id.top_textview_title);
        pageTitle.setTextColor(ThemeManager.getColor(getApplicationContext(), R.color.titlebar_title_color));
        String title = BundleUtils.getStringExtra(this.getIntent(), EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            pageTitle.setText(title);
        }
        // When the layout has a text back button and its string resource is non-empty, the text
        // button replaces the image button; both call finish.
        TextView tv = (TextView) this.findViewById(R.id.tv_pdf_back_btn);
        if (tv != null) {
            String btnText = getResources().getString(R.string.pdf_act_back_btn_text);
            if (!TextUtils.isEmpty(btnText)) {
                tv.setVisibility(View.VISIBLE);
                pdfBackView.setVisibility(View.GONE);
                tv.setText(btnText);
                tv.setTextColor(ThemeManager.getColor(this.getApplicationContext(), R.color.titlebar_title_color));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            } else {
                tv.setVisibility(View.GONE);
                pdfBackView.setVisibility(View.VISIBLE);
            }
        }

        this.mPagesView.setRenderedListener(new AMPagesViewInherit.RenderedListener() {
            @Override
            public void onRendered() {
                // This runs for successful renders and for rendering errors alike, so the dialog
                // closes either way; the isShowing check makes repeated callbacks do nothing.
                Dialog dialog = HexinStockOpenPDFFileActivity.this.mHxProgressDialog;
                if (dialog != null && dialog.isShowing())
                    HexinStockOpenPDFFileActivity.this.mHxProgressDialog.cancel();
            }
        });
    }

    private void setFullScreenState(boolean enable) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            // OR-ing 1024 sets that window flag, and -1025, its bitwise complement, clears only
            // the same bit on the disable path; flag 512 is added and cleared in step with it.
            attrs.flags = attrs.flags | 1024;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(512);
            return;
        }
        attrs.flags = attrs.flags & (-1025);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(512);
    }

    private void setStatusBarState(boolean enable) {
        // Does nothing below API level 19.
        if (Build.VERSION.SDK_INT >= 19) {
            setSetStatusTranslucent(enable);
            ViewGroup window = (ViewGroup) getWindow().getDecorView();
            View status = window.findViewById(R.id.status_textView);
            if (status != null) {
                status.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
            ViewGroup rootview = (ViewGroup) window.findViewById(android.R.id.content);
            View mContentView = (rootview.getChildCount() > 0) ? rootview.getChildAt(0) : null;
            if (mContentView != null) {
                // A top padding equal to the status bar height keeps content below the visible
                // translucent bar; with the bar hidden the padding drops to 0.
                mContentView.setPadding(0, enable ? HexinUtils.getStatusBarHeight(this) : 0, 0, 0);
            }
        }
    }

    /**
     * For an invalid PDF a toast says whether a password is needed or the file is not a valid PDF,
     * and no provider is created; onCreate then finishes the activity.
     */
    private void startPDF() {
        this.pdf = getPDF();
        if (this.pdf == null) {
            return;
        }
        if (!pdf.isValid()) {
            if (pdf.isInvalidPassword()) {
                Toast.makeText(this, "PDF文档需要密码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "无效的PDF文档", Toast.LENGTH_SHORT).show();
            }
        } else {
            pdfPagesProvider = new PDFPagesProvider(this, pdf, false, true);
            mPagesView.setPagesProvider(pdfPagesProvider);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The release runs on the shared executor after super.onDestroy, so freeing the PDF does
        // not block the main thread.
        ThreadPool.getScheduledExecutor().execute(new MemoryReleaser());
        if (mShowPageNumberFuture != null) {
            ThreadPool.cancelFuture(mShowPageNumberFuture, true);
            mShowPageNumberFuture = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All view and provider settings are reapplied on every resume; the top margin and
        // double-tap mode are each set twice, and the later value is the one that stays.
        actions = new Actions();
        mPagesView.setActions(actions);
        mPagesView.setTopMargin(0);
        mPagesView.setDoubleTap(2);
        this.pdfPagesProvider.setExtraCache(0);
        this.pdfPagesProvider.setOmitImages(false);
        mPagesView.setSideMargins(10);
        mPagesView.setTopMargin(10);
        mPagesView.setDoubleTap(2);
        mPagesView.setBackgroundColor(Color.WHITE);
        pdfPagesProvider.setRenderAhead(true);
        mPagesView.setVerticalScrollLock(false);
        mPagesView.invalidate();
        pageNumberTextView.setVisibility(View.VISIBLE);
        // Refreshes the counter right after resume.
        showPageNumber(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class PageNumberUpdater implements Runnable {
        private boolean running;
        private int pageCount;

        private PageNumberUpdater() {
            this.running = false;
            this.pageCount = 0;
        }

        @Override
        public void run() {
            // The provider is null before a valid PDF loads and after MemoryReleaser has run, so
            // no counter update happens then.
            if (null == pdfPagesProvider) {
                return;
            }
            running = true;
            // The page count is fetched once and cached; if the call throws, it stays 0 and the
            // next run tries again.
            if (this.pageCount == 0) {
                try {
                    this.pageCount = pdfPagesProvider.getPageCount();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageNumberTextView != null && mPagesView != null) {
                        pageNumberTextView.setVisibility(View.VISIBLE);
                        // The page index is 0-based, so index 0 in a 12-page file reads 1/12;
                        // setText is skipped when the text has not changed.
                        String current = mPagesView.getCurrentPage() + 1 + "/" + PageNumberUpdater.this.pageCount;
                        if (current.contentEquals(pageNumberTextView.getText())) {
                            return;
                        }
                        pageNumberTextView.setText(current);
                    }
                }
            });
            // running is cleared once the UI update is posted, not once it has run.
            running = false;
        }

    }

    @Override
    public void showPageNumber(boolean reset) {
        if (mShowPageNumberTask == null) {
            mShowPageNumberTask = new PageNumberUpdater();
        }
        // While a run is under way no new one is scheduled; otherwise the task goes to the
        // executor with no delay.
        if (!mShowPageNumberTask.running) {
            mShowPageNumberFuture = ThreadPool.getScheduledExecutor().schedule(mShowPageNumberTask, 0, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventAction = ev.getAction();
        // Both press and release refresh the counter, so it follows page changes from touch; the
        // event is then passed on unchanged.
        if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_DOWN) {
            showPageNumber(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
