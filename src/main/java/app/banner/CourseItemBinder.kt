/*
 * Binds course data into the reused rows of a course list, and handles taps on those rows. The
 * adapter's bind callback sets the tag, title, time line and up to three teacher avatars. It then
 * branches on showStatus to one of the private price and sale-state helpers, which write into the
 * same sellInfoTextViewaa, priceTextView and rmbOriginalPrice views, and reports a card-show
 * event. The click callback either stores the course in pendingCourse and starts login, or opens
 * the course and reports a click. Everything lives in the companion object, so it is shared by
 * every list that uses these helpers.
 */
package app.banner

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import api.tracker.event.TrackerReporter
import app.account.TokenManager
import app.permission.setTextWithBold
import app.teacher.Teacher
import app.time.formatDateMinute
import app.time.formatDateRange
import app.time.formatDuration
import app.time.formatRemaining
import app.tracking.TrackEvent
import app.ui.feedback.NumberFormatUtils
import app.ui.feedback.buildSpannable
import app.ui.feedback.setViewGone
import app.ui.feedback.setSpannableText
import app.ui.feedback.setViewVisible
import app.ui.feedback.setViewVisibleOrGone
import app.ui.feedback.setViewVisibleOrInvisible
import com.mivaza.app.R
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.base.ui.BaseRecyclerAdapter
import com.mivaza.app.base.view.TextViewWithFont
import com.mivaza.app.main.MainActivity
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.dp2Pixels
import unnamed.loadWebpBySize
import app.model.WebConstants

/**
 * 课程列表项绑定器
 * 根据 showStatus 分发不同的 UI 展示
 */
class CourseItemBinder {

    /**
     * The companion holds pendingCourse, which is assigned only in the click callback for
     * logged-out users; since it is lateinit, any read before that first assignment throws.
     */
    companion object {

        // 未登录时点击的课程，跳转登录页前暂存
        lateinit var pendingCourse: Course

        // ========== RecyclerView Adapter 创建 ==========

        /**
         * 创建课程列表 Adapter
         */
        fun createAdapter(activity: Activity): BaseRecyclerAdapter<Course> {
            // Both callbacks cast the activity to MainActivity to get its pageInfo, so the adapter
            // must be created from a MainActivity.
            return BaseRecyclerAdapter(
                mContext = activity,
                viewType = R.layout.mall_course_item_content,
                bindData = { holder, pos, item ->
                    val views = holder.itemView
                    views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold()
                    views.findViewById<TextView>(R.id.sellInfoTextViewaa).tag = item.courseKey
                    views.findViewById<TextView>(R.id.courseTypeTextView).setViewVisibleOrInvisible(!item.courseTagType.isNullOrBlank())
                    views.findViewById<TextView>(R.id.courseTypeTextView).setTextWithBold(item.courseTagType)
                    views.findViewById<TextView>(R.id.courseTypeTextView).isEnabled = true
                    views.findViewById<TextViewWithFont>(R.id.titleTextView).setTextWithBold(item.title, true)

                    // 根据课程类型展示不同的时间文案
                    if (item.isPhysicalType) {
                        // Physical courses with status 1 or 2 show the sell start time; every
                        // other status shows a countdown to sellEnd instead.
                        if (item.showStatus in 1..2) {
                            views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold("${formatDateMinute(item.sellStart)}")
                        } else {
                            // An empty result from formatDuration leads to the else branch, which
                            // writes an empty string rather than leaving the field alone.
                            val remaining = formatDuration(item.sellEnd)
                            if (!remaining.isEmpty()) {
                                // 倒计时
                                views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold("距离停售还有" + remaining)
                            } else {
                                views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold("")
                            }
                        }
                    } else {
                        // Non-physical courses ignore showStatus here and always show the
                        // begin–end range of the course itself.
                        views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold(formatDateRange(item.courseBegin, item.courseEnd))
                    }

                    applyTeacherAvatars(item.teachers.take(3), views, false)

                    // 根据 showStatus 分发不同的 UI
                    when (item.showStatus) {
                        // Statuses 1 and 2 go to applyPriceInfo, statuses 3 to 6 to
                        // applySellState, and 7 or 8 to applyPriceText. Any other value hides the
                        // sell info and clears the price, which matters because the holder may
                        // still show the previous item's data.
                        1, 2 -> applyPriceInfo(views, item, "")
                        // applySellState has no branch for any status other than 3 to 6, so this
                        // range must stay in step with the when inside it.
                        3, 4, 5, 6 -> applySellState(views, item)
                        7 -> applyPriceText(views, item, "")
                        8 -> applyPriceText(views, item, "")
                        else -> {
                            // This fallback sets only visibility, color and text; rmbOriginalPrice
                            // and the price paint flags are left as the last bind set them.
                            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone(false)
                            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor("#999999"))
                            views.findViewById<TextView>(R.id.priceTextView).setTextWithBold("", true)
                        }
                    }

                    TrackerReporter.reportEvent(
                        (activity as MainActivity).pageInfo, TrackEvent.CardShow, mapOf(
                            "skuid" to item.defaultSkuId.toString(),
                            "spuid" to item.spuId.toString(),
                            "type" to item.type.toString(),
                            "firstClassTxt" to item.courseTagType
                        )
                    )
                },
                onClickEvent = { item ->
                    // 未登录时暂存课程并跳转登录页
                    if (!TokenManager.isLoggedIn()) {
                        // The course is saved before login starts so that it can be picked up
                        // afterwards by code that handles WebConstants.LOGIN_REQUEST_CODE.
                        pendingCourse = item
                        LoginActivity.start(activity, WebConstants.LOGIN_REQUEST_CODE)
                    } else {
                        // The course is opened before the click event is reported, and only when a
                        // user is logged in; logged-out taps send no tracking event.
                        item.openUrl(activity)
                        TrackerReporter.reportEvent(
                            (activity as MainActivity).pageInfo, TrackEvent.CardClick, mapOf(
                                "skuid" to item.defaultSkuId.toString(),
                                "spuid" to item.spuId.toString(),
                                "type" to item.type.toString(),
                                "firstClassTxt" to item.courseTagType
                            )
                        )
                    }
                }
            )
        }

