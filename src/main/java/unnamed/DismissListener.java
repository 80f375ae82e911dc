package unnamed;

import android.app.Dialog;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

/**
 * Called once per dismissal to pick the tag for that dialog.
 */
public interface DismissListener {
    /**
     * 处理对话框关闭时的监听
     * @param dialogRequest       对话框请求
     * @param dialog             对话框
     * @return DismissTag
     */
    DismissTag onDismiss(DialogWrapper dialogRequest, Dialog dialog);
}
