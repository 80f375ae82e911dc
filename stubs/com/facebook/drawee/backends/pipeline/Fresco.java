/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (not served; the app only
 * starts and stops it): initialize takes the application context for the image pipeline,
 * shutDown lets it go.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public final class Fresco {

    private static final String TAG = "Fresco";
    private static volatile Context applicationContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        if (applicationContext != null) {
            Log.w(TAG, "Fresco has already been initialized! `Fresco.initialize(...)` should only be called once.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void shutDown() {
        applicationContext = null;
    }
}
