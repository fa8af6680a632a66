/*
 * Turns app events into JSON rows in a local Room table and then prompts the uploader.
 * reportEnter, reportLeave and reportEvent all end in submitEvent, which queues a ReportEventTask.
 * That task refreshes the shared commonParams, gathers referrer data from the current activity and
 * from pageStack, builds the payload, inserts it as PENDING, and then queues triggerUpload.
 * commonParams and pageStack are state of this singleton, shared by every event; commonParams is
 * filled at init.
 */
package api.tracker.event

import android.app.Activity
import api.tracker.dao.TrackerDao
import api.tracker.entity.TrackerEntity
import app.device.DeviceInfo
import app.tracking.TrackEvent
import app.upload.PageInfo
import app.upload.ReferParams
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixtarex.daan.library.tracker.database.TrackerDatabase

object TrackerReporter {
    const val KEY_BUNDLE_ID = "bundleid"
    const val KEY_EXT = "ext"
    const val KEY_IMEI = "imei"
    const val KEY_IP = "ip"
    const val KEY_AD_ID = "ad_id"
    const val KEY_DEVICE_ID = "device_id"
    const val KEY_MANUFACTURER = "manufacturer"
    const val KEY_MODEL = "model"
    const val KEY_USER_ID = "u_id"
    const val KEY_IS_LOGIN = "is_login"
    const val KEY_CATEGORY = "category"
    const val KEY_TIME = "time"
    const val KEY_APP_VERSION = "app_version"
    const val KEY_DOT_VERSION = "dot_version"
    const val KEY_NAME = "name"
    const val KEY_OS = "os"
    const val KEY_OS_VERSION = "os_version"
    const val KEY_PAGE_NAME = "pagename"
    const val KEY_PLATFORM = "platform"
    const val KEY_PT = "pt"
    const val KEY_SCREEN_HEIGHT = "screen_height"
    const val KEY_SCREEN_WIDTH = "screen_width"
    const val KEY_VENDOR = "vendor"
    const val KEY_WIFI = "wifi"
    const val ENTER_FLAG_OFF = "0"
    const val ENTER_FLAG_ON = "1"
    const val ENTER_FLAG_ON_KEY = "enter"
    const val KEY_NETWORK_TYPE = "network_type"
    const val KEY_FIRST_REFER = "firstrefer"
    const val KEY_REFER_PAGE = "refer_page"
    const val KEY_CARRIER = "carrier"
    /**
     * Device and user fields merged into every payload; filled once at init, with the user-related
     * keys overwritten by refreshUserParams before each event is stored.
     */
    private val commonParams = HashMap<String, String>()
    /**
     * Visited pages as (activity class name, referrer) pairs; the referrer of the last entry
     * becomes firstrefer in each payload.
     */
    var pageStack = ArrayList<ReferParams>()
    init {
        fillCommonParams()
    }
    /**
     * Runs from each ReportEventTask, so these eight keys reflect the moment the event is stored
     * rather than the moment of init.
     */
    fun refreshUserParams() {
        val params: DeviceInfo = DeviceInfo.obtain()
        params.loadFields()
        commonParams.put("u_id", params.userId)
        commonParams.put("is_login", params.adTrackingFlag)
        commonParams.put("device_id", params.deviceId)
        commonParams.put("time", params.serverTime)
        commonParams.put("ip", params.ip)
        commonParams.put("wifi", params.wifi)
        commonParams.put("network_type", params.networkType)
        commonParams.put("carrier", params.carrier)
    }

    /**
     * Puts enter=1 into params, which changes the caller's own map, reports the event, then trims
     * the page stack below this page's class. A null page reports nothing.
     */
    @JvmOverloads
    fun reportEnter(page: PageAware?, event: TrackEvent, params: HashMap<String, String> = HashMap()) {
        if (page == null) {
            return
        }
        params["enter"] = ENTER_FLAG_ON
        reportEvent(page.pageInfo(), event, params)
        popPage(page)
    }

