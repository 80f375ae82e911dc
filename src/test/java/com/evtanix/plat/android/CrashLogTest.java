package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 84, crash logs and usage: once the communication service has started, an uncaught exception is kept as a
 * .stacktrace report in the app's files before the platform's own handling runs; the app opened sends its usage report
 * and its start is a usage event that the agent keeps.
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

    /** Usage: the app opened sends the day's usage report (its User-Agent) to the DA host of da_api, which keeps it. */
    @Test
    public void openedAppSendsItsUsageReport() throws Exception {
        ContentHosts.start();
        File kept = new File("target/da-reports.txt");
        long before = kept.length();
        StartMain.installSigningCertificate();
        Robolectric.buildActivity(Hexin.class, new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup();
        assertTrue("the DA host keeps a report", ContentHosts.await(() -> kept.length() > before));
        List<String> reports = Files.readAllLines(kept.toPath(), StandardCharsets.UTF_8);
        String report = reports.get(reports.size() - 1);
        assertTrue(report, report.contains("\t/da_report\t") && report.contains(" hxat/s "));

        // the app's start is one of the usage events that the agent keeps
        java.lang.reflect.Field field = unnamed.UmsAgent.class.getDeclaredField("kept");
        field.setAccessible(true);
        assertTrue("the agent keeps the app's start", ((java.util.Collection<?>) field.get(unnamed.UmsAgent.getInstance()))
                .stream().anyMatch(e -> e instanceof com.evtanix.ums.entity.EventEntity
                        && "app_start".equals(((com.evtanix.ums.entity.EventEntity) e).eventId)));
    }
}
