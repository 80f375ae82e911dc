/*
 * Ties a page's EditText fields to the app's own key panel (KeyboardEvents) and sends field and
 * key events to one page callback. addFocusWatcher stores a FocusWatcher and puts focus, touch,
 * key and editor listeners on its field. Focus or a touch calls showFor, which binds the field to
 * the panel, closes the system input method and switches the panel to the field's type; fields
 * that do not use the keys get the panel hidden instead. The panel reports back through
 * onImeAction, where position keys become shares, and through onKeyboardShow and onKeyboardHide,
 * which are passed on to the listeners. The current field, the field list, the released flag and a
 * main-thread handler for delayed hiding are shared by all of these paths.
 */
package unnamed;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.inputmethod.HexinKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's soft keyboard for a page's input fields: each registered field (FocusWatcher) gets
 * the key panel of its type when it is focused or touched; focus, keys, the done key and the
 * position keys are reported to the page's ClickCallback. A page registers it through
 * MiddlewareProxy.registeHexinKeyboardToCurrentPage, which hides it when the page goes behind
 * and releases it when the page is removed.
 */
public class HexinKeyboard implements KeyboardEvents.ModuleCallback, KeyboardEvents.KeyboardListener {

    /** A field and the keyboard type it takes (0 code, 2 price, 3 volume, 4 amount, 7 letters, 16 system). */
    public static class FocusWatcher {
        private final EditText editText;
        private int keyboardType;
        /** False: the field takes the system input method and never brings up these keys. */
        private boolean enabled = true;
        private boolean showOnFocus = true;
        private boolean clearOnFocus;
        /**
         * Set by addFocusWatcher and cleared by release; setEnabled uses it to reach the keyboard
         * this field belongs to.
         */
        private HexinKeyboard keyboard;

        public FocusWatcher(EditText editText, int keyboardType) {
            this.editText = editText;
            // The input-method choice is not applied here; addFocusWatcher applies it once the
            // field is registered.
            this.keyboardType = keyboardType;
        }

        public EditText getEditText() {
            return editText;
        }

        public EditText getView() {
            return editText;
        }

        public EditText getInput() {
            return editText;
        }

        public int getKeyboardType() {
            return keyboardType;
        }

        public void setKeyboardType(int keyboardType) {
            this.keyboardType = keyboardType;
            // Reapplying keeps the system input method in step: switching to 16 lets it open on
            // focus again. The panel itself is not reshown here; setInputMode does that.
            applyInputMethod();
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** A disabled field hides the keys if they are up for it. */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            applyInputMethod();
            // The current-field check means disabling a field the keys are not serving leaves them
            // up for the other field.
            if (!enabled && keyboard != null && keyboard.current == this) {
                keyboard.hide();
            }
        }

        /** VISIBLE lets the keys come up for this field; GONE or INVISIBLE keeps them down. */
        public void setVisibility(int visibility) {
            // INVISIBLE disables the field just as GONE does.
            setEnabled(visibility == View.VISIBLE);
        }

        /** Whether gaining focus alone brings up the keys (a touch always does). */
        public void setShowOnFocus(boolean showOnFocus) {
            this.showOnFocus = showOnFocus;
        }

        public void setAutoShow(boolean autoShow) {
            setShowOnFocus(autoShow);
        }

        /** Whether the field's text is cleared when it gains focus. */
        public void setClearOnFocus(boolean clearOnFocus) {
            this.clearOnFocus = clearOnFocus;
        }

        boolean usesKeys() {
            // showFor and applyInputMethod both rely on this rule: keys are used only when the
            // field is enabled and its type is not 16.
            return enabled && keyboardType != KeyboardEvents.TYPE_SYSTEM;
        }

        private void applyInputMethod() {
            if (editText != null) {
                // Key-driven fields turn off the system keyboard on focus. For example, an enabled
                // type 2 field gets false, and a type 16 or disabled field gets true.
                editText.setShowSoftInputOnFocus(!usesKeys());
            }
        }
    }

    /**
     * This and the following subclasses add nothing; each is a FocusWatcher under another name and
     * is registered the same way.
     */
    public static class KeyboardEditField extends FocusWatcher {
        public KeyboardEditField(EditText editText, int keyboardType) {
            super(editText, keyboardType);
        }
    }

