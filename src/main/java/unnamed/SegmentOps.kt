/*
 * Walks linked Node and Segment chains. seekLast follows next links to the last node, and
 * findSegment advances to the first non-removed segment whose id is at least the requested one,
 * appending new segments through the supplied factory when the chain ends. A next link equal to
 * Closed stops both walks: seekLast returns the current node, and findSegment returns a
 * ChannelResult wrapping Closed.
 */
package unnamed

private const val SEGMENT_SIZE = 16

val Closed = Symbol("CLOSED")

@Suppress("UNCHECKED_CAST")
fun <N : Node<N>> N.seekLast(): N {
    var cur = this
    while (true) {
        val next = cur.next
        if (next === Closed) return cur // closed
        if (next == null) {
            if (cur.isTail) return cur
        } else {
            cur = next as N
        }
    }
}

fun <S : Segment<S>> S.findSegment(
    id: Long,
    createNewSegment: (id: Long, prev: S?) -> S
): ChannelResult<S> = findSegmentInternal(id, createNewSegment)

@Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
private inline fun <S : Segment<S>> S.findSegmentInternal(
    id: Long,
    createNewSegment: (id: Long, prev: S?) -> S
): ChannelResult<S> {
    var cur: S = this
    while (cur.id < id || cur.isRemoved) {
        val next = cur.next
        if (next === Closed) return ChannelResult(Closed) // closed
        var curNext: S? = null
        if (next == null) {
            // add the next segment if not closed
            val newTail = createNewSegment(cur.id + 1, cur)
            curNext = cur.let {
                // When casNext fails, curNext stays null and the loop re-reads cur.next instead of
                // advancing.
                if (it.casNext(newTail)) {
                    if (it.isRemoved) it.remove()
                    return@let newTail
                }
                return@let null
            }
            if (curNext == null) continue
        } else {
            curNext = next as S
        }
        cur = curNext!!
    }
    return ChannelResult(cur)
}
