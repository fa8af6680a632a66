package app.page.footer

/**
 * 上拉加载尾部的状态
 */
enum class FooterState {

    /**
     * 隐藏状态
     */
    FOOTER_GONE,

    /**
     * 加载状态
     */
    FOOTER_LOADING,

    /**
     * 过渡状态(可以加载了)
     */
    FOOTER_READY,

    /**
     * 完成状态(没有数据了)
     */
    FOOTER_DONE
}
