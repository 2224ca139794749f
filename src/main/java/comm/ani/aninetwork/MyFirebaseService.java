/*
 * Handles Firebase Cloud Messaging callbacks. It stores the current registration token in the
 * "ah_firebase" preferences under "regId", where LoginActvity reads it for its login request. Each
 * incoming message becomes a system notification. A message with a notification payload opens
 * WelcomeActivity, and a data-only message opens ComplaintDetailActivity with its "ticketiD" value
 * as com_id. notification() builds and posts the entry on channel "222" with id 101.
 */
package comm.ani.aninetwork;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseService extends FirebaseMessagingService {
    String TAG = "MyFirebaseService";

    /**
     * Saves the token it receives at once, then asks FirebaseInstanceId for the current token and
     * saves that as well. The stored value is whichever write happens last.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        setKey(token);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure the token saved just above stays as it is.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.e(TAG, "  new token  " + token);
                        setKey(token);
                    }
                });
    }

    /**
     * commit() writes synchronously on the calling thread, and each call replaces the previously
     * stored token.
     */
    public void setKey(String key) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        editor.putString("regId", key);
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // A notification payload takes priority; the data map is read only when there is none.
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "onMessageReceived: " + remoteMessage.getNotification().toString());
                Log.e(TAG, "onMessageReceived: " + remoteMessage.getNotification().getTitle());
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                // NO_HISTORY keeps the opened activity out of the history stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                notification(title, body, intent);
            } else {
                Map<String, String> data = remoteMessage.getData();
                // Map.get returns null for a missing key, and that null is passed on as the extra
                // or the title.
                String status_code = data.get("ticketiD");
                String title = data.get("title");
                String body = data.get("body");
                Log.e(TAG, "onMessageReceived: status_code" + status_code);
                Log.e(TAG, "onMessageReceived:title " + title);
                Intent intent = new Intent(getApplicationContext(), ComplaintDetailActivity.class);
                // Extras for ComplaintDetailActivity; com_id carries the "ticketiD" data field.
                intent.putExtra("com_id", status_code);
                intent.putExtra("show", true);
                intent.putExtra("fromNotification", true);

                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                notification(title, body, intent);
            }
        } catch (Exception e) {
            // Any exception is logged and the message is dropped with no notification.
            Log.e(TAG, "error: " + e.toString());
        }
    }

    public void notification(String title, String body, Intent intent) {
        // With fixed request code 101 and FLAG_UPDATE_CURRENT, each new notification updates the
        // extras of the single pending intent. FLAG_ONE_SHOT lets that intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 101,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26 and above. Creating channel "222" again with
        // the same id on every message does not change the importance it already has.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("222", "my_channel", importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder;
        // The only difference between the two builders is that this one adds the launcher icon as
        // a large icon on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            builder = new NotificationCompat.Builder(getApplicationContext(), "222")
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext(), "222")
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent);
        }
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Fixed id 101 makes each new message replace a notification still on screen instead of
        // adding another.
        notificationManager.notify(101, builder.build());
    }

}
