package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.UpdateInstall;
import com.evtanix.android.component.UpdateInstallForce;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Shows the download of one update file in a progress dialog and reports its end to the given
 * handler: message 0 with "path" and "filename" in its data when the file is there, message -1
 * with the error code in arg1 when it failed (5 when the user cancelled). It is the file list
 * manager's progress listener while it runs, told when the package is copied for install.
 */
public class DownloadProgressTask implements DownloadProgressListener, FileListManager.UpdateDownloadListener {

    private static final int ERROR_CANCELLED = 5;

    private final Handler handler;
    private final Activity activity;
    private final EQSiteInfoBean bean;
    private ProgressDialog dialog;
    private volatile boolean cancelled;

    public DownloadProgressTask(Handler handler, Activity activity, EQSiteInfoBean bean) {
        this.handler = handler;
        this.activity = activity;
        this.bean = bean;
    }

    /** Opens the progress dialog; cancelling it cancels the task. */
    public void start() {
        cancelled = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || cancelled) {
                    return;
                }
                dialog = new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMessage(bean.getFileName());
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        cancel();
                        sendError(ERROR_CANCELLED);
                    }
                });
                dialog.show();
            }
        });
    }

    /** No more reports go out and the dialog closes. */
    public void cancel() {
        cancelled = true;
        closeDialog();
    }

    private void closeDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }

    private void showProgress(final long current, final long total) {
        if (cancelled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && total > 0) {
                    dialog.setMax(100);
                    dialog.setProgress((int) (current * 100 / total));
                }
            }
        });
    }

    private void sendFinished(String path, String fileName) {
        closeDialog();
        Message message = handler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putString("path", path);
        data.putString("filename", fileName);
        message.setData(data);
        message.sendToTarget();
    }

    private void sendError(int errorCode) {
        closeDialog();
        handler.obtainMessage(-1, errorCode, 0).sendToTarget();
    }

    @Override
    public void onNotifyProgress(String fileName, boolean firstNotify, long downloadedSize, long totalSize) {
        showProgress(downloadedSize, totalSize);
    }

    @Override
    public void onNotifyStoped(boolean fileChanged) {
        closeDialog();
    }

    @Override
    public void onNotifyfinish(EQSiteInfoBean siteInfo) {
        if (!cancelled) {
            sendFinished(siteInfo.getFilePath(), siteInfo.getFileName());
        }
    }

    @Override
    public void onNotifyDownLoadError(int errorType, EQSiteInfoBean siteInfo) {
        if (!cancelled) {
            sendError(errorType);
        }
    }

    @Override
    public void onDownloadProgress(String fileName, long current, long total) {
        showProgress(current, total);
    }

    /** The package is copied for install: the install prompt opens, the forced one on a forced upgrade. */
    @Override
    public void onDownloadfinish(String path, String fileName) {
        FileListManager manager = AutoUpdateManager.getInstance().getFileListManager();
        manager.setProgressListener(null);
        if (!cancelled) {
            GotoFrameAction action = new GotoFrameAction(0, manager.needsForceUpgrade() ? UpdateInstallForce.DIALOGID : UpdateInstall.DIALOGID);
            action.setRunningInUiThread(false);
            MiddlewareProxy.executorAction(action);
        }
    }
}
