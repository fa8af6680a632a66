/*
 * A course card model mapped from JSON with Gson, where each @field:SerializedName ties a property
 * to its JSON key even when the names differ, such as "name" to title and "soldNum" to usedQuota.
 * Computed getters turn the raw codes and counts into flags, quota and sales labels, and a
 * combined key. The two open methods pick a non-empty link and pass it, with the given Activity,
 * to PushDispatcher.launch.
 */
package app.banner

import android.app.Activity
import android.text.TextUtils
import app.navigation.PushDispatcher
import app.teacher.Teacher
import com.google.gson.annotations.SerializedName

/**
 * Description: 课程卡片类型
 */
data class Course(
    // 课程id
    @field:SerializedName("courseId")
    val courseId: Int = 0,

    // 课程标题
    @field:SerializedName("name")
    val title: String = "",

    // 课程类型
    @field:SerializedName("type")
    val type: Int = -1,

    // 课程价格
    @field:SerializedName("price")
    val price: Long = 0,

    // 首页tag
    @field:SerializedName("firstClassTxt")
    val courseTagType: String = "",


    // 上课时间
    @field:SerializedName("courseBegin")
    val courseBegin: Long = 0,

    // 结束时间
    @field:SerializedName("courseEnd")
    val courseEnd: Long = 0,

    // 老师列表
    @field:SerializedName("teachers")
    val teachers: List<Teacher> = emptyList(),

    // 课程卡片套餐类型
    // 0 是正常课  1是卡充套餐
    @field:SerializedName("courseCardGroup")
    val courseCardGroup: Int = 0,

    @field:SerializedName("spuId")
    val spuId: String? = "",

    // 开始时间
    @field:SerializedName("sellStart")
    val sellStart: Long = 0,

    // 结束时间
    @field:SerializedName("sellEnd")
    val sellEnd: Long = 0,

    // 上限
    @field:SerializedName("quota")
    val quota: Int = 0,

    @field:SerializedName("goodsNo")
    val goodsNo: String? = null,

    // 预计开团时间
    @field:SerializedName("expectDate")
    val expectDate: String? = null,

    @field:SerializedName("soldNum")
    val usedQuota: Int = 0,

    @field:SerializedName("reserveType")
    val reserveType: Int = 0,

    @field:SerializedName("vipUrl")
    val vipUrl: String? = null,

    @field:SerializedName("vipNativeUrl")
    val vipNativeUrl: String? = null,

    @field:SerializedName("lessonCount")
    val lessonCount: Int = 0,

    @field:SerializedName("assembleType")
    val assembleType: Int = 0,

    @field:SerializedName("assemblePrice")
    val assemblePrice: Long = 0,

    @field:SerializedName("assembleEnd")
    val assembleEnd: Long? = null,

    // 是否隐藏价格
    @field:SerializedName("notShowPrice")
    val notShowPrice: Int = 0,

    // 1体验课 2:正式课 3:体验课-正式课
    @field:SerializedName("firstClass")
    val choice: Int = 0,

    @field:SerializedName("originPrice")
    val originPrice: Long = 0,

    @field:SerializedName("discountEnd")
    val discountEnd: Long = 0,

    @field:SerializedName("discountStart")
    val discountStart: Long? = null,

    // 显示最低购价 1:显示 0:不显示
    @field:SerializedName("showDiscount")
    val showDiscount: Int = 0,

    // 卡片跳转外链链接
    @field:SerializedName("externalUrl")
    val externalUrl: String = "",

    // 课程状态 0:即将开始(计划中), 1:报名中, 2:进行中, 3:已下架, 4:已结束
    @field:SerializedName("showStatus")
    val showStatus: Int = -1,

    // App跳转链接
    @field:SerializedName("urlApp")
    val urlApp: String? = "",

    // web跳转链接
    @field:SerializedName("urlWeb")
    val urlWeb: String? = "",

    // 多规格的时候 需要提供默认的价格
    @field:SerializedName("defaultSkuId")
    val defaultSkuId :String? = "",

    // 课程卡片所属栏目id
    @field:SerializedName("columnId")
    var columnId :String? = "",

    // 体验课套餐ID
    @field:SerializedName("courseIds")
    val courseIds :String? = "",

    // 秒杀价
    @field:SerializedName("discountPrice")
    val discountPrice :Int? = null,

    // 标题加粗
    @field:SerializedName("spuTitle")
    var spuTitle: String? = ""
) {
    // True only when assembleType is exactly 1, so the default 0 or any other code counts as
    // false.
    val isAssemble
        get() = assembleType == 1

    // 是否卡充课程
    val isCourseCardGroup
        get() = courseCardGroup == 1

    // Matches type code 4 only, and the default type of -1 matches neither this check nor
    // isPhysicalType.
    val isLiveType
        get() = type == 4

    /**
     * 是否是实体课 线下面授 线上直播
     */
    val isPhysicalType
        get() = type == 5 || type == 6

    // Physical types (5 or 6) get an empty unit and every other type gets "人", which is appended
    // to the counts in quotaDesc and salesDesc.
    private val countUnit
        get() = if (isPhysicalType) "" else "人"

    // Requires discountStart to be present and above zero and discountPrice to be non-null, and a
    // missing discountStart short-circuits to false.
    val hasDiscount: Boolean
        get() = discountStart != null && discountStart > 0 && discountPrice != null

    // 已售/已领数量
    val soldNum: Int
        get() = usedQuota

    // Returns false without navigating when externalUrl is empty, so the caller can tell whether a
    // launch happened.
    fun openExternalUrl(activity: Activity): Boolean {
        if (TextUtils.isEmpty(externalUrl)) {
            return false
        }
        PushDispatcher.launch(externalUrl, activity)
        return true
    }

    /**
     * App优先跳转urlApp，再跳转urlWeb
     */
    fun openUrl(activity: Activity) {
        // The first non-empty link wins, urlApp before urlWeb, and TextUtils.isEmpty counts null
        // as empty, so when both are null or empty nothing is launched.
        when {
            !TextUtils.isEmpty(urlApp) -> PushDispatcher.launch(urlApp, activity)
            !TextUtils.isEmpty(urlWeb) -> PushDispatcher.launch(urlWeb, activity)
        }
    }

    val quotaDesc: String
        get() = if (quota - usedQuota <= 100) "限领" + quota + countUnit + "　仅剩" + (quota - usedQuota) + "个名额" else "限领" + quota + countUnit + "　已领" + usedQuota + countUnit

    val salesDesc: String
        get() = if (quota - usedQuota <= 100) "限售" + quota + countUnit + "　仅剩" + (quota - usedQuota) + "个名额" else "限售" + quota + countUnit + "　已售" + usedQuota + countUnit

    // Joins the three values with no separator, so spuId "a1", columnId "7" and courseId 12 give
    // "a1712", and a null spuId or columnId becomes the text "null".
    val courseKey: String
        get() = spuId + columnId + courseId
}
