/*
 * Maps a BaseApi reply to its payload for Rx map calls.
 */
package app.net.rx

import app.net.model.BaseApi
import io.reactivex.functions.Function

object DataExtractor : Function<BaseApi<*>, Any?> {
    override fun apply(t: BaseApi<*>): Any? {
        return t.getData()
    }
}
