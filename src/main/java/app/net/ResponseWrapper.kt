package app.net

/**
 * Response contract used by sendRequest. isTokenExpired is checked before isSuccess.
 */
interface ResponseWrapper<Res> {

    fun isSuccess(): Boolean
    /**
     * Defaults to false, so wrappers without tokens never report expiry.
     */
    fun isTokenExpired(): Boolean = false
    fun getServerTime(): Long
    fun getResult(): Res?
    fun getMsg(): String?
}
