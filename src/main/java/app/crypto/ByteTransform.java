/*
 * Declares one byte-array operation that takes a mode and a second byte array.
 */
package app.crypto;

public interface ByteTransform {

    byte[] transform(byte[] data, int mode, byte[] next);

}
