/*
 * Static helpers used by the screens: a connectivity check, a check of whether this app has a
 * foreground process, and a push-message dialog built entirely in code. The dialog reads its text
 * and image when it is built. Its button decides only when tapped whether to just close, open the
 * link in a viewer, or start mainClass with the link passed as an extra. The two static fields are
 * plain global flags with no methods of their own.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShoterUtils {

    public static String admobTestDeviceId = "ADMOB_TEST_DEVICE_ID";
    // When true, screens use the test ad unit ids from resources instead of the remote ones.
    public static boolean isForTest = false;

    public static boolean hasConnection(Context context) {
        // getActiveNetworkInfo returns null when no network is active, so the null test must run
        // before isConnected. A network that exists but is still connecting also counts as no
        // connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The app is in front when one of its processes has foreground importance.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as background and is cleared only when a foreground process lists this package.
        // If no process matches, the method reports background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // pkgList holds every package loaded in that process, so the match is on the app's
                // package name rather than on the process name.
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * In-app dialog for a push message: icon, title, description and the image when imageurl is
     * given. Its button only closes when link is empty; it opens link in a viewer when isLive or
     * link is a web address; otherwise it starts mainClass with link as the "key" extra.
     */
    public static void setDialog(final String link, String imageurl, String description, String title,
                                 final Activity activity, final boolean isLive, int iconRes, final Class<?> mainClass) {
        final Dialog dialog = new Dialog(activity);
        // 16dp converted to pixels. The icon is a square three times this size: at density 3, pad
        // is 48 px and the icon is 144 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        layout.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(18);
        layout.addView(titleView);

        TextView descriptionView = new TextView(activity);
        descriptionView.setText(description);
        layout.addView(descriptionView);

        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // imageurl must not be null, because isEmpty would throw. An empty value removes the image
        // view from the layout with GONE, so it leaves no blank gap.
        if (imageurl.isEmpty()) {
            image.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(imageurl).into(image);
        }

        Button button = new Button(activity);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so it closes whichever branch follows, including
                // the empty-link return.
                dialog.dismiss();
                if (link.isEmpty()) {
                    return;
                }
                if (isLive || link.startsWith("http://") || link.startsWith("https://")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } else {
                    Intent intent = new Intent(activity, mainClass);
                    intent.putExtra("key", link);
                    activity.startActivity(intent);
                }
            }
        });
        layout.addView(button);

        dialog.setContentView(layout);
        dialog.show();
        // Makes the dialog as wide as the screen, with its height following the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
