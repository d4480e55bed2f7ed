/*
 * Shows a customer balance reminder card built from intent extras, renders that card view to a
 * bitmap, and either saves it as a PNG on external storage or saves it and sends it to WhatsApp
 * addressed to the customer's number. getIntData must run before initView, because setText reads
 * the customer name and balance that it fills in. While resumed, the activity listens on the
 * default EventBus for notification events and shows a dialog for each. On every resume it also
 * builds a new interstitial ad in the shared Adsviewer field and starts loading it.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareWhatsapp extends AppCompatActivity implements View.OnClickListener {

    /**
     * Looked up in initView; cimg holds the upper-cased first letter of the customer name, and
     * camt holds the balance styled by its sign.
     */
    private TextView cdes,share,dwnlad,cnamem,uphone,uname,camt,cwamt,cname,cnote,cimg;
    private ImageView exit,btmp;
    private CardView mainview;

    /**
     * Read from the launch intent; setText needs custoname and balamt to be non-empty strings,
     * since it reads their first characters.
     */
    private String custoname,custowht,custowhtnew,balamt;
    /**
     * Copies what the view last drew into a standalone bitmap through the view's drawing cache, or
     * returns null when no cache bitmap is produced. The view's caching flag and cache background
     * color are changed for the capture and restored afterwards.
     */
    public static Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        //获得view是否可以缓存
        boolean willNotCache = view.willNotCacheDrawing();
        // Caching has to be allowed for the capture, or buildDrawingCache has nothing to produce.
        view.setWillNotCacheDrawing(false);

        //获得view的缓存颜色
        int color = view.getDrawingCacheBackgroundColor();
        // A zero cache background is transparent, so the captured image keeps the view's own
        // background.
        view.setDrawingCacheBackgroundColor(0);

        // 如果获取了缓存颜色
        if (color != 0) {
            //先销毁所有缓存，不销毁可能调用旧缓存
            view.destroyDrawingCache();
        }

        //开启缓存
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // When there is no cache bitmap, the settings changed above are not restored and the
        // caller receives null.
        if (cacheBitmap == null) {
            Log.e("TAG", "failed getViewBitmap(" + view + ")",
                    new RuntimeException());
            return null;
        }
        //复制cacheBitmap
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        //销毁缓存，防止溢出
        view.destroyDrawingCache();
        // Puts back the caching flag and background color read at the start, so the view is left
        // as it was found.
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }
    /**
     * Writes the bitmap as a PNG to QuadanorBook/Reminder on external storage. PNG is lossless, so
     * the quality value 100 has no effect. The file name is the customer name followed by
     * CommonObject.getdate(). When both repeat, the existing file is truncated and overwritten.
     */
    public File savebitmap(Bitmap bmp) throws IOException {
        // The whole PNG is encoded in memory first, so the file is opened only after encoding is
        // finished.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        File fe = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/QuadanorBook"+"/Reminder"+"/");
        // mkdirs creates any missing parent folders and its result is ignored; createNewFile below
        // likewise returns false for an existing file, which FileOutputStream then truncates.
        fe.mkdirs();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/QuadanorBook"+"/Reminder"+"/"+custoname+ CommonObject.getdate()+".png");
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(bos.toByteArray());
        } finally {
            // Closing in finally releases the file handle even when write throws; the IOException
            // still reaches the caller in onClick.
            fo.close();
        }
        return file;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView, so the inflated layout uses them.
        CommonObject.setDefaultTheme(this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), ShareWhatsapp.this);

        setContentView(R.layout.activity_share_whatsapp);

        getIntData();
        initView();
    }

    private void initView() {
        exit=findViewById(R.id.exitme);
        btmp=findViewById(R.id.imgbitmap);
        cimg=findViewById(R.id.cimg);
        cname=findViewById(R.id.cname);
        camt=findViewById(R.id.txt_camt);
        cwamt=findViewById(R.id.txt_wbal);
        uname=findViewById(R.id.username);
        uphone=findViewById(R.id.userphone);
        cdes=findViewById(R.id.txt_desw);
        cnamem=findViewById(R.id.cnamem);
        cnote=findViewById(R.id.custonote);
        share=findViewById(R.id.txt_share);
        dwnlad=findViewById(R.id.txt_dwnlad);
        mainview=findViewById(R.id.mainview);
        setText();
        exit.setOnClickListener(this);
        share.setOnClickListener(this);
        dwnlad.setOnClickListener(this);
    }

    private void setText() {
        // Example: custoname "ravi" gives the avatar letter "R".
        String firstLetter = String.valueOf(custoname.charAt(0));
        cimg.setText(""+firstLetter.toUpperCase());
        cname.setText(""+custoname);
        cnamem.setText(""+custoname);
        // cwamt shows only the magnitude: balamt "-250" becomes "250".
        cwamt.setText(""+balamt.replace("-",""));
        String firstLetterum = String.valueOf(balamt.charAt(0));
        // A leading minus selects the error color and the pay icon; any other first character,
        // such as a digit, selects green and the receive icon.
        if(firstLetterum.equals("-")){
            camt.setText(balamt.replace("-",""));
            camt.setTextColor(getResources().getColor(R.color.error));
            camt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountpay, 0, 0, 0);
        }else{
            camt.setText(balamt);
            camt.setTextColor(getResources().getColor(R.color.green));
            camt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountrecive, 0, 0, 0);
        }
        // The sender's name and phone are read from the values stored under the keys "username"
        // and "number".
        uname.setText(DataProccessor.getStr("username"));
        uphone.setText(DataProccessor.getStr("number"));
        cnote.setText(custoname+" "+getResources().getString(R.string.note));
        // Built from camt's text after the branch above, so a negative balance appears here
        // without its minus sign.
        cdes.setText(getResources().getString(R.string.outstand1)+" "+CommonObject.gettodaydate()+" "+getResources().getString(R.string.tilldate)+" \u20B9 "+camt.getText().toString()+" "+getResources().getString(R.string.outstand));
    }

    private void getIntData() {
        // Extras are read only when the intent carries a bundle; otherwise all four fields keep
        // their null defaults, and custowhtnew also stays null when that extra is absent.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            custoname=getIntent().getStringExtra("custoname");
            custowht=getIntent().getStringExtra("custowht");
            custowhtnew=getIntent().getStringExtra("custowhtnew");
            balamt=getIntent().getStringExtra("balamt");

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exitme:
                finish();
                break;
            case R.id.txt_dwnlad:
                try {
                    // Renders mainview at the moment of the click, so the saved image matches what
                    // is on screen; the toast shows the absolute file path.
                    Toast.makeText(this, "Image store at "+savebitmap(getViewBitmap(mainview)), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image not stored", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.txt_share:
                try {
                    String mobno;
                    // The newer number takes precedence, and custowht is used only when
                    // custowhtnew is absent.
                    if(custowhtnew==null){
                        mobno=custowht;
                    }else{
                        mobno=custowhtnew;
                    }
                    // The image is saved before the WhatsApp check, so a file is written even when
                    // the store page opens instead.
                    File savedImagePath = savebitmap(getViewBitmap(mainview));
                    Uri uri = null;
                    if (whatsappInstalledOrNot("com.whatsapp")) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // Naming WhatsApp's contact picker component sends the intent straight to
                        // WhatsApp instead of the system chooser.
                        sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                        // From Android 7, file URIs cannot be handed to other apps, so a
                        // FileProvider content URI is used there; its authority must match the
                        // provider the app registers.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(ShareWhatsapp.this,
                                    "com.quadanor.kitab.khatabook.vyaparbook.accountbook.fileprovider",
                                    savedImagePath);
                        } else {
                            uri = Uri.fromFile(savedImagePath);
                        }
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        String toNumber = PhoneNumberUtils.stripSeparators("91"+mobno);
                        sendIntent.putExtra("jid", toNumber + "@s.whatsapp.net");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Sent via Vyaapar book");//if you have message or body text
                        sendIntent.setType("image");
                        startActivity(sendIntent);
                    } else {
                        // Without WhatsApp installed, the user is sent to its store listing
                        // instead.
                        Uri uri2 = Uri.parse("market://details?id=com.whatsapp");
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri2);
                        Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(sendIntent);
                    }

                }catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Image not stored", Toast.LENGTH_SHORT).show();
                    }
                break;
        }
    }

    /**
     * Reports the package as installed when PackageManager can return its info, and as absent on
     * NameNotFoundException.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onResume() {
        // Each resume creates a fresh interstitial and starts loading it, replacing whatever
        // Adsviewer.interstitialAd held before.
        loadAds();
        super.onResume();
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onResume, so events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    /**
     * Picks the dialog content by which event fields are set: a non-empty live value first, then a
     * non-empty key, otherwise the URL and image URL. Dialogs are built on the UI thread because
     * EventBus delivers on the posting thread by default. Exceptions while reading the event are
     * ignored, as is IllegalArgumentException from setDialog.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event){
        try {
            if (!event.getLive().isEmpty()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the live branch passes true and keeps the description; the key
                            // branch passes empty image and description values.
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(),
                                    ShareWhatsapp.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException e) {
                        }

                    }
                });
            } else {
                if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(),
                                        ShareWhatsapp.this, false, R.drawable.app_icon, MainActivity.class);
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(),
                                        ShareWhatsapp.this, false, R.drawable.app_icon, MainActivity.class);
                            } catch (IllegalArgumentException e) {
                            }

                        }
                    });
                }
            }
         } catch (Exception e) {
        }
    }

    /**
     * Builds the interstitial ad unit id from the resource in test mode or when the stored
     * interstialId equals "defValue", and from the stored value otherwise.
     */
    public void loadAds(){
        Adsviewer.interstitialAd = new InterstitialAd(ShareWhatsapp.this);
        String id;
        if (ShoterUtils.isForTest) {
            id = getResources().getString(R.string.interstitial_ad_unit_id);
        } else if (DataProccessor.getStr("interstialId").equals("defValue")) {
            id = getResources().getString(R.string.interstitial_ad_unit_id);
        } else {
            id = DataProccessor.getStr("interstialId");
        }
        Adsviewer.interstitialAd.setAdUnitId(id);

        // Requests from the listed test devices are served test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build();
        Adsviewer.interstitialAd.loadAd(adRequest);
    }
}
