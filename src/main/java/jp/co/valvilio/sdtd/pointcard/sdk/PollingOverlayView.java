/*
 * Overlay that covers the screen until the session guard reports the session valid, then removes
 * itself from its parent and tells its listener. startPolling runs the first check at once. While
 * the session is invalid, the check reposts itself every 2 seconds on this view's message queue,
 * and stopPolling cancels the pending check. The cancel button only forwards the click to the
 * listener.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PollingOverlayView extends RelativeLayout {

    private final SessionGuard sessionGuard;
    private OverlayListener listener;

    /**
     * If the session is valid but there is no parent or no listener, nothing is removed and no
     * further check is posted, so polling stops.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (sessionGuard.isSessionValid(getContext())) {
                final ViewGroup container = (ViewGroup) getParent();
                if (container != null && listener != null) {
                    container.removeView(PollingOverlayView.this);
                    listener.onDismissed();
                }
            } else {
                // The delay is a fixed 2000 ms; the guard's own poll interval is not used here.
                postDelayed(this, 2000L);
            }
        }
    };

    PollingOverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById can find the cancel button.
        LayoutInflater.from(context).inflate(R.layout.rpcsdk_overlay_polling, this, true);
        final TextView btn = findViewById(R.id.btnCancel);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                listener.onCloseClicked();
            }
        });
        // The guard comes from the shared RPCManager.instance, which has to exist before this view
        // is constructed.
        sessionGuard = RPCManager.instance.getSessionGuard();
    }

    void startPolling() {
        post(pollRunnable);
    }

    void stopPolling() {
        removeCallbacks(pollRunnable);
    }

    /**
     * Set this before the cancel button can be tapped, because onClick calls the listener without
     * a null check.
     */
    void setOverlayListener(final OverlayListener listener) {
        this.listener = listener;
    }

    interface OverlayListener {
        void onCloseClicked();

        void onDismissed();
    }
}
