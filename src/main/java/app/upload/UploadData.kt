/*
 * Wraps a batch of tracker entities and derives two views of it: their ids as a LongArray, and a
 * map whose "data" key lists each entity's JSON payload parsed into a string map. Both getters
 * recompute on every access; a null list yields an empty array and an empty "data" list.
 */
package app.upload

import api.tracker.entity.TrackerEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class UploadData(
    var data: List<TrackerEntity>? = null
) {

    /**
     * Captures the generic HashMap type so Gson can deserialize into it.
     */
    class MapTypeToken : TypeToken<HashMap<String?, String?>?>()

    val ids: LongArray get() {
        val list: MutableList<Long> = ArrayList()
        if (data != null) {
            for (data in data!!) {
                list.add(data.id)
            }
        }
        return list.toLongArray()
    }

    val dataMap: HashMap<String, ArrayList<HashMap<String, String>>> get() {
        val mData = ArrayList<HashMap<String, String>>()
        val typeToken: Type = MapTypeToken().type
        val g = Gson()
        if (data != null) {
            for (data in data!!) {
                val hashMap = g.fromJson<Any>(data?.data, typeToken) as HashMap<String, String>
                mData.add(hashMap)
            }
        }
        val map = HashMap<String, ArrayList<HashMap<String, String>>>()
        map["data"] = mData
        return map
    }
}
