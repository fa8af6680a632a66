package com.mivaza.app.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.remote.SuccessEntity
import app.login.LoginRepository
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

/**
 * Login by SMS code: asks for a code for a phone, and logs in with phone and code.
 */
class LoginViewModel : BaseViewModel() {
    private val repository = LoginRepository()
    /**
     * Each new pair starts a new request, and switchMap drops the result of the previous one.
     */
    private val loginRequest = MutableLiveData<Pair<String, String>>()
    private val loginResult: LiveData<SuccessEntity> =
        Transformations.switchMap(loginRequest) { (phone, code) -> repository.loginWithSms(phone, code) }

    /** The result of each login. */
    fun getLoginResult(): LiveData<SuccessEntity> = loginResult

    fun login(phone: String, code: String) {
        // This sets value directly, so it must be called on the main thread.
        loginRequest.value = phone to code
    }

    /** True once the code is on its way to the phone. */
    fun sendSmsCode(phone: String): LiveData<Boolean> = repository.sendSmsCode(phone)
}
