/*
 * The DataWrap factories cover six of these states, and the rest need the constructor.
 */
package app.cache.wrap

enum class WrapState {
    NORMAL,
    ERROR,
    EMPTY,
    LOADING,
    NETLESS,
    OPEN_DIALOG,
    CLOSE_DIALOG,
    NOTICE,
    CLOSE_PAGE
}
