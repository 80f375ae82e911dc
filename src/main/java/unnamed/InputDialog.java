/*
 * Builds a group-name input dialog in code and leaves the naming and the button actions to
 * subclasses. The constructor lays out the input, the hidden error line and a button row split in
 * two. initViews then sets the confirm text, wires both buttons, the text watcher and the cancel
 * listener, and wraps the layout in the dialog. Until initViews has run, dialog is null, so show
 * and dismissDialog do nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 分组名称输入对话框：一个输入框、一行错误提示和取消/确认两个按钮。
 * 输入框的内容随时记在 inputName 中，输入变化时清除错误提示并恢复确认按钮。
 * 子类给出确认按钮的文字、默认名称和已有的名称，并处理两个按钮的点击。
 * 视图在构造时建好，initViews 装配按钮并建出对话框，show 之前须先调用 initViews。
 */
public abstract class InputDialog {

    /** 分组名中不允许的字符：分组和自选股列表串用到的分隔符与换行 */
    private static final String ILLEGAL_CHARS = "|,\r\n";

    protected Context context;
    protected Dialog dialog;
    protected EditText nameInput;
    protected TextView errorTip;
    protected Button cancelButton;
    protected Button confirmButton;
    /**
     * Built once in the constructor; initViews makes it the dialog's content.
     */
    private final LinearLayout contentView;

    /** 输入框当前的内容 */
    protected String inputName = "";

    /** 已有的分组名 */
    protected Set<String> existingNames = new HashSet<String>();

    public InputDialog(Context context) {
        this.context = context;
        // 16 dp is turned into pixels and truncated; at density 2.0 the padding is 32 px on each
        // side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(padding, padding, padding, padding);

        nameInput = new EditText(context);
        nameInput.setSingleLine(true);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the input takes the full width and its own
        // height.
        contentView.addView(nameInput, new LinearLayout.LayoutParams(-1, -2));

        errorTip = new TextView(context);
        errorTip.setTextColor(0xffe93030);
        errorTip.setVisibility(View.GONE);
        contentView.addView(errorTip, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.button_cancel);
        // Zero width with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1));
        confirmButton = new Button(context);
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, -2, 1));
        contentView.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
    }

    /** 确认按钮的文字 */
    public abstract String getButtonText();

    /** 恢复默认名称 */
    public abstract void resetToDefault();

    /** 读入已有的分组名 */
    public abstract void loadGroupNames();

    /**
     * Runs on a cancel-button click, and also when the dialog is cancelled by the back key or an
     * outside touch.
     */
    public abstract void onCancelClicked();

    /**
     * Runs on a confirm-button click, with inputName holding the field's current text.
     */
    public abstract void onCreateClicked();

    /**
     * 套用默认名称之前清除错误提示并恢复确认按钮；子类在此之后填入默认名称
     */
    public void applyDefaultName() {
        errorTip.setVisibility(View.GONE);
        setConfirmEnabled(true);
    }

    /**
     * 装配按钮与输入监听，并建出对话框
     */
    public void initViews() {
        // The text is read here rather than in the constructor, so getButtonText runs on a fully
        // built subclass.
        confirmButton.setText(getButtonText());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateClicked();
            }
        });
        // Each edit, including one made by setInputText, updates inputName and hides a shown
        // error, so a rejected name can be confirmed again after a change.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputName = s.toString();
                errorTip.setVisibility(View.GONE);
                setConfirmEnabled(true);
            }
        });
        dialog = new Dialog(context, R.style.JiaoYiDialog);
        dialog.setContentView(contentView);
        // Cancelling goes to onCancelClicked like the cancel button; dismissDialog does not,
        // because dismiss does not fire the cancel listener.
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                onCancelClicked();
            }
        });
    }

    /**
     * 填入文字并把光标放到末尾
     */
    public void setInputText(String text) {
        nameInput.setText(text);
        // Selecting at the text's length puts the cursor after the last character, for example at
        // 4 for "Tech".
        nameInput.setSelection(nameInput.getText().length());
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public boolean containsIllegalChar(String name) {
        // A null name counts as legal.
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            // Each character is looked up in ILLEGAL_CHARS; "A|B" returns true at its second
            // character.
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    public void show() {
        // The isShowing checks keep a repeated show or dismiss from acting twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
