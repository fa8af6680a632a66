/*
 * Tracks the distinct ids recorded for one day and persists itself to a file. The cap on ids grows
 * in three tiers as mode rises. load returns the stored record only if it was created on the
 * current server day, and a fresh one otherwise. Callers add ids, call advanceMode to unlock the
 * next tier, and save.
 */
package app.evtevex

import app.net.ServerClock
import app.ui.feedback.FileUtils
import com.mivaza.app.base.KdaApplication
import java.util.Calendar
import java.util.Locale

class EvteVex {

    // 记录作用，模式
    var mode: Int = 0

    // 第一个模式 之前的数量
    var firstLimit: Int = 15

    // 第二个模式的数量
    var secondLimit: Int = 20

    // 第3个模式 数量
    var thirdLimit: Int = 20

    // 已记录的id
    val recordedIds: MutableList<String> = mutableListOf()

    // 记录创建时间
    var lastLookTime: Long = ServerClock.getServerTimeMillis()

    /**
     * 添加id，返回提示信息 0 正常添加 1 目前限制 2 超过上限
     */
    fun addId(id: String): Int {

        // A repeated id counts as a normal add and leaves the list unchanged.
        if (recordedIds.indexOf(id) != -1) {
            return 0
        }

        // Caps are cumulative. With the default limits, mode 0 allows 15 ids, mode 1 allows 35 and
        // any higher mode allows 55, so the sixteenth new id in mode 0 returns 1.
        when (mode) {
            0 -> if (recordedIds.size < firstLimit) {
                recordedIds.add(id)
            } else {
                // 达到上限
                return 1
            }
            1 -> if (recordedIds.size < firstLimit + secondLimit) {
                recordedIds.add(id)
            } else {
                return 1
            }
            else -> {
                if (recordedIds.size < firstLimit + secondLimit + thirdLimit) {
                    recordedIds.add(id)
                } else {
                    return 2
                }
            }
        }

        return 0
    }

    /**
     * Compares the calendar year and the day of the year, so times in different years never match,
     * even when they are only minutes apart.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        val calendar1 = Calendar.getInstance(Locale.CHINA)
        calendar1.timeInMillis = time1
        val calendar2 = Calendar.getInstance(Locale.CHINA)
        calendar2.timeInMillis = time2
        return if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
        } else false
    }

    fun isLookedToday(): Boolean {
        return isSameDay(lastLookTime, ServerClock.getServerTimeMillis())
    }

    /**
     * 记录达到数量时，切换模式
     */
    fun advanceMode() {
        if (mode == 0 && recordedIds.size == firstLimit || recordedIds.size == firstLimit + secondLimit) {
            mode++
        }
    }

    /**
     * 设置限制
     */
    fun setLimits(first: Int = 15, second: Int = 20, third: Int = 20) {
        this.firstLimit = first
        this.secondLimit = second
        this.thirdLimit = third
    }

    companion object {
        const val RECORD_KEY = "KEY_LOOK_RECORD"

        /**
         * 加载
         */
        fun load(): EvteVex {
            var record = FileUtils.readObject(
                KdaApplication.instance.applicationContext,
                RECORD_KEY,
                EvteVex::class.java
            )
            // lastLookTime is set at construction, so a record from an earlier day is discarded
            // along with its ids and mode.
            if (record == null) {
                record = EvteVex()
            } else if (!record.isLookedToday()) {
                record = EvteVex()
            }
            return record
        }

        /**
         * 保存
         */
        fun save(evteVex: EvteVex) {
            FileUtils.writeObject(
                KdaApplication.instance.applicationContext,
                RECORD_KEY,
                evteVex
            )
        }

    }
}
