/*
 * Gson-mapped result with a success flag and an optional message.
 */
package app.data.remote

import com.google.gson.annotations.SerializedName

data class SuccessEntity(
    @SerializedName("success") val success: Boolean,
    @SerializedName("msg") val msg: String = ""
)
