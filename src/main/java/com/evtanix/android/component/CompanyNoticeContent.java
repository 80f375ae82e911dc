/*
 * Shows one company notice: title, date, an optional interpretation text that collapses past 100
 * characters, and a tappable panel that either downloads and opens the notice PDF or opens the
 * notice URL in a browser page. Notice data comes in through parseRuntimeParam, either as a ready
 * model or as a page id that is requested through PolicyRequestManager, whose result reaches
 * handleStruct. Both routes post MSG_DATA_READY to the handler, which binds the views. Download
 * callbacks are also posted to that handler, so view changes and loadState updates run on the
 * handler's thread. loadState records the panel's current mode and decides what a tap on the panel
 * does.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ToastUtil;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ProtocolStruct;
import unnamed.CompanyNoticeStruct;
import unnamed.BridgeMessage;
import unnamed.CompanyNoticeContentModel;
import unnamed.DownloadManager;
import unnamed.PageComponent;
import unnamed.CompanyNoticeRequest;
import unnamed.BaseComponentContainer;
import unnamed.StatisticsUtil;
import unnamed.DownloadProgressListener;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.PolicyRequestManager;

/**
 * 公司公告详情页面
 */
@SuppressLint("HandlerLeak")
public class CompanyNoticeContent extends LinearLayout implements View.OnClickListener, DownloadProgressListener, PageComponent, BaseComponentContainer, PolicyRequestManager.RequestStatusListener {
	
	private static final String LOG_TAG = "CompanyNoticeContent";

	/**
	 * Behavior id saved each time a PDF download finishes.
	 */
	private static final String BEHAVIOR_OPEN_PDF_ID = "2265.0.2";

	/**
	 * Last path segment of the PDF cache directory under the external cache dir.
	 */
	private static final String PDF_DIR_NAME = "pdf";

	/**
	 * Handler message codes; the download callbacks post codes 2 to 4 so their view work runs on
	 * the handler's thread instead of the caller's.
	 */
	private static final int MSG_DATA_READY = 1;

	private static final int MSG_DOWNLOAD_FINISH = 2;

	private static final int MSG_PROGRESS = 3;

	private static final int MSG_DOWNLOAD_ERROR = 4;

	/** 最大缓存空间，超过这个值时清理缓存 */
	private static final long MAX_CACHE_SIZE = 15 * 1024 * 1024;
	
	/**
	 * Levels parsed from the model's level string; LEVEL_1 and LEVEL_3 route to the browser, and
	 * every other value, LEVEL_INVALID included, routes to the PDF download.
	 */
	private static final int LEVEL_INVALID = -1;
	
	private static final int LEVEL_0 = 0;
	
	private static final int LEVEL_1 = 1;
	
	private static final int LEVEL_2 = 2;

	private static final int LEVEL_3 = 3;

	/**
	 * String keys matched exactly by parseLevel.
	 */
	private static final String LEVEL_KEY_0 = "0";

	private static final String LEVEL_KEY_1 = "1";

	private static final String LEVEL_KEY_2 = "2";

	private static final String LEVEL_KEY_3 = "3";
	 
	/**
	 * Panel modes passed to setLoadView; the same values are stored in loadState to choose the tap
	 * action.
	 */
	private static final int VIEW_LOADING = 1;
	
	private static final int VIEW_UNLOADED = 2;
	
	private static final int VIEW_DOWNLOADED = 3;
	
	private static final int VIEW_OPEN_HTML = 4;

	/** 点击解读后的状态，当等于true时，表示当前处于点击状态，false 表示当前非点击状态 **/
	private boolean expanded = false;

	private TextView titleView;

	private TextView dateView;

	private TextView jieduView;

	/** 解读父布局 **/
	private RelativeLayout jieduLayout;

	/** PDF文件加载布局 **/
	/** pdf文件布局 **/
	private RelativeLayout loadViewLayout;

	/** pdf文件加载显示文字 **/
	private TextView loadingTipView;

	/** pdf文件布局图标 **/
	private ImageView fileImageView;

	/** pdf文件下载进度条 **/
	private ImageView loadProcessView;

	private TextView splitView1;

	private TextView splitView2;
	
	private TextView statusButton;

	private Resources resources;

	/**
	 * Set by MSG_DATA_READY handling and cleared in onRemove.
	 */
	private CompanyNoticeContentModel noticeModel;
	
