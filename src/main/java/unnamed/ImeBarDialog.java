package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evtanix.android.view.inputmethod.ImeChangeBar;
import com.evtanix.plat.android.R;

/**
 * The input switch bar (built-in number/letter keyboard, system keyboard, close) shown just above
 * the system keyboard of a search field. The bar window takes no focus, so the field keeps the
 * system keyboard.
 */
public class ImeBarDialog extends Dialog {

    public ImeBarDialog(Context context, EditText editText, HexinKeyboard keyboard, int keyboardAreaHeight) {
        super(context);
        ImeChangeBar bar = (ImeChangeBar) LayoutInflater.from(context).inflate(R.layout.view_search_ime_bar, null);
        bar.setEditText(editText);
        bar.setSoftKeyboard(keyboard);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(bar);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.y = keyboardAreaHeight;
            window.setAttributes(params);
        }
    }
}
