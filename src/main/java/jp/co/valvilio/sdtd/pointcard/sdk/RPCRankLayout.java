/*
 * Rank panel with a rank button and two animated text fields for a total and a coupon amount.
 * setPoints stores the figures, and updateLabels chooses what to show. Tapping the total toggles
 * between a labels mode and a numbers mode. Leaving labels mode asks the listener for fresh
 * details. Integer.MIN_VALUE marks that no points are known, and then an update placeholder is
 * shown.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class RPCRankLayout extends LinearLayout implements View.OnClickListener {

    private final RPCSDKTextSwitcher totalSwitcher, detailSwitcher;
    private RankActionListener actionListener;
    private boolean pointsMode;
    /**
     * MIN_VALUE serves as the "unknown" marker because zero is a real balance.
     */
    private int pointsTotal = Integer.MIN_VALUE, pointsDetail = Integer.MIN_VALUE;

    public RPCRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rpcsdk_layout_rank, this, true);
        final View btnRank = findViewById(R.id.btnRank);
        btnRank.setOnClickListener(this);
        detailSwitcher = findViewById(R.id.textDetail);
        totalSwitcher = findViewById(R.id.textTotal);
        totalSwitcher.setOnClickListener(this);
    }

    /**
     * Labels mode takes priority over any known values. Otherwise known values are formatted, and
     * if there are none the placeholders are shown.
     */
    private void updateLabels() {
        if (pointsMode) {
            totalSwitcher.setTextAnimated(getContext().getString(R.string.rpcsdk_label_points));
            detailSwitcher.setTextAnimated((getContext().getString(R.string.rpcsdk_label_points_detail)));
        } else if (pointsTotal != Integer.MIN_VALUE) {
            totalSwitcher.setTextAnimated(RPCUtils.formatNumber(pointsTotal));
            detailSwitcher.setTextAnimated(RPCUtils.formatNumber(pointsDetail));
        } else {
            // No points known yet. Display a placeholder for points.
            totalSwitcher.setTextAnimated(getContext().getString(R.string.rpcsdk_label_update));
            detailSwitcher.setTextAnimated(getContext().getString(R.string.rpcsdk_label_update));
        }
    }

    /**
     * The total is base plus coupon. For example, base 1200 and coupon 300 give total 1500 and
     * detail 300. A base of MIN_VALUE clears both fields to unknown, whatever the coupon is. The
     * sum is plain int addition.
     */
    void setPoints(final int base, final int coupon) {
        if (base == Integer.MIN_VALUE) {
            pointsTotal = pointsDetail = Integer.MIN_VALUE;
        } else {
            pointsTotal = base + coupon;
            pointsDetail = coupon;
        }
        updateLabels();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.btnRank) {
            actionListener.onRankInfoRequested();
        } else if (id == R.id.textTotal) {
            // When the toggle leaves labels mode, details are requested before relabelling, so the
            // listener gets a chance to call setPoints with new values.
            pointsMode = !pointsMode;
            if (!pointsMode) {
                actionListener.onPointsDetailRequested();
            }
            updateLabels();
        }
    }

    /**
     * This has the same name as View.setOnClickListener but takes a RankActionListener, so it is
     * an overload and does not replace the view's click listener. Set it before either control is
     * tapped, since onClick calls it without a null check.
     */
    void setOnClickListener(final RankActionListener listener) {
        actionListener = listener;
    }

    interface RankActionListener {
        void onRankInfoRequested();

        void onPointsDetailRequested();
    }
}
