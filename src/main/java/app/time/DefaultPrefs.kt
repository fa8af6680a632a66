package app.time

import android.content.SharedPreferences

/**
 * The app's default preferences, as the account code reads and writes them.
 */
object DefaultPrefs {
    fun getPreferences(): SharedPreferences? = defaultPreferences

    fun saveString(value: String, key: String) = value.apply2Sp(key)

    fun removeKeys(keys: Array<String>) = removeSpKeys(keys)
}
