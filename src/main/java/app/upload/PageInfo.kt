/*
 * Mutable page record holding name, display name, URL, WebView flag and referrer course id.
 */
package app.upload

data class PageInfo(
    var pageName: String = "",
    var pageCHSName: String = "",
    var pageUrl: String = "",
    var isWebView: Boolean = false,
    var referrer_courseid: String = ""
) {

}
