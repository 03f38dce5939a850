package jp.co.valvilio.sdtd.pointcard.sdk;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class RPCServiceCampaignActivity extends d.b_2 {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_container);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        s0(toolbar);
        final d.a_2 actionBar = l0();
        // The action bar can be null, in which case these settings are skipped.
        if (actionBar != null) {
            actionBar.t(true);
            actionBar.v(false);
        }
        // Navigation simply closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        final CampaignListFragment f = CampaignListFragment.newInstance();
        // The campaign list fragment is placed in R.id.container.
        a0()
                .b()
                .b(R.id.container, f)
                .h();
    }
}
