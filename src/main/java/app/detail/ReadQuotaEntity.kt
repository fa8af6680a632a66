package app.detail

import d.e.d.a.c_2

/**
 * Holds the read quota values sent by the share config endpoint.
 */
data class ReadQuotaEntity(
    @c_2("readQuota")
    private val readQuota: List<Int>
) {
    fun getReadQuotaList() = readQuota
}
