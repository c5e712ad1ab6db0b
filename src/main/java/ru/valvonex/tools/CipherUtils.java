package ru.valvonex.tools;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

/**
 * Keys for encrypting downloaded files with AES.
 */
public final class CipherUtils {

    private static final int KEY_BITS = 128;
    private static final int IV_BYTES = 16;

    private CipherUtils() {
    }

    /**
     * A new random AES key; the seed is mixed into the random source.
     */
    public static byte[] generateSecretKey(String seed) {
        try {
            final SecureRandom random = new SecureRandom();
            random.setSeed(seed.getBytes(StandardCharsets.UTF_8));
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(KEY_BITS, random);
            return generator.generateKey().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] generateIvKey() {
        final byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        return iv;
    }
}
