/*
 * Shows the app's privacy policy, which is kept as HTML in a string resource and rendered into a
 * TextView, with a banner ad below it. The theme and locale are applied before the layout is
 * inflated, and fromHtml chooses the Html.fromHtml overload based on the device's API level.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

public class PrivacypolicyActivity extends AppCompatActivity {
    private TextView policy;
    private LinearLayout banner;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(PrivacypolicyActivity.this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), PrivacypolicyActivity.this);
        setContentView(R.layout.activity_privacypolicy);
        banner = findViewById(R.id.ll_banner);
        policy = findViewById(R.id.textpolicy);
        policy.setText(fromHtml(getResources().getString(R.string.privacy_policydata)));
        Adsviewer.showBannerAds(PrivacypolicyActivity.this,banner,"50");

    }

    /**
     * Devices at or below API 24 use the single-argument form. Newer ones pass
     * FROM_HTML_MODE_LEGACY, which keeps the same paragraph handling as the older form.
     */
    public Spanned fromHtml(String html)
    {
        Spanned result;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html);
        } else {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return result;
    }

}
