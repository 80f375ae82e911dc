package com.evtanix.plat.android;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import http.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the HTTP hosts' replacement (stubs/http) once, in-process, where the url settings point. */
final class ContentHosts {

    private static ContentServer server;

    private ContentHosts() {
    }

    static synchronized void start() throws Exception {
        if (server == null) {
            server = new ContentServer(new File("."));
            try {
                server.start();
            } catch (java.net.BindException e) {
                // a test class in another sandbox (its own copy of this class) already started it
            }
        }
    }

    /** Stops the replacement started here (a start without the HTTP host); the next start() starts it again. */
    static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on their own threads), at most 20 s. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }
}
