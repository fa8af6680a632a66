/*
 * Callback that ignores each DataWrap, used when no extra handling is needed.
 */
package app.net.rx

import app.cache.wrap.DataWrap

object NoopCallback : (DataWrap<*>) -> Unit {
    override fun invoke(it: DataWrap<*>) {
    }
}
