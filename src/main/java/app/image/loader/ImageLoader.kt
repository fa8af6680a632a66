package app.image.loader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's image loader: hands on to Glide.
 */
object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)
}
