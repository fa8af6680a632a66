/*
 * Sends stored tracking rows to the server in batches and tracks whether a batch is in flight.
 * startUpload calls the synchronized uploadRecords, which does nothing while uploadState is
 * STATE_UPLOADING. Otherwise it takes up to 50 PENDING rows through queryRecords, marks them
 * UPLOADED, posts them through PointApi and hands the reply to UploadCallback. The callback
 * deletes the rows or sets them back to PENDING, and either way returns uploadState to STATE_IDLE,
 * which lets the next upload proceed.
 */
package api.tracker.event

import app.net.ResultCallback
import app.net.rx.KCSuperRetrofit
import api.tracker.PointApi
import api.tracker.RetrofitProvider
import api.tracker.dao.TrackerDao
import app.upload.UploadData
import app.upload.UploadStatus
import com.ixtarex.daan.library.tracker.database.TrackerDatabase

class UploadState {
    companion object UploadScheduler {
        /**
         * Read and written without extra locking outside uploadRecords, which holds the
         * companion's lock; volatile, so a reset from the callback thread is seen at once.
         */
        @Volatile
        private var uploadState = 0

        const val STATE_IDLE = 0
        const val STATE_UPLOADING = 1

        /**
         * uploadAll true skips the 10-row threshold; the default false waits for it.
         */
        fun startUpload(uploadAll: Boolean = false) {
            this.uploadRecords(uploadAll)
        }

        val uploadStateValue: Int
            get() = uploadState

        /**
         * Queues an upload that is not forced, so it only sends once at least 10 rows are pending.
         */
        private fun scheduleUpload() {
            TaskExecutor.execute(object : TaskExecutor.SimpleTask<Boolean>() {
                override fun doInBackground(): Boolean {
                    this@UploadScheduler.uploadRecords()
                    return true
                }
            })
        }

        /**
         * The lock together with the state check keeps one batch in flight: a call made during an
         * upload returns at once without reading the table, and when queryRecords returns null the
         * state stays idle.
         */
        @Synchronized
        private fun uploadRecords(uploadAll: Boolean = false) {
            if (this@UploadScheduler.uploadStateValue != UploadState.STATE_UPLOADING) {
                val data = if (uploadAll) this.queryRecords(true) else this.queryRecords()
                if (data != null) {
                    this@UploadScheduler.setUploadStateValue(UploadState.STATE_UPLOADING)
                    val params = data.dataMap
                    val uploadObservable = RetrofitProvider.retrofit.create(PointApi::class.java)
                        .postRecordPoint(params)
                    // Rows become UPLOADED before the request is subscribed, so PENDING queries
                    // made while the batch is in flight do not pick them up again.
                    TrackerDatabase.instance.trackerDao.updateDataStatus(TrackerDao.UPLOADED, data.ids)
                    KCSuperRetrofit.subscribeWithCallback(
                        uploadObservable,
                        UploadCallback(data)
                    )
                }
            }
        }

        // Unless forced, waits for 10 pending records; sends at most 50 at once.
        private fun queryRecords(uploadAll: Boolean = false, type: Int = 0): UploadData? {
            val trackerDao: TrackerDao = TrackerDatabase.instance.trackerDao
            val count = TrackerDatabase.instance.trackerDao.countPending()
            // Example: 7 pending and not forced gives null; 12 pending gives all 12; 73 pending
            // gives 50 rows, leaving 23 for a later upload.
            return if (!uploadAll && count < 10) {
                null
            } else {
                // With type 1, rows come newest first when there are at most 50; above 50, both
                // branches run the same unordered limited query.
                val records = if (type == 1) {
                    if (count > 50) trackerDao.queryByStatusLimit(TrackerDao.PENDING, 50) else trackerDao.queryByStatusDesc(
                        TrackerDao.PENDING
                    )
                } else {
                    if (count > 50) trackerDao.queryByStatusLimit(TrackerDao.PENDING, 50) else trackerDao.queryByStatus(
                        TrackerDao.PENDING
                    )
                }
                UploadData(records)
            }
        }

        /**
         * Written by uploadRecords before a request is sent and by UploadCallback once the reply
         * arrives.
         */
        fun setUploadStateValue(state: Int) {
            uploadState = state
        }

        private class UploadCallback(private val uploadData: UploadData) : ResultCallback<UploadStatus> {
            /**
             * A status of 1 means the server kept the rows, so they are deleted; any other reply
             * puts them back to PENDING for the next upload, as a failure does.
             */
            override fun onSuccess(result: UploadStatus?) {
                if (result?.statusCode == 1) {
                    TrackerDatabase.instance.trackerDao.deleteByIds(uploadData.ids)
                    UploadState.setUploadStateValue(UploadState.STATE_IDLE)
                } else {
                    onFail(-1, null)
                }
            }

            /**
             * Reached on network errors and from onSuccess with code -1; errorCode and errorMsg
             * are not used, and going back to idle lets the next startUpload run.
             */
            override fun onFail(errorCode: Int, errorMsg: String?) {
                TrackerDatabase.instance.trackerDao.updateDataStatus(TrackerDao.PENDING, uploadData.ids)
                UploadState.setUploadStateValue(UploadState.STATE_IDLE)
            }
        }
    }
}
