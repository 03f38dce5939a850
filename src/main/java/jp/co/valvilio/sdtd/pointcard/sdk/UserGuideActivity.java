/*
 * Guide screen that pages through guide fragments, with a page indicator bound to the pager. Its
 * button reads skip, or done on the third page. Either way, tapping it records that the guide was
 * shown and finishes with RESULT_OK.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.sdtd.pointcard.sdk.utility.CirclePageIndicator;

public class UserGuideActivity extends androidx.appcompat.app.AppCompatActivity {

    private Button skipButton;

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(final int position) {
            // The last of the three pages shows "done" instead of "skip"
            if (position + 1 == 3) {
                skipButton.setText(R.string.rpcsdk_button_done);
            } else {
                skipButton.setText(R.string.rpcsdk_button_skip);
            }
        }
    }

    /**
     * Its public signature with one View argument is the form a layout onClick attribute calls.
     */
    public void clickSkip(final View unused) {
        RPCPreferences.setUserGuideShown(this, true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_userguide);
        skipButton = findViewById(R.id.btnSkip);

        final ViewPager pager = findViewById(R.id.pager);
        // The pager's pages come from MainPagerAdapter, using this activity's fragment manager.
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        final CirclePageIndicator indicator = findViewById(R.id.pageIndicator);
        indicator.setViewPager(pager);
        // The page listener is registered on the indicator after the indicator is bound to the
        // pager.
        indicator.setOnPageChangeListener(new PageChangeListener());
    }
}
