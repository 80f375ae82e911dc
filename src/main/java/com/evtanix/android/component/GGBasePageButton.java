package com.evtanix.android.component;

/**
 * The price panel of a stock page (five or ten levels): it checks the user's level-2 rights to
 * pick its style, and repaints itself for the theme.
 */
public interface GGBasePageButton {

    void checkPermissionAndSetStyle();

    void setTheme();
}
