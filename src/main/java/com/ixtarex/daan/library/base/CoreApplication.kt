package com.ixtarex.daan.library.base

import android.app.Application
import android.content.Context

/**
 * The library's Application base: keeps the running application so library code can reach a
 * context without an activity.
 */
open class CoreApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set here, so getContext throws before this runs. Subclasses must call super.onCreate.
        app = this
    }

    companion object {
        private lateinit var app: Application

        /** The application context. */
        @JvmStatic
        fun getContext(): Context = app
    }
}
