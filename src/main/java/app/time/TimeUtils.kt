/*
 * Formats timestamps and countdowns for display, applying every pattern through formatTimestamp
 * with Locale.CHINA and the default time zone. Countdown and relative-time functions measure
 * against ServerClock.getServerTimeMillis() rather than the device clock, and clamp a past end
 * time to zero remaining. formatHms builds on splitDuration, while formatRemaining and
 * formatDuration each split out days, hours, minutes and seconds themselves.
 */
package app.time

import app.net.ServerClock
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.text.SimpleDateFormat
import kotlin.math.max

/**
 * Placed between the two halves of formatDateRange.
 */
const val SEPARATOR = " - "

const val DATE_PATTERN = "yyyy.MM.dd"

const val SHORT_DATE_PATTERN = "MM.dd"

const val DATE_TIME_PATTERN = "yyyy.MM.dd HH:mm"

const val TIME_PATTERN = "HH:mm"

const val MINUTE_SECOND_PATTERN = "mm:ss"

const val SHORT_DATE_TIME_PATTERN = "MM.dd HH:mm"

const val FULL_DATE_TIME_PATTERN = "yyyy.MM.dd HH:mm:ss"

const val ISO_DATE_PATTERN = "yyyy-MM-dd"

const val DATE_TIME_SECOND_SLASH_PATTERN = "yyyy.MM.dd / HH:mm:ss"

const val DATE_TIME_SLASH_PATTERN = "yyyy.MM.dd / HH:mm"

const val CHINESE_DATE_TIME_PATTERN = "yyyy年MM月dd日 HH:mm"

const val CHINESE_SHORT_DATE_TIME_PATTERN = "MM月dd日 HH:mm"

const val SLASH_DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm"

const val SLASH_SHORT_DATE_PATTERN = "MM/dd"

/**
 * 格式化剩余时间
 */
fun formatRemaining(endTime: Long): String {
    val now = ServerClock.getServerTimeMillis()
    // Each unit is subtracted from remaining before the next is read, so 90,061,000 ms gives 1
    // day, 1 hour, 1 minute and 1 second, and the result "1天01:01:01".
    var remaining = max(endTime - now, 0L)

    val days = TimeUnit.MILLISECONDS.toDays(remaining)
    remaining -= TimeUnit.DAYS.toMillis(days)

    val hours = TimeUnit.MILLISECONDS.toHours(remaining)
    remaining -= TimeUnit.HOURS.toMillis(hours)

    val minutes = TimeUnit.MILLISECONDS.toMinutes(remaining)
    remaining -= TimeUnit.MINUTES.toMillis(minutes)

    val seconds = TimeUnit.MILLISECONDS.toSeconds(remaining)

    return buildString {
        if (days > 0) {
            append(days)
            append("天")
        }
        // Days are taken out first, so the hours field here stays below 24.
        append(String.format("%02d:%02d:%02d", hours, minutes, seconds))
    }
}

/**
 * 格式化日期
 */
fun formatDate(timestamp: Long): String {
    return formatTimestamp(timestamp, DATE_PATTERN)
}

/**
 * 格式化时间
 */
fun formatDateTime(timestamp: Long): String {
    return formatTimestamp(timestamp, FULL_DATE_TIME_PATTERN)
}

/**
 * 日期到分钟
 */
fun formatDateMinute(timestamp: Long): String {
    return formatTimestamp(timestamp, DATE_TIME_PATTERN)
}

/**
 * 格式化时间范围
 */
fun formatDateRange(startTime: Long, endTime: Long): String {
    val sb = StringBuilder()
    val c1 = Calendar.getInstance(Locale.CHINA)
    val c2 = Calendar.getInstance(Locale.CHINA)

    c1.timeInMillis = startTime
    c2.timeInMillis = endTime
    var pattern1 = DATE_PATTERN
    var pattern2 = DATE_PATTERN
    // The same year and day gives "yyyy.MM.dd HH:mm - HH:mm"; the same year only gives "yyyy.MM.dd
    // - MM.dd"; different years give both full dates.
    if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
        if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
            pattern1 = DATE_TIME_PATTERN
            pattern2 = TIME_PATTERN
        } else {
            pattern2 = SHORT_DATE_PATTERN
        }
    }
    sb.append(formatTimestamp(startTime, pattern1))
    sb.append(SEPARATOR)
    sb.append(formatTimestamp(endTime, pattern2))
    return sb.toString()
}

/**
 * 格式化时时分秒
 */
fun formatHms(endTime: Long, baseTime: Long = ServerClock.getServerTimeMillis()): String {
    // Hours are not wrapped into days, so an end time 26 hours ahead prints "26:00:00".
    val (hours, minutes, seconds) = splitDuration(endTime, baseTime)
    return buildString {
        append(String.format("%02d:%02d:%02d", hours, minutes, seconds))
    }
}

