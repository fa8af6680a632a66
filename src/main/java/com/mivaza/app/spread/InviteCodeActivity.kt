/*
 * Collects an invite code, requires login before submitting it, and reports page-view and click
 * events. Text edits update inviteText, the clear icon and the submit button. submitInviteCode
 * either opens login with loginRequestCode, resuming in onActivityResult on RESULT_OK, or shows a
 * loading dialog and calls viewModel.submitInvite. The submitResult observer dismisses that
 * dialog, then either opens the success screen and finishes or shows the error message. Going back
 * with a code entered asks for confirmation first.
 */
package com.mivaza.app.spread

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.account.TokenManager
import app.ui.dialog.CommonDialog
import app.ui.helper.firstNonNull
import app.ui.helper.hideKeyboard
import app.tracking.EventParams
import app.tracking.PageNameRegistry
import app.tracking.TrackEvent
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import app.ui.feedback.dismissLoadingDialog
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewVisibleOrInvisible
import app.ui.feedback.showError
import app.ui.feedback.showKCLoadingDialog
import app.ui.feedback.showSuccess
import com.mivaza.app.R
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.base.BaseAnswerActivity

class InviteCodeActivity : BaseAnswerActivity<InviteCodeViewModel>(), PageAware {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, InviteCodeActivity::class.java))
        }

        /**
         * onActivityResult matches this code to resubmit automatically once login returns
         * RESULT_OK.
         */
        const val loginRequestCode = 1000
    }
    /**
     * Built lazily once, so pageInfo() hands the same instance to every reported event.
     */
    private val pageInfoDelegate by lazy { PageInfo(PageNameRegistry.getPageName(InviteCodeActivity::class.java)) }
    override fun pageInfo(): PageInfo? = pageInfoDelegate

    override fun getViewModelClazz(): Class<InviteCodeViewModel> = InviteCodeViewModel::class.java

    override fun getContentId(): Int = R.layout.activity_invite_code_layout

    override fun isAutoObservePageLiveData(): Boolean = false

    override fun onStart() {
        super.onStart()
        // reportEnter here is paired with reportLeave in onStop, so each visible period is reported
        // once.
        TrackerReporter.reportEnter(this, TrackEvent.InvitationCodePageView)
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.InvitationCodePageView)
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        showBarView()
        setBarNewTitle("邀请码")
        findViewById<ImageView>(R.id.rootBarBackIv).setFilterClickListener {
            // A non-empty code opens a dialog whose buttons either finish or submit; the
            // dialog-show event is reported right after show().
            if (getInviteCodeStr().isNotEmpty()) {
                //证明已经开始填写了
                CommonDialog.Builder(this)
                    .withSubTitle("还未成功提交好友邀请码，此次好友邀请会失效哦～确定离开嘛？")
                    .setLeftButton("下次再说") {
                        TrackerReporter.reportEvent(pageInfo(), TrackEvent.nexttimeClick)
                        finish()
                    }
                    .setRightButton("继续提交") {
                        TrackerReporter.reportEvent(pageInfo(), TrackEvent.continueClick)
                        submitInviteCode()
                    }
                    .build()
                    .show()
                TrackerReporter.reportEvent(pageInfo(), TrackEvent.subCardShow)
            } else {
                finish()
            }
        }
        initInviteCodeEditText()
        findViewById<Button>(R.id.inviteCodeButton).setFilterClickListener {
            submitInviteCode()
        }
        // Every emission first dismisses the loading dialog shown by submitInviteCode; a null
        // value only dismisses it.
        viewModel.submitResult.observe(this) {
            this.dismissLoadingDialog()
            it?.run {
                if (this.success) {
                    // The code is read from the edit text before finish(), so a typed "AB 12" is
                    // passed as "AB12".
                    InviteSuccessActivity.start(this@InviteCodeActivity, getInviteCodeStr())
                    this@InviteCodeActivity.showSuccess(this.msg)
                    finish()
                } else {
                    this@InviteCodeActivity.showError(this.msg)
                }

            }
        }
    }

    /**
     * Raw text saved by afterTextChanged with spaces kept; getInviteStr reads it for the focus
     * listener's clear-icon check.
     */
    private var inviteText = ""
    private fun initInviteCodeEditText() {
        findViewById<EditText>(R.id.inviteCodeEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.firstNonNull("").toString()
                inviteText = text
                // The clear icon shows only while there is text and the field has focus; focus
                // changes are handled by the listener below.
                findViewById<ImageView>(R.id.inviteCodeClearIv).setViewVisibleOrInvisible(text.isNotEmpty() && findViewById<EditText>(R.id.inviteCodeEditText).hasFocus())
                checkInviteButtonState()
            }

        })
        findViewById<EditText>(R.id.inviteCodeEditText).setOnFocusChangeListener { _, hasFocus ->
            findViewById<ImageView>(R.id.inviteCodeClearIv).setViewVisibleOrInvisible(hasFocus && getInviteStr().isNotEmpty())
        }
        findViewById<ImageView>(R.id.inviteCodeClearIv).setOnClickListener {
            // Clearing the text fires afterTextChanged with an empty string, which hides the icon
            // and disables the button.
            findViewById<EditText>(R.id.inviteCodeEditText).setText(null)
        }
        addHideEditTextEvent(findViewById(R.id.inviteCodeEditText))
        // Focus is requested after the listeners are attached, so the focus listener runs for this
        // first focus.
        findViewById<EditText>(R.id.inviteCodeEditText).requestFocus()
    }

    fun checkInviteButtonState() {
        // A code made only of spaces, such as "   ", reduces to empty and keeps the button
        // disabled.
        findViewById<Button>(R.id.inviteCodeButton).isEnabled = getInviteCodeStr().isNotEmpty()
    }

    /**
     * Drops only ' ' characters and keeps other whitespace, so "A B\t" gives "AB\t".
     */
    private fun getInviteStr():String{
        val sb = StringBuilder()
        inviteText.forEach {
            if (it != ' '){
                sb.append(it)
            }
        }
        return sb.toString()
    }

    private fun submitInviteCode() {
        // When not logged in, loginState "0" is reported and submission stops here; it resumes
        // from onActivityResult after a successful login.
        if (!TokenManager.isLoggedIn()) {
            LoginActivity.start(this, loginRequestCode)
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.SubmitClick, EventParams.buildParams(loginState = "0"))
            return
        }
        TrackerReporter.reportEvent(pageInfo(), TrackEvent.SubmitClick, EventParams.buildParams(loginState = "1"))
        showKCLoadingDialog()
        viewModel.submitInvite(getInviteCodeStr())
    }

    private fun getInviteCodeStr(): String {
        // trim removes outer whitespace, then every remaining space is removed, so " ab 12 "
        // becomes "ab12".
        return findViewById<EditText>(R.id.inviteCodeEditText).text.toString().trim().replace(" ","")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            submitInviteCode()
        }
    }


    private fun addHideEditTextEvent(editText: EditText) {
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL) {
                hideKeyboard()
            }
            return@setOnEditorActionListener false
        }
    }
}
