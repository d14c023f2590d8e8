package crypto;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher the old store's question fields and the downloaded videos are kept in: AES
 * ("AES" = AES/ECB/PKCS5Padding) with a 256-bit key made from the SHA-1 of the app's pass phrase,
 * padded to 32 bytes (the derivation VideoPlayerActivity shows). Text fields are Base64 of the
 * cipher text.
 */
public final class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();
    private static final String PASS_PHRASE = "KEY_PLACEHOLDER";
    public static final String TRANSFORMATION = "AES";

    /** The AES key; set by {@link #initialize()}. */
    public static Key key;

    private static CryptoHelper instance;

    private CryptoHelper() {
        initialize();
    }

    public static synchronized CryptoHelper getInstance() {
        if (instance == null) instance = new CryptoHelper();
        return instance;
    }

    public static synchronized void initialize() {
        if (key != null) return;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(PASS_PHRASE.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 32), "AES");
        } catch (Exception e) {
            throw new IllegalStateException("AES key unavailable", e);
        }
    }

    /** Decrypts a Base64 field; null stays null, and a value that does not decrypt gives null. */
    public String decrypt(String encrypted) {
        if (encrypted == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }
}
