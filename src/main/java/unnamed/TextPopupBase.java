package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The community's input box at the bottom of the page: a title, the line it answers, a text field
 * and a send button (whose click the page sets); the comment it belongs to travels with it.
 * popupType tells the boxes apart (0 comment, 1 post, 2 nickname).
 */
public class TextPopupBase extends PopupWindow {

    protected int popupType;

    private final TextView titleView;
    private final TextView textView;
    private final EditText inputView;
    private final TextView confirmButton;
    private CommentUploader.CommentSendRequest request;

    public TextPopupBase(Context context) {
        this(context, R.layout.view_lgt_text_popup, 0);
    }

    /** logowidth: the width of the title's logo; 0 none. */
    public TextPopupBase(Context context, int layoutId, int logowidth) {
        super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        titleView = (TextView) root.findViewById(R.id.lgt_popup_title);
        textView = (TextView) root.findViewById(R.id.lgt_popup_text);
        inputView = (EditText) root.findViewById(R.id.lgt_popup_input);
        confirmButton = (TextView) root.findViewById(R.id.lgt_popup_confirm);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The line above the field (whom the text answers); hidden when empty. */
    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.trim().length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setAtText(String name) {
        setText(name);
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public String getInput() {
        return inputView.getText().toString();
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void clearInput() {
        inputView.setText("");
    }

    public EditText getInputView() {
        return inputView;
    }

    public CommentUploader.CommentSendRequest getRequest() {
        return request;
    }

    public void setRequest(CommentUploader.CommentSendRequest request) {
        this.request = request;
    }

    /** The box at the bottom of the page's window, the field focused. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        inputView.requestFocus();
    }

    /** The keyboard goes away. */
    public void hideInput() {
        InputMethodManager manager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }
}
