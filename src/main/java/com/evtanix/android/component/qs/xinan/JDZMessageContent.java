/*
 * Shows one message either as article text or as a button that downloads and opens a PDF.
 * loadContent fills the text and builds the font-size table; loadPDF switches to PDF mode, takes
 * the file name from the URL and queues a check for an already cached copy. Clicks on the load
 * view go to downloadPDF, which opens the cached file, starts a FileDownloader into the external
 * cache, or cancels, depending on loadState. Downloader callbacks only post messages to handler,
 * and handleMessage makes the matching view changes. Each state change sets loadState and calls
 * setLoadView together, so the label and the stored state agree.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import unnamed.BridgeMessage;
import unnamed.ContainerLifecycle;
import unnamed.DownloadProgressListener;
import unnamed.FileDownloader;
import unnamed.PageComponent;
import unnamed.ToastUtil;

/**
 * The view is its own click listener for the load button and its own download listener, so every
 * download callback arrives at the methods further down.
 */
public class JDZMessageContent extends LinearLayout implements PageComponent, ContainerLifecycle,
        View.OnClickListener, DownloadProgressListener {

    /**
     * 检查本地文件是否已下载
     */
    private static final int MSG_CHECK_LOCAL_FILE = 1;

    /**
     * 文件下载结束标识
     */
    private static final int MSG_DOWNLOAD_FINISHED = 2;

    /**
     * 下载进度更新
     */
    private static final int MSG_PROGRESS = 3;

    /**
     * 下载失败
     */
    private static final int MSG_DOWNLOAD_ERROR = 4;

    /**
     * 下载中
     */
    private static final int STATE_DOWNLOADING = 1;

    /**
     * 未下载
     */
    private static final int STATE_NOT_DOWNLOADED = 2;

    /**
     * 已下载
     */
    private static final int STATE_DOWNLOADED = 3;

    /**
     * 缓存大小限制，如果超过就需要清理
     */
    private static final long MAX_CACHE_SIZE = 15 * 1024 * 1024;

    /**
     * 内容标题
     */
    private TextView titleView;

    /**
     * 文章来源及时间
     */
    private TextView sourceTimeView;

    /**
     * 内容显示控件
     */
    private TextView contentView;

    /**
     * 加载控件布局
     */
    private RelativeLayout loadViewLayout;

    /**
     * 指示PDF下载进度的控件
     */
    private ImageView progressImage;

    /**
     * pdf文件名
     */
    private String fileName = "test.pdf";

    /**
     * 加载提示
     */
    private TextView loadingTipView;

    /**
     * 下载PDF
     */
    private FileDownloader pdfLoader;

    /**
     * pdf的url
     */
    private String pdfUrl = "http://docs.example/api/pdf/6618bc782ebdc9ea.pdf";

    /**
     * 当前的下载状态
     */
    private int loadState = STATE_NOT_DOWNLOADED;

    /**
     * 文件缓存的路径
     */
    private String cacheDir = null;

    /**
     * 正文的字体大小数组
     */
    public static float[] SIZE;

    /**
     * 页面字体大小
     */
    private static float defaultTextSize;

    /**
     * 接受消息，更新界面组件
     */
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that constructs this view, so
        // these branches run there whatever thread the downloader reports from.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This message is posted by both loadPDF and toggle(false), so entering PDF mode runs
            // the check twice.
            if (msg.what == MSG_CHECK_LOCAL_FILE) {
                checkLocalPdf();
            } else if (msg.what == MSG_DOWNLOAD_FINISHED) {
                setLoadView(STATE_DOWNLOADED);
                loadState = STATE_DOWNLOADED;
                // Clearing the loader makes the next startLoadingPdf build a new one from the
                // current URL and file name instead of restarting this finished one.
                pdfLoader = null;
                // The path is the same directory and name that downloadPDF put into the
                // EQSiteInfoBean, so it points at the file just written.
                openPdfFile(cacheDir + File.separator + fileName);
            } else if (msg.what == MSG_PROGRESS) {
                // The Float is the done/total fraction boxed by onNotifyProgress, normally between
                // 0 and 1.
                updateProgressBar((Float) msg.obj);
            } else if (msg.what == MSG_DOWNLOAD_ERROR) {
                Object describeobj = msg.obj;
                String describe = describeobj == null ? null : (String) describeobj;
                if (describe != null) {
                    ToastUtil.makeText(getContext(), describe, 2000, 4).show();
                }
                // Going back to the not-downloaded state means the next click tries the download
                // again.
                setLoadView(STATE_NOT_DOWNLOADED);
                loadState = STATE_NOT_DOWNLOADED;
            }
        }

    };

    /**
     * 设置下载中的控件状态
     */
    private void updateProgressBar(float per) {
        if (loadViewLayout != null) {
            // The bar width is the container's measured width times the fraction, e.g. 600 px ×
            // 0.25 gives 150 px.
            int maxWidth = loadViewLayout.getMeasuredWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressImage
                    .getLayoutParams();
            layoutParams.width = (int) (maxWidth * per);
            progressImage.setLayoutParams(layoutParams);
            progressImage.invalidate();
        }
    }

    /**
     * 清理缓存目录文件，主要是pdf的源文件，删除较早的一半
     */
    private void cleanCacheDir() {
        File dirFile = new File(cacheDir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            // A lone file above the limit is deleted outright; a lone file under it goes to the
            // else branch, where mid is 0 and nothing is deleted.
            if (files.length == 1 && getFileSize(files[0]) > MAX_CACHE_SIZE) {
                files[0].delete();
            } else {
                // The map is keyed by lastModified. A file whose timestamp is already taken is
                // moved to the next free key, so every file is counted and can be deleted.
                TreeMap<Long, File> timeMap = new TreeMap<Long, File>(new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        if (o1 != null && o2 != null) {
                            // Keys compare as ascending Longs, so the key iterator below visits
                            // the oldest files first.
                            return ((Long) o1).compareTo((Long) o2);
                        }
                        return 0;
                    }
                });

                for (File f : files) {
                    long key = f.lastModified();
                    while (timeMap.containsKey(key)) {
                        // Example: two files both modified at 1000 get keys 1000 and 1001.
                        key++;
                    }
                    timeMap.put(key, f);
                }

                // Only the older half is deleted, rounded down: with 5 files mid is 2, so the two
                // oldest go and three stay.
                int mid = timeMap.size() / 2;
                Iterator<Long> i = timeMap.keySet().iterator();
                int count = 0;
                while (i.hasNext() && count < mid) {
                    Long next = i.next();
                    timeMap.get(next).delete();
                    count++;
                }
            }
        }
    }

    /**
     * 获取文件大小
     */
    private long getFileSize(File f) {
        long size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // The size comes from available(), which for a local file is its remaining byte count;
            // any open or read error is printed and 0 is returned.
            size = fis.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return size;
    }

    /**
     * 颜色主题的支持
     */
    private void applyTheme() {
        // Colours are read from ThemeManager on each call, and onForeground calls this, so a theme
        // switch shows when the page comes back.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        contentView.setTextColor(color);
        titleView.setTextColor(color);
        sourceTimeView.setTextColor(color);
        findViewById(R.id.message_divider)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_xiahuaxian));
    }

    /**
     * whether the cache is full
     * @return boolean
     */
    private boolean isCacheOverLimit() {
        File cacheDirFile = new File(cacheDir);
        if (cacheDirFile.exists()) {
            File[] files = cacheDirFile.listFiles();
            long size = 0;
            // Only regular files are summed and subdirectories add nothing. Example: three 6 MB
            // files make 18 MB, which is above 15 MB, so the method returns true.
            for (File file : files) {
                if (file.isFile()) {
                    size = size + getFileSize(file);
                }
            }

            if (size > MAX_CACHE_SIZE) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查本地链接是否已经下载过
     */
    private void checkLocalPdf() {
        // Without external storage no cached file can exist, so the view shows the not-downloaded
        // state.
        if (getContext().getExternalCacheDir() == null) {
            setLoadView(STATE_NOT_DOWNLOADED);
            loadState = STATE_NOT_DOWNLOADED;
            return;
        }
        if (fileName != null) {
            // The path uses cacheDir as downloadPDF last set it, joined to the name from the URL.
            String filePath = cacheDir + File.separator + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                loadState = STATE_DOWNLOADED;
                setLoadView(STATE_DOWNLOADED);
            } else {
                setLoadView(STATE_NOT_DOWNLOADED);
                loadState = STATE_NOT_DOWNLOADED;
            }
        }
    }

    /**
     * 依据状态设置当前控件风格
     *
     * @param state 当前状态
     */
    private void setLoadView(int state) {
        // The downloading state shows the progress image and the cancel label. The other two
        // states hide it and differ only in the tip text. Any other value changes nothing.
        if (state == STATE_DOWNLOADING) {
            progressImage.setVisibility(View.VISIBLE);
            loadViewLayout.setBackgroundResource(R.drawable.loading_bg);
            loadingTipView.setText(getResources().getString(R.string.button_cancel));
        } else if (state == STATE_NOT_DOWNLOADED || state == STATE_DOWNLOADED) {
            progressImage.setVisibility(View.GONE);
            loadViewLayout.setBackgroundResource(R.drawable.unloading_bg);
            if (state == STATE_NOT_DOWNLOADED) {
                loadingTipView.setText("点击下载PDF");
            } else {
                loadingTipView.setText("打开文件");
            }
        }
    }

    /**
     * 设置pdf加载就绪状态
     */
    private void setReadPDFReady(String url) {
        // The URL and file name are stored together, so the downloader and checkLocalPdf use the
        // same name for one document.
        fileName = getFileNameFromUrl(url);
        pdfUrl = url;
    }

    /**
     * change content font size
     * @param index index
     */
    public void changeTextSize(int index) {
        // The index picks from the three sizes loadContent stored. Sizes are in raw pixels, and an
        // index outside 0–2 throws.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE[index]);
    }

    /**
     * 开始下载pdf
     */
    public void downloadPDF() {
        // One click handler does three jobs: with the file present it opens it, when idle it
        // starts a download, and while downloading it cancels.
        if (loadState == STATE_DOWNLOADED) {
            openPdfFile(cacheDir + File.separator + fileName);
        } else if (loadState == STATE_NOT_DOWNLOADED) {
            // When there is no external cache directory the click is ignored and the state stays
            // unchanged.
            File dir = HexinApplication.getInstance().getExternalCacheDir();
            if (dir == null) {
                return;
            }
            if (dir != null) {
                // Downloads go to <external cache>/stockapp/pdf, which is created on first use.
                cacheDir = dir.getPath() + File.separator + "stockapp" + File.separator + "pdf";
                File f = new File(cacheDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }

            // The cache is pruned before the download starts, so the size check does not count the
            // new file.
            if (isCacheOverLimit()) {
                cleanCacheDir();
            }

            // The view itself is passed as listener. The label switches to cancel right away,
            // while progress arrives later through handler.
            startLoadingPdf(new EQSiteInfoBean(pdfUrl, cacheDir, fileName), this);
            setLoadView(STATE_DOWNLOADING);
            loadState = STATE_DOWNLOADING;
        } else if (loadState == STATE_DOWNLOADING) {
            // Cancelling stops the kept loader and drops it, the same reset that onBackground
            // performs.
            stopLoading(pdfLoader);
            setLoadView(STATE_NOT_DOWNLOADED);
            loadState = STATE_NOT_DOWNLOADED;
            pdfLoader = null;
        }
    }

    /**
     * 从url中提取pdf文件名
     */
    public String getFileNameFromUrl(String url) {
        // Takes everything after the last '/', e.g. ".../files/report.pdf" gives "report.pdf"; a
        // URL with no slash is returned whole.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * 加载消息内容
     */
    public void loadContent(String title, String sourceTime, String content) {
        toggle(true);
        titleView.setText(title);
        sourceTimeView.setText(sourceTime);
        contentView.setText(content);
        // The base size is read from the view on each call, e.g. 20 px gives SIZE values 20, 24
        // and 34.
        defaultTextSize = contentView.getTextSize();
        SIZE[0] = defaultTextSize;
        SIZE[1] = defaultTextSize * 1.2f;
        SIZE[2] = defaultTextSize * 1.7f;
    }

    /**
     * 加载pdf文件
     */
    public void loadPDF(String title, String sourceTime, String url) {
        // This also queues a local-file check. Both queued checks run after this method returns
        // when it is called on the handler's thread, so they see the new fileName.
        toggle(false);
        titleView.setText(title);
        sourceTimeView.setText(sourceTime);
        setReadPDFReady(url);
        handler.sendEmptyMessage(MSG_CHECK_LOCAL_FILE);
    }

    /**
     * Both constructors only pass through; child views are looked up later in onFinishInflate.
     */
    public JDZMessageContent(Context context) {
        super(context);
    }

    public JDZMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // 正在下载时停止下载并重置状态
        if (loadState == STATE_DOWNLOADING) {
            // pdfLoader is dropped here as when the user cancels. A later startLoadingPdf builds
            // a new one with the current URL and file name.
            stopLoading(pdfLoader);
            setLoadView(STATE_NOT_DOWNLOADED);
            loadState = STATE_NOT_DOWNLOADED;
            pdfLoader = null;
        }
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    /**
     * Only the load view has this listener set, so the id check routes its clicks to downloadPDF.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.load_view) {
            downloadPDF();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.message_title);
        sourceTimeView = (TextView) findViewById(R.id.message_source_time);
        contentView = (TextView) findViewById(R.id.message_content);
        loadViewLayout = (RelativeLayout) findViewById(R.id.load_view);
        // The click listener is attached here because the layout's children exist only after
        // inflation.
        loadViewLayout.setOnClickListener(this);
        loadingTipView = (TextView) findViewById(R.id.loading_tip);
        progressImage = (ImageView) findViewById(R.id.load_process);
        progressImage.setBackgroundResource(R.drawable.unloading_bg);
        // SIZE is static, so each inflation replaces the one array that every instance shares;
        // loadContent then fills it.
        SIZE = new float[3];
    }


    @Override
    public int OnNotifyProcess(String fileName) {
        return 0;
    }

    @Override
    public void onNotifyProgress(String fileName, boolean success, long totalDone, long totalSize) {
        Message msg = new Message();
        msg.what = MSG_PROGRESS;
        // Progress is done/total as a float, e.g. 512 of 2048 bytes gives 0.25.
        msg.obj = (float) (totalDone * 1.0 / totalSize);
        handler.sendMessage(msg);
    }

    @Override
    public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean bean) {

    }

    @Override
    public void onLoadFinished(String url, String fileName) {

    }

    @Override
    public void onNotifyStoped(boolean stopped) {

    }

    @Override
    public void onNotifyfinish(EQSiteInfoBean bean) {
        // Completion is posted rather than handled here so that opening the viewer runs on the
        // handler's thread.
        handler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
    }

    /**
     * 打开PDF
     */
    public boolean openPdfFile(String openPath) {
        File f = new File(openPath);
        if (f.exists()) {
            //此处打开pdf，具体详见HexinStockOpenPDFFileActivity
            Intent intent = new Intent();
            // The intent carries a file Uri with the PDF MIME type and names
            // HexinStockOpenPDFFileActivity explicitly, so no other app is chosen.
            intent.setDataAndType(Uri.fromFile(f), "application/pdf");
            intent.setClass(getContext(), HexinStockOpenPDFFileActivity.class);
            getContext().startActivity(intent);
            return true;
        } else {
            // False means no file exists at the path and nothing was started.
            return false;
        }
    }

    /**
     * 开始下载pdf
     */
    public void startLoadingPdf(EQSiteInfoBean eq, DownloadProgressListener listener) {
        // The loader is built when none is kept. If one is kept, it is restarted and the eq and
        // listener passed in are ignored.
        if (pdfLoader == null) {
            pdfLoader = new FileDownloader(eq, "JDZMessage");
            pdfLoader.setDownloadListener(listener);
        }
        pdfLoader.startDownload();
    }

    /**
     * 停止加载
     */
    public boolean stopLoading(FileDownloader loader) {
        // A null loader is accepted, and the method returns true in every case.
        if (loader != null) {
            loader.stopDownload();
        }
        return true;
    }

    /**
     * 预览模式切换
     * @param isArticle boolean
     */
    public void toggle(boolean isArticle) {
        // Article mode shows the text and hides the PDF button. PDF mode does the reverse and
        // rechecks the cache so the button label fits the current file.
        if (isArticle) {
            contentView.setVisibility(View.VISIBLE);
            loadViewLayout.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            loadViewLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(MSG_CHECK_LOCAL_FILE);
        }
    }
}
