/*
 * Holds a value together with a WrapState and an optional error, and the companion factories fill
 * in the fields for each state. Only error can carry a throwable, loading never carries data, and
 * normal takes a non-optional value. As a data class, two wraps are equal when state, data and
 * throwable all match.
 */
package app.cache.wrap

data class DataWrap<T>(
    private val state: WrapState,
    private val data: T? = null,
    internal val throwable: Throwable? = null
) {
    fun readData() = data

    fun readState() = state

    fun readError() = throwable

    companion object {
        fun <T> normal(data: T) = DataWrap(
            state = WrapState.NORMAL,
            data = data,
            throwable = null
        )

        fun <T> empty(data: T? = null) = DataWrap(
            state = WrapState.EMPTY,
            data = data,
            throwable = null
        )

        fun <T> loading() = DataWrap<T>(
            state = WrapState.LOADING,
            data = null,
            throwable = null
        )

        fun <T> openDialog(data: T? = null) = DataWrap(
            state = WrapState.OPEN_DIALOG,
            data = data,
            throwable = null
        )

        fun <T> closeDialog(data: T? = null) = DataWrap(
            state = WrapState.CLOSE_DIALOG,
            data = data,
            throwable = null
        )

        /**
         * Both arguments are optional, so error() with none yields an ERROR state with no data and
         * no cause.
         */
        fun <T> error(data: T? = null, throwable: Throwable? = null) = DataWrap(
            state = WrapState.ERROR,
            data = data,
            throwable = throwable
        )
    }
}
