/*
 * Login form wired to LoginViewModel. Tapping get-code reports a tracking event, rejects a blank
 * phone and observes a one-off send result. Tapping login only pushes the phone and code into the
 * view model. A separate result observer shows the message and finishes the activity on success,
 * or shows an error otherwise.
 */
package com.mivaza.app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import api.tracker.event.TrackerReporter
import app.state.viewmodel.createFragmentActivityViewModel
import app.tracking.TrackEvent
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.showError
import app.ui.feedback.showSuccess
import com.mivaza.app.R

/**
 * The login form: phone and SMS code, the get-code button and the login button. A successful login
 * closes the login screen, which hands RESULT_OK back to its caller.
 */
class LoginFragment : Fragment() {
    private val viewModel by lazy { createFragmentActivityViewModel(LoginViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.frag_login_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val phone = view.findViewById<EditText>(R.id.login_phone_et)
        val code = view.findViewById<EditText>(R.id.login_code_et)
        view.findViewById<View>(R.id.login_get_code_tv).setFilterClickListener {
            // The page info is null when the host is not a LoginActivity. The event is reported
            // before the blank check, so taps with an empty phone are counted too.
            TrackerReporter.reportEvent((activity as? LoginActivity)?.pageInfo(), TrackEvent.getverifiClick)
            if (phone.text.isBlank()) {
                requireContext().showError("请输入手机号")
                return@setFilterClickListener
            }
            // Each tap observes a new LiveData, and each of these observers stays attached until
            // the view is destroyed.
            viewModel.sendSmsCode(phone.text.toString().trim()).observe(viewLifecycleOwner) { sent ->
                if (sent) requireContext().showSuccess("验证码已发送") else requireContext().showError("验证码发送失败")
            }
        }
        view.findViewById<View>(R.id.login_button).setFilterClickListener {
            // The code is not checked here, so blank input goes to the view model as it is.
            viewModel.login(phone.text.toString().trim(), code.text.toString().trim())
        }
        viewModel.getLoginResult().observe(viewLifecycleOwner) { result ->
            if (result.success) {
                requireContext().showSuccess(result.msg)
                requireActivity().finish()
            } else {
                requireContext().showError(result.msg)
            }
        }
    }
}
