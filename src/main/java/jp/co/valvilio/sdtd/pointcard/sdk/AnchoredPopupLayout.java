/*
 * A LinearLayout that inflates a popup made of an arrow, a message and a footer, and places them
 * next to a sibling view with id anchor that it finds through its parent. Placement runs from the
 * global layout callback and repeats on every layout pass until the parent and anchor are both
 * found, then the callback is removed. Any tap on the popup removes it from its parent and then
 * notifies the DismissListener.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class AnchoredPopupLayout extends LinearLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private final View arrowView;
    private final View messageView;
    private final View footerView;
    private DismissListener listener;

    AnchoredPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.popupLayout, this, true);

        arrowView = findViewById(R.id.arrow);
        messageView = findViewById(R.id.message);
        footerView = findViewById(R.id.footer);

        // The whole popup is one click target, so a tap anywhere on it dismisses it.
        setOnClickListener(this);

        ViewTreeObserver vto = getViewTreeObserver();
        // Placement waits for layout because sizes and screen positions are still zero before the
        // first layout pass.
        vto.addOnGlobalLayoutListener(this);
    }

    private static float getDisplayDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        return metrics.density;
    }

    private int getScreenY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    // Centers the arrow on the anchor view and places the message and footer below it.
    private boolean positionViews() {
        View parent = (View) getParent();
        if (parent == null) {
            return false;
        }
        View anchor = parent.findViewById(R.id.anchor);
        if (anchor == null) {
            return false;
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // (2x + w) / 2 is the anchor's horizontal center on screen. For example, x = 100 and w =
        // 50 gives (200 + 50) / 2 = 125.
        float anchorXCenter = (location[0] * 2 + anchor.getWidth()) / 2;
        // Both are shifted into this layout's coordinates by subtracting its own screen position.
        float anchorYCenter = (location[1] * 2 + anchor.getHeight()) / 2 - getScreenY();
        // The same array is reused to get this layout's own screen position, which moves the X
        // center into local coordinates.
        getLocationOnScreen(location);
        anchorXCenter -= location[0];

        // Subtracting half the width puts the arrow's center, not its left edge, on the anchor
        // center.
        arrowView.setX(anchorXCenter - arrowView.getWidth() / 2);
        arrowView.setY(anchorYCenter - arrowView.getHeight() / 2);

        float displayDensity = getDisplayDensity();
        // 4 * density adds a 4 dp gap below the arrow. At density 2, that is 8 px.
        float messageY = anchorYCenter + arrowView.getHeight() / 2 + 4 * displayDensity;

        messageView.setX(anchorXCenter - messageView.getWidth() / 2);
        messageView.setY(messageY);

        // Only the footer's Y is set, so it sits right under the message and keeps its laid-out X.
        footerView.setY(messageY + messageView.getHeight());

        return true;
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ViewGroup vg = (ViewGroup) getParent();
        // The listener must be set with setListener before the first click, because it is called
        // right after the view is removed.
        vg.removeView(this);
        listener.onDismiss();
    }

    @Override
    public void onGlobalLayout() {
        if (positionViews()) {
            // The callback is removed only once placement succeeds.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    interface DismissListener {

        void onDismiss();
    }
}
