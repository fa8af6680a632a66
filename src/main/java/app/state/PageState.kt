package app.state

/**
 * 页的装载状态
 */
enum class PageState {
    /**
     * 正常状态
     */
    NORMAL,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 空页面
     */
    EMPTY,
    /**
     * 异常
     */
    ERROR
}
