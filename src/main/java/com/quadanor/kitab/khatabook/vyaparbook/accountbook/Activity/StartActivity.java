/*
 * Hosts the signed-in user's three tabs in one container. Each bottom-navigation selection swaps
 * in a new fragment and sets the toolbar title to match. Its views and two download flags sit in
 * static fields so fragments can reach them; the flags tie a storage permission request made by a
 * fragment to the PDF export that runs when this screen gets the result. A network receiver is
 * registered from onResume to onPause, and from onResume to onStop EventBus push notifications are
 * shown as dialogs.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.HomeFragment;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.SettingFragment;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.TransactionFragment;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main screen after login: a toolbar, the Home / Transactions / Settings tabs and a banner.
 * AppOpenManager matches this class by its name "Activity.StartActivity", so it must stay here.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Static so that code outside this class can reach the current screen's views; each onCreate
     * overwrites them with the new instance's views.
     */
    public static LinearLayout banner;
    public static TextView tooltitle;
    public static Toolbar toolbar;
    public static BottomNavigationView navigations;
    /** Set by HomeFragment / TransactionFragment just before they request the storage permissions (code 123). */
    public static boolean homedownload = false;
    /**
     * Cleared together with homedownload after every result for request code 123; when both are
     * set, the home export wins.
     */
    public static boolean trandownload = false;
    /**
     * A new receiver is made on each onResume and unregistered in onPause, so every register has
     * its matching unregister.
     */
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView, so the layout inflates with the
        // chosen theme and the strings of the stored language.
        CommonObject.setDefaultTheme(this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), StartActivity.this);
        setContentView(R.layout.activity_start);

        toolbar = findViewById(R.id.toolbar);
        tooltitle = findViewById(R.id.tooltitle);
        banner = findViewById(R.id.ll_banner1);
        navigations = findViewById(R.id.navigation);
        // Blank title so the text appears only in the custom tooltitle view, not twice.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tooltitle.setText(DataProccessor.getStr("username"));

        // Each selection builds a new fragment instance, so a tab's state is not kept when the
        // user switches away and back; returning true marks the item as selected.
        navigations.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        tooltitle.setText(DataProccessor.getStr("username"));
                        loadFragment(new HomeFragment());
                        return true;
                    case R.id.navigation_transactions:
                        tooltitle.setText(item.getTitle());
                        loadFragment(new TransactionFragment());
                        return true;
                    case R.id.navigation_settings:
                        tooltitle.setText(item.getTitle());
                        loadFragment(new SettingFragment());
                        return true;
                }
                return false;
            }
        });

        // SettingFragment sets themechange before it restarts this screen for a new theme, so the
        // user lands back on the settings tab.
        if (SettingFragment.themechange) {
            SettingFragment.themechange = false;
            // Selecting the item in code fires the listener above, which loads SettingFragment and
            // sets the title, so no loadFragment call is needed here.
            navigations.setSelectedItemId(R.id.navigation_settings);
        } else {
            loadFragment(new HomeFragment());
        }
        Adsviewer.showBannerAds(this, banner, "50");
    }

    private void loadFragment(Fragment fragment) {
        // replace drops whatever fragment is in frame_container; with no back stack entry, Back
        // leaves the screen instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every entry must be granted; one denial among several skips the export. An empty result
        // array skips this block entirely and leaves the flags as they were.
        if (requestCode == 123 && grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                if (homedownload) {
                    HomeFragment.generatePDF();
                } else if (trandownload) {
                    TransactionFragment.generatepdf();
                }
            }
            // Reset after each result, granted or not, so a later grant cannot start an export
            // left over from this request.
            homedownload = false;
            trandownload = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so a language chosen on another screen takes effect when the
        // user comes back.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), StartActivity.this);
        // EventBus throws if the same subscriber registers twice; the check matters after a pause
        // without a stop, when the subscription is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }

    @Override
    protected void onStop() {
        // Unregistered in onStop rather than onPause, so a notification still shows while the
        // screen is paused but visible.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), StartActivity.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException d) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), StartActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException d) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), StartActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException d) {
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }
}
