package app.banner

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import api.tracker.event.TrackerReporter
import app.account.TokenManager
import app.permission.setTextStyled
import app.permission.setTextWithBold
import app.teacher.Teacher
import app.time.TimeUtils
import app.tracking.TrackEvent
import app.ui.feedback.KCPriceUtils
import app.ui.feedback.buildSpannable
import app.ui.feedback.makeVisible
import app.ui.feedback.setGone
import app.ui.feedback.setSpannableText
import app.ui.feedback.setViewVisible
import app.ui.feedback.setViewVisibleOrGone
import app.ui.feedback.setViewVisibleOrGoneDefault
import app.ui.feedback.setViewVisibleOrInvisible
import app.ui.feedback.setViewVisibleOrInvisibleDefault
import com.mivaza.app.R
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.base.ui.BaseRecyclerAdapter
import com.mivaza.app.base.view.TextViewWithFont
import com.mivaza.app.main.MainActivity
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 课程列表项绑定器
 * 根据 showStatus 分发不同的 UI 展示
 */
class CourseItemBinder {

    companion object {

        // 未登录时点击的课程，跳转登录页前暂存
        lateinit var pre_course: Course

        // ========== RecyclerView Adapter 创建 ==========

        /**
         * 创建课程列表 Adapter
         */
        fun createAdapter(activity: Activity): BaseRecyclerAdapter<Course> {
            return BaseRecyclerAdapter(
                act = activity,
                layoutId = R.layout.mall_course_item_content,
                onBindViewHolder = { holder, pos, item ->
                    val views = holder.itemView
                    views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold()
                    views.findViewById<TextView>(R.id.sellInfoTextViewaa).tag = item.courseKey
                    views.findViewById<TextView>(R.id.courseTypeTextView).setViewVisibleOrInvisible(!item.courseTagType.isNullOrBlank())
                    views.findViewById<TextView>(R.id.courseTypeTextView).setTextWithBold(item.courseTagType)
                    views.findViewById<TextView>(R.id.courseTypeTextView).isEnabled = true
                    views.findViewById<TextViewWithFont>(R.id.titleTextView).setTextStyled(item.title, true)

                    // 根据课程类型展示不同的时间文案
                    if (item.isPhysicalType) {
                        if (item.showStatus in 1..2) {
                            views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold("${TimeUtils.formatDateMinute(item.sellStart)}")
                        } else {
                            val remaining = TimeUtils.formatDuration(item.sellEnd)
                            if (!remaining.isEmpty()) {
                                // 倒计时
                                views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold("距离停售还有" + remaining)
                            } else {
                                views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold("")
                            }
                        }
                    } else {
                        views.findViewById<TextView>(R.id.courseTimeTextView).setTextWithBold(TimeUtils.formatDateRange(item.courseBegin, item.courseEnd))
                    }

                    applyTeacherAvatars(item.teachers.take(3), views, false)

                    // 根据 showStatus 分发不同的 UI
                    when (item.showStatus) {
                        1, 2 -> applyPriceInfo(views, item, "")
                        3, 4, 5, 6 -> applySellState(views, item)
                        7 -> applyPriceText(views, item, "")
                        8 -> applyPriceText(views, item, "")
                        else -> {
                            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone(false)
                            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor(""))
                            views.findViewById<TextView>(R.id.priceTextView).setTextStyled("", true)
                        }
                    }

                    TrackerReporter.trackEvent(
                        (activity as MainActivity).pageInfo, TrackEvent.CardShow, mapOf(
                            "skuid" to item.defaultSkuId.toString(),
                            "spuid" to item.spuId.toString(),
                            "type" to item.type.toString(),
                            "firstClassTxt" to item.courseTagType
                        )
                    )
                },
                onItemClick = { item ->
                    // 未登录时暂存课程并跳转登录页
                    if (!TokenManager.isLoggedIn()) {
                        pre_course = item
                        LoginActivity.startForResult(activity, 4660)
                    } else {
                        item.openUrl(activity)
                        TrackerReporter.trackEvent(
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
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setGone()
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGoneDefault()
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold("${TimeUtils.formatDateMinute(item.sellStart)}")
            views.findViewById<TextView>(R.id.priceTextView).paint.isFakeBoldText = true
            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor(""))

            if (item.hasDiscount) {
                if (item.price > 0) {
                    views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewVisibleOrGoneDefault()
                    views.findViewById<TextView>(R.id.rmbOriginalPrice).setTextWithBold("${KCPriceUtils.formatCent2Yuan(item.price.toInt())}")
                    views.findViewById<TextView>(R.id.rmbOriginalPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                views.findViewById<TextView>(R.id.priceTextView).setSpannableText {
                    appendDipSize(16, "")
                    if (item.discountPrice == null || item.discountPrice == 0) {
                        appendDipSize(16, "")
                    } else {
                        appendDipSize(12, "")
                        appendDipSize(18, KCPriceUtils.formatCent2Yuan(item.discountPrice))
                    }
                }
            } else {
                views.findViewById<TextView>(R.id.priceTextView).setSpannableText {
                    appendDipSize(16, priceSuffix)
                    if (item.price > 0) {
                        appendDipSize(12, "")
                        appendDipSize(18, KCPriceUtils.formatCent2Yuan(item.price.toInt()))
                    }
                }
            }
        }

        private fun applySellState(views: View, item: Course) {
            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor(""))
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setGone()
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone(!item.isLiveType)

            when {
                item.price == 0L -> {
                    views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold(item.quotaDesc)
                    views.findViewById<TextView>(R.id.priceTextView).setTextStyled("", true)
                }
                else -> when (item.showStatus) {
                    3 -> {
                        views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold(item.salesDesc)
                        applyPlainPrice(views, KCPriceUtils.formatCent2Yuan(item.price.toInt()))
                    }
                    4 -> {
                        applyDiscountText(views, item, item.discountEnd)
                        views.findViewById<TextView>(R.id.priceTextView).paint.isFakeBoldText = true
                        views.findViewById<TextView>(R.id.priceTextView).setSpannableText {
                            appendDipSize(12, "")
                            appendDipSize(18, KCPriceUtils.formatCent2Yuan(item.discountPrice ?: 0))
                        }
                        views.findViewById<TextView>(R.id.rmbOriginalPrice).apply {
                            makeVisible()
                            setSpannableText {
                                appendStrikethrough("${KCPriceUtils.formatCent2Yuan(item.price.toInt())}")
                            }
                        }
                    }
                    5 -> {
                        views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold(item.salesDesc)
                        applyAssemblePrice(views, item)
                    }
                    6 -> {
                        applyAssemblePrice(views, item)
                        item.assembleEnd?.let { applyDiscountText(views, item, it) }
                    }
                }
            }
        }

        private fun applyPriceText(views: View, item: Course, priceSuffix: String) {
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setViewVisibleOrGone(!item.isLiveType)
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setGone()
            views.findViewById<TextView>(R.id.sellInfoTextViewaa).setTextWithBold("${item.soldNum}")
            views.findViewById<TextView>(R.id.priceTextView).setTextStyled(priceSuffix, true)
            views.findViewById<TextView>(R.id.priceTextView).setTextColor(Color.parseColor(""))
        }

        private fun applyAssemblePrice(views: View, item: Course) {
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setViewVisible()
            views.findViewById<TextView>(R.id.priceTextView).text = buildSpannable {
                appendDipSize(16, "")
                appendDipSize(12, "")
                appendDipSize(18, KCPriceUtils.formatCent2Yuan(item.assemblePrice.toInt()))
            }
            views.findViewById<TextView>(R.id.rmbOriginalPrice).setSpannableText {
                appendStrikethrough("${KCPriceUtils.formatCent2Yuan(item.price.toInt())}")
            }
        }

        private fun applyPlainPrice(views: View, priceText: String) {
            views.findViewById<TextView>(R.id.priceTextView).paint.isFakeBoldText = true
            views.findViewById<TextView>(R.id.priceTextView).text = buildSpannable {
                appendDipSize(12, "")
                appendDipSize(18, priceText)
            }
        }

        fun applyDiscountText(view: View, course: Course, discountEnd: Long) {
            view.findViewById<TextView>(R.id.sellInfoTextViewaa).setSpannableText {
                append("")
                appendColor(Color.parseColor(""), TimeUtils.formatRemaining(discountEnd))
                append("${if (course.isAssemble) "" else ""}")
            }
        }

        // ========== 老师头像 ==========

        private fun applyTeacherAvatars(teachers: List<Teacher>, views: View, smallSize: Boolean) {
            views.findViewById<CircleImageView>(R.id.teacherAvatar1).setViewVisibleOrInvisible(false)
            views.findViewById<CircleImageView>(R.id.teacherAvatar2).setViewVisibleOrInvisible(false)
            views.findViewById<CircleImageView>(R.id.teacherAvatar3).setViewVisibleOrInvisible(false)
            views.findViewById<TextView>(R.id.teacherName1).setViewVisibleOrInvisible(false)
            views.findViewById<TextView>(R.id.teacherName2).setViewVisibleOrInvisible(false)
            views.findViewById<TextView>(R.id.teacherName3).setViewVisibleOrInvisible(false)
            if (smallSize) return

            val size = dpToPixels(30).toInt()

            teachers.forEachIndexed { index, teacher ->
                when (index) {
                    0 -> {
                        views.findViewById<CircleImageView>(R.id.teacherAvatar1).setViewVisibleOrInvisibleDefault()
                        views.findViewById<TextView>(R.id.teacherName1).setViewVisibleOrInvisibleDefault()
                        views.findViewById<CircleImageView>(R.id.teacherAvatar1).loadWebpBySize(teacher.avatar, size, size)
                        views.findViewById<TextView>(R.id.teacherName1).setTextWithBold(teacher.name)
                    }
                    1 -> {
                        views.findViewById<CircleImageView>(R.id.teacherAvatar2).setViewVisibleOrInvisibleDefault()
                        views.findViewById<TextView>(R.id.teacherName2).setViewVisibleOrInvisibleDefault()
                        views.findViewById<CircleImageView>(R.id.teacherAvatar2).loadWebpBySize(teacher.avatar, size, size)
                        views.findViewById<TextView>(R.id.teacherName2).setTextWithBold(teacher.name)
                    }
                    2 -> {
                        views.findViewById<CircleImageView>(R.id.teacherAvatar3).setViewVisibleOrInvisibleDefault()
                        views.findViewById<TextView>(R.id.teacherName3).setViewVisibleOrInvisibleDefault()
                        views.findViewById<CircleImageView>(R.id.teacherAvatar3).loadWebpBySize(teacher.avatar, size, size)
                        views.findViewById<TextView>(R.id.teacherName3).setTextWithBold(teacher.name)
                    }
                }
            }
        }
    }
}
