/*
 * Shows a message taken from an intent extra and rendered from HTML, under a toolbar whose up
 * button closes the screen.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class RPCMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.messageScreen);

        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Intent intent = getIntent();
        // RPCBannerFragment puts this extra when a banner message is tapped.
        String message = intent.getStringExtra("rpcsdk.intent.extra.MESSAGE");

        TextView messageText = findViewById(Ids.messageText);
        messageText.setText(Html.fromHtml(message));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here returns to whichever screen opened this one, rather than navigating to a
        // declared parent.
        finish();
        return super.onSupportNavigateUp();
    }
}
