/*
 * Stand-in for APV's cx.hell.android.pdfview.Actions (the library is not served): what the keys
 * do in the pages view; the volume keys turn the page.
 */
package cx.hell.android.pdfview;

import android.view.KeyEvent;

public class Actions {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_PAGE_UP = 1;
    public static final int ACTION_PAGE_DOWN = 2;

    public int getAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                return ACTION_PAGE_UP;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return ACTION_PAGE_DOWN;
            default:
                return ACTION_NONE;
        }
    }
}
