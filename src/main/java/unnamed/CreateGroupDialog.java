/*
 * Asks for a new stock group name and pre-fills the first default name that no existing group
 * uses. The constructor loads the default names and the existing names into fields, then picks the
 * default from them. Confirm checks the network, blank names and illegal characters before asking
 * StockGroupManager to create the group, and it closes the dialog without waiting for the result.
 * Each path that notifies the callback then clears it, so it is not notified twice.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

/**
 * 新建分组对话框
 * @see InputDialog
 */
public class CreateGroupDialog extends InputDialog {

    /**
     * 新建分组回调
     */
    public interface CreateGroupCallback {
        /**
         * 新建分组取消
         */
        void onCancel();
        /**
         * 新建分组成功
         */
        void onGroupCreated(StockGroup group);
        /**
         * 新建分组失败
         */
        void onCreateFailed();
    }

    /**
     * 新建分组回调
     */
    private CreateGroupCallback callback;

    /**
     * 默认分组名
     */
    private String[] sDefaultNames;

    /**
     * 分组名
     */
    private String defaultName;

    /**
     * 新建分组对话框
     */
    public CreateGroupDialog(@NonNull Context context, @NonNull CreateGroupCallback callback) {
        // applyDefaultName reads the names that loadGroupNames stores, so this order must hold.
        super(context);
        this.callback = callback;
        loadGroupNames();
        applyDefaultName();
        initViews();
    }

    /**
     * 从默认分组名数组中选取一个不重复的分组名
     */
    private String pickUnusedDefaultName() {
        // Takes the first default, in array order, that no existing group uses: defaults A, B, C
        // with existing A gives B. A null existingNames, or every default already taken, gives the
        // empty string.
        for (String aName : sDefaultNames) {
            if (existingNames != null && !existingNames.contains(aName)) {
                return aName;
            }
        }
        return "";
    }

    @Override
    public String getButtonText() {
        return context.getString(R.string.creategroup_create_group);
    }

    @Override
    public void resetToDefault() {
        // Undoes a failed validation from onCreateClicked and restores the picked default.
        setInputText(inputName = defaultName);
        setConfirmEnabled(true);
        errorTip.setVisibility(View.GONE);
    }

    @Override
    public void applyDefaultName() {
        super.applyDefaultName();
        defaultName = pickUnusedDefaultName();
        // inputName is the value that onCreateClicked validates and submits.
        inputName = defaultName;
        nameInput.setHint(defaultName);
        setInputText(defaultName);
    }

    @Override
    public void loadGroupNames() {
        sDefaultNames = context.getResources().getStringArray(R.array.stockgroup_mobile_default_name);
        List<StockGroup> groupList = StockManager.getInstance().getGroupList();
        if (groupList == null) return;
        for (StockGroup group : groupList) {
            existingNames.add(group.getName());
        }
    }

    @Override
    public void onCancelClicked() {
        if (callback != null) {
            callback.onCancel();
            callback = null;
        }
        dismissDialog();
    }

    @Override
    public void onCreateClicked() {
        // Without network the attempt ends as a cancel: a toast, the dialog closed and onCancel,
        // never onCreateFailed.
        if (HexinUtils.isNetWorking() == false) {
            new StockGroupToast(context, 8).show2();
            dismissDialog();
            if (callback != null) {
                callback.onCancel();
                callback = null;
            }
            return;
        }
        if (TextUtils.isEmpty(inputName.trim())) {
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(R.string.creategroup_group_name_empty);
            // Confirm stays disabled until resetToDefault, the shown method that re-enables it.
            setConfirmEnabled(false);
            return;
        }
        if (containsIllegalChar(inputName)) {
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(R.string.creategroup_group_name_contains_illegal_char);
            setConfirmEnabled(false);
            return;
        }
        // The name is sent untrimmed. onResult runs later: only success with a non-null group
        // gives onGroupCreated, and anything else gives a toast and onCreateFailed.
        StockGroupManager.getInstance().addBanKuai(inputName, new GroupCreateCallback() {
            @Override
            public void onResult(boolean isSuccessful, StockGroup newCreatedGroup) {
                if (isSuccessful && newCreatedGroup != null) {
                    if (callback != null) {
                        callback.onGroupCreated(newCreatedGroup);
                        callback = null;
                    }
                } else {
                    new StockGroupToast(context, 7).show2();
                    if (callback != null) {
                        callback.onCreateFailed();
                        callback = null;
                    }
                }
            }
        });
        dismissDialog();
    }
}
