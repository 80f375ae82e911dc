/*
 * Singleton handler that claims no events and fails every request with code 3, naming the event.
 * The stored parent is only returned by getParent and is never consulted while handling.
 */
package unnamed

import android.os.Bundle

object EventDispatcher :EventHandler{

    override fun getSupportedEvents(): Array<String> = arrayOf()

    private var fallbackHandler:EventHandler?=null

    override fun handle(data: EventData, callback: Callback2<Bundle>) {
        callback.onFailed(3, "找不到对应事件处理，请检查是否注册" + data.eventName + "?")
    }

    //设置父级处理器
    override fun setParent(fallbackHandler: EventHandler?) {
        this.fallbackHandler = fallbackHandler
    }

    override fun getParent(): EventHandler? = fallbackHandler

}
