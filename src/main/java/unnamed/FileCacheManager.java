/*
 * One process-wide instance does two jobs. It reads, writes and deletes named files in the app's
 * internal files folder, and it reports when the app goes to the background or comes back. The
 * first addBackgroundListener call with an application registers a single ForegroundCounter, whose
 * count of started activities drives notifyForeground. File methods resolve names through fileOf,
 * and turn a missing name, a missing context or an IOException into false or null rather than
 * throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the auth files (e.g. champions.dat) in the app's files folder, and tells listeners when
 * the app goes to the background or comes back (true: in the foreground), counting the started
 * activities.
 */
public class FileCacheManager {

    private static FileCacheManager instance;

    /**
     * addBackgroundListener keeps this list free of duplicates and nulls; it is guarded by this
     * object's lock.
     */
    private final ArrayList<BooleanListener> backgroundListeners = new ArrayList<BooleanListener>();
    /**
     * Makes sure the lifecycle callbacks are registered at most once, so each activity start is
     * counted once.
     */
    private boolean lifecycleRegistered = false;
    private int startedActivities = 0;

    public static synchronized FileCacheManager getInstance() {
        if (instance == null) {
            instance = new FileCacheManager();
        }
        return instance;
    }

    public synchronized void addBackgroundListener(Application application, BooleanListener listener) {
        // A listener already in the list is not added again, so it is told of each change only
        // once.
        if (listener != null && !backgroundListeners.contains(listener)) {
            backgroundListeners.add(listener);
        }
        // A call with a null application still stores the listener, but nothing notifies it until
        // a later call passes an application.
        if (!lifecycleRegistered && application != null) {
            application.registerActivityLifecycleCallbacks(new ForegroundCounter());
            lifecycleRegistered = true;
        }
    }

    private synchronized void notifyForeground(boolean foreground) {
        // The loop runs over a copy, so a listener that adds another listener from onToggled does
        // not break the iteration.
        for (BooleanListener listener : new ArrayList<BooleanListener>(backgroundListeners)) {
            listener.onToggled(foreground);
        }
    }

    private File fileOf(String fileName) {
        Context context = HexinApplication.getInstance();
        // Null when the application instance or the name is missing; callers treat that as
        // failure.
        return context == null || fileName == null ? null : new File(context.getFilesDir(), fileName);
    }

    public boolean saveFile(byte[] bytes, String fileName) {
        File file = fileOf(fileName);
        if (file == null || bytes == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // An existing file of that name is overwritten from the start.
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The file's bytes, null when there is no such file or it cannot be read. */
    public byte[] readFile(String fileName) {
        File file = fileOf(fileName);
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file length and filled in a loop, because one read call
            // may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean deleteFile(String fileName) {
        File file = fileOf(fileName);
        // False for a missing file as well as for a failed delete.
        return file != null && file.exists() && file.delete();
    }

    /** Counts started activities; 0 to 1 is coming to the foreground, 1 to 0 going to the background. */
    private class ForegroundCounter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (startedActivities == 1) {
                notifyForeground(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Keeps the count from going below 0. An activity started before the callbacks were
            // registered can still report a stop; at count 0 that stop is ignored.
            if (startedActivities > 0) {
                startedActivities--;
                if (startedActivities == 0) {
                    notifyForeground(false);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
