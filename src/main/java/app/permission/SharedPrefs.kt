/*
 * Context extensions that read and write single Boolean and String values in one private
 * SharedPreferences file named by PREFS_NAME.
 */
package app.permission

import android.content.Context

private val PREFS_NAME = "com.mivaza.app"

/**
 * 获取Boolean类型的SharedPreferences数据
 * @param key key
 * @return value
 */
fun Context.readBoolean(key: String?): Boolean {
    val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // A missing key reads as false.
    return settings.getBoolean(key, false)
}

fun Context.readString(key: String?): String? {
    val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // A missing key reads as an empty string, not null.
    return settings.getString(key, "")
}

fun Context.save(key: String?, value: String?) {
    val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val editor = settings.edit()
    editor.putString(key, value)
    // apply updates the in-memory values at once and writes to disk in the background.
    editor.apply()
}

fun Context.save(key: String?, value: Boolean) {
    val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val editor = settings.edit()
    editor.putBoolean(key, value)
    editor.apply()
}
