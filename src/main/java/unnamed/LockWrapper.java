/*
 * Implements LockHandle by delegating lock and unlock to a wrapped Lock, which by default is a new
 * ReentrantLock.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockWrapper implements LockHandle {
    @NotNull
    private final Lock lock;

    public LockWrapper() {
        // Passes a null lock together with mask 1, so the null is replaced rather than rejected.
        this(null, 1, null);
    }

    public LockWrapper(@NotNull Lock lock) {
        // Throws on null, so every wrapper holds a real lock.
        Intrinsics.checkNotNullParameter(lock, "lock");
        this.lock = lock;
    }

    @NotNull
    public final Lock getLock() {
        return this.lock;
    }

    @Override
    public void lock() {
        this.lock.lock();
    }

    @Override
    public void unlock() {
        this.lock.unlock();
    }

    // Default-argument constructor: bit 0 of the mask means "use a new ReentrantLock"
    public LockWrapper(Lock lock, int mask, UtilityHolder marker) {
        this((mask & 1) != 0 ? new ReentrantLock() : lock);
    }
}
