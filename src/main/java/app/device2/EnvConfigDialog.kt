/*
 * Bottom sheet dialog with four environment buttons (debug, qa, sandbox and release). Each button
 * passes its name and this dialog to EnvConfig.switchEnv when tapped, and a cancel button
 * dismisses the dialog. onCreate inflates the layout and wires the buttons. show then anchors the
 * window to the bottom at full width, applies dialog_anim_style and allows closing by touching
 * outside. The back key is ignored.
 */
package app.device2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ui.feedback.getViewByResourceId
import app.ui.feedback.setFilterClickListener
import com.mivaza.app.R

class EnvConfigDialog(context: Activity) : Dialog(context, R.style.common_dialog_display_style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = context.getViewByResourceId(R.layout.dialog_env_config_layout)
        setContentView(view)
        initControl(view)
    }

    private fun initControl(view: View) {
        (view.findViewById<View>(R.id.env_config_rd) as TextView).apply {
            text = "debug"
            setFilterClickListener {
                EnvConfig.switchEnv(this@EnvConfigDialog, "debug")
            }
        }

        (view.findViewById<View>(R.id.env_config_qa) as TextView).apply {
            text = "qa"
            setFilterClickListener {
                EnvConfig.switchEnv(this@EnvConfigDialog, "qa")
            }
        }

        (view.findViewById<View>(R.id.env_config_sandbox) as TextView).apply {
            text = "sandbox"
            setFilterClickListener {
                EnvConfig.switchEnv(this@EnvConfigDialog, "sandbox")
            }
        }

        (view.findViewById<View>(R.id.env_config_release) as TextView).apply {
            text = "release"
            setFilterClickListener {
                EnvConfig.switchEnv(this@EnvConfigDialog, "release")
            }
        }

        (view.findViewById<View>(R.id.env_config_cancle) as TextView).apply {
            setFilterClickListener { dismiss() }
        }
    }

    /**
     * The window tweaks run after super.show(), so they apply to the dialog each time it is shown.
     */
    override fun show() {
        super.show()
        setCanceledOnTouchOutside(true)
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_anim_style)
            // Width is forced to MATCH_PARENT so the sheet spans the screen. The attributes object
            // is assigned back to the window so that the change takes effect.
            attributes = attributes.apply { width = WindowManager.LayoutParams.MATCH_PARENT }
        }
    }

    /**
     * 屏蔽返回键，不关闭对话框
     */
    override fun onBackPressed() {
    }
}
