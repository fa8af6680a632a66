package app.navigation

/**
 * Codes are not ordered by severity: INTERNAL_ERROR uses Integer.MAX_VALUE, while UNKNOW_ERROR is
 * 4.
 */
enum class PushResultCode(val code: Int) {
    SUCCESS(0),//成功
    NO_ACTION_ERROR(1),//没有LAUNCHER
    ILLEGAL_ARGS(2),//非法参数错误
    NEED_PRE_CONDITION(3),//需要先决条件成立（比如登录才能顺利跳转）
    INTERNAL_ERROR(Integer.MAX_VALUE), //系统内部错误：一般是JSON解析失败抛出
    UNKNOW_ERROR(4); //未知错误：即系统外异常
}
