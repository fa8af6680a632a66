/*
 * Lists every tracked event as an enum constant holding its category, a label and an ad flag, and
 * exposes them through DeviceSource. The constant's own name is the reported event name, and the
 * category's constant name is the reported category, so renaming either changes what is sent.
 * Labels need not be unique: several constants share one label and differ only in name.
 */
package app.tracking

import app.device.DeviceSource
import app.tracking.EventCategory.*

enum class TrackEvent(
    private val category: EventCategory,
    private val label:String ,
    private val adFlag: Boolean
) : DeviceSource {

    // Each entry is (category, label, adFlag). adFlag is true for exactly seven entries:
    // adBannerClick, adBannerShow, their my_ counterparts, and the three splash entries.
    home_kdaPageView(appPageView,"首页浏览",false),
    updateCardShow(appShow,"升级弹框展示",false),
    barClick(appClick,"Bar点击",false),
    searchNameClick(appClick,"名称搜索点击",false),
    searchQuClick(appClick,"题目搜索点击",false),
    textbookClick(appClick,"教材点击",false),
    seeAllClick(appClick,"查看全部点击",false),
    platformClick(appClick,"平台点击",false),
    scancodeClick(appClick,"扫码搜索点击",false),
    adBannerClick(appClick,"广告banner点击",true),
    adBannerShow(appShow,"广告banner展示",true),
    photobuttonclick(appClick,"拍照入口点击",false),
    photobuttonView(appPageView,"拍照页浏览",false),
    cancelphotoClick(appClick,"取消点击",false),
    albumClick(appClick,"相册点击",false),
    confirmbuttonclick(appClick,"拍照按钮点击",false),
    flashlightClick(appClick,"手电筒按钮点击",false),
    scancode_kdaPageView(appPageView,"扫码页浏览",false),
    manualClick(appClick,"手动输码",false),
    pictureclippingView(appPageView,"图片裁剪页浏览",false),
    remakeClick(appClick,"重拍按钮点击",false),
    flipClick(appClick, "翻转按钮点击", false),
    results_kdaPageView(appPageView,"结果页浏览",false),
    backClick(appClick,"取消点击",false),
    tabClick(appClick,"Tab点击",false),
    courseClick(appClick,"网课点击",false),
    goTosearchClick(appClick,"前往搜题点击",false),
    my_kdaPageView(appPageView,"我的页面浏览",false),
    myFavouritsClick(appClick,"我的收藏点击",false),
    my_adBannerClick(appClick,"广告banner点击",true),
    my_adBannerShow(appShow,"广告banner展示",true),
    search_kdaPageView(appPageView,"搜索页浏览",false),
    cancelClick(appClick,"取消点击",false),
    clearClick(appClick,"清除点击",false),
    deleteClick(appClick,"删除点击",false),
    historyWordClick(appClick,"历史词点击",false),
    hotWordClick(appClick,"热门词点击",false),
    scanCodeClick(appClick,"扫书码",false),
    allTextbook_kdaPageView(appPageView,"全部教材页浏览",false),
    allCourse_kdaPageView(appPageView,"全部网课页浏览",false),
    changePlatformClick(appClick,"切换平台点击",false),
    allPlatform_kdaPageView(appPageView,"切换平台页浏览",false),
    answer_kdaPageView(appPageView,"答案页浏览",false),
    answer_kdaPageShow(appShow,"答案页展示",false),
    myFavouritsPageView(appPageView,"我的收藏页面浏览",false),
    addTextbookClick(appClick,"添加教材点击",false),
    addCourseClick(appClick,"添加网课点击",false),
    detail_kdaPageView(appPageView,"详情页浏览",false),
    favoritesClick(appClick,"收藏点击",false),
    chapterClick(appClick,"章节点击",false),
    shareClick(appClick,"分享点击",false),
    shareChannelClick(appClick,"分享渠道点击",false),
    shareCancelClick(appClick,"取消点击",false),
    shareGuideCardShow(appShow,"分享引导弹框展示",false),
    shareImmClick(appClick,"立即分享点击",false),
    closeClick(appClick,"关闭点击",false),
    shareLimCardShow(appShow,"分享上限弹框展示",false),
    bannerShow(appShow,"banner展示",false),
    bannerClick(appClick,"banner点击",false),
    cardShow(appShow,"弹窗展示",false),
    cardClick(appClick,"弹窗按钮点击",false),
    CardShow(appShow,"首页列表",false),
    CardClick(appClick,"首页列表",false),
    loginClick(appClick,"立即登录点击",false),
    enterCodeClick(appClick,"输入邀请码点击",false),
    setClick(appClick,"设置点击",false),
    InvitationCodePageView(appPageView,"邀请码页浏览",false),
    SubmitClick(appClick,"马上提交点击",false),
    subCardShow(appShow,"提交弹窗展示",false),
    nexttimeClick(appClick,"下次再说点击",false),
    continueClick(appClick,"继续提交点击",false),
    set_kdaPageView(appPageView,"设置页浏览",false),
    disclaimerClick(appClick,"免责申明点击",false),
    privacyPolicyClick(appClick,"隐私政策点击",false),
    userAgreementClick(appClick,"用户协议点击",false),
    quitClick(appClick,"退出登录点击",false),
    quitCardShow(appShow,"退出登录弹窗展示",false),
    confirmClick(appClick,"确认按钮点击",false),
    feedbackClick(appClick,"意见反馈点击",false),
    disclaimer_kdaPageView(appPageView,"免责申明页面浏览",false),
    login_kdaPageView(appPageView,"登录页浏览",false),
    getverifiClick(appClick,"获取验证码点击",false),
    h5_kdaPageView(appPageView,"WebView页面加载成功时触发",false),
    splash_kdaPageView(appPageView, "开屏广告页展示",true),
    splashAdShow(appShow, "开屏广告展示",true),
    splashClick(appClick, "开屏广告点击",true),
    xxx(appClick, "课程升级点击",false),
    ;

    // Maps DeviceSource fields onto this event: the category name, the constant name, the label
    // and the ad flag.
    override fun getCategoryName(): String {
        // For barClick this returns "appClick", the name of its EventCategory constant.
        return this.category.name
    }

    // For example, this is true for splashAdShow and false for bannerShow, even though both are
    // appShow events.
    override val isAd: Boolean
        get() = adFlag

    override fun getEventName(): String {
        // The name is case-sensitive, so cardShow and CardShow report different event names
        // despite sharing a category.
        return this.name
    }

    override fun getLabel(): String {
        // Labels repeat across entries: backClick, cancelClick, cancelphotoClick and
        // shareCancelClick all carry the same label, so only the event name tells them apart.
        return this.label
    }

    // Returns the enum value rather than its name, so callers can compare it directly against
    // EventCategory constants.
    fun getCategory() : EventCategory {
        return this.category
    }

}
