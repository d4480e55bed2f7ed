package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Shared lists and helpers used across screens.
 */
public class CommonObject {

    // Active customers of the signed-in user, refilled by the screens that load them.
    public static ArrayList<CustomerModel> data = new ArrayList<>();
    // Transactions of the customer shown in CustomerExpensePage.
    public static ArrayList<TransactionModel> trandata = new ArrayList<>();

    /** What "userpassword" holds: "pbkdf2:" + salt + ":" + PBKDF2 hash of the password, both in hex. */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return "pbkdf2:" + hex(salt) + ":" + hex(pbkdf2(password, salt));
    }

    /** Whether password is the one stored: a hashPassword value, or the plain text of an account stored before. */
    public static boolean checkPassword(String password, Object stored) {
        String[] parts = String.valueOf(stored).split(":");
        if (parts.length != 3 || !parts[0].equals("pbkdf2")) {
            return password.equals(stored);
        }
        byte[] salt = new byte[parts[1].length() / 2];
        for (int i = 0; i < salt.length; i++) {
            salt[i] = (byte) Integer.parseInt(parts[1].substring(2 * i, 2 * i + 2), 16);
        }
        return MessageDigest.isEqual(hex(pbkdf2(password, salt)).getBytes(), parts[2].getBytes());
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 20000, 256)).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * Must run before setContentView so the layout inflates with the chosen theme.
     */
    public static void setDefaultTheme(Activity activity) {
        activity.setTheme(DataProccessor.getNightMode(activity) ? R.style.AppThemeDark : R.style.AppTheme);
    }

    /**
     * lang is what "loadlang" holds: a code (en, hi, gu) from Setting or a position tag (0, 1, 2)
     * from SettingFragment. Anything else, "defValue" included, means English.
     */
    public static void setLocale(String lang, Activity activity) {
        String code;
        if (lang.equals("hi") || lang.equals("1")) {
            code = "hi";
        } else if (lang.equals("gu") || lang.equals("2")) {
            code = "gu";
        } else {
            code = "en";
        }
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Shows the interstitial when one is loaded. Navigation is left to Adsviewer.showInterAds,
     * which the callers run just before.
     */
    public static void simpleInt(Activity activity, Intent intent) {
        if (Adsviewer.interstitialAd.isLoaded()) {
            Adsviewer.interstitialAd.show();
        }
    }

    /**
     * PNG bytes of the PDF header image.
     */
    public static byte[] convertarray(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * PNG bytes of the PDF footer image.
     */
    public static byte[] convertendarray(Drawable drawable) {
        return convertarray(drawable);
    }

    /**
     * Timestamp used in file names.
     */
    public static String getdate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Today's date for display.
     */
    public static String gettodaydate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Binds the native ad's assets into the ad_unified views.
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.ad_app_icon);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);

        headline.setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            body.setVisibility(View.INVISIBLE);
        } else {
            body.setVisibility(View.VISIBLE);
            body.setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            callToAction.setVisibility(View.INVISIBLE);
        } else {
            callToAction.setVisibility(View.VISIBLE);
            callToAction.setText(nativeAd.getCallToAction());
        }
        NativeAd.Image adIcon = nativeAd.getIcon();
        if (adIcon == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageDrawable(adIcon.getDrawable());
            icon.setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }
}
