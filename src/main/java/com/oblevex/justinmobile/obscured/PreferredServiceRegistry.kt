package com.oblevex.justinmobile.obscured

import android.app.Application

/**
 * Keeps the one lifecycle callback that makes the HCE service preferred, so a new one replaces it.
 */
object PreferredServiceRegistry {
    private var registered: Application.ActivityLifecycleCallbacks? = null

    @Synchronized
    fun register(application: Application, callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
        registered = callback
    }

    // Takes off the callback registered before, or the given one when none is kept.
    @Synchronized
    fun unregister(application: Application, callback: Application.ActivityLifecycleCallbacks) {
        application.unregisterActivityLifecycleCallbacks(registered ?: callback)
        registered = null
    }
}
