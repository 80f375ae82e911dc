/*
 * Builds a confirmation dialog for deleting a stock group. It shows a message naming the group.
 * When both the group and the watch list hold stocks, it adds a check box for also removing those
 * stocks, worded differently when both also hold Hong Kong stocks. The content goes into a
 * cancel/OK dialog from DialogFactory. Only the OK button is wired here; it dismisses the dialog
 * before reporting the check box state to the callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.R;

/**
 * 删除分组确认对话框。分组内有股票时多一个勾选项：是否同时把这些股票从自选股中删除。
 * 只有点确认才回调，回调参数即这个勾选项（分组内没有股票时为 false）。
 */
public class DeleteGroupDialog {

    /**
     * 删除分组回调
     */
    public interface DeleteGroupCallback {
        /**
         * @param result 是否同时从自选股中删除分组内的股票
         */
        void onConfirm(boolean result);
    }

    private final Dialog dialog;

    /**
     * @param pageObj          调用页面的统计对象（删除本身用不到）
     * @param groupName        分组名称
     * @param stocksSize       分组内的股票数
     * @param selfStocksSize   自选股的股票数
     * @param selfStocksHKSize 自选股中的港股数
     * @param groupStocksHKSize 分组内的港股数
     */
    public DeleteGroupDialog(@NonNull Context context, String pageObj, String groupName, int stocksSize,
                             int selfStocksSize, int selfStocksHKSize, int groupStocksHKSize,
                             final DeleteGroupCallback callback) {
        // 16dp of padding converted to pixels, e.g. 48 at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText(context.getString(R.string.stockgroup_delete_group_message, groupName));
        content.addView(message, new LinearLayout.LayoutParams(-1, -2));

        // Final so the OK listener can read it; it is null when no check box is shown, which the
        // callback receives as false.
        final CheckBox withStocks;
        // 自选股中有这些股票时才可一并删除
        if (stocksSize > 0 && selfStocksSize > 0) {
            withStocks = new CheckBox(context);
            if (groupStocksHKSize > 0 && selfStocksHKSize > 0) {
                withStocks.setText(context.getString(R.string.stockgroup_delete_group_with_stocks_hk,
                        stocksSize, groupStocksHKSize));
            } else {
                withStocks.setText(context.getString(R.string.stockgroup_delete_group_with_stocks, stocksSize));
            }
            content.addView(withStocks, new LinearLayout.LayoutParams(-1, -2));
        } else {
            withStocks = null;
        }

        dialog = DialogFactory.createCustomDialog(context,
                context.getString(R.string.stockgroup_delete_group_title), content,
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok), true);
        // If the dialog layout has no view with this id, OK gets no listener and the callback is
        // never called.
        View ok = dialog.findViewById(R.id.ok_btn);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm(withStocks != null && withStocks.isChecked());
                    }
                }
            });
        }
    }

    public void show() {
        // Keeps a second call to show from showing the same dialog again while it is open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
