package app.time

import java.security.MessageDigest

/**
 * Always 32 characters, since each byte gives two digits with any leading zero kept.
 */
object Md5Utils {
    /** Lower-case hex MD5 of text's UTF-8 bytes. */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
