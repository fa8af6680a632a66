/*
 * Holds the login token in a memory cache backed by default shared preferences, and publishes
 * login state and the current user through LiveData; onLoginSuccess and logout update the cache,
 * storage and LiveData together, and requestUserInfo routes a server refresh through one of them.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import app.data.remote.userApi
import app.login.UserEntity
import app.net.sendRequest
import app.time.apply2Sp
import app.time.defaultPreferences
import app.time.removeSpKeys
import app.ui.feedback.showError
import com.mivaza.app.base.KdaApplication

/**
 * token管理
 *
 */
object TokenManager {

    val loginLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val userLiveData: MutableLiveData<UserEntity?> by lazy {
        MutableLiveData()
    }

    /**
     * Null or empty means not loaded, so getToken keeps re-reading storage until a value appears.
     */
    private var token: String? = null

    /**
     * 获取token
     */
    fun getToken(): String? {
        if (token.isNullOrEmpty()) {
            // A missing preferences object or a missing key both give an empty string, which the
            // next check turns into null.
            token = defaultPreferences?.let { it.getString(TOKEN_KEY, "") } ?: ""
            if (token.isNullOrEmpty()) {
                token = null
            }
        }
        return token
    }

    /**
     * 判断是否已经登录
     */
    fun isLoggedIn(): Boolean {
        if (token.isNullOrEmpty()) {
            if (getToken().isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    fun onLoginSuccess(user: UserEntity?) {
        user?.let {
            // A user without a token updates only the LiveData and leaves storage untouched.
            it.token?.let { userToken ->
                token = userToken
                userToken.apply2Sp(TOKEN_KEY)
                userToken.apply2Sp("kda_token")
                userToken.apply2Sp("kc_token")
            }
            userLiveData.postValue(user)
            loginLiveData.postValue(true)
        }
    }

    fun logout() {
        removeSpKeys(arrayOf(TOKEN_KEY))
        token = null
        loginLiveData.postValue(false)
        userLiveData.postValue(null)
        // Both store keys are cleared, as login wrote both.
        "".apply2Sp("kda_token")
        "".apply2Sp("kc_token")
    }

    fun requestUserInfo() {
        if (isLoggedIn()) {
            userApi.getUserInfo().sendRequest(onSuccess = { data, _ ->
                data?.let {
                    // Only an empty server token is replaced by the cached one, not a null one, so
                    // storage is not overwritten with an empty value.
                    if (it.token?.isEmpty() == true) {
                        it.token = getToken()
                    }
                }
                onLoginSuccess(data)
            }, onFail = { _, msg ->
                logout()
                KdaApplication.instance.showError(msg ?: "token失效")
            })
        }
    }

    const val TOKEN_KEY = "token"
}
