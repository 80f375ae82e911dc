/*
 * Abstract base for one session connection. It holds the endpoint, session type and status, the
 * handshake and auth results, a data listener and a status listener, and a clock of the last
 * received data that is used to detect a stale link. Subclasses supply openSession, closeSession
 * and send. resetSocketReceiveDataTime clears the clock, recordSocketReceiveDataTime stamps it,
 * and isTimeOut compares it against a 70 s gap. startConnTimer arms a one-shot 5 s task that
 * reports status 10 to the status listener unless stopConnTimer cancels it first.
 */
package unnamed;

import com.evtanix.middleware.session.model.SessionHandleShakeModel;
import com.evtanix.plat.android.HexinApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 会话连接的抽象父类。
 */
public abstract class BaseConnection
{

	/**
	 * 握手请求成功的标志
	 * */
	public static final int SESSION_HANDLESHAKE_SUCCESS = 1;

	/**
	 * 超过70s没有收到数据，认为当前session失效。
	 * */
	private static final int SOCKET_TIMEOUT_GAP = 70 * 1000;

	/**
	 * 当前链路的socket连接连接到的ip
	 * */
	private String connectedIP;

	/**
	 * session类别
	 */
	private int sessionType = 0;

	/**
	 * session连接状态
	 */
	public int sessionStatus;

	/**
	 * 连接超时计时器
	 */
	public Timer connTimer; // 连接定时器

	/**
	 * 连接超时处理类
	 */
	public TimerTask connTask; // 连接任务

	/**
	 * 连接的port
	 */
	private int port;

	/**
	 * 连接到的ip的数据监听
	 */
	public DataEvent sessionDataListener;

	/**
	 * session状态监听
	 */
	public TradeEvent sessionStatusListener;

	public boolean forceClose = false;

	public int sendTotalDataUsage = 0;
	public int receiveTotalDataUsage = 0;

	/**
	 * Volatile, so a value stored by setRamdom on one thread is visible to getRamdom on another.
	 */
	public volatile int mRamdom = 0;

	/**
	 * 认证状态
	 */
	public boolean mAuthState = false;

	private SessionHandleShakeModel mSessionHandleShakeModel;

	/**
	 * Read only by getHandleShakeInfo; its text gives 1 (SESSION_HANDLESHAKE_SUCCESS) for success
	 * and 0 otherwise.
	 */
	private int mSessionHandleShakeState;

	/**
	 * Shared by recordSocketReceiveDataTime and resetSocketReceiveDataTime, so a stamp and a clear
	 * never interleave.
	 */
	private Object mLock = new Object(); // 对最后一次数据访问时间进行同步的锁
	/**
	 * A value of 0 means there is no stamp, and isTimeOut treats that as not timed out.
	 */
	private long mLastReceiveDataTime = 0; // 保存最后一次socket上面收到数据的绝对时间

	public BaseConnection(int type)
	{
		this.sessionType = type;
		// The field is written directly here, so the status listener is not told about this
		// starting value.
		this.sessionStatus = 7;
		// The Timer starts its thread as soon as it is built; after stopConnTimer it is cancelled
		// and set to null.
		connTimer = new Timer("timer_Session");
	}

	public boolean getAuthSate()
	{
		return mAuthState;
	}

	public String getConnectedIP()
	{
		return connectedIP;
	}

	public String getHandleShakeInfo()
	{
		if (mSessionHandleShakeModel != null)
		{
			return "握手状态： " + mSessionHandleShakeState + "（1表示握手请求成功，0表示未成功）"
					+ mSessionHandleShakeModel.toString();
		}
		return "握手状态： " + mSessionHandleShakeState + "（1表示握手请求成功，0表示未成功）";
	}

	public SessionHandleShakeModel getHandleShakeSeesionModel()
	{
		return mSessionHandleShakeModel;
	}

	public int getPort()
	{
		return port;
	}

	public int getRamdom()
	{
		return mRamdom;
	}

	public int getSessionStatus()
	{
		return sessionStatus;
	}

	public int getSessionType()
	{
		return sessionType;
	}

	/**
	 * 是否支持编码解码请求和响应包
	 * */
	public boolean isSupportBase64Encode()
	{
		if (DeviceTypeUtil.isBase64EncodeEnabled(HexinApplication.getInstance()))
		{
			// Both the local switch and the server's support from the handshake are needed; before
			// a handshake model is stored this is false.
			return mSessionHandleShakeModel != null && mSessionHandleShakeModel.isServerSupportHXBase64Encode();
		}
		return false;
	}

