/*
 * Draws a Code 128 barcode of the number given to setNumber, scaled to the view's current width
 * and height.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import barcodeutil.BarcodeImageEncoder;

public class RPCSDKBarcodeView extends View {

    private String number;

    public RPCSDKBarcodeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is encoded again on every draw. When the encoder returns null, the view stays
        // blank.
        final Bitmap bmp = BarcodeImageEncoder.encodeCode128(number, getWidth(), getHeight());
        if (bmp != null) {
            canvas.drawBitmap(bmp, 0f, 0f, null);
        }
    }

    public void setNumber(final String number) {
        this.number = number;
        // invalidate redraws the view with the new number, and requestLayout lets the parent
        // measure it again.
        invalidate();
        requestLayout();
    }
}
