/*
 * Runs one network request at a time on a scheduler task, parses the reply with a caller-supplied
 * parser and reports progress to registered listeners. Every public request method ends in
 * requestByPolicyInternal. That method records the URL under lock and drops calls made while a
 * task is running or that repeat the URL on record. Otherwise it cancels any earlier scheduled
 * task and schedules a new one to run at once. The task moves status through the STATUS_
 * constants, hands the parsed struct to listeners before reporting success, can write the raw
 * reply to cacheFile, and in its finally block clears both URLs and closes the loading dialog.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.yolanda.nohttp.rest.CacheMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 策略信息内容读取管理
 */
public class PolicyRequestManager {
	/**
	 * Status flow: IDLE until the first run, then REQUESTING when a task starts. From there the
	 * task sets SUCCESS after a struct is delivered, ERROR when parsing yields null, PARSE_FAILED
	 * for an unsuccessful reply while the network is up, CANCELLED for one while it is down, and
	 * NO_NETWORK for an exception. cancelRequest reports EMPTY.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_REQUESTING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_EMPTY = 3;
	public static final int STATUS_NO_NETWORK = 4;
	public static final int STATUS_PARSE_FAILED = 5;
	public static final int STATUS_CANCELLED = 6;
	public static final int STATUS_ERROR = 7;

	/**
	 * Written only by the constructor and notifyStatus; read both by callers and by the running
	 * task.
	 */
	private int status;
	private LoadingDialog loadingDialog;
	/**
	 * Zero-length array used only as the monitor guarding the assignment of requestUrl and
	 * pendingUrl.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Filled by the first call while it is null or empty; later calls go to pendingUrl until the
	 * task's finally block clears both.
	 */
	private String requestUrl = null;
	private String pendingUrl = null;
	/** where request() keeps the last reply, read back by the page's cache load; null for none */
	private File cacheFile;

	/**
	 * Future of the last scheduled task, cancelled before a new one is scheduled and by
	 * cancelRequest.
	 */
	private ScheduledFuture<?> scheduledTask = null;

	/**
	 * Created lazily by addListener as a CopyOnWriteArrayList, so the task can iterate it while
	 * listeners are added or removed.
	 */
	private List<RequestStatusListener> listeners;
	private Context context;


	public PolicyRequestManager(Context context, String title) {
		this.context = context;
		status = STATUS_IDLE;
	}

	public interface RequestStatusListener {
		void handleStruct(ProtocolStruct responseStruct);

		void changeInfoStatus(int status);
	}

	/**
	 * Exceptions from cancel are printed and swallowed, so the task's finally block runs to its
	 * end.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the status before notifying, so a listener calling getStatus sees the new value.
	 */
	private void notifyStatus(int newStatus) {
		status = newStatus;
		if (listeners != null) {
			for (RequestStatusListener listener : listeners) {
				listener.changeInfoStatus(status);
			}
		}
	}

	private void notifyStruct(ProtocolStruct responseStruct) {
		if (listeners != null) {
			for (RequestStatusListener listener : listeners) {
				listener.handleStruct(responseStruct);
			}
		}
	}

	/**
	 * Acts only once a task has reached REQUESTING. It cancels that task with interruption and
	 * reports EMPTY, which the task's catch block keeps instead of overwriting with NO_NETWORK.
	 */
	public void cancelRequest() {
		if (status == STATUS_REQUESTING) {
			ThreadPool.cancel(scheduledTask, true);
			notifyStatus(STATUS_EMPTY);
		}
	}

	public int getStatus() {
		return status;
	}
	
	public boolean isRequesting() {
		return status == STATUS_REQUESTING;
	}

