/*
 * Carries the response text, action name and result code of one dispatch. Error paths leave the
 * text null.
 */
package app.navigation

data class PushResult(private val response: String?, private val actionName: String?, private val state: PushResultCode) {
    fun getResponseOrNull(): String? {
        return response
    }

    fun getActionNameOrNull(): String? {
        return actionName
    }

    fun getStateOrNull(): PushResultCode {
        return state
    }

}
