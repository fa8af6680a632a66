/*
 * Carries a server error code and message through an Rx error path.
 */
package app.net.rx

import retrofit2.Response

class ApiException(val code: Int,
                   val errorMessage: String?,
                   @Suppress("unused") val response: Response<*>?) : RuntimeException(errorMessage)
