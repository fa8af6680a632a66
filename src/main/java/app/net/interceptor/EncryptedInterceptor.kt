package app.net.interceptor

import app.data.remote.ParamConverter
import app.ui.feedback.LogUtils
import crypto.cipher.AesCipher
import crypto.cipher.RsaCipher
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.net.URLDecoder

class EncryptedInterceptor : Interceptor {

    private val aesKey by lazy {
        AesCipher.generateKeyBase64()
    }
    private val charsetName = "UTF-8"

    override fun intercept(chain: Interceptor.Chain): Response {
        return decryptResponse(chain.proceed(encryptRequest(chain)))
    }

    private fun decryptResponse(response: Response): Response {
        val builder = response.newBuilder()
        val oldResponseJson = response.body()?.string()
        if (oldResponseJson != null) {
            try {
                val prefix = "\"data\":"
                val startIndex = oldResponseJson.indexOf(prefix) + prefix.length + 1
                val endIndex = oldResponseJson.indexOf("\"", startIndex + 1)
                if (startIndex in 0 until endIndex) {
                    val data = oldResponseJson.substring(startIndex, endIndex)
                    val newData = AesCipher.decryptString(AesCipher.decodeKey(aesKey), data)
                    val newResponseJson = oldResponseJson.replace("\"$data\"", newData)
                    LogUtils.log("EncryptedInterceptor", "newResponseJson = \n$newResponseJson")
                    return builder.body(ResponseBody.create(null, newResponseJson.toByteArray())).build()
                }
            } catch (e: Exception) {
                LogUtils.log("EncryptedInterceptor", "解密过程发生错误 e = $e")
            }
        }
        oldResponseJson?.toByteArray()?.let {
            return builder.body(ResponseBody.create(null, it)).build()
        }
        return builder.build()
    }

    private fun encryptRequest(chain: Interceptor.Chain): Request {
        val request = chain.request()
        val httpUrl = request.url().newBuilder()
        try {
            val fieldEncodedQueryNamesAndValues =
                httpUrl.javaClass.getDeclaredField("encodedQueryNamesAndValues")
            fieldEncodedQueryNamesAndValues.isAccessible = true
            val arrList = fieldEncodedQueryNamesAndValues.get(httpUrl) as? List<*>
            val queryParams = hashMapOf<String, Any>()
            if (!arrList.isNullOrEmpty()) {
                arrList.forEachIndexed { index: Int, any: Any? ->
                    if (index % 2 == 0 && index + 1 < arrList.size) {
                        val name = arrList[index] as String
                        val value =
                            URLDecoder.decode((arrList[index + 1] as String?) ?: "", charsetName)
                        queryParams[name] = ParamConverter.parseValue(name, value)
                    }
                }
                LogUtils.log("EncryptedInterceptor", "queryParams = $queryParams")
                if (queryParams.isNotEmpty()) {
                    val encryptByPublicKey = RsaCipher.encryptWithPublicKey(
                        aesKey,
                        RsaCipher.publicKeyFromBase64(
                            "" +
                                    "" +
                                    "" +
                                    ""
                        )
                    )
                    httpUrl.addQueryParameter("key", encryptByPublicKey)
                    val encryptMap2Json = AesCipher.encryptParams(aesKey, queryParams)
                    httpUrl.addQueryParameter("param", encryptMap2Json)
                    LogUtils.log("EncryptedInterceptor", "encryptByPublicKey = $encryptByPublicKey    encryptMap2Json = $encryptMap2Json")
                }
                queryParams.keys.forEach {
                    httpUrl.removeAllEncodedQueryParameters(it)
                }
            }
        } catch (e: Exception) {
            LogUtils.log("EncryptedInterceptor", "e = $e")
        }
        val url = httpUrl.build()
        LogUtils.log("EncryptedInterceptor", "httpUrl = $url")
        return request.newBuilder().url(url).build()
    }
}
