package com.evtanix.android.component.webjs;

import android.graphics.Bitmap;

/**
 * Holds the source of the screenshot that the feedback page shows behind its form.
 */
public class ScreenShotBackImg {
    private static ScreenShotBackImgInterface screenShotBackImgInterface;

    public interface ScreenShotBackImgInterface {
        Bitmap getScreenShotBackImg();
    }

    public static void setScreenShotBackImgInterface(ScreenShotBackImgInterface source) {
        screenShotBackImgInterface = source;
    }

    public static ScreenShotBackImgInterface getScreenShotBackImgInterface() {
        return screenShotBackImgInterface;
    }
}
