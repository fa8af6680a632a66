/*
 * Encrypts and decrypts UTF-8 text with RSA and PKCS#1 padding, and carries ciphertext and keys as
 * unwrapped Base64 strings. Each of the four cipher methods builds its own Cipher, picks a mode
 * and a key, and converts the string to or from bytes around a single doFinal call, so each
 * message must fit in one RSA block. Text encrypted with one key of a pair is read back with the
 * other, for example encryptWithPublicKey output by decryptWithPrivateKey. Keys come from
 * generateKeyPair or from Base64-encoded PKCS#8 private and X.509 public key bytes.
 */
package crypto.cipher

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA加密
 */
object RsaCipher {

    private const val CHARSET_NAME = "UTF-8"
    private const val ALGORITHM = "RSA"
    /**
     * With PKCS#1 padding a block holds at most the key size in bytes minus 11, so a 1024-bit key
     * (128 bytes) accepts at most 117 bytes of UTF-8 message; longer input makes doFinal throw.
     */
    private const val TRANSFORMATION = "RSA/None/PKCS1Padding"

    // 公钥
    const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2RcMZAQerQVDpA3ya2seLew9Y\n0ThyxVkdvwMMzejmjTxiAEaWk8JtBax0UQQw4NAyvDU5ZIjPsbGGVjiTqJlXDW4r\nhr0oDloZlnEfiIH72v22TrUh97eM6sX1MafewJvd/WxOMjMSLUoRok9zIp7HvlcE\niN+nfno2um6ltLhYEwIDAQAB\n"

    /**
     * Modulus size for generateKeyPair; ciphertext length equals the modulus, 128 bytes, which
     * Base64 encodes to 172 characters.
     */
    private const val KEY_SIZE = 1024

    @Throws(GeneralSecurityException::class)
    fun decryptWithPrivateKey(base64EncodedCipherText: String, privateKey: PrivateKey): String {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            // The Base64 input must decode to exactly one ciphertext block of the key's size;
            // malformed Base64 throws IllegalArgumentException rather than a security exception.
            return String(cipher.doFinal(
                Base64.decode(base64EncodedCipherText, Base64.NO_WRAP)), Charset.forName(CHARSET_NAME))
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    fun decryptWithPublicKey(base64EncodedCipherText: String, publicKey: PublicKey): String {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // Decrypting with the public key reverses encryptWithPrivateKey.
            cipher.init(Cipher.DECRYPT_MODE, publicKey)
            return String(cipher.doFinal(
                Base64.decode(base64EncodedCipherText, Base64.NO_WRAP)), Charset.forName(CHARSET_NAME))
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    fun encryptWithPrivateKey(message: String, privateKey: PrivateKey): String {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // Pairs with decryptWithPublicKey, so any holder of the matching public key can read
            // the result.
            cipher.init(Cipher.ENCRYPT_MODE, privateKey)
            return Base64.encodeToString(cipher.doFinal(
                message.toByteArray(Charset.forName(CHARSET_NAME))), Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    fun encryptWithPublicKey(message: String, publicKey: PublicKey): String {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // With a public key the padding is random, so the same message gives different
            // ciphertext on each call; compare plaintexts, not ciphertexts.
            return Base64.encodeToString(cipher.doFinal(
                message.toByteArray(Charset.forName(CHARSET_NAME))), Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun generateKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance(ALGORITHM)
        generator.initialize(KEY_SIZE)
        // Each call makes a new pair, and this object keeps no reference to it.
        return generator.genKeyPair()
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun privateKeyFromBase64(base64EncodedKey: String): PrivateKey {
        // Expects the DER bytes of a PKCS#8 private key, as returned by PrivateKey.encoded, in
        // Base64 without line breaks.
        return KeyFactory.getInstance(ALGORITHM).generatePrivate(
                PKCS8EncodedKeySpec(Base64.decode(base64EncodedKey, Base64.NO_WRAP)))
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun publicKeyFromBase64(base64EncodedKey: String): PublicKey {
        // Expects the DER bytes of an X.509 public key, as returned by PublicKey.encoded, in
        // Base64 without line breaks.
        return KeyFactory.getInstance(ALGORITHM).generatePublic(
                X509EncodedKeySpec(Base64.decode(base64EncodedKey, Base64.NO_WRAP)))
    }

}
