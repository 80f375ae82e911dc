package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evtanix.plat.android.R;

public class DialogUtils {

    /**
     * Dismiss original Dialog
     */
    public static void dismissDialog(Dialog oldDialog) {
        if (oldDialog != null) {
            oldDialog.cancel();
        }
    }


    /**
     * 创建一个弹出对话框
     *
     * @param context Activity Context
     * @param title   标题
     * @param message 消息体
     */
    public static Dialog createDialog(Context context, String title, String message) {
        if (context == null || title == null || message == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();
        return builder.create();
    }


    /**
     * Shows nothing if any argument, including icon, is null.
     */
    public static void showIconDialog(Context context, Drawable icon, String title, String message) {
        if (context == null || title == null || message == null || icon == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();

    }

    /**
     * Shows nothing if any argument is null.
     */
    public static void showSimpleDialog(Context context, String title, String message){
        if (context == null || title == null || message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();
    }
}
