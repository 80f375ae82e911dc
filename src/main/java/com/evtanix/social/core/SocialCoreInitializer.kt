/*
 * Runs at app startup through androidx.startup and returns SocialCore as its component. It
 * re-registers the lifecycle callbacks and initializes SocialCore with the Application. It then
 * calls SocialInit.init through reflection. It declares no dependencies, so no other initializer
 * must run before it.
 */
package com.evtanix.social.core

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import unnamed.SocialActivityLifecycleCallbacks
import unnamed.SocialCore
import unnamed.SocialCoreApi
import unnamed.SocialLogger

internal class SocialCoreInitializer : Initializer<SocialCoreApi> {
    private fun initSocialCore(application: Application) {
        try {
            // Reflection keeps SocialInit optional; a missing class or method, a non-static method
            // (null receiver), or a throwing init is caught and logged, and startup continues.
            Class.forName("com.evtanix.social.core.SocialInit")
                .getMethod("init", Context::class.java).invoke(null, application)
        } catch (e: Exception) {
            SocialLogger.error(e, "Social 初始化失败～！")
        }
    }

    override fun create(context: Context): SocialCoreApi {
        // Lifecycle callbacks can only be registered on the Application, hence the cast.
        val app = context.applicationContext as Application
        // Unregistering first stops repeated create calls from registering the same callbacks
        // object twice.
        app.unregisterActivityLifecycleCallbacks(SocialActivityLifecycleCallbacks)
        app.registerActivityLifecycleCallbacks(SocialActivityLifecycleCallbacks)
        //初始化 SocialCore
        SocialCore.init(app)
        initSocialCore(app)
        return SocialCore
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
