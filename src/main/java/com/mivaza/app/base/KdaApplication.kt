package com.mivaza.app.base

import app.device.DeviceInfo
import app.share.ShareHelper
import app.tracking.AppInfoProvider
import app.ui.AppConstants
import app.upgrade.UpgradeDialogManager
import com.ixtarex.daan.library.base.CoreApplication
import com.ixtarex.daan.library.tracker.database.TrackerDatabase

/**
 * The app's Application: sets up logging, the network layer, the event tracker and its device
 * info, sharing and the upgrade check, and keeps itself for the code that needs an application
 * context.
 */
open class KdaApplication : CoreApplication() {

    override fun onCreate() {
        super.onCreate()
        // This is set before the setup steps below, so instance is ready if any of them reads it.
        instance = this
        AppConstants.rootDir = filesDir.absolutePath
        app.data.remote.init()
        TrackerDatabase.init(this)
        DeviceInfo.provider = AppInfoProvider()
        ShareHelper.setup(AppShareBridge(this))
        // Only activities created after this point reach these callbacks.
        registerActivityLifecycleCallbacks(UpgradeDialogManager.lifecycleCallbacks)
    }

    companion object {
        /**
         * Reading this before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: KdaApplication
    }
}
