/*
 * Builds one RxJava scheduler on first use; its executor runs work inline when called on the main
 * thread and posts it to a main-looper Handler from any other thread, and four accessors return
 * it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler of the main (UI) thread: work is posted to the main looper; work already on the
 * main thread runs at once.
 */
public final class MainScheduler {

    /**
     * Volatile so that a thread skipping the lock in mainThread sees the scheduler only once it is
     * fully built.
     */
    private static volatile Scheduler scheduler;

    private MainScheduler() {
    }

    public static Scheduler mainThread() {
        if (scheduler == null) {
            synchronized (MainScheduler.class) {
                // Checked again under the lock so that two racing first callers build only one
                // scheduler.
                if (scheduler == null) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    scheduler = Schedulers.from(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Inline work finishes before execute returns, rather than waiting for
                            // a later looper turn.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                command.run();
                            } else {
                                handler.post(command);
                            }
                        }
                    });
                }
            }
        }
        return scheduler;
    }

    public static Scheduler get() {
        return mainThread();
    }

    public static Scheduler getInstance() {
        return mainThread();
    }

    public static Scheduler getScheduler() {
        return mainThread();
    }
}
