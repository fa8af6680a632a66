/*
 * Contract for a server reply exposing its time, message, code and payload.
 */
package app.net

interface BaseResponse<D> {
    fun getServerTime(): Long
    fun getMessage(): String?
    fun getCode(): Int
    fun getData(): D?
}
