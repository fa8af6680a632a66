/*
 * Gson-mapped share configuration that holds a list of integer read quotas.
 */
package app.detail

import com.google.gson.annotations.SerializedName

data class ReadQuotaEntity(
    @SerializedName("readQuota")
    private val readQuota: List<Int>
) {
    val readQuotaList get() = readQuota
}
