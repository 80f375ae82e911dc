package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 84, crash logs: once the communication service has started, an uncaught exception is kept as a .stacktrace
 * report in the app's files before the platform's own handling runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsKeptAsAReport() throws Exception {
        Thread.UncaughtExceptionHandler platform = (thread, error) -> { };
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(platform);
        try {
            Service service = Robolectric.buildService(CommunicationService.class).create().get();
            for (int i = 0; i < 50 && Thread.getDefaultUncaughtExceptionHandler() == platform; i++) {
                Thread.sleep(100);
            }
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("quote table went away"));

            File[] reports = service.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("quote table went away"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
