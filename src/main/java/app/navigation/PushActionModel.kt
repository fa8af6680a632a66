package app.navigation

import com.google.gson.JsonElement
import d.e.d.a.c_2

data class PushActionModel(
        @field:c_2("action")
        private val action: String = "",
        @field:c_2("response")
        private val response: String = "",
        @field:c_2("extra")
        private val extra: JsonElement? = null,
        @field:c_2("defaultUrl")
        private val defaultUrl: String?=null
) {
    fun getActionName(): String = action

    fun getExtraElement(): JsonElement? = extra

    fun getResponseText(): String = response

    fun getDefaultUrlString(): String?= defaultUrl
}
