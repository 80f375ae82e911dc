/*
 * Keeps a binary min-heap of nodes that also record their own slot, so any node can be removed
 * without searching. add appends a node and sifts it up, and removeAt moves the last element into
 * the freed slot and sifts it up or down. swap is the only place slots change, and it updates each
 * node's index field to match. Each node also records the heap that holds it, which remove checks.
 * Public methods lock on the heap itself, while add, peek and removeAt expect the caller to hold
 * that lock.
 */
package unnamed

import androidx.annotation.Keep

@Keep
class IndexedHeap<T> where T: HeapNode, T: Comparable<in T> {

    private var items: Array<T?>? = null
    /**
     * Volatile so that size and isEmpty see a current value even when read outside the lock.
     */
    @Volatile private var count = 0

    val size get() = count

    /**
     * The array starts with 4 slots on first use and doubles when full, which keeps a free slot at
     * index size; for example, a fifth add grows the array from 4 to 8.
     */
    private fun ensureCapacity(): Array<T?> {

        var arr: Array<T?> = items ?: run {
            (arrayOfNulls<HeapNode>(4) as Array<T?>).also { this.items = it }
        }

        if (size >= arr.size) {
            arr = arr.copyOf(size * 2)
            items = arr
        }

        return arr
    }

    private fun setSize(value: Int) {
        count = value
    }

    /**
     * Picks the smaller of the children at 2n+1 and 2n+2 and keeps swapping while that child is
     * smaller; on equal keys the node stays where it is.
     */
    private fun siftDown(start: Int) {
        var node = start
        while (true) {
            var child = 2 * node + 1
            if (child >= size) break
            val arr = items!!
            if (child + 1 < size && arr[child + 1]!! < arr[child]!!)
                child += 1
            if (arr[node]!! <= arr[child]!!) break
            swap(node, child)
            node = child
        }
    }

    /**
     * Moves a node toward the root while its parent at (n-1)/2 is larger; for example, index 5
     * compares with index 2, then with index 0.
     */
    private fun siftUp(start: Int) {
        var node = start
        while (node > 0) {
            val arr = items!!
            val parent = (node - 1) / 2
            if (arr[parent]!! <= arr[node]!!) break
            swap(node, parent)
            node = parent
        }
    }

    /**
     * Exchanges the two slots and rewrites both index fields, which remove and removeAt rely on to
     * find a node's position.
     */
    private fun swap(i: Int, j: Int) {
        val arr = items!!
        val temp = arr[j]!!
        val ci = arr[i]!!
        arr[i] = temp
        arr[j] = ci
        temp.index = i
        ci.index = j
    }

    /**
     * The caller should synchronize on this heap.
     */
    @PublishedApi
    internal fun add(node: T) {
        // A node can be in only one heap at a time; with assertions enabled, adding a node that
        // already has a heap throws.
        if (Assertions.isEnabled() && node.heap != null) throw AssertionError()
        node.heap = this
        val arr = ensureCapacity()
        val index = size
        setSize(size + 1)
        arr[index] = node
        node.index = index
        siftUp(index)
    }

    fun addSynchronized(node: T) = synchronized(this) {
        add(node)
    }

    /**
     * Tests cond on the current minimum, or on null when the heap is empty, and adds the node only
     * if cond returns true, all under one lock.
     */
    inline fun addIf(node: T, cond: (T?) -> Boolean): Boolean = synchronized(this) {
        if (cond(peek())) {
            add(node)
            true
        } else {
            false
        }
    }

    @Suppress("unused")
    fun clear() = synchronized(this) {
        items?.fill(null)
        count = 0
    }

    /**
     * Slot 0 holds the minimum; it is null before the first add and after the last removal,
     * because removeAt clears the vacated slot.
     */
    @PublishedApi
    internal fun peek() = items?.get(0)

    fun isEmpty() = size == 0

    fun peekSynchronized() = synchronized(this) { peek() }

    fun remove(node: T): Boolean {
        return synchronized(this) {
            // A node whose heap field is null is reported as not removed.
            if (node.heap == null) return false
            val index = node.index
            if (Assertions.isEnabled() && index < 0) throw AssertionError()
            removeAt(index)
            true
        }
    }

    @PublishedApi
    internal fun removeAt(index: Int): T {
        if (Assertions.isEnabled() && size <= 0) throw AssertionError()
        val arr = items!!
        setSize(size - 1)
        if (index < size) {
            // The last element fills the vacated slot, and the removed node moves to slot size,
            // where it is detached below.
            swap(index, size)

            // The moved element may be smaller than its new parent and must rise, or else it may
            // need to sink; for example, removing index 4 compares against parent 1.
            val parent = (index - 1) / 2
            if (index > 0 && arr[index]!! < arr[parent]!!) {
                swap(index, parent)
                siftUp(parent)
            } else {
                siftDown(index)
            }
        }

        // The removed node's heap and index are reset and its slot nulled, so the node can later
        // be added again.
        val result = arr[size]!!
        if (Assertions.isEnabled() && result.heap !== this) throw AssertionError()
        result.heap = null
        result.index = -1
        arr[size] = null
        return result
    }

    /**
     * Removes and returns the minimum only when predicate accepts it, and returns null when the
     * heap is empty or the minimum is rejected.
     */
    inline fun pollIf(predicate: (T) -> Boolean): T? {
        return synchronized(this) {
            peek()?.takeIf(predicate)?.let { removeAt(0) }
        }
    }

    @Suppress("unused")
    fun poll() = synchronized(this) {
        if (size > 0) {
            removeAt(0)
        } else {
            null
        }
    }

}
