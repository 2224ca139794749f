/*
 * Tests the push service on its own, built with Robolectric.buildService and with no class-wide
 * stub server. One test gives the service a new token, then follows a sign-in whose request body a
 * one-off HTTPS stub captures, to see the token travel with it. The other feeds messages straight
 * into onMessageReceived and reads the posted notifications, and the intents they open, from the
 * shadow notification manager.
 */
package comm.ani.aninetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpsServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: a new token goes out with the next sign-in; incoming messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseServiceTest {

    private static MyFirebaseService service() {
        // create() runs the service's onCreate before any callback is called.
        return Robolectric.buildService(MyFirebaseService.class).create().get();
    }

    @Test
    public void newTokenIsSentWithTheNextSignIn() throws Exception {
        // The host starts the manifest's init provider; Robolectric starts none.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "comm.ani.aninetwork.firebaseinitprovider");
        // Filled by the stub with the raw body of the request it receives; null until then.
        AtomicReference<String> body = new AtomicReference<>();
        // The stub always answers with a refusal, so the sign-in fails, but the request and its
        // body are still sent.
        HttpsServer server = StubServer.replying("{\"status\":\"0\",\"response\":\"Invalid User ID or Password\"}", body);
        try {
            service().onNewToken("fcm-new-token");
            // The instance-id look-up that follows fails here (no Play services); the token stays.
            Task<?> lookUp = FirebaseInstanceId.getInstance().getInstanceId();
            // The look-up task finishes on another thread, so the test polls for completion before
            // checking its outcome.
            StubServer.waitFor(lookUp::isComplete);
            assertFalse(lookUp.isSuccessful());
            // The token is kept under regId in the ah_firebase preferences, and it is still there
            // after the failed look-up.
            assertEquals("fcm-new-token", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));

            LoginActvity login = WelcomeActivityTest.startApp();
            ((EditText) login.findViewById(R.id.edit_user_id)).setText("U1002");
            ((EditText) login.findViewById(R.id.edit_pass)).setText("hill456");
            login.findViewById(R.id.login).performClick();
            // Waits for both the body and the button working again, so the reply has been handled
            // before the stub stops.
            StubServer.waitFor(() -> body.get() != null && login.findViewById(R.id.login).isClickable());

            JSONObject sent = new JSONObject(body.get());
            assertEquals("U1002", sent.getString("username"));
            assertEquals("fcm-new-token", sent.getString("token_fcm"));
        } finally {
            // Stops the one-off stub at once and clears the Firebase instances, so later tests
            // start without an initialised app.
            server.stop(0);
            FirebaseApp.clearInstancesForTest();
        }
    }

    @Test
    public void messagesPostNotificationsThatOpenTheirScreen() {
        MyFirebaseService service = service();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // How a message reaches the service: Play services' broadcast to the library's receiver,
        // which starts the app's MESSAGING_EVENT service.
        PackageManager pm = service.getPackageManager();
        // The manifest must declare a receiver for the RECEIVE broadcast in this package.
        assertFalse(pm.queryBroadcastReceivers(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(service.getPackageName()), 0).isEmpty());
        // The MESSAGING_EVENT action must resolve to MyFirebaseService itself.
        assertEquals(MyFirebaseService.class.getName(), pm.resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName()), 0).serviceInfo.name);

        // A notification message with no title still posts, with the body as its text.
        service.onMessageReceived(notificationMessage(null, "No title"));
        // only() demands exactly one notification. Each later message therefore has to replace the
        // earlier notification rather than add a second one.
        assertEquals("No title", only(manager).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        service.onMessageReceived(notificationMessage("Plan renewed", "Your plan runs 30 more days"));
        Notification shown = only(manager);
        assertEquals("Plan renewed", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your plan runs 30 more days", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping a notification-type message opens WelcomeActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());

        // A data-only message carrying ticketiD opens the complaint detail instead, with the id
        // passed on as com_id.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("ticketiD", "104")
                .addData("title", "Engineer assigned").addData("body", "A field engineer visits on Friday").build());
        shown = only(manager);
        assertEquals("Engineer assigned", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A field engineer visits on Friday", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ComplaintDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("104", opens.getStringExtra("com_id"));
    }

    /** A notification payload as FCM delivers it: the gcm.n.* keys of the message bundle. */
    private static RemoteMessage notificationMessage(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        // A null title is put in the bundle as null, which gives the untitled case above.
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    private static Notification only(NotificationManager manager) {
        // Fails unless exactly one notification is posted, then returns it.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
