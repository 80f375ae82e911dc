package com.evtanix.plat.android;

import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command: runs the program in Robolectric, its host here. Not a test (surefire's default
 * includes leave it out); run it with -Dtest=StartMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class StartMain {

    private static final String[] START = {"com.evtanix.plat.android.HexinApplication",
            "com.evtanix.plat.android.AndroidLogoActivity", "com.evtanix.plat.android.Hexin"};

    @Test
    public void start() {
        for (String name : START) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                fail("The program can't start yet: " + name + " does not compile and is left out of the build"
                        + " (tools/left-out.txt).");
            }
        }
    }
}
