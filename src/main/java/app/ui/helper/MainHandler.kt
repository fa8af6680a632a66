/*
 * One shared Handler bound to the main looper; posted work runs on the UI thread.
 */
package app.ui.helper

import android.os.Handler
import android.os.Looper

object MainHandler : Handler(Looper.getMainLooper())
