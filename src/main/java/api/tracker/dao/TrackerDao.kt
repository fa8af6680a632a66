/*
 * Room queries over the app_tracker table, where each row's dataStatus drives the upload cycle:
 * rows are inserted as pending, marked uploaded while their batch is in flight, then deleted or
 * set back to pending.
 */
package api.tracker.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import api.tracker.entity.TrackerEntity

@Dao
interface TrackerDao {
    /**
     * REPLACE means an insert that reuses an existing _id overwrites that row; new rows pass id 0
     * so Room assigns a key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: TrackerEntity)

    @Query("select count(*) from `app_tracker` where `dataStatus` = 1")
    fun countPending(): Int

    /**
     * There is no ORDER BY, so SQLite decides which matching rows fill the limit.
     */
    @Query("select * from `app_tracker` where `dataStatus` = :dataStatus limit :count")
    fun queryByStatusLimit(dataStatus: Int, count: Int): MutableList<TrackerEntity>

    @Query("select * from `app_tracker` where `dataStatus` = :dataStatus")
    fun queryByStatus(dataStatus: Int): MutableList<TrackerEntity>

    @Query("delete from `app_tracker` where _id in (:ids)")
    fun deleteByIds(ids: LongArray): Int

    @Query("delete from `app_tracker` where `dataStatus` = 3")
    fun deleteAllFailed(): Int

    @Query("update app_tracker set dataStatus=:dataStatus where _id in (:ids)")
    fun updateDataStatus(dataStatus: Int, ids: LongArray): Int

    @Query("select * from `app_tracker` where `dataStatus` = :dataStatus order by `_id` DESC")
    fun queryByStatusDesc(dataStatus: Int): MutableList<TrackerEntity>

    // Values of the dataStatus column
    companion object {
        val PENDING = 1
        // Rows hold this value while their batch is being sent; UploadState's callback then
        // deletes them or sets them back to PENDING.
        val UPLOADED = 2
        val FAILED = 3
    }
}
