/*
 * Each constant is the exact string for one kind of navigation target, such as the tab bar, an
 * in-app link, an external browser, the app store, another app, a mini program or a specific page.
 */
package app.navigation;

public interface NavigationType {
    String TAB_BAR = "tabbar";
    String LINK = "link";
    String EXTERNAL_BROWSER = "externalBrowser";
    String LAUNCH_APP_STORE = "launchAppStore";
    String LAUNCH_EVALUATION = "launchEvaluation";
    String LAUNCH_OTHER_APP = "launchOtherApp";
    String WEBVIEW_WITHOUT_TITLE_BAR = "webviewWithoutTitleBar";
    String WX_MINI_PROGRAM = "wxMiniProgram";
    // 邀请码
    String INVITE_CODE = "inviteCode";
    String PREVIEW_IMAGE = "previewImage";
    // 拍照搜索页面
    String CAMERA_SEARCH_PAGE = "cameraSearchPage";
    String SEARCH_PAGE = "searchPage";
    // 素材详情页
    String MATERIAL_DETAIL_PAGE = "materialDetailPage";
    // 注销成功页面
    String LOGOFF_SUCCESS_PAGE = "logoffSuccessPage";
}