/**
 * 相对时间格式化
 *
 * 当前时间 - 10分钟 以内显示 "刚刚"
 * 当前天显示时间：今天的时间
 * showYesterday = true 昨天：显示"昨天时间"
 * showYesterday = true 早于昨天：显示"时间"
 */
fun formatRelativeTime(timestamp: Long, showYesterday: Boolean = false): String {
    // Timestamps below this threshold, including 0, give an empty string.
    if (timestamp < 1530000000000L)
        return ""
    val now = ServerClock.getServerTimeMillis()
    val diff = now - timestamp

    // Gives the start of yesterday: server time minus the calendar's current hour, minute and
    // second, then minus one day.
    val todayOverTime = Calendar.getInstance(Locale.CHINA).run {
        val h = get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
        val m = get(Calendar.MINUTE) * 60 * 1000
        val s = get(Calendar.SECOND) * 1000
        ServerClock.getServerTimeMillis() - h - m - s - 24 * 60 * 60 * 1000
    }

    // Order matters. The same-day branch must come before the yesterday test, because today's
    // times are also above todayOverTime. A diff of at most ten minutes, including a future
    // timestamp, wins over both.
    return when {
        diff <= 10 * 60 * 1000 -> "刚刚"
        isSameDay(timestamp, ServerClock.getServerTimeMillis()) -> formatTimestamp(timestamp, TIME_PATTERN)
        timestamp >= todayOverTime -> {
            if (showYesterday) {
                "昨天" + formatTimestamp(timestamp, TIME_PATTERN)
            } else{
                "昨天"
            }
        }
        else -> {
            if (showYesterday) {
                formatTimestamp(timestamp, SLASH_DATE_TIME_PATTERN)
            } else {
                formatTimestamp(timestamp, SLASH_SHORT_DATE_PATTERN)
            }
        }
    }
}

/**
 * 格式化时间段
 */
fun formatDuration(endTime: Long): String {
    // 计算时间差
    val now = ServerClock.getServerTimeMillis()
    var remaining = max(endTime - now, 0L)

    // 解析到天、小时、分钟和秒
    val days = TimeUnit.MILLISECONDS.toDays(remaining)
    remaining -= TimeUnit.DAYS.toMillis(days)

    val hours = TimeUnit.MILLISECONDS.toHours(remaining)
    remaining -= TimeUnit.HOURS.toMillis(hours)

    val minutes = TimeUnit.MILLISECONDS.toMinutes(remaining)
    remaining -= TimeUnit.MINUTES.toMillis(minutes)

    val seconds = TimeUnit.MILLISECONDS.toSeconds(remaining)

    // 构造输出字符串
    return buildString {
        if (days > 0) {
            append(days)
            append("天")
        }
        // Only the largest unit below days is shown: 1 day, 0 hours and 5 minutes gives "1天5分钟",
        // 30 seconds gives "1分钟", and zero gives an empty string.
        if (hours > 0) {
            append(hours)
            append("小时")
        } else if (minutes >= 1) {
            append(minutes)
            append("分钟")
        } else if (seconds > 0) {
            append("1分钟")
        } else {
            append("")
        }
    }
}

fun formatTimestamp(timestamp: Long, pattern: String): String {
    // A new SimpleDateFormat is built on each call, so no formatter state is shared between
    // threads.
    val dateFormat = SimpleDateFormat(pattern, Locale.CHINA)
    return dateFormat.format(Date(timestamp))
}

fun isSameDay(time1: Long, time2: Long): Boolean {
    val cal1 = Calendar.getInstance(Locale.CHINA)
    cal1.timeInMillis = time1

    val cal2 = Calendar.getInstance(Locale.CHINA)
    cal2.timeInMillis = time2

    // Compares calendar year and day of year in the default time zone.
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
}

fun formatMinuteSecond(duration: Long): String {
    // Only durations strictly between 0 and one hour are formatted; for example, 125,000 ms gives
    // "02:05".
    if (duration <= 0 || duration >= 60 * 60 * 1000)
        return "00:00"
    val totalSeconds = duration / 1000
    val minutes = (totalSeconds / 60).toInt()
    val seconds = (totalSeconds % 60).toInt()

    return buildString {
        append(String.format("%02d:%02d", minutes, seconds))
    }
}

/**
 * 拆解 时分秒
 */
fun splitDuration(endTime: Long, baseTime: Long = ServerClock.getServerTimeMillis()): Triple<Long, Long, Long> {
    // A past end time clamps to zero and gives (0, 0, 0). Hours carry everything above a minute,
    // so 90,000,000 ms gives (25, 0, 0).
    var remaining = max(endTime - baseTime, 0L)

    val hours = TimeUnit.MILLISECONDS.toHours(remaining)
    remaining -= TimeUnit.HOURS.toMillis(hours)

    val minutes = TimeUnit.MILLISECONDS.toMinutes(remaining)
    remaining -= TimeUnit.MINUTES.toMillis(minutes)

    val seconds = TimeUnit.MILLISECONDS.toSeconds(remaining)

    return Triple(hours, minutes, seconds)
}
