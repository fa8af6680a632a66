/*
 * Sends a code to the user API and reports the result as a SuccessEntity holding a success flag
 * and a message, with fixed fallback text when the server gives none.
 */
package app.submit

import androidx.lifecycle.MutableLiveData
import app.data.remote.SuccessEntity
import app.data.remote.userApi
import app.net.sendRequest

class CodeSubmitter {
    fun submit(code: String): MutableLiveData<SuccessEntity> {
        // Each call creates its own LiveData, so observers of one submission see only that
        // submission's result.
        val result = MutableLiveData<SuccessEntity>()
        userApi.submitCode(code)
            .sendRequest(
                onSuccess = { it, msg -> result.postValue(SuccessEntity(true, msg ?: "提交成功")) },
                onFail = { err, msg -> result.postValue(SuccessEntity(false, msg ?: "提交失败，请检查网络后重试")) }
            )
        return result
    }
}
