/*
 * Builds a byte payload from an app id, device id, IMSI and mode, then passes it with the aes
 * bytes and the mode to the ByteTransform that ByteTransformFactory creates for the constructor's
 * transformation string.
 */
package app.crypto;

import codec.Utf8Encoder;
import util.ByteUtils;
import util.CharsetUtils;

public class SignedPayloadBuilder {

    private ByteTransform cipher;

    private Utf8Encoder textEncoder = new Utf8Encoder();

    public SignedPayloadBuilder(String transformation) {
        cipher = ByteTransformFactory.create(transformation);
    }

    byte[] encodeText(String value) {
        return prefixLength(textEncoder.encode(value));
    }

    public byte[] buildPayload(
        byte[] aes, int mode,
        String appId, String deviceId, String imsi) {

        // Each string field is length-prefixed so the parts can be split again. appId is converted
        // with CharsetUtils, and deviceId and imsi go through the Utf8Encoder. The mode bytes and
        // an empty trailer follow.
        var payload = ByteUtils.concat(
            prefixLength(CharsetUtils.toBytes(appId)),
            encodeText(deviceId),
            encodeText(imsi),
            ByteUtils.intToBytes(mode),
            ByteUtils.EMPTY_BYTES
        );

        return cipher.transform(
            aes,
            mode,
            payload
        );
    }

    // Prepends the length of the data; null is treated as EMPTY_BYTES.
    byte[] prefixLength(byte[] input) {
        if (input == null) {
            input = ByteUtils.EMPTY_BYTES;
        }
        return ByteUtils.concat(ByteUtils.intToBytes(input.length), input);
    }

}
