/*
 * Helpers for picking an image from the gallery and turning images into Base64 text. uriToBase64
 * decodes the content behind a Uri into a Bitmap and passes it to bitmapToBase64, which re-encodes
 * it as JPEG before encoding it as Base64.
 */
package app.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

fun Activity.pickFromGallery(requestCode: Int = 30514) {
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "image/*"
        addCategory(Intent.CATEGORY_OPENABLE)
    }
    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
    // The picked image comes back to the activity's onActivityResult under requestCode.
    startActivityForResult(
        Intent.createChooser(intent, "Select Picture"),
        requestCode
    )
}

fun bitmapToBase64(bitmap: Bitmap): String? {
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream) // 85 is the quality
    val byteArray: ByteArray = outputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}

fun Context.uriToBase64(uri: Uri): String? {
    // If the stream cannot be opened or the image cannot be decoded, the result is null instead of
    // Base64.
    val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    return bitmap?.let { bitmapToBase64(it) }
}
