/*
 * Stores and reads key-value settings in one private SharedPreferences file through a single
 * lazily cached Editor. The writers choose the typed put call from each value's runtime type, then
 * apply or commit. The reader chooses the getter from the default value's type. A null editor or
 * preferences argument falls back to these shared defaults.
 */
package app.time

import android.content.Context
import android.content.SharedPreferences
import com.mivaza.app.base.KdaApplication

private val preferencesLazy by lazy {
    KdaApplication.instance.getSharedPreferences(
        "com.mivaza.app",
        Context.MODE_PRIVATE
    )
}
/**
 * This Editor is created once, so every default write reuses the same Editor and its pending
 * changes.
 */
private val editorLazy by lazy { defaultPreferences?.edit() }


val defaultPreferences: SharedPreferences?
    get() = preferencesLazy

val defaultEditor: SharedPreferences.Editor?
    get() = editorLazy

fun SharedPreferences.Editor?.orDefault(): SharedPreferences.Editor? = this ?: defaultEditor

fun applySpValues(args: Map<String, Any>, editor: SharedPreferences.Editor? = null) {
    // Returns before looping when there is neither a given editor nor a default one.
    if (editor.orDefault() == null) return
    args.keys.forEach {
        // Each entry is written and applied on its own, so a map of three values triggers three
        // apply calls.
        args[it]?.apply2Sp(it, editor)
    }
}

/**
 * A value of any other type, such as Double, puts nothing, but apply still runs.
 */
fun Any.apply2Sp(key: String, editor: SharedPreferences.Editor? = null) {
    (editor.orDefault())?.apply {
        if (this@apply2Sp is String) {
            putString(key, this@apply2Sp)
        } else if (this@apply2Sp is MutableSet<*>) {
            putStringSet(key, this@apply2Sp as? MutableSet<String>)
        } else if (this@apply2Sp is Boolean) {
            putBoolean(key, this@apply2Sp)
        } else if (this@apply2Sp is Long) {
            putLong(key, this@apply2Sp)
        } else if (this@apply2Sp is Float) {
            putFloat(key, this@apply2Sp)
        } else if (this@apply2Sp is Int) {
            putInt(key, this@apply2Sp)

        }
        apply()
    }

}

fun commitSpValues(args: Map<String, Any>, editor: SharedPreferences.Editor? = null) {
    if (editor.orDefault() == null) return
    args.keys.forEach {
        args[it]?.commit2Sp(it, editor)
    }
}

/**
 * Uses the same type dispatch as apply2Sp, but commit writes synchronously instead of queueing the
 * change.
 */
fun Any.commit2Sp(key: String, editor: SharedPreferences.Editor? = null) {
    (editor.orDefault())?.apply {
        if (this@commit2Sp is String) {
            putString(key, this@commit2Sp)
        } else if (this@commit2Sp is MutableSet<*>) {
            putStringSet(key, this@commit2Sp as? MutableSet<String>)
        } else if (this@commit2Sp is Boolean) {
            putBoolean(key, this@commit2Sp)
        } else if (this@commit2Sp is Long) {
            putLong(key, this@commit2Sp)
        } else if (this@commit2Sp is Float) {
            putFloat(key, this@commit2Sp)
        } else if (this@commit2Sp is Int) {
            putInt(key, this@commit2Sp)

        }
        commit()
    }
}

/**
 * The default's runtime type picks the getter: "count".readSpByKey(0) calls getInt and yields 0
 * when the key is absent. An unsupported type, or missing preferences, returns the default itself.
 */
inline fun <reified T> String.readSpByKey(value: T, shr: SharedPreferences? = null): T {
    return (shr ?: defaultPreferences)?.run {
        when (value) {
            is String -> getString(this@readSpByKey, value) as T
            is Long -> getLong(this@readSpByKey, value) as T
            is Float -> getFloat(this@readSpByKey, value) as T
            is Boolean -> getBoolean(this@readSpByKey, value) as T
            is Int -> getInt(this@readSpByKey, value) as T
            else -> value
        }
    } ?: value
}


/**
 * Queues the removal of every key on one editor, then applies once.
 */
fun removeSpKeys(args: Array<String>, editor: SharedPreferences.Editor? = null) {
    (editor.orDefault())?.apply {
        args.forEach {
            remove(it)
        }
        apply()
    }
}
