/*
 * Shows messages through one shared Toast whose custom view is inflated from the application
 * context on first use. Each show call rewrites that view's icon and text and resets gravity and
 * duration. On API 24–25 it also wraps the toast's internal handler by reflection, so exceptions
 * thrown during dispatch are logged rather than propagated. The reflected fields are looked up
 * once, when ToastHook is first used.
 */
package app.ui.feedback

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.ixtarex.daan.library.base.CoreApplication
import com.ixtarex.daan.library.base.R
import java.lang.reflect.Field

/**
 * Toast显示相关封装
 */
object ToastHelper {

    /**
     * Built on first access and reused for the process; every later show rewrites this same view.
     */
    private val toastLazy by lazy {
        val toast = Toast(CoreApplication.getContext())
        toast.view = LayoutInflater.from(CoreApplication.getContext()).inflate(R.layout.default_toast_tip, null, false)
        toast
    }

    private val toast : Toast
        get () = toastLazy


    /**
     * Resolves resIdMsg through the application context, then defers to show.
     */
    fun showResource( @DrawableRes resId: Int = 0, resIdMsg: Int) {
        val msg = CoreApplication.getContext().getString(resIdMsg)
        show(resId, msg)
    }


    @SuppressLint("ShowToast")
     fun show(@DrawableRes icon: Int = 0, msg: String? = null) {
        if (msg.isNullOrEmpty()) return

        val toastView = toast.view

        if (toastView == null) {
            return
        }
        // Only a positive resource id shows the icon; 0 or any non-positive value sets the
        // ImageView to GONE.
        if (icon > 0) {
            toastView.findViewById<ImageView>(R.id.default_toast_iv).visibility = View.VISIBLE
            toastView.findViewById<ImageView>(R.id.default_toast_iv).setImageResource(icon)
        } else {
            toastView.findViewById<ImageView>(R.id.default_toast_iv).visibility = View.GONE
        }
        toastView.findViewById<TextView>(R.id.default_toast_message).text = msg
        // Set on every show because the view is shared; 150 dp is converted with the view's own
        // density.
        toastView.minimumWidth = DensityUtils.dpToPx(toastView.context, 150f)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        // 解决Android7.1 toast崩溃的错误
        if (Build.VERSION.SDK_INT in 24..25) {
            ToastHook.hookToast(toast)
        }
        toast.show()
    }


    /**
     * Delegates handleMessage to the original handler and wraps dispatch in a try/catch; a null
     * target turns every message into a no-op.
     */
    class HookedHandler(private val target: Handler?) : Handler() {
        override fun handleMessage(msg: Message) {
            target?.handleMessage(msg)
        }

        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (e: Exception) {
                // Swallowed: this is the Android 7.1 toast crash the hook exists to stop.
                LogUtils.errorWithException(LogUtils.TAG, "hook toast error...3", e)
            }
        }
    }

    private object ToastHook {
        var toastTnField: Field? = null
        var handlerField: Field? = null

        /**
         * Runs once on first use of ToastHook; lookup failures are ignored and leave the fields
         * null.
         */
        init {
            try {
                toastTnField = Toast::class.java.getDeclaredField("mTN")
                toastTnField?.isAccessible = true
                handlerField = toastTnField?.type?.getDeclaredField("mHandler")
                handlerField?.isAccessible = true
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun hookToast(toast: Toast) {
            try {
                val mTN = toastTnField?.get(toast)
                var mHandler = handlerField?.get(mTN)
                // If the lookup failed, the fields stay null and this becomes a no-op. A handler
                // already hooked by an earlier show is not wrapped again.
                if (mHandler !is HookedHandler) {
                    handlerField?.set(mTN, HookedHandler(mHandler as? Handler))
                }
            } catch (e: Exception) {
            }
        }
    }

}
