/*
 * Room row for one queued tracking event, holding its JSON payload and an upload status that is
 * stored as the string form of a TrackerDao constant.
 */
package api.tracker.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_tracker")
class TrackerEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long,

    @ColumnInfo(name = "dataStatus")
    var dataStatus: String,

    @ColumnInfo(name = "data")
    var data: String
) {
    override fun toString(): String {
        return "TrackerDb(_id=$id, dataStatus='$dataStatus', data='$data')"
    }
}
