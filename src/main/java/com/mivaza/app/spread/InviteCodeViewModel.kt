/*
 * Each submitInvite call sets the code, and switchMap moves submitResult to a fresh
 * CodeSubmitter's result. Only the latest code's answer reaches observers.
 */
package com.mivaza.app.spread

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.remote.SuccessEntity
import app.submit.CodeSubmitter
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

/**
 * Submits invite codes; submitResult gets the server's answer to each.
 */
class InviteCodeViewModel : BaseViewModel() {
    private val submitted = MutableLiveData<String>()

    /**
     * Nothing is submitted until submitResult has an active observer.
     */
    val submitResult: LiveData<SuccessEntity> = Transformations.switchMap(submitted) { CodeSubmitter().submit(it) }

    fun submitInvite(code: String) {
        submitted.value = code
    }
}
