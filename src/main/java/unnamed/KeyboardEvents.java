package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinKeyboardView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key panel for one input field: a popup at the bottom of the window with the keys of
 * the field's keyboard type (stock code, price, volume, letters); keys edit the bound field, the
 * done key reports an IME action. Type 16 means the system input method instead.
 */
public class KeyboardEvents implements KeyboardView.OnKeyboardActionListener {

    /** Keyboard type that leaves input to the system input method. */
    public static final int TYPE_SYSTEM = 16;

    /** Position keys: all, half, a third, a quarter, two thirds of the available volume. */
    public static final int KEY_POSITION_ALL = -60000;
    public static final int KEY_POSITION_TWO_THIRDS = -60004;

    /** Clears the field. */
    public static final int KEY_CLEAR = -6;

    /** Told when the panel comes up or goes away, with the keyboard type and the field. */
    public interface KeyboardListener {
        void onKeyboardShow(int keyboardType, View view);

        void onKeyboardHide(int keyboardType, View view);
    }

    public interface ScrollListener extends KeyboardListener {
    }

    public interface OnKeyListener extends KeyboardListener {
    }

    public interface KeyboardStateListener extends KeyboardListener {
    }

    public interface OnKeyboardStateListener extends KeyboardListener {
    }

    public interface OnKeyboardVisibilityListener extends KeyboardListener {
    }

    public interface OnKeyboardListener extends KeyboardListener {
    }

    public interface VisibilityListener extends KeyboardListener {
    }

    /** Told of the done key (and other IME actions) on the bound field. */
    public interface ModuleCallback {
        void onImeAction(int actionId, View view);
    }

    public interface OnImeActionListener extends ModuleCallback {
    }

    /** A key of a side panel (KeyboardComponent): its code, name and value. */
    public interface OnHexinKeyListener {
        boolean onHexinKey(int keyCode, String keyName, String keyValue);
    }

    private final Context context;

    private final int initialType;

    private int keyboardType;

    private EditText editText;

    private PopupWindow popup;

    private HexinKeyboardView keyboardView;

    private ModuleCallback moduleCallback;

    private ModuleCallback imeActionListener;

    private KeyboardListener keyboardListener;

    private final List<String> candidates = new ArrayList<String>();

    public KeyboardEvents(Context context, int keyboardType) {
        this.context = context;
        this.initialType = keyboardType;
        this.keyboardType = keyboardType;
    }

    /** The keyboard layout for a type: 0/17 stock codes, 1/2/11/13 prices, 3/10/12 volumes, 6/7/18 letters. */
    public static int getKeyboardLayout(int keyboardType) {
        switch (keyboardType) {
            case 0:
            case 17:
                return R.xml.hexin_keyboard_stock;
            case 1:
            case 2:
            case 11:
            case 13:
                return R.xml.hexin_keyboard_decimal;
            case 3:
            case 10:
            case 12:
                return R.xml.hexin_keyboard_volume;
            case 6:
            case 7:
            case 18:
                return R.xml.hexin_keyboard_letter;
            default:
                return R.xml.hexin_keyboard_number;
        }
    }

    public void bindEditText(EditText edit) {
        editText = edit;
        if (edit != null) {
            // the app's keys take the place of the system input method, except for type 16
            edit.setShowSoftInputOnFocus(!isCustomKeyboard());
        }
    }

    public void bindInput(EditText edit) {
        bindEditText(edit);
    }

