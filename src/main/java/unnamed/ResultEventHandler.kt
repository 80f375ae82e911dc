/*
 * Base for typed event handlers. handle wraps and stores the callback, then, if shouldProcess
 * allows it, casts the data to T and passes it to execute. Subclasses supply process and execute,
 * and they reach the wrapped callback through getCallback.
 */
package unnamed

import android.os.Bundle
import androidx.annotation.WorkerThread

abstract class ResultEventHandler<T:EventData,R> :EventHandler {

    //父级处理器
    private  var parent: EventHandler? = null

    private  var callback:Callback2< Bundle >?=null

    @WorkerThread
    abstract fun process(data:T): R?
    abstract fun execute(data:T)

    override fun handle(data: EventData,callback: Callback2<Bundle>) {
        // Replaced on every call, so only the latest wrapped callback is held.
        this.callback=CallbackWrapper(callback)
        if (shouldProcess()) {
            execute(data as T)
        }
    }
    override fun setParent(handler: EventHandler?) {
        this.parent=handler
    }
    override fun getParent(): EventHandler? {
        return parent
    }
    open fun shouldProcess(): Boolean = true

    fun getCallback() = callback
    fun setCallback(callback: Callback2<Bundle>?) {
        this.callback = callback
    }

}
