/*
 * Callbacks for network type changes and network errors.
 */
package unnamed;

import com.evtanix.umsnet.detector.NetType;

/**
 * 网络相关状态监听
 */
public interface NetListener {
    void onNetTypeChanged(NetType netType);
    void onNetError();
}
