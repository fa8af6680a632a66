/*
 * Keeps a newest-first list of strings in memory, persisted under one key through the Context
 * string helpers. The constructor loads the stored value. Every change rewrites the whole list,
 * one entry per line. nextPage walks the list in fixed-size slices tracked by pageIndex, which
 * load and clear reset to zero.
 */
package app.permission

import android.content.Context

class SearchHistory(private val key: String, val context: Context) {

    /**
     * Newest entry sits at index 0; add and addLimited move a repeated value to the front instead
     * of duplicating it.
     */
    val history = arrayListOf<String>()

    var pageIndex = 0

    init {
        load()
    }

    private fun joinWithComma(list: ArrayList<String>): String {
        return list.joinToString(separator = ",")
    }

    private fun load() {
        pageIndex = 0
        val s = context.readString(key)
        history.clear()
        // readString gives an empty string for a missing key, so a fresh key yields an empty list.
        if (s.isNullOrEmpty())
            return
        // Entries are stored one per line, so a value that contains a comma stays one entry.
        history.addAll(s.split("\n"))
    }

    private fun save() {
        // Storing null for an empty list makes SharedPreferences remove the key.
        val s = if (history.isNotEmpty()) history.joinToString("\n") else null
        context.save(key, s)
    }

    fun add(value: String) {
        if (history.indexOf(value) >= 0)
            history.remove(value)
        history.add(0, value)
        save()
    }

    fun addLimited(value: String, limit: Int = 100) {
        if (history.indexOf(value) >= 0)
            history.remove(value)
        history.add(0, value)
        // Drops the oldest entries from the end: with limit 100 and 101 entries, indices 0..99 are
        // kept.
        if (history.size > limit) {
            val list = arrayListOf<String>()
            list.addAll(history.subList(0, limit))
            history.clear()
            history.addAll(list)
        }
        save()
    }

    fun clear() {
        history.clear()
        save()
        pageIndex = 0
    }


    fun contains(value: String): Boolean {
        return history.indexOf(value) >= 0
    }

    // 返回下一页记录，以逗号分隔；没有更多记录时返回空串且页码不变
    fun nextPage(pageSize: Int = 20): String {
        val list = arrayListOf<String>()
        // With 45 entries and pageSize 20, pages 0 and 1 take this branch (0..20, 20..40). Page 2
        // gets count 20-(60-45)=5 and returns 40..45, and page 3 gets -15.
        if (history.size > (pageIndex + 1) * pageSize) {
            list.addAll(history.subList(pageIndex * pageSize, (pageIndex + 1) * pageSize))
        } else {
            val count = pageSize - ((pageIndex + 1) * pageSize - history.size)
            if (count <= 0) {
                return ""
            }
            list.addAll(
                history.subList(
                    pageIndex * pageSize,
                    pageIndex * pageSize + count
                )
            )
        }
        pageIndex++
        return joinWithComma(list)
    }

    fun reloadFirstPage(): String {
        load()
        return nextPage()
    }

    fun remove(value: String) {
        if (history.indexOf(value) >= 0)
            history.remove(value)
        else
            return
        save()
    }
}
