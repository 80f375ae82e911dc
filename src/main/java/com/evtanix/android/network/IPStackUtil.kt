/*
 * Wraps the network_util native library to detect the local IP stack and to convert IPv4 addresses
 * to NAT64 IPv6 form. The companion's init tries to load the library and records the result in
 * nativeLoaded. setIpstackEnabled may later overwrite that flag, and both native calls are reached
 * only while it is true.
 */
package com.evtanix.android.network

class IPStackUtil {
    companion object {
        // 协议栈判断结果的定义，这个值和native code保持一致
        const val STACK_TYPE_NONE = 0x0000   // 无网络连接
        const val STACK_TYPE_IPV4 = 0x0001   // 如果本地连接了v4地址则设置对应bit位
        const val STACK_TYPE_IPV6 = 0x0002   // 如果本地连接了v6地址则设置对应bit位
        /**
         * The IPV4 bit and the IPV6 bit together: 0x1 | 0x2 = 0x3.
         */
        const val STACK_TYPE_DUAL = 0x0003   // 双栈模式
        // 加载动态库としてのboolean
        private var nativeLoaded : Boolean

        fun adaptIpv4Address(ipV4 : String?) : String? {
            // 无论以任何形式外部指定为v4连接，在纯v6环境下，都需要对其进行转化。
            if (ipV4.isNullOrEmpty()){
                // 为空直接返回
                return ipV4
            }
            return if (isIpstackSupported()) convertV4toNat64V6(ipV4) else ipV4
        }

        // 是否支持协议栈识别
        fun isIpstackSupported() : Boolean {
            // 检查动态库是否加载并可用
            return nativeLoaded
        }

        fun detectIpstack() : Int {
            // 协议栈能力检测：从IPV4能力和IPV6能力两个维度来判断
            // 如果动态库不可用，那么直接返回无网络的情况
            return if (isIpstackSupported()) localIpstackDetect() else STACK_TYPE_NONE
        }

        /**
         * Setting true when the library failed to load lets the external calls run unbound, and
         * they then fail with a linkage error.
         */
        fun setIpstackEnabled(enabled : Boolean){
            // 这里决定动态库的加载结果
            nativeLoaded = enabled
        }

        private external fun convertV4toNat64V6(ipV4: String): String
        private external fun localIpstackDetect() : Int

        init {
            // 加载动态库，失败时记为不可用
            nativeLoaded = try{
                System.loadLibrary("network_util")
                true
            }catch (e: Throwable){
                e.printStackTrace()
                false
            }
        }
    }
}
