/*
 * Holds the fields of one action JSON message. Gson fills the private fields by their serialized
 * names, and PushDispatcher reads them only through the getters.
 */
package app.navigation

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class PushActionModel(
        @field:SerializedName("action")
        private val action: String = "",
        @field:SerializedName("response")
        private val response: String = "",
        @field:SerializedName("extra")
        private val extra: JsonElement? = null,
        @field:SerializedName("defaultUrl")
        private val defaultUrl: String?=null
) {
    fun getActionName(): String = action

    /**
     * Raw extra JSON, decoded later by the matched handler into its own argument type.
     */
    fun getExtraElement(): JsonElement? = extra

    fun getResponseText(): String = response

    fun getDefaultUrlString(): String?= defaultUrl
}
