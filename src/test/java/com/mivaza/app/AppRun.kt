package com.mivaza.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivaza.app.base.TestKdaApplication.Companion.await
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the app with Robolectric as its host (not part of the test run; see README): the
 * manifest's launcher is started like a home screen starts it, the screen it leads to is shown
 * with content from the stand-in server, saved as target/app-screen.png, and its text printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher category makes the intent match the one a home screen sends.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.addCategory(Intent.CATEGORY_LAUNCHER)
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java), launch).setup().get()
        // The launcher starts the next screen itself; that intent is used to build it.
        val next = shadowOf(launcher).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup().get()
        val root = screen.window.decorView
        // Waits until at least two lists hold rows from the server.
        await { root.all().filterIsInstance<RecyclerView>().count { (it.adapter?.itemCount ?: 0) > 0 } >= 2 }
        // Nothing lays the window out on its own, so it is measured and placed at exactly 1080 by
        // 1920 to match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/app-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${screen.javaClass.name}, saved to ${file.absolutePath}")
        root.all().filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }.forEach { println(it.text) }
    }

    /**
     * All views in the tree, depth first, each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
}
