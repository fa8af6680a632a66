/*
 * Robolectric tests for the user feedback helpers: the error toast, the loading dialog,
 * CommonDialog, image loading with a placeholder, and FileLogger. Each test builds a fresh
 * AppCompatActivity through activity(). Tests that depend on background work wait for it, either
 * with await or by polling against a deadline.
 */
package app.ui.feedback

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppConstants
import app.data.remote.loadImageWebp
import app.ui.dialog.CommonDialog
import com.mivaza.app.base.TestKdaApplication.Companion.await
import com.mivaza.app.base.TestKdaApplication.Companion.server
import com.mivaza.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    /**
     * setup runs the activity to resumed, so dialogs and toasts can be shown from it.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun errorToastShowsMessageWithWarnIcon() {
        activity().showError("网络异常")
        val view = ShadowToast.getLatestToast().view!!
        assertEquals("网络异常", view.findViewById<TextView>(R.id.default_toast_message).text.toString())
        // The toast uses its own layout, with the message text and a visible warning icon.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.default_toast_iv).visibility)
    }

    @Test
    fun loadingDialogShowsAndIsBuiltAfreshForTheNextActivity() {
        val first = activity()
        first.showKCLoadingDialog()
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)
        first.dismissLoadingDialog()
        assertFalse(shown.isShowing)
        first.finish()

        activity().showKCLoadingDialog()
        // The second activity must get a new dialog rather than the one tied to the finished
        // activity.
        assertNotSame(shown, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Dismissing through LoadingDialog leaves no dialog showing after the test.
        LoadingDialog.dismiss()
    }

    @Test
    fun commonDialogButtonRunsItsCallbackThenCloses() {
        var confirmed = false
        val dialog = CommonDialog.Builder(activity()).withTitle("退出登录？")
            .setLeftButton("取消").setRightButton("确定") { confirmed = true }.build()
        dialog.show()
        (dialog as Dialog).findViewById<TextView>(R.id.dialog_right_btn_tv).performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun imageThatFailsToLoadShowsItsPlaceholder() {
        val activity = activity()
        val image = android.widget.ImageView(activity)
        activity.setContentView(android.widget.FrameLayout(activity).apply { addView(image, android.widget.FrameLayout.LayoutParams(100, 100)) })
        // Measuring and laying out gives the image a 100 by 100 size before the load starts.
        image.measure(0, 0); image.layout(0, 0, 100, 100)
        image.loadImageWebp(server.baseUrl() + "missing.png", dontAnimate = true, placeholderRes = R.drawable.icon_empty)
        // Loading a missing file must end with the placeholder resource as the image's drawable.
        await { image.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.icon_empty }
    }

    @Test
    fun fileLoggerKeepsThreeFilesAndWritesUtf8() {
        val root = Files.createTempDirectory("logs").toFile()
        AppConstants.rootDir = root.path
        val logs = File(root, "logs").apply { mkdirs() }
        val day = 24 * 3600 * 1000L
        // Writes four old files named by their millisecond timestamps, from four days ago down to
        // one day ago.
        for (daysAgo in 4 downTo 1) File(logs, (System.currentTimeMillis() - daysAgo * day).toString()).writeText("old\n")

        FileLogger.getInstance().log("启动 ok")
        val deadline = System.currentTimeMillis() + 5000
        // Logging runs in the background, so this waits up to five seconds for a file that holds
        // the new line.
        while (logs.listFiles()!!.none { runCatching { it.readText() }.getOrDefault("").contains("ok") } && System.currentTimeMillis() < deadline) Thread.sleep(20)

        // The names are millisecond timestamps of equal length, so sorting by name also sorts by
        // time.
        val files = logs.listFiles()!!.sortedBy { it.name }
        // Four old files plus the new one must come down to three, and the newest must end with
        // the line, written in UTF-8.
        assertEquals(3, files.size)
        assertTrue(files.last().readText(Charsets.UTF_8).endsWith("  启动 ok\n"))
    }
}
