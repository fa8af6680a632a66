/*
 * Runnable that sets SearchAllActivity's title text, in bold, to the given name when run.
 */
package com.mivaza.app.search.all

import android.widget.TextView
import app.permission.setTextWithBold
import com.mivaza.app.R

class TitleUpdater(val name: String, val activity: SearchAllActivity) : Runnable {
    override fun run() {
        activity.findViewById<TextView>(R.id.tv_titleTop).setTextWithBold(name, true)
    }
}
