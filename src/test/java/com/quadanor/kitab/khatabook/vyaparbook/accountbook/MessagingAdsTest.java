/*
 * Robolectric tests that drive the push-message service, the connectivity receiver and the ad
 * helper against live screens, then check what they leave behind: dialogs, started intents, posted
 * notifications and stored preferences. Each test resets the Firestore store first and, if it
 * opened a LoginActivity through loginScreen, tears that screen down afterwards. The helpers build
 * FCM-shaped messages, walk a dialog's view tree to read or click it, and replay a connectivity
 * broadcast to each matching registered receiver with a given screen as its context. The ad tests
 * log a user in through AppTestSupport, open StartActivity and check that banners and navigation
 * still work when no ad fills.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.AddCustomer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Networking.FirebaseMSGService;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Networking.JobServices;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Push messages, offline dialog, ads that never fill. */
@RunWith(RobolectricTestRunner.class)
public class MessagingAdsTest {

    /**
     * Notification, activity and connectivity services and the shared preferences checked in the
     * assertions are all taken from this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the tests that open a login screen; JUnit builds a fresh instance per test, so
     * it stays null elsewhere and closeScreen skips teardown.
     */
    private ActivityController<LoginActivity> loginScreen;

    @Before
    public void emptyStore() {
        // Runs before every test, so each starts from the store's reset state rather than data
        // written by an earlier test.
        FirebaseFirestore.resetStore();
    }

    @After
    public void closeScreen() {
        if (loginScreen != null) {
            // Pause, stop, destroy is the order a device uses, so the screen's teardown callbacks
            // run before the next test begins.
            loginScreen.pause().stop().destroy();
        }
    }

