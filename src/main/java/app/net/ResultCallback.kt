/*
 * Receives a decoded payload on success, or an error code and message.
 */
package app.net

interface ResultCallback<T> {
    fun onSuccess(data: T?)

    fun onFail(errorCode: Int, errorMessage: String?)
}
