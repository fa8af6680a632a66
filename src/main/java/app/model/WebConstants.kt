package app.model

/**
 * Message codes read from a page's envelope, plus the request codes and checks used to answer
 * them. For example, "app.cb_1" passes isCallbackName, but "cb()" and "a.1b" do not.
 */
object WebConstants {

    /********************************** 消息类型  */

    /**
     * 获取TOKEN
     */
    const val TOKEN = "token"
    const val LOGIN = "login" // 登陆项目

    const val WORM_HOLE_CHANNEL = "wormHoleChannel" // 渠道码跳转

    const val SHARE = "share"

    const val SHOW_SHARE = "showShare"
    const val GO_BACK = "goBack"

    /**
     * 支付宝
     */
    const val ALIPAY = "alipay"

    /**
     * 获取APP 信息
     */
    const val GET_APP_INFO = "getAppInfo"

    /**
     * 回传给H5页面用户id等信息
     */
    const val FROM_WAP_LOGIN_ACTION = "fromWapLoginAction"

    const val CHANNEL_ID = "channelId"
    const val CHANNEL_NAME = "channelName"
    const val SHOW = "show"
    const val TYPE = "type"
    const val DATA = "data"

    /**
     * 微信支付
     */
    const val WXPAY = "wxpay"

    /**
     * 支付中心
     */
    const val PAYMENT_CENTER = "paymentCenter"

    /**
     * 设置分享参数
     */
    const val SET_SHARE_DATA = "setShareData"

    /**
     * 分享到平台
     */
    const val SHARE_TO_PLATFORM = "shareToPlatform"

    /**
     * 唤醒客户端
     */
    const val ONCE_WECHAT = "onceWechat"

    /**
     * 剪切板内容
     */
    const val GET_PASTEBOARD = "getPasteboard"

    /********************************** 消息类型  */

    /**
     * 界面跳转
     */
    const val PAGE_JUMP_CODE = 0

    /**
     * 获取TOKEN
     */
    const val GET_TOKEN_CODE = 1

    /**
     * 登陆项目
     */
    const val LOGIN_CODE = 2

    /** The request code of the login screen opened for a course card or a page. */
    const val LOGIN_REQUEST_CODE = 0x1234

    /**
     * Whether a page's callback is a plain, maybe dotted, JavaScript function name: only such a
     * name is called back, so no other text from a page or frame is run as script.
     */
    fun isCallbackName(name: String?) = name != null && name.matches(Regex("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))

}