        // ========== 价格/状态展示 ==========

        private fun applyPriceInfo(views: View, item: Course, priceSuffix: String) {
            // The struck-through original price starts hidden and is shown again only in the
            // discount branch when price is positive.
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewGone()
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone()
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold("${formatDateMinute(item.sellStart)}")
            // Fake bold is set on the paint object, so it stays on this TextView for later binds
            // until another helper changes it.
            views.findViewById<TextView>(R.id.priceTextView).paint.isFakeBoldText = true
            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor("#FF8A00"))

            // With a discount, discountPrice is the large figure, and price, if positive, becomes
            // the struck original. Without one, price itself is the large figure.
            if (item.hasDiscount) {
                // A zero or negative original price leaves the original-price view hidden. For
                // example, price 0 with a discount shows only the discounted figure.
                if (item.price > 0) {
                    views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewVisibleOrGone()
                    views.findViewById<TextView>(R.id.rmbOriginalPrice).setTextWithBold("${NumberFormatUtils.formatCentsToYuan(item.price.toInt())}")
                    // The strike flag is OR-ed into the paint flags and never cleared here, so it
                    // persists on a recycled row.
                    views.findViewById<TextView>(R.id.rmbOriginalPrice).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
                }
                // A discountPrice that is null or 0 gets the short two-part layout instead of a
                // formatted figure.
                views.findViewById<TextView>(R.id.priceTextView).setSpannableText {
                    appendDipSize(16, "")
                    // Both null and zero are checked, so formatCentsToYuan only ever receives a
                    // non-zero value.
                    if (item.discountPrice == null || item.discountPrice == 0) {
                        appendDipSize(16, "")
                    } else {
                        appendDipSize(12, "")
                        appendDipSize(18, NumberFormatUtils.formatCentsToYuan(item.discountPrice))
                    }
                }
            } else {
                // priceSuffix is always the first span, and the number spans are added only for a
                // positive price.
                views.findViewById<TextView>(R.id.priceTextView).setSpannableText {
                    appendDipSize(16, priceSuffix)
                    if (item.price > 0) {
                        appendDipSize(12, "")
                        appendDipSize(18, NumberFormatUtils.formatCentsToYuan(item.price.toInt()))
                    }
                }
            }
        }

        /**
         * Price and sell-info colors and visibility are set first so that every sub-branch starts
         * from the same state.
         */
        private fun applySellState(views: View, item: Course) {
            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor("#FF4D4F"))
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewGone()
            // Live-type courses hide the sell info line, but the branches below still write text
            // into it.
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone(!item.isLiveType)

            when {
                // A zero price wins over showStatus. For example, status 4 with price 0 shows
                // quotaDesc and an empty price, not a discount.
                item.price == 0L -> {
                    views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold(item.quotaDesc)
                    views.findViewById<TextView>(R.id.priceTextView).setTextWithBold("", true)
                }
                else -> when (item.showStatus) {
                    // Status 3 shows salesDesc and a plain price with no struck original.
                    3 -> {
                        views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold(item.salesDesc)
                        applyPlainPrice(views, NumberFormatUtils.formatCentsToYuan(item.price.toInt()))
                    }
                    // Status 4 shows the countdown to discountEnd, the discount price in large
                    // type (null falls back to 0), and the original price struck through via a
                    // span.
                    4 -> {
                        // Here the discount text comes from item.discountEnd, while status 6
                        // passes assembleEnd to the same helper.
                        applyDiscountText(views, item, item.discountEnd)
                        views.findViewById<TextView>(R.id.priceTextView).paint.isFakeBoldText = true
                        views.findViewById<TextView>(R.id.priceTextView).setSpannableText {
                            appendDipSize(12, "")
                            appendDipSize(18, NumberFormatUtils.formatCentsToYuan(item.discountPrice ?: 0))
                        }
                        // This strike comes from a span built by appendStrikethrough, unlike the
                        // paint flag used in applyPriceInfo.
                        views.findViewById<TextView>(R.id.rmbOriginalPrice).apply {
                            setViewVisible()
                            setSpannableText {
                                appendStrikethrough("${NumberFormatUtils.formatCentsToYuan(item.price.toInt())}")
                            }
                        }
                    }
                    // Statuses 5 and 6 both use assemblePrice as the main figure. Only 5 shows
                    // salesDesc.
                    5 -> {
                        views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold(item.salesDesc)
                        applyAssemblePrice(views, item)
                    }
                    // The assemble price is drawn first, then the sell info is either overwritten
                    // by the countdown or hidden.
                    6 -> {
                        applyAssemblePrice(views, item)
                        // A null assembleEnd hides the sell info line entirely instead of showing
                        // an empty countdown.
                        item.assembleEnd?.let { applyDiscountText(views, item, it) } ?: views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewGone()
                    }
                }
            }
        }

        /**
         * Used for statuses 7 and 8. It shows soldNum as text, greys the price, and hides the
         * original price. Live types hide the sell info.
         */
        private fun applyPriceText(views: View, item: Course, priceSuffix: String) {
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone(!item.isLiveType)
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewGone()
            // soldNum is written even when the view was just hidden for live types, so its text is
            // current if it becomes visible again.
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold("${item.soldNum}")
            views.findViewById<TextView>(R.id.priceTextView).setTextWithBold(priceSuffix, true)
            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor("#999999"))
        }

        /**
         * It makes rmbOriginalPrice visible and fills it with the struck original price, next to
         * the larger assemblePrice.
         */
        private fun applyAssemblePrice(views: View, item: Course) {
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewVisible()
            // The spannable is assigned to text directly, unlike setSpannableText used in the
            // other helpers.
            views.findViewById<TextView>(R.id.priceTextView).text = buildSpannable {
                appendDipSize(16, "")
                appendDipSize(12, "")
                appendDipSize(18, NumberFormatUtils.formatCentsToYuan(item.assemblePrice.toInt()))
            }
            // Callers need not set visibility themselves, because this helper always shows the
            // original-price view.
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setSpannableText {
                appendStrikethrough("${NumberFormatUtils.formatCentsToYuan(item.price.toInt())}")
            }
        }

        /**
         * Takes an already formatted string, so the caller picks which amount it shows.
         */
        private fun applyPlainPrice(views: View, priceText: String) {
            views.findViewById<TextView>(R.id.priceTextView).paint.isFakeBoldText = true
            views.findViewById<TextView>(R.id.priceTextView).text = buildSpannable {
                appendDipSize(12, "")
                appendDipSize(18, priceText)
            }
        }

        /**
         * This is the only public helper besides createAdapter. It replaces all content of
         * sellInfoTextViewaa with a span built around the remaining time.
         */
        fun applyDiscountText(view: View, course: Course, discountEnd: Long) {
            view.findViewById<TextView>(R.id.sellInfoTextViewaa).setSpannableText {
                append("")
                // Only the remaining-time segment is colored. The text around it depends on
                // course.isAssemble.
                appendColor(Color.parseColor("#FF4D4F"), formatRemaining(discountEnd))
                append("${if (course.isAssemble) "" else ""}")
            }
        }

        // ========== 老师头像 ==========

        private fun applyTeacherAvatars(teachers: List<Teacher>, views: View, smallSize: Boolean) {
            // All six avatar and name views are reset first, because a reused row may still show
            // teachers from an earlier item.
            views.findViewById<CircleImageView>(R.id.teacherAvatar1).setViewVisibleOrInvisible(false)
            views.findViewById<CircleImageView>(R.id.teacherAvatar2).setViewVisibleOrInvisible(false)
            views.findViewById<CircleImageView>(R.id.teacherAvatar3).setViewVisibleOrInvisible(false)
            views.findViewById<TextView>(R.id.teacherName1).setViewVisibleOrInvisible(false)
            views.findViewById<TextView>(R.id.teacherName2).setViewVisibleOrInvisible(false)
            views.findViewById<TextView>(R.id.teacherName3).setViewVisibleOrInvisible(false)
            // With smallSize true, all teacher views stay hidden. The adapter always passes false.
            if (smallSize) return

            // The size is computed once and reused as both width and height for every avatar load.
            val size = 30.dp2Pixels().toInt()

            // Indices above 2 match no branch and are ignored. The caller also trims the list with
            // take(3). For example, two teachers fill slots 1 and 2, and slot 3 keeps the hidden
            // state set above.
            teachers.forEachIndexed { index, teacher ->
                when (index) {
                    0 -> {
                        views.findViewById<CircleImageView>(R.id.teacherAvatar1).setViewVisibleOrInvisible()
                        views.findViewById<TextView>(R.id.teacherName1).setViewVisibleOrInvisible()
                        views.findViewById<CircleImageView>(R.id.teacherAvatar1).loadWebpBySize(teacher.avatar, size, size)
                        views.findViewById<TextView>(R.id.teacherName1).setTextWithBold(teacher.name)
                    }
                    1 -> {
                        views.findViewById<CircleImageView>(R.id.teacherAvatar2).setViewVisibleOrInvisible()
                        views.findViewById<TextView>(R.id.teacherName2).setViewVisibleOrInvisible()
                        views.findViewById<CircleImageView>(R.id.teacherAvatar2).loadWebpBySize(teacher.avatar, size, size)
                        views.findViewById<TextView>(R.id.teacherName2).setTextWithBold(teacher.name)
                    }
                    2 -> {
                        views.findViewById<CircleImageView>(R.id.teacherAvatar3).setViewVisibleOrInvisible()
                        views.findViewById<TextView>(R.id.teacherName3).setViewVisibleOrInvisible()
                        views.findViewById<CircleImageView>(R.id.teacherAvatar3).loadWebpBySize(teacher.avatar, size, size)
                        views.findViewById<TextView>(R.id.teacherName3).setTextWithBold(teacher.name)
                    }
                }
            }
        }
    }
}
