/*
 * Wraps the user API's SMS-code and login calls and reports each outcome through LiveData. The SMS
 * request sends a signed parameter map built from the phone number, while login sends the phone
 * number and code as a request object. Login outcomes also update TokenManager: success hands it
 * the returned user, and failure logs out.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.TokenManager
import app.data.remote.SuccessEntity
import app.data.remote.userApi
import app.net.model.BaseApi
import app.net.sendRequest
import app.time.Md5Utils
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import java.io.Serializable

class LoginRepository {

	/**
	 * The three fields are set before signing, so the signature covers appId, phone and ts, and it
	 * changes as ts changes.
	 */
	private fun buildBaseParams(phoneNumber: String): MutableMap<String, String> {
		val params = hashMapOf<String, String>()
		params["appId"] = "YOUR_APP_ID"
		params["phone"] = phoneNumber
		params["ts"] = System.currentTimeMillis().toString()
		addSignature(params)
		return params
	}

	private fun addSignature(params: MutableMap<String, String>): MutableMap<String, String> {
		val keys = arrayListOf<String>()
		keys.addAll(params.keys)
		keys.sortWith(NullSafeStringComparator)
		val sb = StringBuffer()
		// Sorting the keys first makes the string independent of the hash map's order, e.g.
		// appId=A&phone=P&ts=T&.
		for (key in keys) {
			sb.append(key).append("=").append(params[key]).append("&")
		}
		// The trailing "&" is replaced by the signing secret before hashing.
		sb.replace(sb.length - 1, sb.length, "YOUR_SIGN_SECRET")
		// The sign key is added after hashing, so it is not part of its own hash.
		params["sign"] = Md5Utils.md5(sb.toString())
		return params
	}

	private fun toLiveData(single: Observable<BaseApi<UserEntity>>): LiveData<SuccessEntity> {
		val result = MutableLiveData<SuccessEntity>()
		// postValue is used because these callbacks may run off the main thread.
		single.sendRequest({ data: UserEntity?, message: String? ->
			TokenManager.onLoginSuccess(data)
			result.postValue(SuccessEntity(true, message ?: "登录成功"))
		}) { _: Throwable?, message: String? ->
			TokenManager.logout()
			result.postValue(SuccessEntity(false, message ?: "登录失败"))
		}
		return result
	}

	fun loginWithSms(phoneNumber: String, smsCode: String): LiveData<SuccessEntity> {
		return toLiveData(userApi.login(LoginRequestParams(phoneNumber, smsCode)))
	}

	fun sendSmsCode(phoneNumber: String): LiveData<Boolean> {
		val result = MutableLiveData<Boolean>()
		userApi.sendSms(
				buildBaseParams(phoneNumber)
		).sendRequest({ data, _ ->
			result.postValue(data?.success ?: false)
		}, {_, _ ->
			result.postValue(false)
		})
		return result
	}

	private object NullSafeStringComparator : Comparator<String?> {
		override fun compare(str1: String?, str2: String?): Int {
			// A null first key compares equal to any key, and a null second key compares as an
			// empty string.
			return str1?.compareTo(str2 ?: "") ?: 0
		}
	}

	/**
	 * The annotations fix the body field names as loginName and verifyCode; unlike the SMS
	 * request, it carries no sign.
	 */
	data class LoginRequestParams(
			@SerializedName("loginName") val loginName: String,
			@SerializedName("verifyCode") val verifyCode: String
	) : Serializable
}