    public static class EditBinding extends FocusWatcher {
        public EditBinding(EditText editText, int keyboardType) {
            super(editText, keyboardType);
        }
    }

    public static class EditField extends FocusWatcher {
        public EditField(EditText editText, int keyboardType) {
            super(editText, keyboardType);
        }
    }

    public static class EditBinder extends FocusWatcher {
        public EditBinder(EditText editText, int keyboardType) {
            super(editText, keyboardType);
        }
    }

    public static class InputBinding extends FocusWatcher {
        public InputBinding(EditText editText, int keyboardType) {
            super(editText, keyboardType);
        }
    }

    public static class KeyboardInputEditField extends FocusWatcher {
        public KeyboardInputEditField(EditText editText, int keyboardType) {
            super(editText, keyboardType);
        }
    }

    /**
     * What the page hears from the keyboard; it overrides what it needs. The position keys
     * (-60000 all, -60001 half, -60002 a third, -60003 a quarter, -60004 two thirds) come to
     * onQuickKeyClick with the share as {numerator, denominator}.
     */
    public abstract static class ClickCallback {
        /**
         * Every callback method does nothing by default, so a page overrides only the ones it
         * needs.
         */
        public void onFocusChange(View view, boolean hasFocus) {
        }

        /** The done key (EditorInfo.IME_ACTION_DONE) on a field. */
        public void onImeAction(int actionId, View view) {
        }

        /** A hardware key on a field; true when handled. */
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return false;
        }

        /** A field was touched and its keys came up. */
        public void onViewClick(View view) {
        }

        /**
         * The share comes from positionShare; for example, key -60002 arrives with {1, 3}.
         */
        public void onQuickKeyClick(int keyCode, View view, int[] share) {
        }

