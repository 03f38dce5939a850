/*
 * View that fills a white triangle across its whole bounds. The direction attribute, read once
 * from XML, picks the shape: 0 points down, and any other value points up.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RPCSDKTriangleView extends View {

    private final Paint paint;
    private final int direction;

    public RPCSDKTriangleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RPCSDKTriangleView, 0, 0);
        try {
            // Defaults to 0, pointing down, when the attribute is not set.
            direction = a.getInteger(R.styleable.RPCSDKTriangleView_direction, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth(), h = getHeight();
        final Path p = new Path();
        if (direction == 0) {
            // The path starts at the origin, so it traces top-left, bottom centre, top-right and
            // back. w / 2 is integer division, so width 51 puts the tip at x 25.
            p.lineTo(w / 2, h);
            p.lineTo(w, 0f);
            p.lineTo(0f, 0f);
        } else {
            // The path moves to bottom-left first, then goes to the tip at top centre and on to
            // bottom-right.
            p.moveTo(0f, h);
            p.lineTo(w / 2, 0f);
            p.lineTo(w, h);
            p.lineTo(0f, h);
        }
        p.close();
        canvas.drawPath(p, paint);
    }
}
