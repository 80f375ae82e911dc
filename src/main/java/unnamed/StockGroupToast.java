/*
 * Shows a short toast-like dialog for stock-group actions, picking layout and text from an int
 * type. The constructor inflates the view and posts MSG_CREATE to a main-looper Handler, which
 * builds the CustomDialog. show() later posts MSG_SHOW carrying the display time; the handler
 * shows the dialog and queues MSG_DISMISS for that time. Both messages go to the same handler in
 * order, so the dialog already exists when MSG_SHOW runs. dismiss() drops the dialog, and after
 * that MSG_SHOW finds nothing to show.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class StockGroupToast implements DialogInterface.OnDismissListener {
    public static final int TYPE_SPECIAL = 0;
    public static final int TYPE_ADD_SELF_CODE_SUCCESS = 1;
    public static final int TYPE_REMOVE_SELF_CODE_SUCCESS = 2;
    public static final int TYPE_CHANGE_SUCCESS = 3;
    public static final int TYPE_CHANGE_FAILURE = 4;
    public static final int TYPE_STOCK_ADD_SUCCESS = 5;
    public static final int TYPE_STOCK_ADD_FAILURE = 6;
    public static final int TYPE_CREATE_GROUP_FAILURE = 7;
    public static final int TYPE_NETWORK_FAILURE = 8;
    public static final int TYPE_MOVED_TO_TOP = 9;
    public static final int TYPE_MOVED_TO_TOP_FAILURE = 10;
    public static final int TYPE_DELETE_FAILURE = 11;
    /**
     * 1秒延迟
     */
    private static final int DELAY_SHORT_MS = 1000;
    /**
     * 2秒延迟
     */
    private static final int DELAY_LONG_MS = 2000;
    private static final int MSG_CREATE = 0;
    private static final int MSG_SHOW = 1;
    private static final int MSG_DISMISS = 2;
    private Context context;
    private View toastView;
    private TextView toastText;
    private CustomDialog dialog;
    /**
     * toast样式
     */
    private int type = -1;

    private ToastCallback callback;

    /**
     * Item and callback are set only by the second constructor, and the edit-group click uses
     * them.
     */
    private StockItem item;

    public StockGroupToast(Context context, @ToastType int type) {
        this.context = context;
        this.type = type;
        // createView posts to handler. That works here because field initializers run before the
        // constructor body, even though the field is declared further down.
        createView(type);
    }

    public StockGroupToast(@NonNull Context context, @ToastStyle int type, StockItem item, ToastCallback callback) {
        this.context = context;
        this.type = type;
        this.item = item;
        this.callback = callback;
        createView(type);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case StockGroupToast.MSG_CREATE:
                    dialog = new CustomDialog(context, R.style.StockGroupToastDialog);
                    dialog.setContentView((View) msg.obj);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnDismissListener(StockGroupToast.this);
                    break;
                case StockGroupToast.MSG_SHOW:
                    // Skips showing when HexinUtils.isHexinActivityFinished() is true, when
                    // dismiss() has dropped the dialog, or when it is already visible. A skipped
                    // show schedules no dismissal.
                    if (!HexinUtils.isHexinActivityFinished() && dialog != null && !dialog.isShowing()) {
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                        dialog.show();
                        // arg1 holds the display time in milliseconds set by showDelayed.
                        handler.sendEmptyMessageDelayed(MSG_DISMISS, msg.arg1);
                    }
                    break;
                case StockGroupToast.MSG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };


    private void createView(int type) {
        if(type == TYPE_SPECIAL){
            toastView = LayoutInflater.from(context).inflate(R.layout.dialog_stockgroup_toast_special, null);

        } else {
            toastView = LayoutInflater.from(context).inflate(R.layout.dialog_stockgroup_toast, null);

        }
        toastText = (TextView) toastView.findViewById(R.id.tv_toast_content);
        // The view is looked up in either layout and wired only if present. A click passes item to
        // the callback when both are set, then dismisses.
        View view = toastView.findViewById(R.id.ll_edit_its_group);
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item != null){
                        if(callback != null){
                            callback.onAction(item);
                        }
                    }
                    dismiss();
                }
            });
        }
        Message.obtain(handler, MSG_CREATE, toastView).sendToTarget();
    }

    /**
     * TYPE_SPECIAL and unknown types have no case, so the text inflated with the layout stays.
     */
    private void setToastText(int type) {
        switch (type) {
            case TYPE_ADD_SELF_CODE_SUCCESS:
                toastText.setText(R.string.stockgroup_add_to_self_code_success);
                break;
            case TYPE_REMOVE_SELF_CODE_SUCCESS:
                toastText.setText(R.string.stockgroup_remove_from_self_code_success);
                break;
            case TYPE_CHANGE_SUCCESS:
                toastText.setText(R.string.stockgroup_change_success);
                break;
            case TYPE_CHANGE_FAILURE:
                toastText.setText(R.string.stockgroup_change_failure);
                break;
            case TYPE_STOCK_ADD_SUCCESS:
                toastText.setText(R.string.stock_add_success);
                break;
            case TYPE_STOCK_ADD_FAILURE:
                toastText.setText(R.string.stock_add_failure);
                break;
            case TYPE_CREATE_GROUP_FAILURE:
                toastText.setText(R.string.stockgroup_create_group_failure);
                break;
            case TYPE_NETWORK_FAILURE:
                toastText.setText(R.string.stockgroup_network_failure);
                break;
            case TYPE_MOVED_TO_TOP:
                toastText.setText(R.string.stockgroup_moved_to_top);
                break;
            case TYPE_MOVED_TO_TOP_FAILURE:
                toastText.setText(R.string.stockgroup_moved_to_top_failure);
                break;
            case TYPE_DELETE_FAILURE:
                toastText.setText(R.string.stockgroup_delete_failure);
                break;
        }
    }

    /**
     * The message is sent at once; the value is how long the dialog stays visible.
     */
    private void showDelayed(int delayed) {
        Message msg = Message.obtain();
        msg.what = StockGroupToast.MSG_SHOW;
        msg.arg1 = delayed;
        handler.sendMessage(msg);
    }

    public void dismiss() {
        // Does nothing unless the dialog is showing. Otherwise it also drops the dialog and the
        // callback, so later show() calls find no dialog.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            callback = null;
        }
    }

    public void show() {
        show2();
    }

    public void show2() {
        if(toastView != null){
            // Cancels any pending MSG_DISMISS before queuing MSG_SHOW; MSG_SHOW schedules a new
            // one only if it actually shows the dialog.
            handler.removeMessages(MSG_DISMISS);
            if (type == TYPE_SPECIAL) {
                showDelayed(DELAY_LONG_MS);
            } else {
                setToastText(type);
                showDelayed(DELAY_SHORT_MS);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including a touch outside, and cancels the queued MSG_DISMISS.
        if (handler != null) {
            handler.removeMessages(MSG_DISMISS);
        }
    }

    /**
     * Empty annotation that marks the type parameter of the first constructor.
     */
    public @interface ToastType {
    }

    public interface ToastCallback {
        // 编辑分组入口点击的回调
        void onAction(StockItem stockInfo);
    }

    /**
     * Empty annotation that marks the type parameter of the second constructor.
     */
    public @interface ToastStyle {
    }

}
