package app.socialshare

/**
 * The platforms the app shares to.
 */
enum class SharePlatform {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
