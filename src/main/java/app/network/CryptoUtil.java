package app.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over Base64 text. The cipher key is the SHA-256 digest of the key text and the IV the MD5
 * digest of the iv text, so any text serves as either.
 */
public final class CryptoUtil {
    public static byte[] decrypt(String data, String key, String iv) throws GeneralSecurityException {
        // A wrong key, a wrong IV or corrupted data usually fails the padding check with
        // BadPaddingException.
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
    }

    public static String encrypt(byte[] data, String key, String iv) throws GeneralSecurityException {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data), Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes, so the cipher is AES-256.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // MD5 gives 16 bytes, the block size that AES/CBC needs for its IV.
        byte[] ivBytes = MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
