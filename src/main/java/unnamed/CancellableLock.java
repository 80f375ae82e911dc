/*
 * Wraps a Lock so that lock() waits in 50 ms tryLock slices and runs a cancellation check between
 * slices instead of blocking without end. An interruption during the wait goes to the supplied
 * handler rather than being thrown. The two-argument constructor wraps a new ReentrantLock.
 */
package unnamed;

import kotlin.Unit;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class CancellableLock extends LockWrapper {
    @NotNull
    private final Runnable checkCancelled;
    @NotNull
    private final Function<InterruptedException, Unit> interruptedExceptionHandler;

    public CancellableLock(@NotNull Lock lock, @NotNull Runnable checkCancelled, @NotNull Function<? super InterruptedException, Unit> interruptedExceptionHandler) {
        super(lock);
        Preconditions.checkNotNullParameter(lock, "lock");
        Preconditions.checkNotNullParameter(checkCancelled, "checkCancelled");
        Preconditions.checkNotNullParameter(interruptedExceptionHandler, "interruptedExceptionHandler");
        this.checkCancelled = checkCancelled;
        // The cast holds because a function that accepts any supertype of InterruptedException
        // also accepts an InterruptedException itself.
        this.interruptedExceptionHandler = (Function<InterruptedException, Unit>) interruptedExceptionHandler;
    }

    @Override
    public void lock() {
        try {
            // poll the lock so cancellation can be checked between attempts
            while (!getLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
                // Runs after each 50 ms timeout, so a cancellation is noticed within about 50 ms.
                // The loop only ends when tryLock succeeds or throws, or when this call throws.
                this.checkCancelled.run();
            }
        } catch (InterruptedException e) {
            // An interrupted wait leaves the loop without acquiring, so if the handler returns
            // normally, lock() returns while the caller does not own the lock.
            this.interruptedExceptionHandler.invoke(e);
        }
    }

    public CancellableLock(@NotNull Runnable checkCancelled, @NotNull Function<? super InterruptedException, Unit> interruptedExceptionHandler) {
        // Because it defaults to a ReentrantLock, a thread that already holds this lock gets it
        // again on the first tryLock.
        this(new ReentrantLock(), checkCancelled, interruptedExceptionHandler);
        Preconditions.checkNotNullParameter(checkCancelled, "checkCancelled");
        Preconditions.checkNotNullParameter(interruptedExceptionHandler, "interruptedExceptionHandler");
    }
}