	/**
	 * Created in initPdfDir with this view registered as listener, so request failures reach
	 * changeInfoStatus; unregistered in onRemove.
	 */
	public PolicyRequestManager requestManager;

	private CompanyNoticeRequest dataRequest;
	
	/**
	 * Stays null when there is no external cache dir; the download path checks that dir before it
	 * builds a bean.
	 */
	private String pdfDirPath;

	/**
	 * 下载bean
	 */
	private EQSiteInfoBean downloadBean;

	/**
	 * Taken from the model in bindNoticeData; the local PDF path is pdfDirPath plus separator plus
	 * this name.
	 */
	private String fileName = null;
	
	/**
	 * Kept in step with every setLoadView call so that onClick, onBackground and onRemove know
	 * whether a download is running.
	 */
	private int loadState = VIEW_UNLOADED;

	private int noticeType = LEVEL_INVALID;
	
	/**
	 * Created during field initialization, so it handles messages on the looper of the thread that
	 * constructs the view.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A payload that is not a model leaves the previous noticeModel in place;
			// bindNoticeData then rebinds it, or shows an error toast if it is still null.
			case MSG_DATA_READY:
				Object data = msg.obj;
				if(data instanceof CompanyNoticeContentModel){
					noticeModel = (CompanyNoticeContentModel) data;
				}
				bindNoticeData();
				break;
			case MSG_PROGRESS:
				// obj is the boxed Float built in onNotifyProgress.
				updateProgress((Float) msg.obj);
				break;
			case MSG_DOWNLOAD_FINISH:
				// loadState becomes VIEW_DOWNLOADED before the file is opened, so a later tap
				// reopens the local file instead of downloading again.
				MiddlewareProxy.saveBehaviorStr(BEHAVIOR_OPEN_PDF_ID);
				setLoadView(VIEW_DOWNLOADED);
				loadState = VIEW_DOWNLOADED;
				openPdfFile(pdfDirPath+File.separator + fileName);
				break;
			case MSG_DOWNLOAD_ERROR:
				// A null message skips the toast, but the panel is still reset so the user can tap
				// to retry.
				String errorMsg = null;
				if (msg.obj != null) {
					errorMsg = (String) msg.obj;
				}
				if (errorMsg != null) {
					ToastUtil.makeText(getContext(), errorMsg,
							2000, 4).show();
				}
				setLoadView(VIEW_UNLOADED);
				loadState = VIEW_UNLOADED;
				break;
			default:
				break;
			}
		};
	};
	
	public CompanyNoticeContent(Context context) {
		super(context);
	}

	public CompanyNoticeContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sets up the directory, resources, request manager and request
		// object that the rest of the class uses.
		initPdfDir();
	}

	/**
	 * The bar width is rate times the panel's measured width, for example 0.25 of 400 px gives 100
	 * px; before the first layout the measured width is 0, so the bar stays empty.
	 */
	private void updateProgress(float rate) {
		if (loadViewLayout != null) {
			int viewWidth = loadViewLayout.getMeasuredWidth();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadProcessView
					.getLayoutParams();
			params.width = (int) (rate * viewWidth);
			loadProcessView.setLayoutParams(params);
			loadProcessView.invalidate();
		}
	}

	private void initPdfDir() {

		File dir = HexinUtils.getExternalCacheDir();
		if (null != dir) {
			// Created on first use with mkdirs so that downloads have a target directory.
			pdfDirPath = dir.getPath() + File.separator + "10jqka" + File.separator + PDF_DIR_NAME;
			File model_dir = new File(pdfDirPath);
			if (!model_dir.exists()) {
				model_dir.mkdirs();
			}
		}
		
		resources = getResources();
		
		requestManager = new PolicyRequestManager(getContext(), null);
		requestManager.addListener(CompanyNoticeContent.this);
		
		// Reused for every page id passed to request.
		dataRequest = new CompanyNoticeRequest();
	}
	
	/**
	 * 修正缓存，防止缓存超限
	 */
	private void trimCache() {
		// Called before a download when the cached files together exceed MAX_CACHE_SIZE. A single
		// file is deleted only if it alone is over the limit; otherwise the older half of the
		// files is deleted.
		File dir = new File(pdfDirPath);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}

		File[] files = dir.listFiles();

		if (null == files) {
			return;
		}

