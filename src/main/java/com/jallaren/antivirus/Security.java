/*
 * Encrypts and decrypts payload byte arrays with one shared routine: ecrypt writes a fresh random
 * header in front of the body, and decrypt reads that header back and runs the same xor, which
 * restores the bytes because XOR with an equal keystream cancels out. The only shared state is the
 * static SecureRandom, and each xor call gets its own digest.
 */
package com.jallaren.antivirus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The payload scheme the app shares with its servers: a 16-byte random header, then the body
 * XORed with a keystream of SHA-1 blocks of (header, block counter). decrypt reverses ecrypt; an
 * input of 16 bytes or less holds no body.
 */
public class Security {
    private static final int HEADER_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] ecrypt(byte[] plain) {
        if (plain == null) {
            // A null input is treated as empty, so the result is just the 16 random header bytes.
            plain = new byte[0];
        }
        byte[] out = new byte[HEADER_LENGTH + plain.length];
        byte[] header = new byte[HEADER_LENGTH];
        RANDOM.nextBytes(header);
        System.arraycopy(header, 0, out, 0, HEADER_LENGTH);
        xor(header, plain, 0, out, HEADER_LENGTH, plain.length);
        return out;
    }

    public static byte[] decrypt(byte[] data) {
        // Null, header-only and shorter inputs give an empty array instead of an exception.
        if (data == null || data.length <= HEADER_LENGTH) {
            return new byte[0];
        }
        byte[] header = new byte[HEADER_LENGTH];
        System.arraycopy(data, 0, header, 0, HEADER_LENGTH);
        byte[] out = new byte[data.length - HEADER_LENGTH];
        xor(header, data, HEADER_LENGTH, out, 0, out.length);
        return out;
    }

    private static void xor(byte[] header, byte[] in, int inOffset, byte[] out, int outOffset,
            int length) {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown as an unchecked one when SHA-1 is not available.
            throw new IllegalStateException(e);
        }
        byte[] block = null;
        for (int i = 0; i < length; i++) {
            // 20 is the SHA-1 digest length, so a new keystream block starts every 20 bytes. For
            // example, byte 45 uses block 2 (45 / 20) at position 5 (45 % 20).
            int pos = i % 20;
            if (pos == 0) {
                int counter = i / 20;
                sha1.update(header);
                // The counter is hashed as four big-endian bytes after the header. digest() resets
                // the digest, so each block covers only the header and its own counter.
                sha1.update(new byte[] {(byte) (counter >>> 24), (byte) (counter >>> 16),
                        (byte) (counter >>> 8), (byte) counter});
                block = sha1.digest();
            }
            // block is never null here, because index 0 always has pos 0 and computes the first
            // block.
            out[outOffset + i] = (byte) (in[inOffset + i] ^ block[pos]);
        }
    }
}
