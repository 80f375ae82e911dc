package unnamed;

import android.content.Context;

import com.evtanix.znkflib.IClientCallBack;
import com.evtanix.znkflib.IRockListener;
import com.evtanix.znkflib.IRockStatusListener;
import com.evtanix.znkflib.IZnkfCallBackListener;
import com.evtanix.znkflib.ZnkfConfig;

/**
 * Holds the settings read from a ZnkfConfig: the constructor takes its shake statuses, cache
 * durations, debug flag, context, channel and app name, along with four callback listeners, and
 * stores each in a private field. No method here reads them back.
 */
public class ZnkfSettings {
    private String appName = "";
    private String ansChannel = "";
    /**
     * ready starts false, and the constructor does not change it.
     */
    private boolean ready = false;

    private int shakeStatus;
    private int defaultShakeStatus;
    private int titleCacheDuration;
    private int shortCacheDuration;
    private boolean debugConfig;
    private Context appContext;
    private IZnkfCallBackListener znkfCallListener;
    private IClientCallBack clientCallBack;
    private IRockListener rockListener;
    private IRockStatusListener rockStatusListener;

    /**
     * Each getter is called once at construction, so later changes to the config's values do not
     * reach this object, and a null config throws NullPointerException on the first call.
     */
    public ZnkfSettings(ZnkfConfig config){
        shakeStatus = config.getShakeStatus();
        defaultShakeStatus = config.getDefaultShakeStatus();
        titleCacheDuration = config.getTitleCacheDuration();
        shortCacheDuration = config.getShortCacheDuration();
        debugConfig = config.isDebugConfig();
        appContext = config.getmAppContext();
        ansChannel = config.getAnsChannel();
        appName = config.getAppName();
        znkfCallListener = config.getmZnkfCallListener();
        clientCallBack = config.getmClientCallBack();
        rockListener = config.getmRockListener();
        rockStatusListener = config.getmRockStatusListener();
    }
}
