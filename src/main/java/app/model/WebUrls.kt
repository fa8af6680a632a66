/*
 * Builds the addresses of the app's H5 pages by appending fixed paths to the current environment's
 * base URL, and extends the WebView user agent. Each URL property is computed when read, so a
 * changed base URL shows up on the next access.
 */
package app.model

import app.banner.BannerManager
import app.device2.EnvConfig
import app.ui.feedback.LogUtils
import com.mivaza.app.BuildConfig

object WebUrls {

    /**
     * H5静态资源路径(开头)
     */
    /**
     * 下载页
     */
    private const val DOWNLOAD_PAGE_PATH = "/download/index.html"

    /**
     * 免责申明页面
     */
    private const val DISCLAIMER_PAGE_PATH = "/disclaimer/index.html"

    /**
     * 意见反馈
     */
    private const val FEEDBACK_PAGE_PATH = "/feedback/index.html"

    /**
     * 搜索答案
     */
    private const val SEARCH_ANSWER_PAGE_PATH = "/searchAnswer/index.html"

    /**
     * 隐私协议
     */
    private const val PRIVACY_PAGE_PATH = "/privacy/index.html"

    /**
     * 注册协议
     */
    private const val REG_AGREEMENT_PAGE_PATH = "/regAgreement/index.html"

    /**
     * 条形码输入
     */
    private const val INPUT_BARCODE_PAGE_PATH = "/inputBarcode/index.html"

    /**
     * 无结果
     */
    private const val NO_RESULT_PAGE_PATH = "/noResult/index.html"

    /********************************** H5静态资源路径(结尾)  */

    /********************************** 动态拼接URL(开头）  */
    /**
     * H5动态资源路径
     */
    /**
     * 免责声明
     */
    val disclaimerUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + DISCLAIMER_PAGE_PATH

    /**
     * 意见反馈
     *
     * @return URL
     */
    val feedbackUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + FEEDBACK_PAGE_PATH

    /**
     * 条形码输入
     */
    val inputBarcodeUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + INPUT_BARCODE_PAGE_PATH

    /**
     * 无结果
     */
    val noResultUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + NO_RESULT_PAGE_PATH

    /**
     * 创建WebView UA
     * 所有H5页面都需要加上
     * @param ua WebSettings#getUserAgent
     * @return String
     */
    fun appendUserAgent(ua: String?): String? {
        // Adds the app marker and version after a space; a null ua is printed as null by the
        // string template.
        return "$ua MivazaApp/${BuildConfig.VERSION_NAME}(Android)"
    }


    /**
     * 隐私协议
     *
     * @return URL
     */
    val privacyUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + PRIVACY_PAGE_PATH

    /**
     * 搜索答案
     *
     * @param id        资料或课程id
     * @param chapterId 章节id
     * @param type      1=资料 2=课程
     * @param extra     ？xxx=xxx&..&..
     * @return String
     */
    fun buildSearchAnswerUrl(id: String = "", chapterId: String = "", type: Int = 0, extra: String = ""): String {
        // ?materialId=xxx&.. materialId/courseId
        var idParam = ""
        // An id is added only for type 1 or 2; with an empty id or another type, the id part stays
        // empty.
        if (id.length > 0) {
            idParam = when (type) {
                1 -> "materialId=$id"
                2 -> "courseId=$id"
                else -> ""
            }
        }
        // &chapterId=xx
        var chapterParam = ""
        // The chapter part always begins with &, so with no id part the query starts with ?&.
        if (chapterId.length > 0) {
            chapterParam = "&chapterId=$chapterId"
        }
        // Logs the URL before the fisrt and extra parts are added.
        LogUtils.errorWithTag("http", EnvConfig.ClientSession.getBaseUrl() + SEARCH_ANSWER_PAGE_PATH + "?" + idParam + chapterParam)
        // Example: id 7, type 2, chapterId 3 and an empty extra give the base, the path, then
        // ?courseId=7&chapterId=3&fisrt= and the banner id. extra is appended as given, with no
        // separator added.
        return EnvConfig.ClientSession.getBaseUrl() + SEARCH_ANSWER_PAGE_PATH + "?" + idParam + chapterParam + "&fisrt=" + BannerManager.bannerId + extra
    }

    /**
     * 下载页
     *
     * @return URL
     */
    val downloadUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + DOWNLOAD_PAGE_PATH


    /**
     * 注册协议
     *
     * @return URL
     */
    val regAgreementUrl: String
        get() = EnvConfig.ClientSession.getBaseUrl() + REG_AGREEMENT_PAGE_PATH
}