    /**
     * Same as reportEnter but with enter=0, and the page stack is left unchanged.
     */
    @JvmOverloads
    fun reportLeave(page: PageAware?, event: TrackEvent, params: HashMap<String, String> = HashMap()) {
        if (page == null) {
            return
        }
        params["enter"] = ENTER_FLAG_OFF
        reportEvent(page.pageInfo(), event, params)
    }

    /**
     * Records the activity's class name with its referrer and returns this, so calls can be
     * chained; the shown code never returns null.
     */
    fun pushPage(activity: Activity, referrer: String): TrackerReporter? {
        pageStack.add(ReferParams(activity.javaClass.getName(), referrer))
        return this
    }

    /**
     * A null pageInfo gives an empty page name. The event's isAd flag becomes uploadImmediately,
     * which forces an upload whatever the pending count.
     */
    fun reportEvent(pageInfo: PageInfo?, event: TrackEvent, params: Map<String, String>? = null) {
        val pageName: String = pageInfo?.pageName ?: ""
        submitEvent(pageName, event.getEventName(), event.getCategoryName(), event.isAd, params)
    }

    /**
     * Only queues the work; storing the row and starting an upload both happen in ReportEventTask.
     */
    fun submitEvent(
        pageName: String,
        eventName: String,
        categoryName: String,
        uploadImmediately: Boolean,
        params: Map<String, String>? = null
    ) {
        TaskExecutor.execute(ReportEventTask(params, eventName, categoryName, pageName, uploadImmediately))
    }

    /**
     * Locks on TrackerReporter; UploadState.uploadRecords takes its own lock and does nothing if a
     * batch is already in flight.
     */
    @Synchronized
    private fun triggerUpload(uploadAll: Boolean) {
        UploadState.startUpload(uploadAll)
    }

    /**
     * Keys set here but not in refreshUserParams, such as ad_id, app_version, model, os and
     * dot_version, keep their init values for the life of the process.
     */
    private fun fillCommonParams() {
        val params: DeviceInfo = DeviceInfo.obtain()
        commonParams.put("u_id", params.fetchUserId())
        commonParams.put("device_id", params.deviceId)
        commonParams.put("is_login", params.adTrackingFlag)
        commonParams.put("ad_id", params.adId)
        commonParams.put("time", params.serverTime)
        commonParams.put("app_version", params.appVersion)
        commonParams.put("ip", params.fetchIp())
        commonParams.put(KEY_IMEI, params.imei)
        commonParams.put(KEY_MANUFACTURER, params.manufacturer)
        commonParams.put(KEY_MODEL, params.model)
        commonParams.put("os", params.osName)
        commonParams.put("os_version", params.osVersion)
        commonParams.put("screen_height", params.screenHeight)
        commonParams.put(KEY_SCREEN_WIDTH, params.screenWidth)
        commonParams.put(KEY_CARRIER, params.carrier)
        commonParams.put(KEY_NETWORK_TYPE, params.networkType)
        commonParams.put("platform", params.platform)
        commonParams.put("vendor", params.channel)
        commonParams.put("wifi", params.fetchWifi())
        commonParams.put("pt", params.platformType)
        commonParams.put("bundleid", params.bundleId)
        commonParams.put("dot_version", params.dotVersion)
    }

    /**
     * Uses the runtime class name, so it matches an entry from pushPage only when the PageAware is
     * that same Activity class.
     */
    private fun popPage(page: PageAware) {
        val className = page::class.java.name
        this.popPageByName(className)
    }

    // Cuts the stack back to just below the last entry for this class
    private fun popPageByName(className: String) {
        if (pageStack.size != 0) {
            // The loop runs over the whole list, so index ends at the last match. Example: with
            // stack [A, B, C, B] and className B, index is 3 and the stack becomes [A, B, C]; a
            // match only at index 0, or no match, leaves the stack unchanged.
            var index = -1
            for (i in pageStack.indices) {
                val element = pageStack[i]
                if (element.className == className) {
                    index = i
                }
            }
            if (index > 0) {
                // A new ArrayList is needed because subList is only a view backed by the old list.
                pageStack = ArrayList(pageStack.subList(0, index))
            }
        }
    }

