/*
 * Shows an update prompt: the version text from the launching intent is displayed, and the labels
 * get the bundled Quicksand fonts. Tapping the update label opens this app's store listing. The
 * API_Result callback has an empty body.
 */
package comm.ani.aninetwork;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comm.ani.aninetwork.Api_Service.API_Result;

public class NotificationActivity extends AppCompatActivity implements API_Result{
    Typeface bold,medium;
    TextView textview_update,textview_app_name,textview_app_version,update;
    FrameLayout layout_update;
    String version_update;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);

        textview_update = (TextView)findViewById(R.id.textview_update);
        textview_app_name = (TextView)findViewById(R.id.textview_app_name);
        textview_app_version = (TextView)findViewById(R.id.textview_app_version);
        update = (TextView) findViewById(R.id.update);
        layout_update = (FrameLayout) findViewById(R.id.layout_update);

       // If the intent has no "version" extra this is null and the label shows empty text.
       version_update = getIntent().getStringExtra("version");
        textview_app_version.setText(version_update);


        // Both faces are read from the app's assets folder each time the activity is created.
        bold = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf");
        medium = Typeface.createFromAsset(getAssets(), "Quicksand-Medium.ttf");

        textview_update.setTypeface(bold);
        textview_app_name.setTypeface(bold);
        textview_app_version.setTypeface(medium);
        update.setTypeface(bold);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listing is keyed by this app's own package name, so the link always points
                // at whichever build is installed.
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Open the store app, fall back to the browser if it is missing
                try {
                    // The market: URI opens only if a store app handles it. Otherwise
                    // startActivity throws ActivityNotFoundException, and the catch opens the same
                    // listing as an https page in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });




    }

    /**
     * No request is sent from this screen, so there is nothing to handle here.
     */
    @Override
    public void result(String result, String tag) {

    }
}