    /** A push as FCM hands it over: "gcm.n.e" marks a notification part, other keys are data. */
    private static RemoteMessage push(String... dataPairs) {
        Bundle bundle = new Bundle();
        // The notification marker, title and body are set first, so every message built here has a
        // notification part; a data pair using one of these keys would overwrite it.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Offer");
        bundle.putString("gcm.notification.body", "Ten percent off");
        // Arguments are read as key, value, key, value: push("url", "x") adds one data entry
        // url=x, and an odd count throws on dataPairs[i + 1].
        for (int i = 0; i < dataPairs.length; i += 2) {
            bundle.putString(dataPairs[i], dataPairs[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Depth-first, parent before children, so views come back in layout order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The screen a dialog was built on. */
    private static Context screenOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Peels wrapper layers off the dialog's context until an Activity appears; if the chain
        // ends without one it returns the innermost context, so the callers' assertSame fails
        // instead of this loop throwing.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Texts of the latest dialog's views, each shown in full; clicks its button when asked. */
    private static List<String> dialogTexts(LoginActivity owner, boolean clickButton) {
        // Idling first lets anything posted to the main thread, such as showing the dialog, run
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must be attached to the given screen in front, not to some other context.
        assertSame(owner, screenOf(dialog));
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // Button is a TextView, so when clickButton is false buttons fall through to the
            // second branch and their labels are collected and measured too; when true they are
            // clicked and left out of the texts.
            if (view instanceof Button && clickButton) {
                view.performClick();
            } else if (view instanceof TextView) {
                TextView text = (TextView) view;
                texts.add(text.getText().toString());
                // shown in full: the dialog is as wide as the screen, not as its icon
                assertTrue(texts.toString(), text.getPaint().measureText(text.getText().toString()) <= text.getWidth());
            }
        }
        return texts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    public void pushInFrontShowsDialogOnCurrentScreen() {
        // setup() runs create, start and resume, so the login screen is in front when the message
        // arrives.
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        FirebaseMSGService service = Robolectric.buildService(FirebaseMSGService.class).create().get();

        // A message carrying title, description and url: the dialog shows the first two, and its
        // button starts ACTION_VIEW on the url.
        service.onMessageReceived(push("title", "Offer", "description", "Ten percent off", "url", "https://example.com/offer"));
        List<String> texts = dialogTexts(login, false);
        assertTrue(texts.contains("Offer"));
        assertTrue(texts.contains("Ten percent off"));
        // Reads the same latest dialog again, this time clicking its button.
        dialogTexts(login, true);
        Intent link = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer", link.getDataString());

        // With "key" in place of "url", the button opens MainActivity and passes the key on as an
        // extra.
        service.onMessageReceived(push("title", "Offer", "key", "offer"));
        dialogTexts(login, true);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("offer", main.getStringExtra("key"));
        // While a screen is in front both pushes end in dialogs, and no notification is posted.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void pushInBackgroundNotifiesAndSchedulesJobNewTokenStored() {
        // The only process reported for the package has IMPORTANCE_CACHED, so the app counts as
        // being in the background.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cached));
        FirebaseMSGService service = Robolectric.buildService(FirebaseMSGService.class).create().get();

        // Only a url in the data; the title and body asserted below come from the message's
        // notification part.
        service.onMessageReceived(push("url", "https://example.com/offer"));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Offer", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten percent off", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("https://example.com/offer", shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());

        // Receiving the push also started JobServices; the test runs it by hand and checks that it
        // stops itself after one start command.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(JobServices.class.getName(), job.getComponent().getClassName());
        ServiceController<JobServices> jobService = Robolectric.buildService(JobServices.class, job).create().startCommand(0, 1);
        assertTrue(shadowOf(jobService.get()).isStoppedBySelf());

        // A non-url action among other keys: MainActivity with the message, only once the notification is tapped.
        service.onMessageReceived(push("title", "Offer", "msg", "hello", "imageurl", "https://example.com/a.png"));
        // Nothing is started until the notification is tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent tap = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("hello", tap.getStringExtra("msg"));

        // A new token is written to the "ah_firebase" preferences under "regId".
        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
    }

    /**
     * The host's part of a connectivity broadcast: a device hands it to each receiver registered for it together
     * with the component that registered it (Robolectric would pass that screen's base ContextImpl instead).
     */
    private void connectivityChanged(Activity screen) {
        // The intent carries no extras, so receivers have to read the network state from
        // ConnectivityManager, which the test sets through its shadow.
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // Receivers whose filter lacks the action are skipped, as broadcast delivery would
            // skip them.
            if (registered.getIntentFilter().hasAction(intent.getAction())) {
                registered.getBroadcastReceiver().onReceive(screen, intent);
            }
        }
        // Lets any show or dismiss the receiver posted to the main thread run before the caller
        // checks the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineBroadcastShowsNoConnectionDialogUntilOnline() {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanged(login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(login, screenOf(dialog));
        // The txt_wifi view marks this as the no-connection dialog's layout.
        assertNotNull(dialog.findViewById(R.id.txt_wifi));

        // A connected Wi-Fi network; the second broadcast must dismiss the same dialog object
        // shown before.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanged(login);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerShownAgainReplacesTheOldOne() throws IOException {
        // A logged-in user makes StartActivity open its main screen with the banner container.
        AppTestSupport.loginUser("Asha", "0", "0");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Shown again into StartActivity.banner after setup; a single child afterwards means the
        // old ad view was replaced, not added to.
        Adsviewer.showBannerAds(start.get(), StartActivity.banner, "50");
        assertEquals(1, StartActivity.banner.getChildCount());
        start.pause().stop().destroy();
    }

    @Test
    public void everyAdTypeStillNavigates() throws IOException {
        AppTestSupport.loginUser("Asha", "0", "0");

        // Runs the whole flow once for each value of the AdType preference.
        for (String adType : new String[]{"fb", "ad", "fa"}) {
            DataProccessor.setStr("AdType", adType);
            ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
            // twice, so "fa" takes both its Facebook and its AdMob turn
            for (int click = 0; click < 2; click++) {
                // The click counter is reset before each click, so each pass starts from the same
                // count.
                DataProccessor.setInt("AdClick", 0);
                start.get().findViewById(R.id.addcustomer).performClick();
                Intent next = AppTestSupport.nextStarted(start.get());
                assertEquals(adType, AddCustomer.class.getName(), next.getComponent().getClassName());
                // The ad helper's progress dialog must be closed once navigation has happened; the
                // adType message names the type that failed.
                assertFalse(adType, Adsviewer.progressDialog.isShowing());
                // The started AddCustomer screen is built from its intent and torn down at once,
                // so screens don't pile up across passes.
                Robolectric.buildActivity(AddCustomer.class, next).setup().pause().stop().destroy();
            }
            start.pause().stop().destroy();
        }
    }
}
