package com.evtanix.plat.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

/**
 * Base of the app's page activities: keeps the options menu that the pages fill in (getMenu),
 * and lays the window under a translucent status bar unless told not to.
 */
public class ParentActivity extends Activity {

    private Menu menu;

    private boolean statusTranslucent = true;

    /** The options menu as last created or prepared, or null before it was first shown. */
    public Menu getMenu() {
        return menu;
    }

    protected void setMenu(Menu menu) {
        this.menu = menu;
    }

    public boolean isSetStatusTranslucent() {
        return statusTranslucent;
    }

    /** Turns the translucent status bar on or off; it takes effect at once when the window exists. */
    public void setSetStatusTranslucent(boolean translucent) {
        statusTranslucent = translucent;
        applyStatusTranslucent();
    }

    private void applyStatusTranslucent() {
        if (getWindow() == null) {
            return;
        }
        if (isSetStatusTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusTranslucent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }
}
