/*
 * Round-trips AesCipher and RsaCipher. A params map sealed with a fresh base64 AES key decrypts to
 * JSON with the same fields. An RSA pair encrypts and decrypts in both directions, and the bundled
 * public key parses.
 */
package crypto.cipher

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CipherTest {

    @Test
    fun aesEncryptsRequestParamsThatDecryptBack() {
        val key = AesCipher.generateKeyBase64()
        // Decryption keeps value types: the page value reads back as the int 2.
        val sealed = AesCipher.encryptParams(key, hashMapOf("phone" to "13800000000", "page" to 2))
        assertNotEquals("", sealed)
        val json = JSONObject(AesCipher.decryptString(AesCipher.decodeKey(key), sealed))
        assertEquals("13800000000", json.getString("phone"))
        assertEquals(2, json.getInt("page"))
    }

    @Test
    fun rsaRoundTripsBothWays() {
        val pair = RsaCipher.generateKeyPair()
        val aesKey = AesCipher.generateKeyBase64()
        val byPublic = RsaCipher.encryptWithPublicKey(aesKey, pair.public)
        assertEquals(aesKey, RsaCipher.decryptWithPrivateKey(byPublic, pair.private))
        val byPrivate = RsaCipher.encryptWithPrivateKey("signed", pair.private)
        assertEquals("signed", RsaCipher.decryptWithPublicKey(byPrivate, pair.public))
    }

    @Test
    fun shippedPublicKeyParses() {
        // Newlines are removed from the bundled key before it is parsed.
        val key = RsaCipher.publicKeyFromBase64(RsaCipher.PUBLIC_KEY.replace("\n", ""))
        assertEquals("RSA", key.algorithm)
    }
}
