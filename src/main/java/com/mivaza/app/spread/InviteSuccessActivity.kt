/*
 * Shown after an accepted invite. start passes the code as an extra, onCreate shows it in the code
 * text, and the done button only finishes the screen.
 */
package com.mivaza.app.spread

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivaza.app.R

/**
 * Shown after an invite code is accepted, with the code.
 */
class InviteSuccessActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_CODE = "code"

        fun start(activity: Activity, code: String) {
            activity.startActivity(Intent(activity, InviteSuccessActivity::class.java).putExtra(EXTRA_CODE, code))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_success_layout)
        // Starting without the extra leaves the text empty, since getStringExtra then gives null.
        findViewById<TextView>(R.id.invite_success_code_tv).text = intent.getStringExtra(EXTRA_CODE)
        findViewById<TextView>(R.id.invite_success_done_tv).setOnClickListener { finish() }
    }
}
