/*
 * Text view that changes its text with a fade: 100 ms to transparent, swap the text, then 100 ms
 * back to opaque. animatingText holds the text of the running fade, and queuedText holds the
 * latest request made in the meantime. When a fade ends, only that last queued text is shown next,
 * so requests in between are dropped. The view is disabled while a fade runs.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RPCSDKTextSwitcher extends AppCompatTextView {

    /**
     * animatingText is non-null exactly while a fade is in progress.
     */
    private CharSequence animatingText, queuedText;

    public RPCSDKTextSwitcher(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAnimated(final CharSequence text) {
        // This compares against the text currently shown, not against any queued text, and only
        // while no fade runs: during a fade every request is queued.
        if (animatingText == null && getText().equals(text)) {
            return;
        }
        if (animatingText != null) {
            queuedText = text;
            return;
        }
        setEnabled(false);
        // The queue is cleared so an older request is not replayed after this fade.
        queuedText = null;
        animatingText = text;
        animate().alpha(0f).setDuration(100L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                setText(animatingText);
                animate().alpha(1f).setDuration(100L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        animatingText = null;
                        // The listener is detached so that later animations on this view do not
                        // run this callback again.
                        animate().setListener(null);
                        setEnabled(true);
                        if (queuedText != null) {
                            // The queued text goes through the normal path, so it is skipped if it
                            // equals the text now shown.
                            setTextAnimated(queuedText);
                        }
                    }
                });
            }
        });
    }
}
