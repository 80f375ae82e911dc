/*
 * Inline helper that runs block while holding lock's monitor and returns its result.
 */
package unnamed

public inline fun <T> withLock(lock: Any, block: () -> T): T {
    return synchronized(lock, block)
}
