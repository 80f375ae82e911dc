/*
 * Declares one callback that asks the implementer to fit the system window again.
 */
package com.evtanix.znkflib;

public interface IFitSystemWindowCallBack {
    /**
     * 重新适配系统窗口
     */
    void setFitSystemWindow();
}
