/*
 * Encrypts strings with AES into uppercase hex and decrypts such hex back to text, both with the
 * key from createKey. encrypt goes from text to UTF-8 bytes to cipher to toHex, and decrypt
 * reverses this through fromHex. generateToken builds a random, timestamped string and passes it
 * through encrypt. Failures are printed and come back as a null result instead of an exception.
 */
package app.crypto;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class CryptoUtil
{

    /**
     * AES解密
     *
     * @param content
     *            密文
     */
    public static String decrypt(String content)
    {
        String decryptedStr = null;

        // Any failure in cipher setup, hex parsing or decryption is printed below and leaves the
        // result null.
        try
        {
            // 利用自定义的key值获取密钥
            SecretKeySpec key = createKey();

            // 根据指定的算法获取Cipher对象
            Cipher cipher = Cipher.getInstance("AES");

            // 解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);

            // 将加密字符串转成byte数组后，执行解密操作
            byte[] byteContent = fromHex(content);
            // fromHex returns null for an empty string, so empty input decrypts to null; null
            // input throws inside fromHex and is caught, also giving null.
            if (byteContent != null)
            {
                byte[] byteResult = cipher.doFinal(byteContent);

                // 解密操作后再转回字符串
                decryptedStr = new String(byteResult, "UTF-8");
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return decryptedStr;
    }

    /**
     * Builds the 16-byte AES key used by both encrypt and decrypt, so decrypt can only invert
     * output made by encrypt with this same key.
     */
    public static SecretKeySpec createKey()
    {
        // placeholder key
        byte[] bs = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        return new SecretKeySpec(bs, "AES");
    }

    /**
     * AES加密
     *
     * @param content
     *            明文
     */
    public static String encrypt(String content)
    {
        String encryptedStr = null;

        try
        {
            // 利用自定义的key值获取密钥
            SecretKeySpec key = createKey();

            // 根据指定的算法获取Cipher对象
            Cipher cipher = Cipher.getInstance("AES");

            // 将加密字符串转成byte数组
            byte[] byteKey = content.getBytes("UTF-8");

            // 加密模式
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // 执行加密操作
            byte[] byteResult = cipher.doFinal(byteKey);

            // 加密后的内容转成16进制字符串
            encryptedStr = toHex(byteResult);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return encryptedStr;
    }

    /**
     * Joins ten random letters, the current time in milliseconds and data with hyphens, then
     * encrypts the result, e.g. "aBcDeFgHiJ-<millis>-user" becomes one uppercase hex string.
     */
    public static String generateToken(String data)
    {
        Long capTimestamp = System.currentTimeMillis();

        // Null or empty data is replaced with "unknown" so the last part is never blank.
        if (TextUtils.isEmpty(data))
        {
            data = "unknown";
        }

        Random r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++)
        {

            // Each character is an uppercase letter (65 to 90) or a lowercase letter (97 to 122),
            // chosen with even odds.
            if (r.nextBoolean())
            {
                sb.append((char) (65 + r.nextInt(26)));
            }
            else
            {
                sb.append((char) (97 + r.nextInt(26)));

            }

        }

        sb.append("-");
        sb.append(capTimestamp);
        sb.append("-");
        sb.append(data);

        return CryptoUtil.encrypt(sb.toString());
    }

    /**
     * byte数组转成16进制字符串
     */
    public static String toHex(byte[] buf)
    {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < buf.length; i++)
        {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" instead of the sign-extended "ffffffff".
            int intTmp = buf[i] & 0xFF;
            String str = Integer.toHexString(intTmp);

            // Single-digit values such as 10 ("a") get a leading zero so every byte takes exactly
            // two characters, which fromHex relies on when it reads pairs.
            if (str.length() == 1)
            {
                str = "0" + str;
            }

            result.append(str.toUpperCase());
        }

        return result.toString();
    }

    /**
     * 16进制转成byte数组
     */
    public static byte[] fromHex(String hexString)
    {
        // Empty input returns null, which decrypt treats as nothing to decrypt.
        if (hexString.length() < 1)
        {
            return null;
        }

        byte[] buf = new byte[hexString.length() / 2];

        // Reads two characters per byte as high digit times 16 plus low digit, e.g. "0A" gives 10
        // and "FF" gives 255, stored as byte -1; a non-hex character makes parseInt throw, and an
        // odd trailing character is not read.
        for (int i = 0; i < hexString.length() / 2; i++)
        {
            // 将每2位16进制整数组装成一个字节
            buf[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) * 16 + Integer
                    .parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
        }

        return buf;
    }

}
