/*
 * Receives Firebase Cloud Messaging callbacks. onMessageReceived logs the data payload, and for
 * messages with a notification part it posts a Toast of the body to the main thread through a
 * Handler, since the callback runs off the main thread. onNewToken logs the refreshed registration
 * token and stores it in the static HomeActivity.newToken. generateNotification builds a system
 * notification on channel "CH1" that opens StandingsActivity.
 */
package com.galrenex.survivor2018;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galrenex.survivor2018.helper.DatabaseHandler;

import java.util.HashMap;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Static counter shared across service instances; each posted notification takes the current
     * value as its id.
     */
    public static int NOTIFICATION_ID = 1;

    private HashMap<String, String> user = new HashMap<String, String>();

    private DatabaseHandler db;

    private static String KEY_USER_ID = "user_id";
    private static String KEY_NAME = "name";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";
    private static String KEY_CURRENT_LEAGUE = "current_league";
    private static String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static String KEY_UID = "uid";
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";

    private static String KEY_DISABLE_ADS = "disable_ads";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.e("MSS",remoteMessage.getData().toString());

        // Data-only messages have no notification part, so they are dropped after logging.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        final String msg = remoteMessage.getNotification().getBody();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void generateNotification(String message, String title) {

        Intent intent = new Intent(NotificationService.this, StandingsActivity.class);
        // CLEAR_TOP reuses an existing StandingsActivity in the task and removes the activities
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // From Android 12 (API 31), a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there. FLAG_UPDATE_CURRENT with request code 0 keeps a single pending intent
        // whose extras later calls overwrite.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(NotificationService.this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(NotificationService.this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationService.this,"CH1")
                .setSmallIcon(R.drawable.football)
                .setContentTitle(title)
                .setContentText(message).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Once the counter passes 1073741824, it restarts at 0, so the increment below never
        // reaches int overflow. Each id is used and then incremented, so a counter of 5 posts as 5
        // and the next call gets 6, which leaves earlier notifications in place instead of
        // replacing them.
        if(NOTIFICATION_ID > 1073741824){
            NOTIFICATION_ID = 0;
        }
        manager.notify(NOTIFICATION_ID++, builder.build());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN",token);
        HomeActivity.newToken = token;
    }
}
