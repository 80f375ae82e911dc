/*
 * Bundles three executors: a single background thread for serial work, a fixed pool for parallel
 * work, and one that posts tasks to the main looper. Each instance creates its own threads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorPool {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private final Executor singleExecutor;

    public Executor getSingleExecutor() {
        return singleExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    private final Executor mainExecutor;

    public Executor getPoolExecutor() {
        return poolExecutor;
    }

    private final Executor poolExecutor;

    private ExecutorPool(Executor singleExecutor, Executor poolExecutor,Executor mainExecutor) {
        this.singleExecutor = singleExecutor;
        this.poolExecutor = poolExecutor;
        this.mainExecutor = mainExecutor;
    }

    public ExecutorPool() {
        // Pool size is the core count minus one, clamped to 2..4; 8 cores give 4 threads and 2
        // cores give 2.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(Math.max(2, Math.min(cpuCount - 1, 4))), new MainThreadExecutor());
    }

    public static class MainThreadExecutor implements Executor {
        private MainThreadExecutor(){

        }
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Tasks run later on the main thread, even when execute is already called there.
            handler.post(command);
        }
    }
}
