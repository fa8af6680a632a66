/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode, and carries ciphertext and keys as
 * unwrapped Base64 strings. The public string methods convert between text and bytes, then hand
 * off to the private encrypt and decrypt pair, which build a new Cipher on each call so no cipher
 * state is shared. Every call uses the same fixed IV constant, so the same key and message give
 * the same ciphertext each time. encryptParams serializes a map to JSON through one lazily built
 * Gson before encrypting it, and keys come from generateKey, generateKeyBase64 or decodeKey.
 */
package crypto.cipher

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryption, AES/CBC/PKCS#7Padding
 * 密钥长度为128，IV长度为16位
 */
object AesCipher {

    private const val CHARSET_NAME = "UTF-8"
    private const val ALGORITHM = "AES"
    /**
     * PKCS7Padding pads each message up to the next multiple of the 16-byte AES block, so a 5-byte
     * message encrypts to 16 bytes and a 16-byte message to 32.
     */
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"
    /**
     * Key length in bits for both generators; 128 bits gives a 16-byte key, which Base64 encodes
     * to 24 characters.
     */
    private const val KEY_SIZE = 128
    /**
     * CBC needs exactly 16 IV bytes, so this text must stay 16 single-byte UTF-8 characters.
     */
    private val IV = "7fbb0cf467347640".toByteArray(Charset.forName(CHARSET_NAME))

    /**
     * Built once on first use, under a lock, so concurrent first calls share one instance.
     */
    private val gsonLazy: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder = GsonBuilder()
        builder.create()
    }

    @Throws(GeneralSecurityException::class)
    private fun decrypt(key: SecretKeySpec, iv: ByteArray,
                        cipherText: ByteArray): ByteArray {
        // A Cipher holds state between init and doFinal, so each call gets its own.
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))

        // doFinal strips the padding; a wrong key or damaged ciphertext usually fails here with a
        // padding error, which is a GeneralSecurityException.
        return cipher.doFinal(cipherText)
    }

    @Throws(GeneralSecurityException::class)
    private fun encrypt(key: SecretKeySpec, iv: ByteArray,
                        message: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))

        return cipher.doFinal(message)
    }

    @Throws(GeneralSecurityException::class)
    fun decryptString(key: SecretKeySpec, base64EncodedCipherText: String): String {
        try {
            // Expects unwrapped Base64 as produced by encryptString; malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which this catch does not convert.
            val decrypted = decrypt(key,
                    IV, Base64.decode(base64EncodedCipherText, Base64.NO_WRAP))
            return String(decrypted, Charset.forName(CHARSET_NAME))
        } catch (e: UnsupportedEncodingException) {
            // Wraps the encoding error so callers only handle GeneralSecurityException.
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    fun encryptString(key: SecretKeySpec, message: String): String {
        try {
            val encrypted = encrypt(key, IV,
                    message.toByteArray(Charset.forName(CHARSET_NAME)))
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    /**
     * 对象加密
     * @param key 密钥
     * @param params
     */
    @Throws(GeneralSecurityException::class)
    fun encryptParams(key: String, params: HashMap<String, Any>): String {
        // The map becomes a JSON object, for example {"a":1}, and the key string is decoded again
        // on every call.
        val json = getGson().toJson(params)
        return encryptString(decodeKey(key), json)
    }

    /**
     * @return SecretKeySpec
     */
    @Throws(NoSuchAlgorithmException::class)
    fun generateKey(): SecretKeySpec {
        val generator = KeyGenerator.getInstance(ALGORITHM)
        generator.init(KEY_SIZE)
        val key = generator.generateKey()
        return SecretKeySpec(key.encoded, ALGORITHM)
    }

    /**
     * @return 密钥字符串
     */
    fun generateKeyBase64(): String {
        val generator = KeyGenerator.getInstance(ALGORITHM)
        generator.init(KEY_SIZE)
        val key = generator.generateKey()
        return Base64.encodeToString(key.encoded, Base64.NO_WRAP)
    }

    /**
     * @param base64EncodedKey 密钥字符串
     * @return SecretKeySpec
     */
    fun decodeKey(base64EncodedKey: String): SecretKeySpec {
        // No length check here; a key that does not decode to 16, 24 or 32 bytes fails only later,
        // when Cipher.init rejects it.
        return SecretKeySpec(Base64.decode(base64EncodedKey, Base64.NO_WRAP), ALGORITHM)
    }

    private fun getGson(): Gson {
        return gsonLazy
    }

}
