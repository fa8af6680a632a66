package com.mivaza.app.base

import com.ixtarex.daan.library.base.CoreApplication

/**
 * The app's Application: keeps itself for the code that needs an application context.
 */
class KdaApplication : CoreApplication() {

    override fun onCreate() {
        super.onCreate()
        sApp = this
        instance = this
    }

    companion object {
        lateinit var sApp: KdaApplication
        lateinit var instance: KdaApplication

        @JvmName("application")
        fun getInstance(): KdaApplication = instance
    }
}
