/*
 * Renders a string as a black-and-white Code 128 bitmap: encodeCode128 calls encodeToBitmap, which
 * adds a UTF-8 character-set hint only when charsetFor finds a character above 255, asks ZXing's
 * MultiFormatWriter for a margin-free bit matrix and copies it pixel for pixel into an ARGB_8888
 * bitmap.
 */
package barcodeutil;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

public class BarcodeImageEncoder {

    /**
     * Null contents and input the writer rejects with IllegalArgumentException both yield null; a
     * WriterException propagates to encodeCode128, which turns it into null as well.
     */
    private static Bitmap encodeToBitmap(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        Bitmap bitmap = null;
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap(EncodeHintType.class);
        String encoding = charsetFor(contents);
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        // A zero margin leaves no quiet zone around the bars in the matrix.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException e) {
            return bitmap;
        }
        int matrixWidth = result.getWidth();
        int matrixHeight = result.getHeight();
        // Row-major layout: pixel (x, y) sits at y * matrixWidth + x, so in a 200-wide matrix (5,
        // 2) is index 405, and setPixels reads it back with stride matrixWidth.
        int[] pixels = new int[(matrixWidth * matrixHeight)];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                // Opaque black for set modules, opaque white otherwise
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    public static Bitmap encodeCode128(String contents, int width, int height) {
        try {
            return encodeToBitmap(contents, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * For example "café" gets no hint because é is 233, while any CJK character exceeds 255 and
     * selects UTF-8.
     */
    private static String charsetFor(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }
}
