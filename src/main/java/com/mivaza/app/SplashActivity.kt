/*
 * The launcher starts MainActivity and then finishes itself, so it never sets a layout and does
 * not stay on the back stack.
 */
package com.mivaza.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivaza.app.main.MainActivity

/**
 * The launcher: opens the main screen and closes.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
