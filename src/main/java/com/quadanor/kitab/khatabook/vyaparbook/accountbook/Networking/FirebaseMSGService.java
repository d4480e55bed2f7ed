/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new registration token is saved in the
 * shared preferences file named by SHARED_PREF. Any incoming message with data schedules a
 * JobServices job. A message that also carries a notification becomes a system notification when
 * the app is in the background. In the foreground it is turned into a NotificationEvent posted on
 * the default EventBus for its subscribers. The notification's tap action comes from the data
 * entries "url" or "msg".
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Networking;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FirebaseMSGService extends FirebaseMessagingService {

    /**
     * Public so other code can open the same preferences file that holds the "regId" token.
     */
    public static final String SHARED_PREF = "ah_firebase";
    private static final String TAG = "FCM Service";
    private static final int REQUEST_CODE = 1;
    /**
     * A fixed id is passed to notify, so a newer notification replaces one from this service that
     * is still showing.
     */
    private static final int NOTIFICATION_ID = 6578;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        sendRegistrationToServer(s);

    }

    /**
     * Only stores the token locally under the key "regId". commit writes synchronously and
     * replaces any earlier token.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences sharedPreferences =
                getApplicationContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regId", token);

        editor.commit();
     }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any data payload schedules the job, whether or not a notification part is also present.
        if (remoteMessage.getData().size() > 0) {

            scheduleJob();
        }
        if (remoteMessage.getNotification() != null) {

            String url = remoteMessage.getData().get("body");
            String message = remoteMessage.getNotification().getBody();
            // String.valueOf turns a missing title into the text "null", which sendNotification
            // later swaps for the app name.
            String title = String.valueOf(remoteMessage.getNotification().getTitle());
            String type = "";
            String msg = "";
            // The notification action is the "url" entry when there is one, else the "msg" entry
            if (remoteMessage.getData().get("url") != null) {

                type = "url";
                msg = remoteMessage.getData().get("url");
            } else if (remoteMessage.getData().get("msg") != null) {

                type = "msg";
                msg = remoteMessage.getData().get("msg");
            }
            // In the background, a system notification is built from the notification body and
            // title. In the foreground, no notification is shown and the data entries are
            // forwarded through EventBus instead.
            if (ShoterUtils.isAppIsInBackground(getApplicationContext())) {


                sendNotification(message, title, type, msg);
            } else {

                String description = "";
                String imageurl = "";
                String eurl = "";
                String mtitle = "";
                String key = "";
                String live = "";

                // Keys are matched ignoring case, and any key not present keeps the empty string.
                // If two keys differ only in case, the one iterated last wins. For example, data
                // {"Title": "Sale", "live": "1"} yields mtitle "Sale", live "1" and every other
                // field empty.
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {

                    String ikey = entry.getKey();
                    String value = entry.getValue();
                    if (ikey.equalsIgnoreCase("description")) {
                        description = value;
                    }
                    if (ikey.equalsIgnoreCase("imageurl")) {
                        imageurl = value;
                    }
                    if (ikey.equalsIgnoreCase("url")) {
                        eurl = value;
                    }

                    if (ikey.equalsIgnoreCase("title")) {
                        mtitle = value;
                    }
                    if (ikey.equalsIgnoreCase("key")) {
                        key = value;
                    }
                    if (ikey.equalsIgnoreCase("live")) {
                        live = value;
                    }

                }
                EventBus.getDefault().post(new NotificationEvent(eurl, description, imageurl, mtitle, key, live));
            }


        }


    }

    /**
     * Builds a job that runs JobServices under the tag "my-job-tag" through the Google Play
     * driver, which relies on Google Play services on the device.
     */
    private void scheduleJob() {

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()

                .setService(JobServices.class)

                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);

    }

    /**
     * Builds the tap intent from type and msg, wraps it in a PendingIntent and posts the
     * notification on the channel named by the default_notification_channel_id string resource.
     */
    @SuppressLint("WrongConstant")
    private void sendNotification(String messageBody, String title, String type, String msg) {


        Intent intent1;
        // type names the data entry msg came from; "url" opens msg in a view intent, "msg" passes
        // it to MainActivity as an extra.
        if (type.equalsIgnoreCase("url")) {

            intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("" + msg));
        } else if (type.equalsIgnoreCase("msg")) {


            intent1 = new Intent(this, MainActivity.class);
            intent1.putExtra("msg", "" + msg);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For "msg" and other types MainActivity starts only when the notification is tapped.
        } else {

            intent1 = new Intent(this, MainActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, and FLAG_IMMUTABLE means the
        // wrapped intent cannot be changed by whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        // Compares against the literal "null" produced by String.valueOf in onMessageReceived; for
        // example, a message with no title shows the app name instead.
        if (title.equalsIgnoreCase("null")) {
            title = getString(R.string.app_name);

        }
        Bitmap large_icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_icon);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_icon)
                        .setLargeIcon(large_icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)

                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Runs on every notification, and calling it with an id that already exists does not
            // add a second channel.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

}
