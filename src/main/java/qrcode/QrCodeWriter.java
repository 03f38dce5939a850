/*
 * Implements ZXing's Writer for QR codes only. encode checks the arguments, takes the
 * error-correction level (default L) and margin in modules (default 4) from the hints, builds the
 * symbol with ZXing's Encoder and hands it to renderMatrix. renderMatrix scales each module to a
 * square block of whole pixels and centres the symbol in an output at least as large as the symbol
 * plus margin.
 */
package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {

    /**
     * Padding counts modules per side; it only lowers the scale factor and the minimum output
     * size, and the space it reserves is left unset like the rest of the background.
     */
    private static BitMatrix renderMatrix(QRCode code, int outWidth, int outHeight, int padding) {
        ByteMatrix input = code.getMatrix();
        if (input == null) throw new IllegalStateException();
        int inRealWidth = input.getWidth();
        int inRealHeight = input.getHeight();
        int inWidth = inRealWidth + (padding * 2);
        int inHeight = inRealHeight + (padding * 2);
        // Requests smaller than symbol plus margin are enlarged: a width of 0 gives
        // realOutputWidth = inWidth, multiple 1 and leftPadding equal to the margin.
        int realOutputWidth = Math.max(outWidth, inWidth);
        int realOutputHeight = Math.max(outHeight, inHeight);
        // Largest whole-number module size that fits, centred in the output
        int multiple = Math.min(realOutputWidth / inWidth, realOutputHeight / inHeight);
        // A 21×21 symbol with margin 4 gives inWidth 29; for a 100×100 request multiple = 3, the
        // symbol covers 63 pixels and leftPadding = (100 − 63) / 2 = 18.
        int leftPadding = (realOutputWidth - (inRealWidth * multiple)) / 2;
        int topPadding = (realOutputHeight - (inRealHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(realOutputWidth, realOutputHeight);
        int inputY = 0;
        int outputY = topPadding;
        int inputX;
        int outputX;
        while (inputY < inRealHeight) {
            inputX = 0;
            outputX = leftPadding;
            while (inputX < inRealWidth) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            outputY += multiple;
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        int margin = 4;
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        } else {
            ErrorCorrectionLevel currentErrorCorrectionLevel = ErrorCorrectionLevel.L;
            if (hints != null) {
                // Hint values are cast directly, so a value of the wrong type throws
                // ClassCastException.
                ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
                if (requestedECLevel != null) {
                    currentErrorCorrectionLevel = requestedECLevel;
                }
                Integer requestedMargin = (Integer) hints.get(EncodeHintType.MARGIN);
                if (requestedMargin != null) {
                    margin = requestedMargin.intValue();
                }
            }
            // The hints also reach Encoder.encode, which reads its own entries such as the
            // character set.
            return renderMatrix(Encoder.encode(contents, currentErrorCorrectionLevel, hints), width, height, margin);
        }
    }
}
