/*
 * Callback with no arguments, fired when a subscription's status changes.
 */
package unnamed;

/**
 * 申购状态改变的回调
 */
public interface ApplyStatusListener
{
    void notifyApplyStatusChange();
}
