package unnamed

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 单条日志模型
 */
data class LogModel(
    //日志级别
    var level: Int
    //标签
    , var tag: String
    //日志消息
    , var msg: String?
    //附加参数
    , var params: MutableMap<String, String> = mutableMapOf()
    //发生时间
    , var time: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
) {

    /**
     * Nothing in this class reads or writes flag.
     */
    var flag: Int = 0

    /**
     * 预留的参数设置，当前不修改参数
     *
     * @param key   键
     * @param value 值
     * @return LogModel
     */
    fun putParam(key: String?, value: String?): LogModel {
        // Stores nothing. Returning this only keeps call chains working.
        return this
    }

    /**
     * Lets callers give a time without giving params.
     */
    constructor(level: Int, tag: String, msg: String?, time: String)
            : this(level, tag, msg, mutableMapOf(), time)

    fun reset() {}

}