	/**
	 * 当前连接是否超时
	 */
	public boolean isTimeOut()
	{
		boolean isTimeOut = false;
		long cur = System.currentTimeMillis();
		// Example: last data at 1,000,000 ms and now 1,070,001 ms gives a gap of 70,001, so it has
		// timed out; at exactly 70,000 it has not.
		if (mLastReceiveDataTime > 0 && (cur - mLastReceiveDataTime) > SOCKET_TIMEOUT_GAP)
		{
			isTimeOut = true;
		}
		return isTimeOut;
	}

	/**
	 * 在socket上面收到数据的时候调用该方法来记录最后一次收到数据的时间
	 */
	public void recordSocketReceiveDataTime()
	{
		// Only type 0 sessions keep the clock; other types leave the stamp untouched.
		if (sessionType == 0)
		{
			long timeStamp = System.currentTimeMillis();
			synchronized (mLock)
			{
				// Once the gap has passed, the stamp is no longer refreshed, so isTimeOut stays
				// true until resetSocketReceiveDataTime sets it back to 0.
				if (!isTimeOut())
				{
					mLastReceiveDataTime = timeStamp;
				}
			}
		}
	}

	/**
	 * 上送请求的时候使用该方法，清空最后一次收到数据的时间
	 * */
	public void resetSocketReceiveDataTime()
	{
		if (sessionType == 0)
		{
			synchronized (mLock)
			{
				mLastReceiveDataTime = 0;
			}
		}
	}

	public abstract void send(byte[] array, boolean isKuaizhao, int stockCount, int movePrice);

	public void setAuthState(boolean state)
	{
		mAuthState = state;
	}

	public void setConnectedIP(String connectedIP)
	{
		this.connectedIP = connectedIP;
	}

	/**
	 * Synchronized on this, the same monitor as setSessionDataListener, so replacing the listener
	 * cannot interleave with a dispatch.
	 */
	public synchronized void setDataStatus(int dataStatus, BaseConnection baseConnection)
	{
		if (sessionDataListener != null)
		{
			sessionDataListener.onDataStatusChanged(getSessionType(), dataStatus, baseConnection);
		}
	}

	/**
	 * 保存握手返回的SessionHandleShakeModel对象
	 * */
	public void setHandleShakeSeesionModel(SessionHandleShakeModel sessionHandleShakeModel)
	{
		mSessionHandleShakeModel = sessionHandleShakeModel;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setRamdom(int ramdom)
	{
		mRamdom = ramdom;
	}

	public synchronized void setSessionDataListener(DataEvent ddl)
	{
		sessionDataListener = ddl;
	}

	public void setSessionHandleShakeState(int sessionHandleShakeState)
	{
		mSessionHandleShakeState = sessionHandleShakeState;
	}

	public void setSessionStatus(int sessionStatus)
	{
		// The status is stored before the listener runs, so a listener that calls getSessionStatus
		// sees the new value; it is notified even if the value is unchanged.
		this.sessionStatus = sessionStatus;
		if (sessionStatusListener != null)
		{
			sessionStatusListener.onSessionStatusChanged(this, sessionStatus);
		}
	}

	public void setSessionStatusListener(TradeEvent sessionStatusListener)
	{
		this.sessionStatusListener = sessionStatusListener;
	}

	public void setSessionType(int sessionType)
	{
		this.sessionType= sessionType;
	}

	public void startConnTimer()
	{
		connTask = new ConnTimerTask();
		// This runs once after 5000 ms and does not repeat.
		connTimer.schedule(connTask, 5 * 1000);
	}

	public void stopConnTimer()
	{
		if (connTask != null)
		{
			connTask.cancel();
			connTask = null;
		}
		if (connTimer != null)
		{
			connTimer.cancel();
			connTimer = null;
		}
	}

	public abstract void closeSession();

	public abstract void openSession();

	public class ConnTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (sessionStatusListener != null)
			{
				// Status 10 is only reported to the listener; the sessionStatus field is not
				// changed. The timer is stopped only when a listener is set.
				sessionStatusListener.onSessionStatusChanged(BaseConnection.this, 10);
				if (Logger.isLoggingActive())
				{
					Logger.logToServer("long_request", -1, -1, -1, "Session__ConnTask:sessionStatus="
							+ sessionStatus);
				}
				stopConnTimer();
			}
		}
	}

	/**
	 * 认证成功回调，子类按需重写。
	 * */
	public void onAuthSuccess()
	{

	}
}
