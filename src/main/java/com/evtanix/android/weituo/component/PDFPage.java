/*
 * Downloads a PDF from a URL into a PDF folder under the external cache directory, or reuses a
 * non-empty copy already there, and opens it in HexinStockOpenPDFFileActivity. handlePDF records
 * the title and calls loadPdf. loadPdf hands an EQSiteInfoBean to DownloadManager with this page
 * as the DownloadProgressListener and shows a spinning loading dialog. The listener callbacks
 * update the dialog's percentage, dismiss it on finish or error, and open the finished file. The
 * loadingDialog field is shared by loadPdf, the callbacks and the static accessors.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.File;
import java.text.NumberFormat;

import unnamed.DownloadProgressListener;
import unnamed.DownloadManager;
import unnamed.ToastUtil;

public class PDFPage extends MRelativeLayout implements DownloadProgressListener

{

	/**
	 * Host activity taken from MiddlewareProxy in onFinishInflate; it stays null until inflation,
	 * and several methods skip their work while it is null.
	 */
	private Activity activity;

	/**
	 * Dialog for the current download; while it is showing, loadPdf drops new requests.
	 */
	private Dialog loadingDialog;

	private static final String PDF_DIR_NAME = "PDF";
	private static final String PDF_TYPE_TAG = ".PDF";

	public PDFPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	@Override
	public void initRequest()
	{

	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		activity = MiddlewareProxy.getHexin();

	}

	/**
	 * Builds the loading dialog: no title, 76% of the window width, centered, background not
	 * dimmed. Touching outside does not close it, but the back key can. Only the close button also
	 * cancels the bean's download in DownloadManager.
	 */
	private Dialog createLoaddingDialog(  final EQSiteInfoBean bean)
	{
		Dialog dlg = new Dialog(activity, R.style.PriceDialog);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(true);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater localLayoutInflater = LayoutInflater.from(activity);
		View loaddingView = localLayoutInflater.inflate(R.layout.alert_dialog_download_loadding, null);

		View close = loaddingView.findViewById(R.id.close);
		if (close != null)
		{
			close.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dlg != null)
					{
						dlg.dismiss();
					}
					DownloadManager.getInstance().cancelDownload(bean);

				}
			});
		}

		ImageView progress = (ImageView) loaddingView.findViewById(R.id.progress);
		RotateAnimation a = (RotateAnimation) AnimationUtils.loadAnimation(activity, R.anim.progress_rotate_download);
		progress.startAnimation(a);

		// The repeat count is set on the animation after it has started; infinite repetition keeps
		// the spinner turning for the whole download.
		a.setRepeatCount(RotateAnimation.INFINITE);
		Window win = dlg.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Example: a window 1000 pixels wide gives a dialog 760 pixels wide.
		params.width = (int) (HexinUtils.getWindowWidth() * 0.76);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;

		// 背景不变暗
		params.dimAmount = 0;
		win.setAttributes(params);
		dlg.addContentView(loaddingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return dlg;
	}

	/**
	 * Stock name from handlePDF, passed to the viewer as the title extra; calling loadPdf directly
	 * keeps whichever title was set last.
	 */
	private String title;

	public void handlePDF(String url, String stockName)
	{
		this.title = stockName;
		loadPdf(url);
	}

	public void loadPdf(String url)
	{
		File file = HexinUtils.getExternalCacheDir();

		// With no cache directory there is nowhere to save the file, so the request ends here.
		if (  handleException(file)  )
		{
			return;
		}
		if ((loadingDialog != null) && (loadingDialog.isShowing()))
		{
			return;
		}

		String parent = file.getPath() + File.separator + PDF_DIR_NAME;
		// The target path is cacheDir/PDF/ followed by a name derived from the URL with the .PDF
		// tag, so the same URL maps to the same file on later requests.
		String nickName = HexinUtils.createFileName(url, PDF_TYPE_TAG);

		String destFile = parent + File.separator + nickName;
		File pdfDir = new File(parent);
		// Creates the PDF folder before the download writes into it; mkdirs leaves an existing
		// folder as it is.
		pdfDir.mkdirs();
		File f = new File(destFile);

		// A zero-length file counts as missing and is downloaded again.
		if ((f.exists()) && (f.isFile()) && (f.length() > 0))
		{
			openPdfFile(destFile);
			return;
		}

		final EQSiteInfoBean siteInfo = new EQSiteInfoBean(url, parent, nickName);
		startDownload(siteInfo, this);
		// The dialog is created and shown in a posted Runnable, so the field is set only after
		// startDownload has queued the task; progress callbacks that arrive earlier see no dialog
		// and are skipped.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loadingDialog = createLoadingDialogFor(PDFPage.this, siteInfo);
	
					loadingDialog.show();
			}
		});

	}

	/**
	 * Returns true, after showing a toast, only when there is no cache directory and there is an
	 * activity to show the toast in; with no activity it returns false.
	 */
	private boolean handleException(File file)
	{
		if (file == null && activity != null)
		{
			ToastUtil.makeText(activity, activity.getString(R.string.coule_not_find_sdcard), 2000, 3).show();
			return true;
		}

		return false;
	}

	/**
	 * Exceptions from adding the task are printed and swallowed, and loadPdf still shows the
	 * loading dialog afterwards.
	 */
	private void startDownload(EQSiteInfoBean siteInfo, DownloadProgressListener listener)
	{
		try
		{
			DownloadManager.getInstance().addDownloadTask(siteInfo, listener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNotifyfinish(EQSiteInfoBean siteInfo)
	{
		if (siteInfo != null)
		{
			// Dismissal is posted to the UI thread, but the file is opened directly in this
			// callback. The path is rebuilt from the bean's folder and file name, which matches
			// destFile in loadPdf.
			if (activity != null && !activity.isFinishing())
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (loadingDialog != null)
						{
							loadingDialog.dismiss();
						}
					}
				});

				openPdfFile(siteInfo.getFilePath() + File.separator + siteInfo.getFileName());

			}

		}
	}

	/**
	 * Starts the viewer only for a file that exists, with a file URI and the application/pdf type;
	 * the title extra is added only when the title is non-empty.
	 */
	private void openPdfFile(String path)
	{
		File file = new File(path);
		if (file.exists() && activity != null)
		{
			Intent intent = new Intent();
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");

			if ((!TextUtils.isEmpty(title)))
			{
				intent.putExtra("title", title);
			}

			intent.setClass(activity, HexinStockOpenPDFFileActivity.class);
			activity.startActivity(intent);
		}

	}

	@Override
	public void onNotifyDownLoadError(int ErroeCode, EQSiteInfoBean bean)
	{
		// Dismisses the dialog only if it is still showing and the activity is not finishing; the
		// error code is not used.
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				if (activity != null && !activity.isFinishing())
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (loadingDialog != null)
							{
								loadingDialog.dismiss();
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void onNotifyProgress(String URL, boolean enableCancel, long downloadedSize, long totalSize)
	{
		// Fraction downloaded: for example, 512 of 2048 bytes gives 0.25, which the percent
		// formatter shows as 25% in a locale such as English.
		final double percent = (double) downloadedSize * 1.0 / totalSize;
		final NumberFormat percentFormat = NumberFormat.getPercentInstance();
		if (loadingDialog != null)
		{
			if (activity != null && !activity.isFinishing())
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The percentage view is looked up inside the dialog on every update, and
						// the update is skipped if the layout has no such view.
						TextView percentText = (TextView) (loadingDialog.findViewById(R.id.progress_percent));
						if (percentText != null)
						{
							percentText.setText(percentFormat.format(percent));
						}
					}
				});
			}

		}
	}

	@Override
	public void onNotifyStoped(boolean enableResume)
	{
		

	}

	/**
	 * Static wrappers over the private dialog builder and field; loadPdf's Runnable builds its
	 * dialog through createLoadingDialogFor.
	 */
	public static Dialog createLoadingDialogFor(PDFPage page, EQSiteInfoBean siteInfo)
	{
		return page.createLoaddingDialog(siteInfo);
	}

	public static Dialog setLoadingDialog(PDFPage page, Dialog dialog)
	{
		page.loadingDialog = dialog;
		return dialog;
	}

	public static Dialog getLoadingDialog(PDFPage page)
	{
		return page.loadingDialog;
	}

}
