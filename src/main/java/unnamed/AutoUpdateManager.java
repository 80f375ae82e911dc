/*
 * Runs one update check at a time. checkAutoUpdate uses the foreground or background mode, the
 * updating flag and the hour since the last stored sync to decide whether to call startAutoUpdate.
 * That method schedules a timeout task and sends a length-prefixed request through
 * MiddlewareProxy. The check ends when receive, the timeout task or a progress-dialog cancel
 * clears updating; receive also stores the sync time, writes the payload to filelist.xml and calls
 * FileListManager.checkUpdate. All state lives in one lazily created instance, which release
 * discards.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AutoUpdateManager implements MessageReceiver, AppExitListener, DialogInterface.OnCancelListener {
	private static AutoUpdateManager instance = null;
	/**
	 * True from startAutoUpdate until a response, the timeout task or a dialog cancel clears it;
	 * checkAutoUpdate reads it so no second request is sent while one is pending.
	 */
	private boolean updating = false;
	private final static int REQUEST_CODE = 8889;
	/**
	 * Mode of the most recent checkAutoUpdate call; the timeout task shows its dialog, and receive
	 * clears the stored string, only when this is false.
	 */
	private boolean inBackground = false;
	/**
	 * Milliseconds before AutoUpdateTask fires, here 20 seconds, unless a response or a cancel
	 * stops the timer first.
	 */
	private int autoUpdateDelay = 20000;
	private AutoUpdateTask updateTask;
	/**
	 * Set to null by cancelTimers because a cancelled Timer cannot schedule again; startAutoUpdate
	 * then builds a new one.
	 */
	private Timer updateTimer;
	private String noMessageText;
	private String checkUpdateTitle;
	private String checkingWaitMessage;
	private String reviseNoticeTitle;
	private String okButtonText;

	/**
	 * When no AbstractUIManager exists yet, the dialog strings stay null and the dialogs later show empty
	 * text.
	 */
	private AutoUpdateManager() {
		super();
		updateTimer = new Timer("timer_AutoUpdateManager");
		AbstractUIManager uiMgr = MiddlewareProxy.getUiManager();
		if (uiMgr == null){
			return;
		}
		Activity activity = uiMgr.getActivity();
		checkUpdateTitle = activity.getString(R.string.str_check_update);
		checkingWaitMessage = activity.getString(R.string.str_checking_wait);
		reviseNoticeTitle = activity.getString(R.string.revise_notice);
		noMessageText = activity.getString(R.string.btn_request_no_message);
		okButtonText = activity.getString(R.string.button_ok);
	}

	private FileListManager fileListManager = new FileListManager();

	public FileListManager getFileListManager(){
		return this.fileListManager;
	}

	/**
	 * After release sets the instance to null, the next call builds a fresh manager and reloads
	 * the dialog strings.
	 */
	public static AutoUpdateManager getInstance(){
		if (instance == null){
			instance = new AutoUpdateManager();
		}
		return instance;
	}
	
	/**
	 * The payload is a two-byte length written by writeShort, followed by the request text's
	 * bytes; a 120-character text gets the value 120 in front of it. Returns null when the file
	 * list manager was released or writing fails.
	 */
	private byte[] buildRequestBytes(){
		FileListManager mgr = fileListManager;
		if (mgr == null) {
			return null;
		}
		String app_version = "" + mgr.getLocalVersion();
		String app_versioncode = ""+mgr.getRuntimeVersion();
		String requestText = "app_version=" + app_version
				+ "&app_versioncode=" + app_versioncode
				+ "&logo_version=500"
				+ "&protocol=" + FileListManager.getDefaultFlag()
				+ "&app_packagename="+ HexinUtils.getPackageName();
        int length = requestText.length();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ShortDataOutputStream out = new ShortDataOutputStream(baos);
        byte[] retByte = null;
        try {
            out.writeShort(length);
            out.write(requestText.getBytes());
            retByte = baos.toByteArray();
        } catch (IOException e) {
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        return retByte;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog abandons the pending check, so a later checkAutoUpdate
		// can start a new one.
		updating = false;
		cancelTimers();
	}

	/**
	 * These static accessors take the manager explicitly; AutoUpdateTask reads and writes the
	 * outer instance's fields through them.
	 */
	public static boolean isUpdating(AutoUpdateManager manager){
		return manager.updating;
	}

	public static boolean setUpdating(AutoUpdateManager manager, boolean updating){
		manager.updating = updating;
		return manager.updating;
	}

	public static boolean isInBackground(AutoUpdateManager manager){
		return manager.inBackground;
	}

	public static String getOkButtonText(AutoUpdateManager manager){
		return manager.okButtonText;
	}

	public static String getReviseNoticeTitle(AutoUpdateManager manager){
		return manager.reviseNoticeTitle;
	}

	public static String getNoMessageText(AutoUpdateManager manager){
		return manager.noMessageText;
	}

	/**
	 * Timeout task, scheduled once per check; it acts only if updating is still true, meaning no
	 * response arrived within autoUpdateDelay.
	 */
	public class AutoUpdateTask extends TimerTask {

		public static void callShowDialog(AutoUpdateTask taskInstance, Context context){
            taskInstance.showUpdateDialog(context);
        }

		@Override
		public void run() {
			if (AutoUpdateManager.this.isUpdating(AutoUpdateManager.this)) {
				// Clearing the flag ends the check, so the next checkAutoUpdate may send a new
				// request.
				AutoUpdateManager.this.setUpdating(AutoUpdateManager.this,false);
				if (!AutoUpdateManager.this.isInBackground(AutoUpdateManager.this)) {
					AbstractUIManager uiMgr = MiddlewareProxy.getUiManager();
					if (uiMgr != null) {
						uiMgr.notifyChanged();
						final Context context = uiMgr.getActivity();
						Handler handler = uiMgr.getMainHandler();
						if (context != null) {
							// Timer runs this on its own thread, so the dialog is posted to the
							// main handler, where Android UI work must run.
							handler.post(new Runnable() {
										@Override
										public void run() {
											AutoUpdateTask.callShowDialog(AutoUpdateTask.this, context);
									}
								});
						}
					}
				}
			}
		}

		/**
		 * Shows the no-message text under the notice title; the OK button has no listener and only
		 * dismisses the dialog.
		 */
		private void showUpdateDialog(Context activity) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(getNoMessageText(AutoUpdateManager.this))
                    .setTitle(getReviseNoticeTitle(AutoUpdateManager.this))
                    .setNeutralButton(getOkButtonText(AutoUpdateManager.this), null).create();
            dialog.show();
        }
	}

	/**
	 * Reuses a still-scheduled task, so a repeated start neither doubles nor resets the timeout,
	 * while the request is sent on every call.
	 */
	private void startAutoUpdate(boolean backgroundRunning) {
		// cancelTimers leaves this null, and a cancelled Timer rejects new tasks, so a fresh Timer
		// is made.
		if (this.updateTimer == null) {
			this.updateTimer = new Timer("AutoUpdateManager1");
		}
		
		if (this.updateTask == null) {
			this.updateTask = new AutoUpdateTask();
			this.updateTimer.schedule(this.updateTask, this.autoUpdateDelay);
		}
		this.updating = true;
		request();
	}

	public void checkAutoUpdate(boolean forward2Background) {
		// While a download is running, the check is skipped with a toast and the flags stay as
		// they are.
		if (this.fileListManager.isDownloading()) {
			Context context = HexinApplication.getInstance();
			if (context != null) {
				ToastUtil.makeText(HexinApplication.getInstance(), context.getResources().getString(R.string.check_update_is_download), 2000, 3).show();

            }
			Logger.logDebug("sendlog", "AutoUpdateManager checkAutoUpdate " +
					"fileListManager.isAllreadyInDownload()=true return, " +
					"backGround="+ forward2Background+",isupdate=" + this.updating);
			return;
		}
		long lastSynTime = SettingsUtils.getLong(MiddlewareProxy.getUiManager().getActivity(), "_sp_syn_time_after_auth_success", "syn_auto_update");
		// Example: a sync stored 30 minutes ago gives 1,800,000 ms, below the 3,600,000 ms hour,
		// so isOverTime is false.
		long rangeTime = System.currentTimeMillis() - lastSynTime;
		boolean isOverTime = (rangeTime >= 1000*60*60)?true:false;//一个小时才一次自动更新
		Logger.logDebug("sendlog", "AutoUpdateManager checkAutoUpdate backGround="
				+forward2Background+",isOverTime=" +isOverTime
				+",lastSynTime="+lastSynTime+",isUpdate=" + this.updating);
		// Background checks need updating false and the hour elapsed, and run quietly. Foreground
		// checks ignore the hour, always show the progress dialog, and start a request unless one
		// is pending.
		if ((forward2Background) && (!this.updating)) {
			this.fileListManager.setQuiet(true);
			if(isOverTime){//在背景，需要和前台一样判断时间
				startAutoUpdate(true);
			}
		} else if (!forward2Background) {
			AbstractUIManager uiMgr = MiddlewareProxy.getUiManager();
			if (uiMgr != null) {
				// Passing this as the cancel listener routes a dialog cancel to onCancel.
				uiMgr.showProgressDialog(this, this.checkUpdateTitle,
						this.checkingWaitMessage);
			}
			this.fileListManager.setQuiet(false);
			if (!this.updating) {
				startAutoUpdate(false);
			}
		}
		// Recorded after the request is sent; receive and the timeout task read it later.
		this.inBackground = forward2Background;
	}

	/**
	 * Drops both references as well as cancelling them, so startAutoUpdate recreates them for the
	 * next check.
	 */
	private void cancelTimers() {
		if (this.updateTask != null) {
			this.updateTask.cancel();
			this.updateTask = null;
		}
		if (this.updateTimer != null) {
			this.updateTimer.cancel();
			this.updateTimer = null;
		}
	}

	/**
	 * Forgets the singleton too; receive and buildRequestBytes check for the null file list
	 * manager afterwards.
	 */
	public void release() {
		if (fileListManager != null) {
			fileListManager.release();
			fileListManager = null;
		}
		instance = null;
	}

	public void setFileListManager(FileListManager fileListManager) {
		this.fileListManager = fileListManager;
	}

	@Override
	public void onAppExit() {
		this.release();
	}

	@Override
	public void receive(ResponseData message) {
		// The registration made in request is single-use and is removed as soon as any response
		// arrives.
		ReceiverInstanceRegistry.unregister(this);
	    AbstractUIManager uiMgr = MiddlewareProxy.getUiManager();
	    if (uiMgr != null) {
	    	uiMgr.notifyChanged();
	    }
	    this.updating = false;
	    // Stopping the timer keeps the timeout task from showing its dialog after a response has
	    // come in.
	    cancelTimers();
	    if (!inBackground) {
	    	if(HexinApplication.getInstance() != null) SettingsUtils.putString(HexinApplication.getInstance(), "_sp_syn_time_after_auth_success","syn_auto_update_friendly_version", "");
	    }
	    
		// Only a DataResponse carries a file list; other responses go straight to checkUpdate.
		if (message instanceof DataResponse) {
			byte[] data = ((DataResponse)message).getData();
			Logger.logInfo("sendlog", "AutoUpdateManager receive " + new String(data));
			OutputStream out = null;
			try {
				Activity activity = uiMgr.getActivity();
				// Storing the sync time makes a background check within the next hour skip its
				// request.
				SettingsUtils.putLong(activity,"_sp_syn_time_after_auth_success", "syn_auto_update",System.currentTimeMillis());
				
				out = CacheFileHelper.openInternalFileOutput(activity, "filelist.xml");
				out.write(data);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
			    try{
			        if(out!=null) {
			            out.close();
			        }
			    }catch (IOException e) {
			    }
			}
			// the list's logoupdate entries go to the logo store
			LogoManager.getInstance().refreshLogos(uiMgr.getActivity());
		}
		// Runs for every response type, after any new list has been written.
		if (fileListManager != null) {
			fileListManager.checkUpdate();
		}
	}
	
	@Override
	public void request() {
		// REQUEST_CODE routes the response to receive; a failed registration is only logged, and
		// the request is still sent.
		byte[] data = buildRequestBytes();
		try {
			ReceiverInstanceRegistry.register(this, REQUEST_CODE);
		} catch (com.evtanix.exception.Exception e) {
			e.printStackTrace();
		}
		MiddlewareProxy.request(0, 65280,
									1114112, data,
									0, data.length, true, true, true);
	}
}