    public void attachEditText(EditText edit) {
        bindEditText(edit);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setModuleCallback(ModuleCallback callback) {
        moduleCallback = callback;
    }

    public void setOnImeActionListener(ModuleCallback listener) {
        imeActionListener = listener;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    /** Switches the keys; an open panel shows the new ones at once. */
    public void setKeyboardType(int type) {
        if (keyboardType == type) {
            return;
        }
        keyboardType = type;
        if (isShowing()) {
            if (isCustomKeyboard()) {
                keyboardView.setKeyboard(new Keyboard(context, getKeyboardLayout(type)));
            } else {
                hide();
            }
        }
    }

    public boolean isCustomKeyboard() {
        return keyboardType != TYPE_SYSTEM;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Height of the key panel in pixels, 0 before it was first shown. */
    public int getKeyboardHeight() {
        return keyboardView == null ? 0 : keyboardView.getKeyboardHeight();
    }

    public void show(boolean animate, Context context) {
        show(animate, context, keyboardListener);
    }

    /** Opens the panel for the bound field over the window the field is in. */
    public void show(boolean animate, Context context, KeyboardListener listener) {
        keyboardListener = listener;
        if (editText == null || !isCustomKeyboard() || editText.getWindowToken() == null) {
            return;
        }
        if (keyboardView == null) {
            keyboardView = new HexinKeyboardView(context, null);
            keyboardView.setOnKeyboardActionListener(this);
            keyboardView.setPreviewEnabled(false);
            keyboardView.initTheme();
        }
        keyboardView.setKeyboard(new Keyboard(context, getKeyboardLayout(keyboardType)));
        if (popup == null) {
            popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor(context, R.color.key_deviderline_color)));
            popup.setOutsideTouchable(false);
            popup.setFocusable(false);
            if (animate) {
                popup.setAnimationStyle(android.R.style.Animation_InputMethod);
            }
        }
        if (!popup.isShowing()) {
            popup.showAtLocation(editText.getRootView(), Gravity.BOTTOM, 0, 0);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShow(keyboardType, editText);
            }
        }
    }

    public void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHide(keyboardType, editText);
            }
        }
    }

    /** Back to the type the panel was made with (letters after a switch go back to digits). */
    public void reset() {
        setKeyboardType(initialType);
        candidates.clear();
        if (keyboardView != null) {
            keyboardView.setShifted(false);
        }
    }

    HexinKeyboardView getKeyboardView() {
        return keyboardView;
    }

    public void release() {
        hide();
        popup = null;
        keyboardView = null;
        editText = null;
        moduleCallback = null;
        imeActionListener = null;
        keyboardListener = null;
        candidates.clear();
    }

    /** Words offered above the keys; selectCandidate puts one into the field. */
    public void setCandidates(List<String> words) {
        candidates.clear();
        if (words != null) {
            candidates.addAll(words);
        }
    }

    public void selectCandidate(int index) {
        if (index >= 0 && index < candidates.size()) {
            onText(candidates.get(index));
            candidates.clear();
        }
    }

    /** Reports an IME action on the bound field to both callbacks. */
    private void notifyImeAction(int actionId) {
        if (moduleCallback != null) {
            moduleCallback.onImeAction(actionId, editText);
        }
        if (imeActionListener != null) {
            imeActionListener.onImeAction(actionId, editText);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                if (start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
                break;
            case KEY_CLEAR:
                text.clear();
                break;
            case Keyboard.KEYCODE_CANCEL:
                hide();
                break;
            case Keyboard.KEYCODE_DONE:
                hide();
                notifyImeAction(EditorInfo.IME_ACTION_DONE);
                break;
            case Keyboard.KEYCODE_SHIFT:
                if (keyboardView != null) {
                    keyboardView.setShifted(!keyboardView.isShifted());
                }
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                // digits and letters take turns
                setKeyboardType(getKeyboardLayout(keyboardType) == R.xml.hexin_keyboard_letter ? 17 : 18);
                break;
            default:
                if (primaryCode <= KEY_POSITION_ALL && primaryCode >= KEY_POSITION_TWO_THIRDS) {
                    // position keys are the page's to fill in
                    notifyImeAction(primaryCode);
                } else if (primaryCode > 0) {
                    char c = (char) primaryCode;
                    if (keyboardView != null && keyboardView.isShifted()) {
                        c = Character.toUpperCase(c);
                    }
                    text.replace(Math.min(start, end), Math.max(start, end), String.valueOf(c));
                }
                break;
        }
    }

    @Override
    public void onText(CharSequence chars) {
        if (editText == null || chars == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), chars);
    }

    @Override
    public void onPress(int primaryCode) {
        if (editText != null && primaryCode > 0) {
            editText.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        if (keyboardView != null) {
            keyboardView.invalidateAllKeys();
        }
    }

    @Override
    public void swipeLeft() {
        onKey(Keyboard.KEYCODE_DELETE, null);
    }

    @Override
    public void swipeRight() {
        if (editText != null) {
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void swipeDown() {
        hide();
    }

    @Override
    public void swipeUp() {
        if (keyboardView != null) {
            keyboardView.setShifted(!keyboardView.isShifted());
        }
    }
}
