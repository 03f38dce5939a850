/*
 * Point card panel that shows a barcode, its formatted number, and one of two states: points
 * usable or points unusable. The barcode view's width is fixed at construction from the screen
 * density. Taps on the barcode button or on the unusable panel go to the listener, if one is set,
 * as a barcode info request or a refresh request.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RPCSDKPointCardLayout extends LinearLayout implements View.OnClickListener {

    private final TextView barcodeNumberText;
    private final View pointsUsableView, pointsUnusableView;
    private final RPCSDKBarcodeView barcodeView;
    private PointCardActionListener actionListener;

    public RPCSDKPointCardLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rpcsdk_layout_pointcard, this, true);
        barcodeView = findViewById(R.id.barcode);
        barcodeNumberText = findViewById(R.id.barcodeNumber);
        pointsUsableView = findViewById(R.id.usableWrapper);
        pointsUnusableView = findViewById(R.id.unusableWrapper);
        // Only the unusable panel listens for clicks, so a refresh can be requested only while
        // points are unusable.
        pointsUnusableView.setOnClickListener(this);
        findViewById(R.id.btnBarcode).setOnClickListener(this);

        final ViewGroup.LayoutParams lp = barcodeView.getLayoutParams();
        // The width is set in the constructor, so it does not change later with the screen.
        lp.width = computeBarcodeWidth(context);
        barcodeView.setLayoutParams(lp);
    }

    /**
     * This is 160 dp times 1.98, in pixels. At density 2.0 it gives 2.0 × 160 × 1.98 = 633.6,
     * truncated to 633.
     */
    private static int computeBarcodeWidth(final Context context) {
        return (int) (context.getResources().getDisplayMetrics().density * 160.0F * 1.98);
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.btnBarcode) {
            if (actionListener != null) {
                actionListener.onBarcodeInfoRequested();
            }
        } else if (id == R.id.unusableWrapper) {
            if (actionListener != null) {
                actionListener.onRefreshRequested();
            }
        }
    }

    /**
     * The text view shows the formatted form, while the barcode encodes the number exactly as
     * given.
     */
    public void setBarcodeNumber(final String number) {
        barcodeNumberText.setText(RPCUtils.formatCardNumber(number));
        barcodeView.setNumber(number);
    }

    public void setOnRefreshListener(final PointCardActionListener listener) {
        actionListener = listener;
    }

    /**
     * Exactly one of the two panels is visible. The hidden one is GONE, so it takes up no space.
     */
    public void setPointsUsable(final boolean usable) {
        pointsUsableView.setVisibility(usable ? View.VISIBLE : View.GONE);
        pointsUnusableView.setVisibility(usable ? View.GONE : View.VISIBLE);
    }

    interface PointCardActionListener {
        void onRefreshRequested();

        void onBarcodeInfoRequested();
    }
}
