/*
 * Routes events through a singly linked chain of EventHandlers that starts at EventDispatcher.
 * sendMessage rejects a message that has no target by logging it and calling onFailed with code 3,
 * and otherwise passes it to EventDispatcher.dispatch. The remaining methods walk the chain with
 * getNext to forward activity results, log the handlers, or append a new handler at the tail.
 */
package unnamed

import android.content.Intent
import android.os.Bundle

object MessageDispatcher {
    private fun dispatch(message: EventData, callback: Callback2<Bundle>) {
        EventDispatcher.dispatch(message, callback)
    }

    fun sendMessage(message: EventData, callback: Callback2<Bundle>) {
        if (message.target == null) {
            Log2.error("Message target is null")
            callback.onFailed(3, "\u672a\u8bbe\u7f6etarget")
        } else {
            dispatch(message, callback)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var rootEventHandler: EventHandler? = EventDispatcher
        // Only the handlers after the head are visited; each one that implements
        // ActivityResultShareable receives the result, and the rest are skipped.
        while (rootEventHandler?.getNext() != null) {
            (rootEventHandler.getNext() as? ActivityResultShareable)
                .run { this?.onActivityResult(requestCode, resultCode, data) }
            rootEventHandler = rootEventHandler.getNext()
        }
    }

    /**
     * Logs every handler after the head, each through its toString.
     */
    fun logShareables() {
        var rootEventHandler: EventHandler? = EventDispatcher
        while (rootEventHandler?.getNext() != null) {
            rootEventHandler = rootEventHandler.getNext()
            Log2.debug(rootEventHandler.toString())
        }
    }

    /**
     * Walks to the tail and returns early if the handler is already linked (compared with ==), so
     * adding the same handler twice does not link it twice; otherwise the handler becomes the
     * tail's next. Returns this so calls can be chained.
     */
    fun addShareable(shareable: EventHandler): MessageDispatcher {
        var rootEventHandler: EventHandler? = EventDispatcher
        while (rootEventHandler?.getNext() != null) {
            if (rootEventHandler.getNext() == shareable) {
                return this
            }
            rootEventHandler = rootEventHandler.getNext()
        }

        rootEventHandler?.setNext(shareable)
        return this
    }

}