	/**
	 * 监听状态返回接口
	 */
	public void addListener(RequestStatusListener listener) {
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<>();
		}
		listeners.add(listener);
	}

	/**
	 * 移除状态返回接口
	 */
	public void removeListener(RequestStatusListener listener) {
		if (listeners == null) {
			return;
		}
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Leaves cacheFile as it is, so the reply is still saved to the file chosen by the latest
	 * request() call, if any.
	 */
	public void requestByPolicy(String url, StreamParser parser) {
		requestByPolicyInternal(url, parser, null, null, false);
	}

	/**
	 * A network request whose reply is also kept in cacheDir + cacheFileName.
	 */
	public void request(String url, StreamParser parser, String cacheDir, String cacheFileName, boolean forceRefresh) {
		// The path is plain concatenation, so cacheDir needs its own trailing separator: "cache/"
		// + "p.xml" gives cache/p.xml. Either part null turns caching off for this call and for
		// later requestByPolicy calls.
		cacheFile = cacheDir != null && cacheFileName != null ? new File(cacheDir + cacheFileName) : null;
		requestByPolicyInternal(url, parser, null, null, forceRefresh);
	}

	/**
	 * With no file it returns quietly. Otherwise it creates the parent directories and overwrites
	 * the file with the raw reply bytes; write errors are logged, not thrown, so struct delivery
	 * still follows.
	 */
	private void saveCache(byte[] body) {
		File file = cacheFile;
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(body);
		} catch (IOException e) {
			AmLog.logError("AM_NEWS", "saveCache:" + e);
		}
	}

	/**
	 * 弹出提示框数据请求
	 */
	public void requestWithDialog(String url,StreamParser parser,String loadingText) {
		// With null text no dialog is touched, but the request is still made.
		if (loadingText != null) {
			dismissLoadingDialog();
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
			}
			loadingDialog.setMessage(loadingText);
			// The dialog is shown only while the host page is resumed; otherwise its message is
			// set and it stays hidden.
			if (MiddlewareProxy.getHexin() != null&& MiddlewareProxy.getHexin().isPageResumed()) {
				loadingDialog.show();
			}
		}
		requestByPolicy(url,parser);
	}

	/**
	 * 请求的Url设置参数
	 */
	public void requestByPolicyInternal(final String url, final StreamParser parser, final String parm,
										final String isReplace, final boolean forceRefresh) {
		AmLog.logDebug("AM_NEWS", "entry requestByPolicy " + url+",forceRequestFromServer="+forceRefresh);
		//变更的url，进行重新赋值操作
		synchronized (lock) {
			// The first URL fills requestUrl; while that is still set, each later URL overwrites
			// pendingUrl instead.
			if (requestUrl == null || "".equals(requestUrl)) {
				requestUrl = url;
			} else {
				pendingUrl = url;
			}
		}
		// Two calls with A before the first task starts leave requestUrl=A and pendingUrl=A, so
		// the second is dropped. A then B lets B's call go on and cancel A's task. Any call during
		// REQUESTING returns.
		if (status == STATUS_REQUESTING || pendingUrl != null) {
			if (status == STATUS_REQUESTING) {
				return;
			}
			if (pendingUrl == null || pendingUrl.equals(requestUrl)) {
				return;
			}
		}

		// Captured now because a later request() call can replace cacheFile before this task runs.
		final File requestCache = cacheFile;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
					ByteArrayInputStream is = null;
					try {
						// REQUESTING is set when the task actually starts, not when it is
						// scheduled.
						setStatus(PolicyRequestManager.this, STATUS_REQUESTING);
						// Always goes to the network; forceRefresh only decides whether the
						// Cache-Control max-age=0 header is added.
						HttpResponse<byte[]> response = HttpRequestBuilder
								.create(url)
								.withHeaders(RequestHeaders.instance)
								.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK)
								.setHeaderWhen(forceRefresh, "Cache-Control", "max-age=0")
								.executeBytes();

						ProtocolStruct responseStruct;
						if (!response.isSuccessful()) {
							AmLog.logWarn("AM_NEWS", "InformationUtils_requestByPolicy:msg.contentStream=null,responseCode="+response.getStatusCode());
							// The return still runs the finally block, so URLs are cleared and the
							// dialog closed on this path too.
							if (LoginUtil.isNetworkAvailable()) {
								setStatus(PolicyRequestManager.this, STATUS_PARSE_FAILED);
								ThreadPool.cancel(getScheduledTask(PolicyRequestManager.this), true);
							} else {
								setStatus(PolicyRequestManager.this,STATUS_CANCELLED);
							}
							return;
						}

						is = new ByteArrayInputStream(response.get());
						// The params parser is used only when parm and isReplace are both
						// non-empty. The public wrappers pass null for both, so they always use
						// the header-aware parser.
						if(parm != null && !"".equals(parm)
								&& isReplace != null && !"".equals(isReplace)){
							responseStruct = XmlParser.parseWithParams(is,
									parser, parm, isReplace);
						}else{
							HttpResponseHeaders headers = response.getHeaders();
							responseStruct = XmlParser.parseWithHeaders(is, parser, headers.getHeaders());
						}
						AmLog.logDebug("AM_NEWS", "InformationUtils_requestByPolicy:is=" + is + ",responseStruct=" + responseStruct);
						if (responseStruct == null) {
							setStatus(PolicyRequestManager.this, STATUS_ERROR);
							return;
						}
						// Restores the file captured at scheduling, so this reply lands in its own
						// request's cache file.
						cacheFile = requestCache;
						// Runs only after a non-null parse, so a reply that fails to parse never
						// reaches the cache.
						saveCache(response.get());
						// Listeners receive the struct before the SUCCESS status.
						setStruct(PolicyRequestManager.this, responseStruct);
						setStatus(PolicyRequestManager.this, STATUS_SUCCESS);
					} catch (Exception e) {
						AmLog.logError("AM_NEWS", "InformationUtils_requestByPolicy:Exception=" + e.getMessage());
						// EMPTY from cancelRequest and PARSE_FAILED are kept; in every other state
						// an exception becomes NO_NETWORK.
						if (getStatusOf(PolicyRequestManager.this) != STATUS_PARSE_FAILED && getStatusOf(PolicyRequestManager.this) != STATUS_EMPTY) {
							setStatus(PolicyRequestManager.this, STATUS_NO_NETWORK);
						}
					} finally {
						AmLog.logDebug("AM_NEWS", "InformationUtils_requestByPolicy:finally");
						if (is != null) {
							try {
								is.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
						// Both URLs are cleared whatever the outcome, so the next call is treated
						// as the first again.
						setPendingUrl(PolicyRequestManager.this, null);
						setRequestUrl(PolicyRequestManager.this, null);
						finishRequest(PolicyRequestManager.this);
					}
			}
		};
		
		ThreadPool.cancel(scheduledTask, true);
		// A delay of zero runs the task as soon as the scheduler allows.
		scheduledTask = ThreadPool.getScheduler().schedule(runnable, 0, TimeUnit.SECONDS);

	}

	/**
	 * These static helpers let the anonymous task reach the manager's private state.
	 */
	private static void setStatus(PolicyRequestManager manager, int newStatus) {
        manager.notifyStatus(newStatus);
	}
	
	private static void setStruct(PolicyRequestManager manager, ProtocolStruct responseStruct) {
		manager.notifyStruct(responseStruct);
	}

	private static ScheduledFuture getScheduledTask(PolicyRequestManager manager) {
		return manager.scheduledTask;
	}
	
	private static int getStatusOf(PolicyRequestManager manager) {
		return manager.status;
	}

	private static String setPendingUrl(PolicyRequestManager manager, String url) {
		return manager.pendingUrl = url;
	}

	private static String setRequestUrl(PolicyRequestManager manager, String url) {
		return manager.requestUrl = url;
	}
	private static void finishRequest(PolicyRequestManager manager) {
		manager.dismissLoadingDialog();
	}



}
