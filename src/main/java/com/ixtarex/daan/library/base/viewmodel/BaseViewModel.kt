package com.ixtarex.daan.library.base.viewmodel

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.wrap.WrapState

/**
 * View model of a base screen: receives the host's lifecycle callbacks, keeps the host's intent and
 * the page state the host shows (content, loading, empty, error, dialog).
 */
open class BaseViewModel : ViewModel() {
    /** Main-thread handler for work the host defers, cleared when the view model is. */
    val handler = Handler(Looper.getMainLooper())

    /** The intent that started (or last re-delivered to) the host. */
    var intent: Intent? = null
        /**
         * Only onCreate and onNewIntent set it, and each replaces the last.
         */
        private set

    val changeState = MutableLiveData<WrapState>()

    /**
     * Returns changeState itself, not a copy.
     */
    fun getPageState(): MutableLiveData<WrapState> = changeState

    open fun onCreate(savedInstanceState: Bundle?, intent: Intent?) {
        this.intent = intent
    }

    open fun onNewIntent(intent: Intent?) {
        this.intent = intent
    }

    /**
     * The hooks below do nothing by default; override only the ones needed.
     */
    open fun delayInit(savedInstanceState: Bundle?) {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onCreateView() {}

    open fun onViewCreated() {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onDestroyView() {}

    open fun onDestroy() {}

    override fun onCleared() {
        // Drops every pending post, so none runs after clearing. Overrides must call super.
        handler.removeCallbacksAndMessages(null)
    }
}
