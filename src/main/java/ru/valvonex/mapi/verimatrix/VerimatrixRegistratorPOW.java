/*
 * Tries nonces from zero upward, hashing the seed text followed by the nonce in decimal. It keeps
 * the first count nonces whose hash has at least size leading zero bits, and leadingZeroBits does
 * the counting.
 */
package ru.valvonex.mapi.verimatrix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.valvonex.models.user.VerimatrixChallenge;

/**
 * Solves the proof-of-work challenge of the Verimatrix registration: finds count nonces whose
 * SHA-256 over seed and nonce starts with size zero bits.
 */
public final class VerimatrixRegistratorPOW {

    private VerimatrixRegistratorPOW() {
    }

    /**
     * The nonces, comma-separated.
     */
    public static String solve(VerimatrixChallenge challenge) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        final StringBuilder result = new StringBuilder();
        int found = 0;
        // The loop has no upper bound on nonce; when count is zero or less it is never entered and
        // the result is empty.
        for (long nonce = 0; found < challenge.count; nonce++) {
            final byte[] hash = digest.digest((challenge.seed + nonce).getBytes(StandardCharsets.UTF_8));
            if (leadingZeroBits(hash) >= challenge.size) {
                if (found++ > 0) result.append(',');
                result.append(nonce);
            }
        }
        return result.toString();
    }

    private static int leadingZeroBits(byte[] hash) {
        int bits = 0;
        for (byte b : hash) {
            if (b == 0) {
                bits += 8;
                continue;
            }
            // Example: byte 0x0F gives numberOfLeadingZeros(15) = 28, minus the 24 high bits of
            // the int, so 4 more bits. The 0xff mask keeps a negative byte from giving a negative
            // count.
            return bits + Integer.numberOfLeadingZeros(b & 0xff) - 24;
        }
        return bits;
    }
}
