/*
 * Derives a key of keyLength bytes in the PBKDF2 manner: nextIV keys an HMAC of the named
 * algorithm and aad serves as the salt. deriveKey splits the output into MAC-sized blocks, gets
 * each one from computeBlock and concatenates them, trimming the last block to fit. One
 * initialized Mac serves every block and round, and each doFinal call resets it, so no
 * reinitialization is needed between calls.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;

import javax.crypto.Mac;

import org.jose4j.keys.HmacKey;
import org.jose4j.lang.ByteUtil;
import org.jose4j.lang.JoseException;
import org.jose4j.lang.UncheckedJoseException;
import org.jose4j.mac.MacUtil;

public class Pbkdf2KeyDeriver {

    private String provider;

    public Pbkdf2KeyDeriver(String provider) {
        this.provider = provider;
    }

    public byte[] deriveKey(byte[] nextIV, byte[] aad, int iterations, int keyLength, String algorithm) throws JoseException {
        Mac mac = MacUtil.getInitializedMac(algorithm, new HmacKey(nextIV), this.provider);
        int macLength = mac.getMacLength();
        if (((long) keyLength) > 4294967295L) {
            throw new UncheckedJoseException("derived key too long " + keyLength);
        }
        // Example: keyLength 48 with a 32-byte MAC gives blockCount 2, lastBlockIndex 1 and
        // lastBlockLength 16, while keyLength 0 gives no blocks and an empty result.
        int blockCount = (int) Math.ceil(((double) keyLength) / ((double) macLength));
        int lastBlockIndex = blockCount - 1;
        int lastBlockLength = keyLength - (macLength * lastBlockIndex);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
            // Block numbers start at 1 because they are appended to the salt in the first round.
            byte[] computeChecksum = computeBlock(aad, iterations, blockIndex + 1, mac);
            if (blockIndex == lastBlockIndex) {
                computeChecksum = ByteUtil.subArray(computeChecksum, 0, lastBlockLength);
            }
            outputStream.write(computeChecksum, 0, computeChecksum.length);
        }
        return outputStream.toByteArray();
    }

    // First round MACs the salt followed by the block index, every later round MACs the
    // previous output and XORs it into the result.
    byte[] computeBlock(byte[] aad, int iterations, int blockIndex, Mac mac) {
        byte[] nextToDecrypt = null;
        byte[] tmp = null;
        for (int round = 1; round <= iterations; round++) {
            if (round == 1) {
                tmp = mac.doFinal(ByteUtil.concat(aad, ByteUtil.getBytes(blockIndex)));
                // The first round's array becomes the running XOR result; later doFinal calls
                // return fresh arrays, so the XOR never alters tmp itself.
                nextToDecrypt = tmp;
            } else {
                tmp = mac.doFinal(tmp);
                for (int j = 0; j < tmp.length; j++) {
                    nextToDecrypt[j] = (byte) (tmp[j] ^ nextToDecrypt[j]);
                }
            }
        }
        // If iterations is below 1 the loop never runs and null is returned.
        return nextToDecrypt;
    }

}
