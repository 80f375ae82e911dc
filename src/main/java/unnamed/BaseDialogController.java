/*
 * A base for controllers that drive a processing dialog over a list of items. Subclasses build and
 * expose the dialog view, refresh the items, send requests and reset state. The shared items list
 * is searched by key, and uiHandler posts work to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;

import java.util.ArrayList;

/**
 * <b>explanation:</b>说明：带处理对话框的业务基类
 */
public abstract class BaseDialogController<T extends OneKeyApplyItem> {
    public BaseProcessDialogView processDialog;
    public Context context;
    public ConfirmDialog dataManager;
    /**
     * 数据项列表
     */
    public ArrayList<T> items = new ArrayList<>();
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Scans the list in order and returns the first item whose key equals the argument, or null if
     * none matches. TextUtils.equals treats two nulls as equal, so a null key matches an item
     * whose key is null.
     */
    public T findItem(String key) {
        for (T item : items) {
            if (TextUtils.equals(key, item.key)) {
                return item;
            }
        }
        return null;
    }

    public abstract BaseProcessDialogView createDialogView(Context context, BaseProcessDialogView processDialog);

    public abstract BaseProcessDialogView getDialogView();

    public abstract void updateItems(ArrayList<T> newItems, int counterId, String errorCode);

    public abstract void sendRequest(String key, String price, int quantity, boolean buying);

    /**
     * 重置
     */
    public abstract void clearState();
}
