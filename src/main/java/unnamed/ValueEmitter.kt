/*
 * Generic interface for a suspending sink that accepts one value per call.
 */
package unnamed

interface ValueEmitter<T> {
    suspend fun emit(value: T)
}
