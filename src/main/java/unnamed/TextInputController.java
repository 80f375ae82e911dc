package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evtanix.android.photoedit.PhotoTextEdit;
import com.evtanix.plat.android.R;

/**
 * The photo editor's text input: PhotoTextEdit in a popup over the editor, with the soft keyboard
 * up while it shows. PhotoTextEdit closes it and tells the callback OK or cancel.
 */
public class TextInputController {
    private final PhotoTextEdit textEdit;
    private final PopupWindow popupWindow;

    public TextInputController(Context context) {
        textEdit = (PhotoTextEdit) LayoutInflater.from(context).inflate(R.layout.view_photo_text_edit, null);
        popupWindow = new PopupWindow(textEdit, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textEdit.showOrHideSystemInput(false);
            }
        });
        textEdit.setPopWindow(popupWindow);
    }

    public void setDismissCallback(PhotoTextEdit.DismissCallback callback) {
        textEdit.setDismissCallback(callback);
    }

    /** Shows an empty input over the parent's window. */
    public void show(View parent) {
        textEdit.resetContent();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        textEdit.showOrHideSystemInput(true);
    }

    public void setContent(String text, int color) {
        textEdit.setContent(text, color);
    }

    public String getContent() {
        return textEdit.getContent();
    }

    public int getColor() {
        return textEdit.getColor();
    }
}
