/*
 * Shows a centered modal configured through a Builder: the caller sets text, icon and callbacks,
 * calls build(), then show(). onCreate reads the Builder once to fill the layout, hiding the
 * title, subtitle and each button whose text is null or empty. The button listeners read their
 * callback from the same Builder when clicked, run it, then dismiss.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.remote.loadImageWebp
import app.ui.feedback.DensityUtils
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewVisible
import app.ui.feedback.setViewVisibleOrGone
import com.mivaza.app.R

class CommonDialog : Dialog {
    /**
     * Set by the only constructor; if it were null, onCreate would leave the whole layout unbound.
     */
    private var builder: Builder? = null

    /**
     * Private, so instances come only from Builder.build().
     */
    private constructor(activity: Activity, builder: Builder) : super(
        activity, R.style.common_dialog_display_style
    ) {
        this.builder = builder

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_chooser_layout)
        builder?.run {
            // 设置触碰是否可以dismiss对话框
            setCanceledOnTouchOutside(this.cancelable)
            // 展示图标和消息
            if (this.iconRes > 0 || !this.message.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.dialog_close_iv).setViewVisible()
                // Tapping close or the image dismisses without running either callback.
                findViewById<ImageView>(R.id.dialog_close_iv).setFilterClickListener {
                    dismiss()
                }
                findViewById<ImageView>(R.id.dialog_res_iv).setViewVisible()
                if (this.message.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.dialog_res_iv).setImageResource(this.iconRes)
                } else {
                    findViewById<ImageView>(R.id.dialog_res_iv).loadImageWebp(this.message)
                }
                findViewById<ImageView>(R.id.dialog_res_iv).setFilterClickListener {
                    dismiss()
                }
            }
            // 展示title
            findViewById<TextView>(R.id.dialog_title_tv).setViewVisibleOrGone(!this.title.isNullOrEmpty())
            findViewById<TextView>(R.id.dialog_title_tv).text = this.title ?: ""
            // 展示sub title
            findViewById<TextView>(R.id.dialog_sub_title_tv).setViewVisibleOrGone(!this.subTitle.isNullOrEmpty())
            findViewById<TextView>(R.id.dialog_sub_title_tv).text = this.subTitle ?: ""
            // 展示btn
            findViewById<TextView>(R.id.dialog_left_btn_tv).setViewVisibleOrGone(!this.leftButtonText.isNullOrEmpty())
            findViewById<TextView>(R.id.dialog_left_btn_tv).text = this.leftButtonText ?: ""
            // Attached even when the button is gone; a gone view takes no clicks.
            findViewById<TextView>(R.id.dialog_left_btn_tv).setOnClickListener(
                LeftButtonListener(this, this@CommonDialog)
            )
            findViewById<TextView>(R.id.dialog_right_btn_tv).setViewVisibleOrGone(!this.rightButtonText.isNullOrEmpty())
            findViewById<TextView>(R.id.dialog_right_btn_tv).text = this.rightButtonText ?: ""
            findViewById<TextView>(R.id.dialog_right_btn_tv).setOnClickListener(
                RightButtonListener(this, this@CommonDialog)
            )
        }

    }

    override fun show() {
        super.show()
        // Reapplied on every show(), so the fixed 300dp width holds each time the dialog
        // reappears.
        window!!.run {
            setGravity(Gravity.CENTER)
            val params = attributes
            // 宽度固定为300dp
            params.width = DensityUtils.dpToPx(context, 300F)
            attributes = params
        }
    }

    /**
     * Fields are public vars, so they can also be set directly; each with/set method returns this
     * for chaining.
     */
    class Builder(private val context: Activity) {
        var title: String? = null
        var subTitle: String? = null
        var message: String? = null
        var leftButtonText: String? = null
        var rightButtonText: String? = null
        var iconRes: Int = -1
        /**
         * Only feeds setCanceledOnTouchOutside; back-key cancelling is not changed by this code.
         */
        var cancelable: Boolean = true
        var leftCallback: (() -> Unit)? = null
        var rightCallback: (() -> Unit)? = null

        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun withSubTitle(subTitle: String): Builder {
            this.subTitle = subTitle
            return this
        }

        /**
         * With a null callback the button only dismisses.
         */
        fun setLeftButton(str: String, leftCallback: (() -> Unit)? = null): Builder {
            this.leftButtonText = str
            this.leftCallback = leftCallback
            return this
        }

        fun setRightButton(str: String, rightCallback: (() -> Unit)? = null): Builder {
            this.rightButtonText = str
            this.rightCallback = rightCallback
            return this
        }

        /**
         * Calling withIcon() with no arguments selects the local drawable, because message stays
         * null.
         */
        fun withIcon(iconRes: Int = R.drawable.picture, icon: String? = null): Builder {
            this.iconRes = iconRes
            this.message = icon
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * The dialog keeps this Builder: text changes after the first show are not rebound, but
         * callback changes are seen on click.
         */
        fun build(): CommonDialog {
            return CommonDialog(context, this)
        }
    }

    class LeftButtonListener(private val builder: Builder, private val dialog: CommonDialog) :
        View.OnClickListener {
        /**
         * The callback runs before dismiss; if it throws, the dialog stays open.
         */
        override fun onClick(v: View?) {
            builder.run {
                leftCallback?.invoke()
                dialog.dismiss()
            }
        }

    }

    class RightButtonListener(private val builder: Builder, private val dialog: CommonDialog) :
        View.OnClickListener {
        /**
         * Same order as the left button: callback first, then dismiss.
         */
        override fun onClick(v: View?) {
            builder.run {
                rightCallback?.invoke()
                dialog.dismiss()
            }
        }

    }
}
