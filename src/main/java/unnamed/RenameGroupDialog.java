/*
 * Lets the user rename a stock group through the InputDialog's input field, starting from the
 * group's old name. The constructor stores the old name, the group names and the listener before
 * it calls loadGroupNames, applyDefaultName and initViews, because those read these fields.
 * existingNames holds only the other groups' names, so keeping the old name never counts as a
 * duplicate. Confirming trims the text and checks that it is not empty, holds no illegal character
 * and names no other group; a changed name goes to the listener, then the listener is dropped and
 * the dialog closes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.R;

/**
 * 重命名分组对话框：输入框中是分组原来的名称，确认时检查新名称不为空、不含非法字符、
 * 不与其他分组重名，再把新名称交给监听器
 * @see InputDialog
 */
public class RenameGroupDialog extends InputDialog {

    /**
     * 重命名回调
     */
    public interface OnRenameListener {
        void onRename(String name);
    }

    private final String oldName;
    private final SparseArray<String> groupNames;
    private OnRenameListener listener;

    /**
     * @param pageObj    调用页面的统计对象（重命名本身用不到）
     * @param oldName    分组原来的名称
     * @param groupNames 各分组（按分组号）当前的名称
     */
    public RenameGroupDialog(@NonNull Context context, String pageObj, String oldName,
                             SparseArray<String> groupNames, OnRenameListener listener) {
        super(context);
        // A null old name becomes "" so the hint, the input text and the equality checks always
        // get a string.
        this.oldName = oldName == null ? "" : oldName;
        this.groupNames = groupNames;
        this.listener = listener;
        loadGroupNames();
        applyDefaultName();
        initViews();
        if (dialog != null) {
            dialog.setTitle(R.string.stockgroup_rename_group_title);
        }
    }

    @Override
    public String getButtonText() {
        return context.getString(R.string.button_ok);
    }

    @Override
    public void resetToDefault() {
        // Puts the old name back both in inputName, which confirming reads, and in the field, then
        // undoes what showError did.
        setInputText(inputName = oldName);
        setConfirmEnabled(true);
        errorTip.setVisibility(View.GONE);
    }

    @Override
    public void applyDefaultName() {
        super.applyDefaultName();
        inputName = oldName;
        nameInput.setHint(oldName);
        setInputText(oldName);
    }

    /**
     * 其他分组的名称，不含本分组原来的名称
     */
    @Override
    public void loadGroupNames() {
        if (groupNames == null) {
            return;
        }
        for (int i = 0; i < groupNames.size(); i++) {
            String name = groupNames.valueAt(i);
            // Example: groups {1:"A", 2:"B"} while renaming "A" leave only "B" in existingNames,
            // so confirming "A" passes the duplicate check. Another group that also holds the old
            // name is skipped too.
            if (name != null && !TextUtils.equals(name, oldName)) {
                existingNames.add(name);
            }
        }
    }

    @Override
    public void onCancelClicked() {
        // Clearing the listener means nothing is reported after a cancel.
        listener = null;
        dismissDialog();
    }

    @Override
    public void onCreateClicked() {
        // Checks and passes on the trimmed name, so "  B " is tested and reported as "B".
        String name = inputName.trim();
        if (TextUtils.isEmpty(name)) {
            showError(R.string.creategroup_group_name_empty);
            return;
        }
        if (containsIllegalChar(name)) {
            showError(R.string.creategroup_group_name_contains_illegal_char);
            return;
        }
        if (existingNames.contains(name)) {
            showError(R.string.stockgroup_group_name_exists);
            return;
        }
        // 名称未变时不通知
        if (!TextUtils.equals(name, oldName) && listener != null) {
            listener.onRename(name);
        }
        // The listener is cleared whether or not it was called, so a later confirm cannot rename
        // twice.
        listener = null;
        dismissDialog();
    }

    private void showError(int textRes) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(textRes);
        // Confirm stays disabled until resetToDefault turns it back on.
        setConfirmEnabled(false);
    }
}
