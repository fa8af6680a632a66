package app.home.tab

import android.content.res.Resources

@Deprecated("Use dp instead.")
inline val Int.dp
    inline get() = (this * Resources.getSystem().displayMetrics.density).toInt()

@Deprecated("Use dp instead.")
inline val Float.dp
    inline get() = this * Resources.getSystem().displayMetrics.density
