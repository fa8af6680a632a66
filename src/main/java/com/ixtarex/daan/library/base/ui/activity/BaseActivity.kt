/*
 * Base activity that inflates a shared layout, lets the subclass build its views, and forwards
 * lifecycle callbacks to a lazily created ViewModel of the class the subclass names. Deferred
 * setup runs through a Runnable posted on the ViewModel's handler during onCreate. A saved-state
 * flag, set in onSaveInstanceState and onStop and cleared in onCreate, onStart and onResume, makes
 * back and key presses be ignored.
 */
package com.ixtarex.daan.library.base.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

abstract class BaseActivity<V : BaseViewModel> : AppCompatActivity() {
    var TAG: String = javaClass.simpleName
    private var mStateSaved = false
    /**
     * ViewModelProvider(this) scopes the instance to this activity; the lazy delegate creates it
     * on first access.
     */
    private val mViewModel: V by lazy { ViewModelProvider(this).get(getViewModelClazz()) }
    val viewModel: V

        get() = mViewModel
    abstract fun getViewModelClazz(): Class<V>

    abstract fun initView()
    private lateinit var delayRunnable: DelayInitRunnable

    /**
     * Checks isDestroyed because the queued run may come after the activity has finished;
     * onDestroy also removes it.
     */
    inner class DelayInitRunnable(val savedState: Bundle?) : Runnable {
        override fun run() {
            if (!this@BaseActivity.isDestroyed) {
                this@BaseActivity.delayInit(this.savedState)
            }
        }
    }

    /**
     * 在onCreate中通过Handler延迟执行
     */
    open fun delayInit(savedInstanceState: Bundle?) {
        viewModel.delayInit(savedInstanceState)
    }

    abstract fun getContentId(): Int

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mViewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back presses are dropped while state is saved, for example after onStop until the next
        // onStart.
        if (!mStateSaved) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.library_base_activity_layout)
        initView()
        // Must be assigned before onDestroy reads it to cancel the pending post; queuing means
        // delayInit runs later rather than inside onCreate.
        delayRunnable = DelayInitRunnable(savedInstanceState)
        viewModel.handler.post(delayRunnable)
        mViewModel.onCreate(savedInstanceState, intent)
        mStateSaved = false
    }

    override fun onDestroy() {
        viewModel.handler.removeCallbacks(delayRunnable)
        mViewModel.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key so no default handling runs while state is saved.
        return if (mStateSaved) true else super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        mViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.onResume()
        mStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is only set on API level 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mStateSaved = true
        }
        mViewModel.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mViewModel.onStart()
        mStateSaved = false
    }

    override fun onStop() {
        super.onStop()
        mViewModel.onStop()
        mStateSaved = true
    }
}