		int count = files.length;
		if (1 == count) {
			long fileLength = getFileLength(files[0]);

			if (fileLength > MAX_CACHE_SIZE) {
				files[0].delete();
			}
		} else {
			// 按修改时间排序，删除较旧的一半文件
			Map<Long, File> sortFileMap = new TreeMap<Long, File>(
					new Comparator() {
						public int compare(Object obj, Object another) {
							long objTime = 0;
							long anotherTime = 0;
							if (null != obj && null != another) {
								objTime = (Long) obj;
								anotherTime = (Long) another;
							} else {
								return 0;
							}
							return Long.compare(objTime, anotherTime);
						}
					});
			// Files are keyed by modification time, so files with equal times overwrite each other
			// and only the last one put can be deleted; the map can therefore hold fewer entries
			// than files.
			for (File file : files) {
				sortFileMap.put(file.lastModified(), file);
			}
			// Keys iterate in ascending time, oldest first; for example, 5 files with distinct
			// times give 5 / 2 = 2 deletions, and the 3 newest files are kept.
			int count_delete = sortFileMap.size() / 2;
			int i = 0;
			Iterator iter = sortFileMap.keySet().iterator();
			while (iter.hasNext() && i < count_delete) {
				long key = (Long) iter.next();
				File file = sortFileMap.get(key);
				if (null != file) {
					file.delete();
				}
				i++;
			}
		}

	}

	/**
	 * Only the exact strings "0" to "3" match; null, empty, padded or other values give
	 * LEVEL_INVALID.
	 */
	private int parseLevel(String noticeLevel) {
		if (noticeLevel == null || noticeLevel.length() == 0) {
			return LEVEL_INVALID;
		}
		if (LEVEL_KEY_0.equals(noticeLevel)) {
			return LEVEL_0;
		} else if (LEVEL_KEY_1.equals(noticeLevel)) {
			return LEVEL_1;
		} else if (LEVEL_KEY_2.equals(noticeLevel)) {
			return LEVEL_2;
		} else if (LEVEL_KEY_3.equals(noticeLevel)) {
			return LEVEL_3;
		}
		return LEVEL_INVALID;
	}

	/**
	 * 获取文件的大小
	 */
	private long getFileLength(File file) {
		// The result is the available() count of a freshly opened stream; it is 0 if the file
		// cannot be opened or read.
		long fileLength = 0;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			fileLength = in.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				in = null;
			}
		}
		return fileLength;
	}

	/**
	 * 应用主题
	 */
	private void applyTheme() {
		// Called once from onFinishInflate, so every view it colors must already have been looked
		// up.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		titleView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.company_notice_content_title_color));
		dateView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.company_notice_content_date_color));
		jieduView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.company_notice_content_jiedu_color));
		loadingTipView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.company_notice_content_unloadtip_color));
		splitView1.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		splitView2.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		statusButton.setTextColor(ThemeManager.getColor(getContext(),
				R.color.company_notice_content_jiedu_color));
	}

	/**
	 * 绑定需要显示的数据
	 */
	private void bindNoticeData() {
		// fileName and noticeType are set before updateLoadStatus runs, because it reads both of
		// them.
		if (noticeModel != null) {
			splitView1.setVisibility(View.VISIBLE);
			splitView2.setVisibility(View.VISIBLE);
			loadViewLayout.setVisibility(View.VISIBLE);
			fileName = noticeModel.getFileName();
			noticeType = parseLevel(noticeModel.level);
			titleView.setText(noticeModel.title);
			dateView.setText(noticeModel.date);
			// A null, empty or whitespace-only interpretation hides the whole interpretation
			// block.
			if (noticeModel.jiedu != null && !"".equals(noticeModel.jiedu.trim())) {
				jieduLayout.setVisibility(View.VISIBLE);
				updateJieduText();
			} else {
				jieduLayout.setVisibility(View.GONE);
			}
			updateLoadStatus();
		} else {
			ToastUtil.makeText(getContext(), "请求数据异常!", 2000,
					4).show();
		}
	}

	/**
	 * 确认是否缓存超标
	 */
	private boolean isCacheOverLimit() {
		// Adds up regular files only and skips subdirectories; the cache counts as over the limit
		// only above 15 * 1024 * 1024 = 15728640 bytes.
		File model_dir = new File(pdfDirPath);
		if (model_dir.exists()) {
			long size = 0;
			File[] fileList = model_dir.listFiles();
			if (fileList != null && fileList.length > 0) {
				for (File file : fileList) {
					if (file.isFile()) {
						size += getFileLength(file);
					}
				}
			}
			if (size > MAX_CACHE_SIZE) {
				AmLog.logDebug(LOG_TAG, "file is above maxsize size=" + size);
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新解读信息
	 */
	private void updateJieduText() {
		// Ten leading spaces indent the text. Under 100 characters the full text shows and the
		// toggle is hidden; otherwise expanded decides. For example, 150 characters collapse to
		// the first 96 plus an ellipsis.
		if (noticeModel != null && noticeModel.jiedu != null
				&& !"".equals(noticeModel.jiedu.trim())) {
			if (noticeModel.jiedu.length() < 100) {
				jieduView.setText("          " + noticeModel.jiedu);
				statusButton.setVisibility(View.GONE);
			} else {
				if (expanded) {
					jieduView.setText("          " + noticeModel.jiedu);
					statusButton.setText(getResources().getString(R.string.pack_up));
				} else {
					String substring = noticeModel.jiedu.substring(0, 96) + "…";
					jieduView.setText("          " + substring);
					statusButton.setText(getResources().getString(R.string.read_all));
				}
			}
		} else {
			jieduLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新下载相关状态
	 */
	private void updateLoadStatus() {
		// Levels 1 and 3 go to browser mode. For other levels, no external cache dir means not
		// downloaded; a null fileName leaves the panel and loadState unchanged; otherwise the
		// panel shows downloaded only if the file exists.
		if (noticeType == LEVEL_1 || noticeType == LEVEL_3) {
			loadState = VIEW_OPEN_HTML;
			setLoadView(VIEW_OPEN_HTML);
		} else {
			File e_dir = HexinUtils.getExternalCacheDir();
			if (e_dir == null) {
				setLoadView(VIEW_UNLOADED);
				loadState = VIEW_UNLOADED;
			} else if (fileName != null) {
				File pdf_file = new File(pdfDirPath + File.separator + fileName);
				if (pdf_file.exists()) {
					loadState = VIEW_DOWNLOADED;
					setLoadView(VIEW_DOWNLOADED);
				} else {
					setLoadView(VIEW_UNLOADED);
					loadState = VIEW_UNLOADED;
				}
			}
		}
	}
	
	private void openNoticeInBrowser() {
		// Passes the notice title string and noticeModel.url to the browser page; this runs only
		// from onClick in VIEW_OPEN_HTML mode, which bindNoticeData sets only while a model is
		// present.
		ActionRequest2 tq = new GotoFrameAction(1,2359);
		String title = getResources().getString(R.string.company_notice_pdf);
		tq
		.setParam(new SubStateMessage(19,
				CommonBrowserLayout.createCommonBrowserEnity(title,noticeModel.url)));
		MiddlewareProxy.executorAction(tq);
	}

	/**
	 * 设置PDF文档加载状态布局
	 */
	private void setLoadView(int viewType) {

		// Only changes how the panel looks; each caller sets loadState separately to match.
		if (viewType == VIEW_LOADING) {// 加载中状态
			loadProcessView.setVisibility(View.VISIBLE);
			fileImageView.setVisibility(View.GONE);
			loadViewLayout.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.loading_bg));
			loadingTipView.setText(resources.getString(R.string.button_cancel));
			loadingTipView.setTextColor(ThemeManager.getColor(getContext(),
					R.color.company_notice_content_loadtip_color));
		} else if (viewType == VIEW_UNLOADED || viewType == VIEW_DOWNLOADED) {// 未下载和已下载状态
			loadProcessView.setVisibility(View.GONE);
			loadViewLayout.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.unloading_bg));
			fileImageView.setVisibility(View.VISIBLE);
			loadingTipView.setTextColor(ThemeManager.getColor(getContext(),
					R.color.company_notice_content_unloadtip_color));
			String loadTip = resources.getString(R.string.company_notice_openfile);
			// The not-downloaded tip includes the file size when the model has one; with no model,
			// the generic open-file text stays.
			if (viewType == VIEW_UNLOADED) {
				if (noticeModel != null) {
					if (noticeModel.fileSize == null) {
						loadTip = resources.getString(R.string.company_notice_clickfile_nosize);
					} else {
						loadTip = resources.getString(R.string.company_notice_clickfile);
						loadTip = String.format(loadTip, noticeModel.fileSize);
					}
				}
			}
			loadingTipView.setText(loadTip);
		} else if(viewType == VIEW_OPEN_HTML){//通过网页载入方式
			loadProcessView.setVisibility(View.GONE);
			loadViewLayout.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.unloading_bg));
			fileImageView.setVisibility(View.VISIBLE);
			loadingTipView.setTextColor(ThemeManager.getColor(getContext(),
					R.color.company_notice_content_unloadtip_color));
			String loadTip = resources.getString(R.string.company_notice_openhtml);
			loadingTipView.setText(loadTip);
		}
	}

	@Override
	public void changeInfoStatus(int errorCode) {
		// Codes 4 to 7 each show a fixed toast; any other code is ignored.
		switch (errorCode) {
		case 4:
			ToastUtil.makeText(getContext(),
					"请求失败！", 2000, 3).show();
			break;
		case 5:
			ToastUtil.makeText(getContext(),
					"请求超时！", 2000, 3).show();
			break;
		case 6:
			ToastUtil.makeText(getContext(),
					"网络可能异常，请检查您的网络情况！", 2000,
					3).show();
			break;
		case 7:
			ToastUtil.makeText(getContext(),
					"数据异常！", 2000, 3)
					.show();
			break;
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	public CompanyNoticeContentModel getCompanyNoticeContentModel() {
		return noticeModel;
	}

	@Override
	public void handleStruct(ProtocolStruct struct) {
		// Posted to the handler instead of binding here, so binding runs on the handler's thread.
		if (struct != null && struct instanceof CompanyNoticeStruct) {
			CompanyNoticeStruct model = (CompanyNoticeStruct) struct;
			Object obj = model.getData();
			Message msg = new Message();
			msg.obj = obj;
			msg.what = MSG_DATA_READY;
			handler.sendMessage(msg);
		}
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {
		// A download that is still running is stopped when the page goes to the background, and
		// the panel is reset so that a later tap starts the download again.
		if (loadState == VIEW_LOADING) {
			stopLoading(downloadBean);
			setLoadView(VIEW_UNLOADED);
			loadState = VIEW_UNLOADED;
		}
	}

	@Override
	public void onRemove() {
		// Stops only a running download; the request listener is always removed, and the model is
		// cleared, so later data messages fall back to the error toast.
		if (downloadBean != null && loadState == VIEW_LOADING) {
			stopLoading(downloadBean);
			downloadBean = null;
		}
		requestManager.removeListener(this);
		dataRequest = null;
		noticeModel = null;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onNotifyfinish(EQSiteInfoBean bean) {
		// The bean is ignored; the finished file is found again from pdfDirPath and fileName.
		handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
	}

	@Override
	public void onNotifyDownLoadError(int downLoadError, EQSiteInfoBean bean) {
		// The error code is turned into text here, and the text is passed to the handler as obj.
		String msg = DownloadProgressListener.ErrorInfo.getMessage(downLoadError);
		AmLog.logDebug(LOG_TAG, "onNotifyDownLoadError msg=" + msg);
		Message message = new Message();
		message.obj = msg;
		message.what = MSG_DOWNLOAD_ERROR;
		handler.sendMessage(message);
	}

	@Override
	public void onNotifyProgress(String arg0, boolean b, long down, long total) {
		Message message = new Message();
		message.what = MSG_PROGRESS;
		// For example, 512 of 2048 bytes gives 0.25.
		double rate = down * 1.0 / total;
		message.obj = (float) rate;
		handler.sendMessage(message);
	}
	
	@Override
	public void onClick(View v) {
		// The toggle flips expanded and redraws the text; taps on the panel act according to
		// loadState.
		if (v == statusButton) {
			expanded = !expanded;
			updateJieduText();
		} else if (v == loadViewLayout) {
			String text = null;
			if (loadState == VIEW_DOWNLOADED) {
				openPdfFile(pdfDirPath+File.separator + fileName);
				text = "dakaipdf";
			} else if (loadState == VIEW_UNLOADED) {
				if (noticeModel == null) {
					ToastUtil.makeText(getContext(), resources.getString(R.string.data_error_tips),2000, 3).show();
					return;
				}
				File dir = HexinUtils.getExternalCacheDir();
				if (dir == null) {
					ToastUtil.makeText(getContext(), resources.getString(R.string.coule_not_find_sdcard),2000, 3).show();
					return;
				}
				// Space is trimmed before the new download, so the new file is not counted against
				// the limit.
				if (isCacheOverLimit()) {
					trimCache();
				}
				downloadBean = new EQSiteInfoBean(noticeModel.url, pdfDirPath, fileName);
				// If the download cannot start, or throwing makes startLoadingPdf return false,
				// the panel and loadState stay in not-downloaded mode.
				if (!startLoadingPdf(downloadBean, CompanyNoticeContent.this)) {
					return;
				}
				// 请求下载
				setLoadView(VIEW_LOADING);
				loadState = VIEW_LOADING;
				text = "xiazaipdf";
			} else if (loadState == VIEW_OPEN_HTML) {
				openNoticeInBrowser();
			} else if (loadState == VIEW_LOADING) {// 加载过程中，用户点击了取消按钮
				stopLoading(downloadBean);
				setLoadView(VIEW_UNLOADED);
				loadState = VIEW_UNLOADED;
			}
			// Only opening a downloaded file and starting a download record a click; opening the
			// browser and cancelling do not.
			if (text != null) {
				StatisticsUtil.recordClick(text);
			}
		}

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onFinishInflate() {
		// Looks up the views and wires the click listeners; all later view code depends on these
		// fields being set.
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.title);
		dateView = (TextView) findViewById(R.id.time);
		jieduView = (TextView) findViewById(R.id.jiedu_content);
		jieduLayout = (RelativeLayout) findViewById(R.id.jiedu_space);
		loadViewLayout = (RelativeLayout) findViewById(R.id.load_view);
		loadViewLayout.setOnClickListener(CompanyNoticeContent.this);
		loadingTipView = (TextView) findViewById(R.id.loading_tip);
		fileImageView = (ImageView) findViewById(R.id.file_img);
		loadProcessView = (ImageView) findViewById(R.id.load_process);
		loadProcessView.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.unloading_bg));
		splitView1 = (TextView) findViewById(R.id.split1);
		splitView2 = (TextView) findViewById(R.id.split2);
		statusButton = (TextView) findViewById(R.id.status_button);
		statusButton.setOnClickListener(this);
		applyTheme();
	}

	/**
	 * 打开指定的pdf文件
	 */
	public boolean openPdfFile(String pdfFilePath) {
		// Returns false and starts nothing when the file is missing; on success it launches the
		// viewer activity with a file Uri and the PDF MIME type.
		AmLog.logDebug(LOG_TAG, "openPdfFile");
		File pdfFile = new File(pdfFilePath);
		if (pdfFile.exists()) {
			Intent intent = new Intent();
			intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
			intent.setClass(getContext(), HexinStockOpenPDFFileActivity.class);
			getContext().startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
		// A type 19 payload is turned into a page id string and requested; a type 42 payload is
		// posted as ready data; any other type is ignored.
		if (param == null) {
			return;
		}
		if (param.getType() == 19) {
			String pageId = String.valueOf(param.getData());
			request(pageId);
		} else if(param.getType() == 42){
			Message msg = new Message();
			msg.what = MSG_DATA_READY;
			msg.obj = param.getData();
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	public String request(String pageId) {
		// A null or blank page id sends no request; the method always returns null.
		if (pageId != null && !"".equals(pageId.trim())) {
			requestManager.requestWithDialog(pageId,
					dataRequest, resources.getString(R.string.data_loading));
		}
		return null;
	}

	/**
	 * 开始加载pdf文件
	 * 
	 * @param bean
	 *            下载bean
	 */
	public boolean startLoadingPdf(EQSiteInfoBean bean,
			DownloadProgressListener downloadListener) {
		AmLog.logDebug(LOG_TAG, "startLoadingPdf");
		// Any exception from the download manager is caught and reported as false, so onClick
		// leaves the panel unchanged.
		try {
			return DownloadManager.getInstance().startDownload(bean, downloadListener);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 停止EQSiteInfoBean所对应的下载任务
	 * 
	 * @param bean
	 *            EQSiteInfoBean
	 */
	public boolean stopLoading(EQSiteInfoBean bean) {
		// A null bean counts as already stopped and returns true without calling the manager.
		if (bean != null) {
			return DownloadManager.getInstance().stopDownload(bean);
		}
		return true;
	}

	@Override
	public void onNotifyStoped(boolean success) {

	}
}
