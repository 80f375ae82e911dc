package com.evtanix.znkflib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Description:智能客服管理类 (the service SDK's manager; of its parts only the shake is at work here: init listens to
 * the accelerometer and hands a shake to the config's rock listener)
 */

public class ZnkfManager {
    private static final String TAG = "ZnkfManager";
    public boolean isInited;
    public boolean isMultiProcess;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ZnkfManager mInstance;
    private SensorManager mSensors;
    private SensorEventListener mShakeListener;

    private ZnkfManager() {
    }

    public static ZnkfManager getInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both passed the first check from creating two instances.
        if (mInstance == null) {
            synchronized (ZnkfManager.class) {
                if (mInstance == null) {
                    mInstance = new ZnkfManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化，默认全局配置
     *
     * @param context context
     */
    public void init(Context context) {
        // Uses a fresh ZnkfConfig with its defaults: shake open and one-hour caches.
        init(context, new ZnkfConfig());
    }

    /**
     * 初始化配置
     *
     * @param context context
     * @param config  config
     */
    public void init(Context context, ZnkfConfig config) {
        // Delegates with appInit set to false.
        init(context, config, false);
    }

    /**
     * 初始化配置
     *
     * @param context        context
     * @param config         config
     * @param appInit        appInit
     */
    public void init(Context context, ZnkfConfig config, final boolean appInit) {
        final IRockListener rockListener = config.getmRockListener();
        // 摇一摇: with shaking open, a shake (over 2.5 g, one a second at most) is handed to the rock listener
        if (mShakeListener != null) {
            mSensors.unregisterListener(mShakeListener);
            mShakeListener = null;
        }
        if (config.getShakeStatus() == ZnkfConfig.OPEN_SHAKE && rockListener != null) {
            mSensors = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            mShakeListener = new SensorEventListener() {
                private long nextRock;

                @Override
                public void onSensorChanged(SensorEvent event) {
                    float x = event.values[0], y = event.values[1], z = event.values[2];
                    if (Math.sqrt(x * x + y * y + z * z) > 2.5 * SensorManager.GRAVITY_EARTH
                            && SystemClock.elapsedRealtime() >= nextRock) {
                        nextRock = SystemClock.elapsedRealtime() + 1000;
                        rockListener.onRock();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            mSensors.registerListener(mShakeListener, mSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static boolean isMainProcess(Context context, String mainName) {
        // As written, this always returns false, whatever context or name is passed.
        return false;
    }

    /**
     * 跳转至智能客服
     *
     * @param context
     * @param entranceInfo
     */
    public void startActivity(Context context, EntranceInfo entranceInfo) {
    }

    public void startActivityByLazyInit(Context context, EntranceInfo entranceInfo, IZnkfCallBackListener znkfCallListener) {
    }

    public void startActivityByLazyInit(Context context, EntranceInfo entranceInfo, IZnkfCallBackListener znkfCallListener, ZnkfConfig config) {
    }

    /**
     * @param rockStatus true 启动摇一摇，false 关闭摇一摇
     */
    public void setRockStatus(boolean rockStatus) {
    }

    /**
     * 设置摇一摇回调函数
     *
     * @param rockListener IRockListener
     */
    @Deprecated
    public void setRockListener(IRockListener rockListener) {
    }

    /**
     * 设置摇一摇状态回调
     *
     * @param rockStatusListener IRockStatusListener
     */
    @Deprecated
    public void setRockStatusListener(IRockStatusListener rockStatusListener) {
    }

    /**
     * 设置智能客服回调函数
     *
     * @param znkfCallListener IZnkfCallBackListener
     */
    @Deprecated
    public void setZnkfCallBackListener(IZnkfCallBackListener znkfCallListener) {
    }
}