        public void onKeyboardDismiss(View view) {
        }
    }

    /**
     * These subclasses add nothing to ClickCallback; any of them can be passed to the setters
     * below.
     */
    public abstract static class KeyboardListener extends ClickCallback {
    }

    public abstract static class KeyboardCallback extends ClickCallback {
    }

    public abstract static class ImeActionListener extends ClickCallback {
    }

    public abstract static class OnKeyActionListener extends ClickCallback {
    }

    public abstract static class HexinKeyboardListener extends ClickCallback {
    }

    public abstract static class EditListener extends ClickCallback {
    }

    /** Looks of single keys; -1 (or 0 for resources) keeps the default. */
    public abstract static class KeyStyleProvider {
        public int getKeyTextColor(int keyCode) {
            return -1;
        }

        public int getKeyBackgroundRes(int keyCode) {
            return -1;
        }

        public int getKeyIconRes(int keyCode) {
            return -1;
        }

        public int getKeyTextSize(int keyCode) {
            return -1;
        }
    }

    public abstract static class KeyboardThemeProvider extends KeyStyleProvider {
    }

    private final Context context;

    /**
     * Holds at most one watcher per EditText, because addFocusWatcher drops earlier ones for the
     * same field. Fields are kept in the order they were added, and show() falls back to the first
     * one.
     */
    private final List<FocusWatcher> watchers = new ArrayList<FocusWatcher>();

    private final KeyboardEvents keys;

    /**
     * The watcher the keys were last shown for. showFor sets it; only reset and release clear it.
     * Hiding does not clear it, so setInputMode and getFocusedView still refer to the last field
     * after the keys go down.
     */
    private FocusWatcher current;

    /**
     * Only one page callback is held; each setter below replaces the previous one.
     */
    private ClickCallback clickCallback;

    /**
     * Holds no duplicates, and the list is copied before each notification.
     */
    private final List<KeyboardEvents.KeyboardListener> scrollListeners = new ArrayList<KeyboardEvents.KeyboardListener>();

    private KeyStyleProvider keyStyleProvider;

    /**
     * The app type that switchToChinese(false) returns to. It stays 16 until setSoftKeyboardType
     * is called, and until then switching back does nothing.
     */
    private int softKeyboardType = KeyboardEvents.TYPE_SYSTEM;

    /**
     * Set by release and cleared when a field is added, which makes isRegistered true again.
     */
    private boolean released;

    /**
     * Bound to the main looper, so a delayed hide runs on the UI thread whichever thread asked for
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public HexinKeyboard(Context context) {
        this.context = context;
        this.keys = new KeyboardEvents(context, 0);
        // This object registers itself as both callbacks, so key actions reach onImeAction and
        // show/hide reach onKeyboardShow and onKeyboardHide.
        keys.setModuleCallback(this);
        keys.setKeyboardListener(this);
    }

    // ---- fields

    /** Puts a field under the keyboard: its focus and touches bring up its keys. */
    public void addFocusWatcher(final FocusWatcher watcher) {
        // A null watcher, or one without a field, is ignored.
        if (watcher == null || watcher.getEditText() == null) {
            return;
        }
        released = false;
        final EditText edit = watcher.getEditText();
        // Walks backwards so removing by index is safe. Re-adding a field replaces its old
        // watcher, and the listeners set below replace the old ones on the view.
        for (int i = watchers.size() - 1; i >= 0; i--) {
            if (watchers.get(i).getEditText() == edit) {
                watchers.remove(i);
            }
        }
        watchers.add(watcher);
        watcher.keyboard = this;
        // Applied here because the constructor does not apply it.
        watcher.applyInputMethod();
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The text is cleared before the keys come up, so the field starts empty.
                    if (watcher.clearOnFocus) {
                        edit.setText("");
                    }
                    if (watcher.showOnFocus) {
                        showFor(watcher);
                    }
                } else if (current == watcher) {
                    hide();
                }
                if (clickCallback != null) {
                    clickCallback.onFocusChange(v, hasFocus);
                }
            }
        });
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger-up over an enabled view. Requesting focus first lets the
                // focus listener run; showFor is still called, so a touch brings up the keys even
                // when showOnFocus is false. Returning false leaves the touch to the EditText's
                // own handling.
                if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled()) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    showFor(watcher);
                    if (clickCallback != null) {
                        clickCallback.onViewClick(v);
                    }
                }
                return false;
            }
        });
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The page callback sees the key first. Back on key-up then closes the keys, and
                // onBackPressed returns true only if they were up, so a back press with the keys
                // down passes on.
                if (clickCallback != null && clickCallback.onKey(v, keyCode, event)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackPressed();
                }
                return false;
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With a callback set, every editor action is consumed here; without one, the
                // view's default handling runs.
                if (clickCallback != null) {
                    clickCallback.onImeAction(actionId, v);
                    return true;
                }
                return false;
            }
        });
    }

    public void addEditField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void registerEditField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void registerFocusWatcher(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void setFocusWatcher(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void setEditField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void addEditBinding(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void addEditBinder(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void addInputBinding(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void addInputEditField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void addWatcher(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void registerWatcher(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void registerEditText(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void addField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void bindField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void bindEditField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    public void attachField(FocusWatcher watcher) {
        addFocusWatcher(watcher);
    }

    /** A field that takes the system input method (type 16); setSoftKeyboardType keeps the app type to switch back to. */
    public void addSystemFocusWatcher(FocusWatcher watcher) {
        // The type is set before adding, so the applyInputMethod call in addFocusWatcher leaves
        // the system input method on.
        watcher.setKeyboardType(KeyboardEvents.TYPE_SYSTEM);
        addFocusWatcher(watcher);
    }

    /** The field to which the keys go until a watcher is added. */
    public void bindEditText(EditText edit) {
        keys.bindEditText(edit);
    }

    public void setSoftKeyboardType(int type) {
        // The type is only stored here; switchToChinese(false) reads it later.
        softKeyboardType = type;
    }

    public FocusWatcher getFocusWatcher(View view) {
        // Matches by identity, not equality; returns null for a field that was never added or was
        // released.
        for (FocusWatcher watcher : watchers) {
            if (watcher.getEditText() == view) {
                return watcher;
            }
        }
        return null;
    }

    public FocusWatcher findWatcher(View view) {
        return getFocusWatcher(view);
    }

    public FocusWatcher getEditField(View view) {
        return getFocusWatcher(view);
    }

    public FocusWatcher getCurrentEditField() {
        return current;
    }

    /** The field the keys go to now, or null. */
    public EditText getFocusedView() {
        return current == null ? null : current.getEditText();
    }

    public EditText getCurrentView() {
        return getFocusedView();
    }

    public EditText getFocusView() {
        return getFocusedView();
    }

    public EditText getCurrentEditView() {
        return getFocusedView();
    }

    public EditText getCurrentEditText() {
        return getFocusedView();
    }

    public EditText getFocusedField() {
        return getFocusedView();
    }

    public EditText getCurrentFocusView() {
        return getFocusedView();
    }

    public EditText getCurrentInputView() {
        return getFocusedView();
    }

    // ---- listeners

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    public void setKeyboardListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setCallback(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setImeActionListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setOnImeActionListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setImeActionCallback(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setKeyActionListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setOnKeyActionListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setOnKeyClickCallback(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setHexinKeyboardListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    public void setEditListener(ClickCallback callback) {
        setClickCallback(callback);
    }

    /** Told when the keys come up or go away (pages scroll their fields above them); replaces the ones set before. */
    public void setScrollListener(KeyboardEvents.KeyboardListener listener) {
        // Clears first, so the given listener becomes the only one; a null listener leaves none.
        scrollListeners.clear();
        addKeyboardListener(listener);
    }

    /** One more listener told when the keys come up or go away. */
    public void addKeyboardListener(KeyboardEvents.KeyboardListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void setKeyboardListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setKeyboardStateListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setOnKeyboardListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setOnKeyboardStateListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setOnKeyboardVisibilityListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setOnVisibilityListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setKeyboardEventListener(KeyboardEvents.KeyboardListener listener) {
        setScrollListener(listener);
    }

    public void setKeyStyleProvider(KeyStyleProvider provider) {
        keyStyleProvider = provider;
        // The style takes effect at once if a panel view with a keyboard exists; otherwise
        // applyKeyStyle returns and the next showFor applies it.
        applyKeyStyle();
    }

    public void setThemeProvider(KeyStyleProvider provider) {
        setKeyStyleProvider(provider);
    }

    // ---- showing

    private void showFor(FocusWatcher watcher) {
        // The field becomes current before the type check, so a system-type field is still current
        // and getFocusedView returns it.
        current = watcher;
        EditText edit = watcher.getEditText();
        keys.bindEditText(edit);
        // For a field that does not use the keys, the panel is hidden and set to 16, and the
        // field's own setting lets the system input method open.
        if (!watcher.usesKeys()) {
            keys.hide();
            keys.setKeyboardType(KeyboardEvents.TYPE_SYSTEM);
            return;
        }
        // Cancels any pending delayed hide, so it cannot close the keys that are about to be
        // shown.
        handler.removeCallbacks(hideTask);
        // Closes the system input method so it does not sit over the app's keys.
        hideSystemInput(edit);
        keys.setKeyboardType(watcher.getKeyboardType());
        keys.show(true, context, this);
        // Styled after show, since the view's keyboard matches the new type only from then on.
        applyKeyStyle();
    }

    private void hideSystemInput(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached has no window token and is skipped.
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void applyKeyStyle() {
        HexinKeyboardView view = keys.getKeyboardView();
        if (keyStyleProvider == null || view == null || view.getKeyboard() == null) {
            return;
        }
        // Keys are matched on their first code. An icon above 0 replaces the label; a key that
        // already has an icon keeps it when the provider later returns -1.
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            int icon = keyStyleProvider.getKeyIconRes(key.codes[0]);
            if (icon > 0) {
                key.icon = context.getResources().getDrawable(icon, context.getTheme());
                key.label = null;
            }
        }
        view.invalidateAllKeys();
    }

    /** Shows the keys for the field that has the focus, else for the first field. */
    public void show() {
        // The last registered field that has focus wins. Otherwise the current field is used, then
        // the first registered field; with no fields nothing happens.
        FocusWatcher watcher = current;
        for (FocusWatcher w : watchers) {
            if (w.getEditText().hasFocus()) {
                watcher = w;
            }
        }
        if (watcher == null && !watchers.isEmpty()) {
            watcher = watchers.get(0);
        }
        if (watcher != null) {
            showFor(watcher);
        }
    }

    public void showKeyboard(EditText edit) {
        FocusWatcher watcher = getFocusWatcher(edit);
        // A field that was never added is ignored and does not get focus.
        if (watcher != null) {
            edit.requestFocus();
            showFor(watcher);
        }
    }

    /** The system input method for the current field. */
    public void showInput() {
        EditText edit = getFocusedView();
        if (edit == null) {
            return;
        }
        // The app keys go down before the system input method is asked to show, so both are never
        // up together.
        keys.hide();
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keys; true when they were up. */
    public boolean hide() {
        // Cancels a pending delayed hide as well. The state before hiding is returned, which is
        // what back handling relies on.
        handler.removeCallbacks(hideTask);
        boolean showing = keys.isShowing();
        keys.hide();
        return showing;
    }

    public boolean hideKeyboard() {
        return hide();
    }

    public boolean dismiss() {
        return hide();
    }

    public boolean hideSoftKeyboard() {
        return hide();
    }

    public void hideOnBackground() {
        hide();
    }

    public void hideDelayed(int delayMillis) {
        // Each call restarts the delay. For example, hideDelayed(300) and another hideDelayed(300)
        // 100 ms later hide the keys 300 ms after the second call.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, delayMillis);
    }

    public void hideAfter(int delayMillis) {
        hideDelayed(delayMillis);
    }

    /** Back closes the keys first; true when it did. */
    public boolean onBackPressed() {
        return hide();
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean isShowing() {
        return keys.isShowing();
    }

    public boolean isKeyboardShowing() {
        return isShowing();
    }

    public boolean isShown() {
        return isShowing();
    }

    public boolean isVisible() {
        return isShowing();
    }

    /** Fields are registered and the keyboard has not been released. */
    public boolean isRegistered() {
        // False after release until a field is added again, and false while no fields are
        // registered.
        return !released && !watchers.isEmpty();
    }

    public boolean isInitialized() {
        return isRegistered();
    }

    public boolean isAttached() {
        return isRegistered();
    }

    public boolean isAvailable() {
        return isRegistered();
    }

    public boolean isActive() {
        return isRegistered();
    }

    public boolean isAlive() {
        return isRegistered();
    }

    public boolean isValid() {
        return isRegistered();
    }

    public int getKeyboardHeight() {
        return keys.getKeyboardHeight();
    }

    public int getHeight() {
        return getKeyboardHeight();
    }

    /** How far the target's bottom reaches below the top of the keys (negative: it is above them). */
    public int getOffset(View target, View anchor) {
        // Example: with the root at y 0, root height 1920 and keys 600 high, keyboardTop is 1320.
        // A target at y 1200 and 200 high gives 1400 - 1320 = 80, so it must scroll up 80. The
        // anchor's root is used when an anchor is given.
        View root = (anchor != null ? anchor : target).getRootView();
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        int keyboardTop = rootLocation[1] + root.getHeight() - getKeyboardHeight();
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return location[1] + target.getHeight() - keyboardTop;
    }

    public int getScrollOffset(View target, View anchor) {
        return getOffset(target, anchor);
    }

    public int getScrollDistance(View target, View anchor) {
        return getOffset(target, anchor);
    }

    // ---- modes

    /** The keyboard type in use: the current field's, or 16 with the system input method. */
    public int getInputMode() {
        // With no current field, the panel's own type is returned.
        return current == null ? keys.getKeyboardType() : current.getKeyboardType();
    }

    public int getKeyboardType() {
        return getInputMode();
    }

    public void setInputMode(int type) {
        if (current != null) {
            current.setKeyboardType(type);
            // For type 16 the panel is hidden; setKeyboardType on the watcher has already let the
            // system input method open on focus.
            if (type == KeyboardEvents.TYPE_SYSTEM) {
                keys.hide();
            } else {
                showFor(current);
            }
        } else {
            // With no current field, only the panel's type changes, and nothing is shown.
            keys.setKeyboardType(type);
        }
    }

    /** Chinese goes through the system input method; false comes back to the app's type. */
    public void switchToChinese(boolean chinese) {
        if (chinese) {
            setInputMode(KeyboardEvents.TYPE_SYSTEM);
        } else if (softKeyboardType != KeyboardEvents.TYPE_SYSTEM) {
            setInputMode(softKeyboardType);
        }
    }

    /** Shows the keys of one code again in the style the provider gives now. */
    public void refreshKey(int keyCode) {
        HexinKeyboardView view = keys.getKeyboardView();
        if (view == null || view.getKeyboard() == null) {
            return;
        }
        List<Keyboard.Key> all = view.getKeyboard().getKeys();
        for (int i = 0; i < all.size(); i++) {
            // applyKeyStyle restyles every key, but only the matching index is redrawn; this runs
            // once per key carrying the code.
            if (all.get(i).codes[0] == keyCode) {
                applyKeyStyle();
                view.invalidateKey(i);
            }
        }
    }

    public void refresh() {
        applyKeyStyle();
        HexinKeyboardView view = keys.getKeyboardView();
        if (view != null) {
            view.invalidateAllKeys();
        }
    }

    /** Keys hidden and back to each field's first layout. */
    public void reset() {
        hide();
        keys.reset();
        // Cleared so that show() falls back to the focused field or the first field.
        current = null;
    }

    // ---- page life

    public void onBackground() {
        hide();
    }

    public void pause() {
        onBackground();
    }

    public void onPause() {
        onBackground();
    }

    public void onPageBackground() {
        onBackground();
    }

    /** Hides the keys and lets the fields go. */
    public void release() {
        hide();
        handler.removeCallbacks(hideTask);
        // Listeners are removed from each field, so the views no longer call into this keyboard.
        for (FocusWatcher watcher : watchers) {
            EditText edit = watcher.getEditText();
            watcher.keyboard = null;
            edit.setOnFocusChangeListener(null);
            edit.setOnTouchListener(null);
            edit.setOnKeyListener(null);
            edit.setOnEditorActionListener(null);
        }
        watchers.clear();
        current = null;
        clickCallback = null;
        scrollListeners.clear();
        keys.release();
        // This object is registered on the keys again after their release, so the same instance
        // can take fields again through addFocusWatcher.
        keys.setModuleCallback(this);
        keys.setKeyboardListener(this);
        released = true;
    }

    public void destroy() {
        release();
    }

    public void onDestroy() {
        release();
    }

    public void onRemove() {
        release();
    }

    public void onPageRemove() {
        release();
    }

    // ---- from the keys

    @Override
    public void onImeAction(int actionId, View view) {
        // Without a page callback, both the done key and the position keys are dropped.
        if (clickCallback == null) {
            return;
        }
        // Codes from -60004 to -60000 are position keys. For example, -60003 reaches
        // onQuickKeyClick with {1, 4}; any other code goes to onImeAction.
        if (actionId <= KeyboardEvents.KEY_POSITION_ALL && actionId >= KeyboardEvents.KEY_POSITION_TWO_THIRDS) {
            clickCallback.onQuickKeyClick(actionId, view, positionShare(actionId));
        } else {
            clickCallback.onImeAction(actionId, view);
        }
    }

    /** The share of a position key as {numerator, denominator}. */
    private static int[] positionShare(int keyCode) {
        switch (keyCode) {
            case -60001:
                return new int[] {1, 2};
            case -60002:
                return new int[] {1, 3};
            case -60003:
                return new int[] {1, 4};
            case -60004:
                return new int[] {2, 3};
            default:
                // Also covers -60000 (all), which gives the whole share {1, 1}.
                return new int[] {1, 1};
        }
    }

    @Override
    public void onKeyboardShow(int keyboardType, View view) {
        // Iterates over a copy, so a listener may add or remove listeners while being told.
        for (KeyboardEvents.KeyboardListener listener : new ArrayList<KeyboardEvents.KeyboardListener>(scrollListeners)) {
            listener.onKeyboardShow(keyboardType, view);
        }
    }

    @Override
    public void onKeyboardHide(int keyboardType, View view) {
        for (KeyboardEvents.KeyboardListener listener : new ArrayList<KeyboardEvents.KeyboardListener>(scrollListeners)) {
            listener.onKeyboardHide(keyboardType, view);
        }
        // The page hears of the dismissal after the show/hide listeners have been told.
        if (clickCallback != null) {
            clickCallback.onKeyboardDismiss(view);
        }
    }
}
