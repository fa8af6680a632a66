package app.time

/**
 * Named string values kept in the app's default preferences.
 */
object KeyValueStore {
    fun put(key: String, value: String) = value.apply2Sp(key)
}
