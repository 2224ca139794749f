/*
 * Opens the update prompt with a version extra and checks both routes of its update button. First
 * a market: link is started. Then, once a browser is the only handler and unresolved intents
 * throw, the store's web page opens instead.
 */
package comm.ani.aninetwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update prompt: the new version and the way to the store. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void showsTheVersionAndOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        // The prompt shows whatever the version extra carries.
        NotificationActivity prompt = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("version", "2.4.0")).setup().get();
        assertEquals("2.4.0", ((TextView) prompt.findViewById(R.id.textview_app_version)).getText().toString());

        // With activity checks off, Robolectric records the market: intent as started even though
        // nothing handles it.
        prompt.findViewById(R.id.update).performClick();
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=comm.ani.aninetwork", store.getDataString());

        // No store app: the browser opens the store's web page.
        String web = "https://play.google.com/store/apps/details?id=comm.ani.aninetwork";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Only the web URL gets a handler. With checkActivities(true), starting the market: intent
        // now throws, and the prompt falls back to the browser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        prompt.findViewById(R.id.update).performClick();
        assertEquals(web, shadowOf(prompt).getNextStartedActivity().getDataString());
    }
}
