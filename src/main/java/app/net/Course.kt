package app.net

/**
 * Response contract used by sendRequest. isInvalid is checked before isSuccess.
 */
interface Course<Res> {

    fun isSuccess(): Boolean
    fun isInvalid(): Boolean = false
    fun getServerTime(): Long
    fun getResult(): Res?
    fun getMessage(): String
}
