package com.mivaza.app.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Takes a photo with the device's camera app and hands it back to the caller as "CAMERA_URI", the
 * URI of a JPEG file; the caller gets RESULT_CANCELED when no photo was taken.
 */
class CameraActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers match this code in onActivityResult.
         */
        const val REQUEST_CODE = 50
        private const val CAPTURE = 1

        fun from(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CameraActivity::class.java), REQUEST_CODE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is skipped on recreation, so the camera app is not opened twice.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no output URI given, the camera app returns only a small bitmap under "data".
        val photo = data?.extras?.get("data") as? Bitmap
        if (requestCode == CAPTURE && resultCode == Activity.RESULT_OK && photo != null) {
            // The time-stamped name gives each photo its own file in the cache dir.
            val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            // The photo is saved as a JPEG at quality 90; use closes the stream even if compress
            // throws.
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("CAMERA_URI", Uri.fromFile(file).toString()))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        // The activity finishes in every case, also for any other requestCode.
        finish()
    }
}
