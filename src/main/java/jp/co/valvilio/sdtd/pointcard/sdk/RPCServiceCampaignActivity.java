/*
 * Screen that hosts the campaign list fragment in its container, under a toolbar whose navigation
 * icon closes the activity.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class RPCServiceCampaignActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_container);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is hidden, so the toolbar shows only the up arrow.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        // The fragment is added after setContentView, because the container view has to exist
        // first.
        final CampaignListFragment f = CampaignListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, f)
                .commit();
    }
}