    private fun buildEventJsonInternal(
        eventName: String,
        category: String,
        pageName: String,
        params: HashMap<String, String>,
        referUrl: String,
        firstRefer: String
    ): String {
        // ext holds params as a JSON string taken before commonParams are merged, so it carries
        // only the referrer fields and the caller's extras.
        val payload = JsonObject().apply {
            addProperty("name", eventName)
            addProperty("category", category)
            addProperty("pagename", pageName)
            addProperty("firstrefer", firstRefer)
            addProperty("refer_page", referUrl)
            addProperty("ext", gson.toJson(params))
        }

        // This merge comes after the fixed keys and after ext is built. A common key replaces a
        // caller key of the same name, and because addProperty replaces existing members, a params
        // key such as name or category overwrites the fixed value.
        params.putAll(commonParams)
        params.entries.forEach { (key, value) ->
            payload.addProperty(key, value)
        }
        return payload.toString()
    }

    private val gson: Gson by lazy { Gson() }

    /**
     * Work for one event: doInBackground stores the row, and onSuccess then queues the upload
     * check as a separate task.
     */
    private class ReportEventTask(
        private val extraParams: Map<String, String>?,
        private val eventName: String,
        private val category: String,
        private val pageName: String,
        private val uploadImmediately: Boolean
    ) : TaskExecutor.SimpleTask<Boolean?>() {

        override fun onSuccess(result: Boolean?) {
            super.onSuccess(result)
            // The upload check runs in its own task after the insert, so the new row already
            // counts toward the pending total.
            TaskExecutor.execute(object : TaskExecutor.SimpleTask<Boolean?>() {
                override fun doInBackground(): Boolean {
                    // Ad events arrive with uploadImmediately set, so they bypass the threshold of
                    // 10.
                    triggerUpload(uploadImmediately)
                    return true
                }
            })
        }

        override fun doInBackground(): Boolean {
            // Refreshes the shared commonParams before this payload is built; every task uses the
            // same map.
            refreshUserParams()
            var referInfo = ""
            // Referrer data comes from the activity the provider reports as current, not from the
            // pageName passed in, and is used only if that activity implements PageAware.
            val context = DeviceInfo.provider?.getActivity()
            val params = HashMap<String, String>()
            val pageInfo = (context as? PageAware)?.pageInfo()
            if (pageInfo != null) {
                // For a web view the page URL becomes both refer_url and refer_page; otherwise the
                // page name becomes refer_page.
                if (pageInfo.isWebView) {
                    params["refer_url"] = pageInfo.pageUrl
                    referInfo = pageInfo.pageUrl
                } else {
                    referInfo = pageInfo.pageName
                }
                if (pageInfo.isWebView) {
                    params["refer_url"] = pageInfo.pageUrl
                }
                // refer_courseid is added only when it is non-empty.
                pageInfo.referrer_courseid.let { courseId ->
                    if (courseId.isNotEmpty()) {
                        params["refer_courseid"] = courseId
                    }
                }
            }
            var firstRefer = ""
            // firstrefer is the referrer of the most recent pushPage entry still on the stack, or
            // empty when the stack is empty.
            if (pageStack.isNotEmpty()) {
                firstRefer = pageStack.last().referrer
            }
            // Caller extras are applied last, so they replace a refer_url or refer_courseid of the
            // same name.
            extraParams?.let { params.putAll(it) }
            val eventJson = buildEventJsonInternal(eventName, category, pageName, params, referInfo, firstRefer)
            // Id 0 lets Room assign the key; the status is stored as the string "1".
            val dbInfo = TrackerEntity(0, TrackerDao.PENDING.toString(), eventJson)
            TrackerDatabase.instance.trackerDao.insert(dbInfo)
            return true
        }
    }
}
