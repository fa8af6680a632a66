@file:JvmName("ApiAccessors")

package app.data.remote

/** The API instances of ApiKt, in the call form the repositories use. */
fun getUserApi(): ApiService2 = userApi

fun getInterceptedApi(): ApiService = interceptedApi

fun getKaochongApi(): ApiService2 = siteApi
