/*
 * Lets a signed-in user edit their display name, email and profile picture, then saves them to a
 * Firestore user document and, for a new picture, to Firebase Storage. A save runs as a chain of
 * callbacks: updatedata checks that no other user holds the email and writes name and email,
 * uploadimage either writes an existing https URL or uploads the local image, getUrl turns an
 * upload into a download URL, and getdata copies the whole user document back into DataProccessor
 * and closes the screen. The selectedImage field carries the picked picture from onActivityResult
 * into that chain, while progressDg and the update button's clickability track whether a save is
 * in progress. Picking an image needs both storage permissions, requested with code 2, and results
 * come back as request code 0 for the camera and 1 for the gallery. onResume loads an interstitial
 * ad and registers EventBus and a network receiver, which onPause and onStop unregister.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.Registration;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileUpdate extends AppCompatActivity implements TextWatcher {
    /**
     * Stays null until a camera or gallery result arrives; if it is still null when a save
     * succeeds, it is replaced by the stored "profile" value so that uploadimage always receives
     * some URI.
     */
    private Uri selectedImage=null;
    private CircleImageView profileimage;
    /**
     * Created and shown in updatedata; it is dismissed by the email-conflict branch, by the
     * failure handlers or by getdata, so those callbacks rely on updatedata having run first.
     */
    private ProgressDialog progressDg;
    private TextInputEditText username,email,phone;
    private TextInputLayout layoutphone,layoutemail,layoutusername;
    /**
     * A new receiver is made on every onResume and unregistered in onPause, which keeps each
     * register matched by one unregister.
     */
    private NetworkChangeReceiver reciever;
    /**
     * The save button: it is made unclickable when a save starts and made clickable again only on
     * paths where the chain stops with an error, because success closes the activity.
     */
    private TextView update;
    private LinearLayout banner;
    /**
     * Stores the bitmap in MediaStore under the title "Title" and parses the returned path into a
     * Uri. Camera results are turned into a URI this way so the upload in uploadimage can treat
     * them like gallery picks via putFile.
     */
    public static Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Theme, status bar and locale are set before setContentView, and initView runs before the
     * banner call because it is what finds the banner container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(this);
        // In day mode the bar uses the light card colour with dark status icons; in night mode it
        // uses the dark card colour with the default light icons.
        if (DataProccessor.getNightMode(this)==false){
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolor));
        }
        // The language stored under "loadlang" is applied before the layout is inflated.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),ProfileUpdate.this);
        setContentView(R.layout.activity_profile_update);
        initView();
        Adsviewer.showBannerAds(this,banner,"50");
    }

    /**
     * Binds the views, fills the fields from the locally stored user values and wires up the
     * picture and save click handlers.
     */
    private void initView() {
        profileimage=findViewById(R.id.profile_image);
        username=findViewById(R.id.input_username);
        email=findViewById(R.id.input_email);
        phone=findViewById(R.id.input_phone);
        layoutphone=findViewById(R.id.input_layout_phone);
        layoutemail=findViewById(R.id.input_layout_email);
        layoutusername=findViewById(R.id.input_layout_username);
        update=findViewById(R.id.tv_signin);
        banner=findViewById(R.id.ll_banner5);

        // The stored "profile" value is the URL that getdata last saved, and the app icon shows
        // while it loads.
        Glide.with(ProfileUpdate.this)
                .load(DataProccessor.getStr("profile"))
                .placeholder(R.drawable.app_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL) // cache both original & resized image
                .fitCenter()
                .into(profileimage);

        // Concatenating with "" means a null stored value shows up as the text "null" instead of
        // throwing.
        username.setText(""+DataProccessor.getStr("username"));
        email.setText(""+DataProccessor.getStr("email"));
        phone.setText(""+DataProccessor.getStr("number"));
        // Only username and email get the watcher; the phone field is display-only, and updatedata
        // never sends it.
        username.addTextChangedListener(this);
        email.addTextChangedListener(this);

        profileimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens at once only if both storage permissions are already granted;
                // otherwise the request result is handled in onRequestPermissionsResult, which
                // opens the chooser on a grant.
                if (checkPermission()){
                    opendialog();
                }else {
                    requestPermission();
                }

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checked() shows the first validation error it finds; nothing else happens until
                // the input is valid.
                if (checked()){
                    // Disabling the button stops a second tap from starting a second save chain
                    // while one is in flight.
                    update.setClickable(false);
                    Adsviewer.showInterAds(ProfileUpdate.this, null);
                    // With a loaded interstitial, the save waits until the ad is closed or fails;
                    // without one, it runs at once. In every branch the shared ad progress dialog
                    // is dismissed before updatedata shows its own.
                    if (Adsviewer.interstitialAd.isLoaded()) {
                        Adsviewer.interstitialAd.show();
                        Adsviewer.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing())
                                    Adsviewer.progressDialog.dismiss();

                                // The field text is read at the moment the ad closes, so any edits
                                // made before that point are what get saved.
                                updatedata(username.getText().toString(),email.getText().toString());
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing())
                                    Adsviewer.progressDialog.dismiss();

                                updatedata(username.getText().toString(),email.getText().toString());
                            }
                        });

                    }
                    else {
                        // No ad is ready, so the save goes ahead straight away.
                        if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing())
                            Adsviewer.progressDialog.dismiss();
                        updatedata(username.getText().toString(),email.getText().toString());

                    }
                }
            }
        });



    }

    /**
     * Shows a custom chooser with camera and gallery rows; each row closes the dialog and starts
     * an activity with request code 0 (camera) or 1 (gallery), which onActivityResult switches on.
     */
    private void opendialog() {
        final MaterialDialog dialog=new MaterialDialog.Builder(ProfileUpdate.this)
                .customView(R.layout.customview,false)
                .build();
        dialog.show();
        LinearLayout camera=(LinearLayout) dialog.findViewById(R.id.camera);
        LinearLayout gallery=(LinearLayout) dialog.findViewById(R.id.gallery);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output URI supplied, the camera app returns only a small thumbnail
                // bitmap in the "data" extra, which case 0 reads.
                startActivityForResult(takePicture, 0);
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // EXTERNAL_CONTENT_URI limits the picker to images and returns a content Uri
                // through data.getData().
                startActivityForResult(pickPhoto , 1);
            }
        });
    }

    /**
     * Code 2 matches both requestPermission and the re-request from the rationale dialog;
     * grantResults follows the order of the requested array, so index 0 is write and index 1 is
     * read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0) {
                    boolean writepermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readpermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Both permissions must be granted, the same rule checkPermission applies,
                    // before the chooser opens.
                    if (writepermission && readpermission) {
                        opendialog();
                    }
                    else {
                        Toast.makeText(ProfileUpdate.this, "Permission Denied, You cannot access storage.", Toast.LENGTH_SHORT).show();

                        // The rationale dialog appears only on API 23 and up, and only when the
                        // system reports that a rationale should be shown, so no dialog follows a
                        // "don't ask again" denial.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE},
                                                            2);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }

                break;
        }
    }
    /**
     * Builds a fixed-text dialog; OK requests both storage permissions again with code 2 on API 23
     * and up, so the grant-or-deny cycle can repeat, and Cancel just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        MaterialDialog dialog=new MaterialDialog.Builder(ProfileUpdate.this)
                .title("Please grant those permissions")
                .content("Allow All Permission For better Experiance")
                .positiveText("OK")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE},
                                    2);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();

    }
    /**
     * Code 0 is the camera and code 1 the gallery; any result other than RESULT_OK leaves
     * selectedImage as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The local name hides the Uri field; here it is the thumbnail bitmap from the
                    // camera's "data" extra.
                    Bitmap selectedImage = (Bitmap) data.getExtras().get("data");

                    // The thumbnail is written to MediaStore to get a Uri that is kept for the
                    // upload, while the preview is drawn straight from the bitmap.
                    Uri imageUri = getImageUri(ProfileUpdate.this, selectedImage);
                    this.selectedImage=imageUri;
                    Glide.with(ProfileUpdate.this)
                            .asBitmap()
                            .load(selectedImage)
                            .placeholder(R.drawable.ic_profile)
                            .into(profileimage);

                }

                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // A gallery pick returns a content Uri, which is stored for the upload and
                    // shown as the preview.
                    Uri selectedImage = data.getData();
                    this.selectedImage=selectedImage;
                    Glide.with(ProfileUpdate.this)
                            .load(selectedImage)
                            .placeholder(R.drawable.ic_profile)
                            .into(profileimage);
                }
                break;
        }
    }

    private void updatedata(String username, String email) {

        // If building or showing the dialog throws, the catch builds and shows it again the same
        // way, so progressDg is set on both paths.
        try {
            progressDg=new ProgressDialog(ProfileUpdate.this,R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("TAG", "onClick: "+e.getMessage());
            progressDg=new ProgressDialog(ProfileUpdate.this,R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }

        // User records live under Vyaparbook/UserTable/UserRegistration, keyed by the stored "ID";
        // every later step writes to or reads from that same document.
        MyApplication.firestoreDB
                .collection("Vyaparbook")
                .document("UserTable")
                .collection("UserRegistration")
                .whereEqualTo("userEmail",email)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    Log.d("TAG", "onSuccess: "+queryDocumentSnapshots.getDocumentChanges().toString()+"   "+DataProccessor.getStr("ID"));
                                    if (queryDocumentSnapshots.size()!=0){
                                        Log.d("TAG", "onSuccess:if ");
                                                // The match's userId is compared with the locally
                                                // stored ID to tell the user's own record apart from
                                                // another user's.
                                                if (DataProccessor.getStr("ID").equals(queryDocumentSnapshots.getDocuments().get(0).get("userId"))){
                                                    Log.d("TAG", "onSuccess:if if ");
                                                    // update() changes only userName and userEmail and
                                                    // leaves the other fields of the document alone.
                                                    Map<String,Object> userdata=new HashMap<>();
                                                    userdata.put("userName",username);
                                                    userdata.put("userEmail",email);
                                                    MyApplication.firestoreDB
                                                            .collection("Vyaparbook")
                                                            .document("UserTable")
                                                            .collection("UserRegistration")
                                                            .document(DataProccessor.getStr("ID"))
                                                            .update(userdata)
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid) {
                                                                    Log.d("TAG", "onSuccess:complete ");
                                                                    // The local copies are updated only after the server
                                                                    // write succeeds, and then the picture step begins.
                                                                    DataProccessor.setStr("username",username);
                                                                    DataProccessor.setStr("email",email);
                                                                    // With no new picture, the stored profile URL is
                                                                    // passed on instead, so uploadimage takes its https
                                                                    // branch and writes that same URL back.
                                                                    if (selectedImage==null){
                                                                        selectedImage=Uri.parse(DataProccessor.getStr("profile"));
                                                                    }
                                                                    uploadimage(selectedImage,"profile",DataProccessor.getStr("ID"));
                                                                }
                                                            });
                                                }else {
                                                    // A conflict ends the chain here, so the dialog is
                                                    // closed and the button is made clickable again.
                                                    Log.d("TAG", "onSuccess:if else ");
                                                    Toast.makeText(ProfileUpdate.this,
                                                            "Email id Already used by other User.",
                                                            Toast.LENGTH_SHORT).show();
                                                    progressDg.dismiss();
                                                    update.setClickable(true);
                                                }
                                    }else {
                                        Log.d("TAG", "onSuccess:else ");

                                                // No user has this email, so it is written directly,
                                                // and the same follow-up as the own-email branch
                                                // runs.
                                                Map<String,Object> userdata=new HashMap<>();
                                                userdata.put("userName",username);
                                                userdata.put("userEmail",email);
                                                MyApplication.firestoreDB
                                                        .collection("Vyaparbook")
                                                        .document("UserTable")
                                                        .collection("UserRegistration")
                                                        .document(DataProccessor.getStr("ID"))
                                                        .update(userdata)
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                DataProccessor.setStr("username",username);
                                                                DataProccessor.setStr("email",email);
                                                                if (selectedImage==null){
                                                                    selectedImage=Uri.parse(DataProccessor.getStr("profile"));
                                                                }
                                                                uploadimage(selectedImage,"profile",DataProccessor.getStr("ID"));
                                                            }
                                                        });
                                    }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {// We will be notified if the email lookup fails
                    // This handles only a failed email lookup, restoring the dialog and button so
                    // the user can try again.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("TAG", "onFailure: "+e.getMessage());
                        Toast.makeText(ProfileUpdate.this,"Failed "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                        progressDg.dismiss();
                        update.setClickable(true);
                    }
                });
    }
    /**
     * Decides by the URI text: anything containing "https:" is taken as an already-hosted picture
     * and written directly as userProfile. Anything else is uploaded to Storage at "<stored
     * ID>/<reference>", for example "u1/profile", which replaces any earlier upload at that path;
     * getUrl then fetches the link for that same path.
     */
    private void uploadimage(Uri imgurl, String reference,String ID) {

        if (imgurl.toString().contains("https:")){
            Map<String,Object> userdata=new HashMap<>();
            userdata.put("userProfile",""+imgurl.toString());
            MyApplication.firestoreDB.collection("Vyaparbook")
                    .document("UserTable")
                    .collection("UserRegistration")
                    .document(ID)
                    .update(userdata)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            getdata();
                        }
                    });
        }else {
            // The Storage path uses the stored ID, while the document uses the ID parameter; both
            // call sites pass that same stored value.
            MyApplication.storageReference.child(""+DataProccessor.getStr("ID")+"/"+reference)
                    .putFile(imgurl)
                    // if the image upload is successful
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            getUrl(ID,reference);

                        }
                    })

                    // If image upload is not successful
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("TAG", "onFailure: "+e.getMessage());
                            // Error, Image not uploaded
                            Toast.makeText(ProfileUpdate.this,"Failed "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                            progressDg.dismiss();
                            update.setClickable(true);
                        }
                    })
                    // On progress change upload time
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            // Percentage of bytes sent so far; for example, 50,000 of 200,000
                            // bytes gives 25.0.
                            double progress=(100.0* taskSnapshot
                                    .getBytesTransferred()
                                    / taskSnapshot.getTotalByteCount());
                        }
                    });
        }
    }

    /**
     * Asks Storage for the download URL of "<stored ID>/<img>", which is the path uploadimage just
     * wrote, saves it as userProfile and then runs the final reload.
     */
    private void getUrl(String ID,String img){
        FirebaseStorage firebaseStorage=FirebaseStorage.getInstance();
        firebaseStorage.getReference()
                .child(""+DataProccessor.getStr("ID")+"/"+img)
                .getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Map<String,Object> userdata=new HashMap<>();
                        userdata.put("userProfile",""+uri.toString());
                        MyApplication.firestoreDB.collection("Vyaparbook")
                                .document("UserTable")
                                .collection("UserRegistration")
                                .document(ID)
                                .update(userdata)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        getdata();
                                    }
                                });
                    }
                });
    }
    /**
     * The final step: it reads the user document again and copies every field into DataProccessor
     * under the keys the rest of the screen reads (for example "profile" in initView), then closes
     * the dialog and the activity. It only acts when the read succeeded.
     */
    private void getdata() {
        MyApplication.firestoreDB
                .collection("Vyaparbook")
                .document("UserTable")
                .collection("UserRegistration")
                .document(DataProccessor.getStr("ID"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                                    // String.valueOf turns a missing field into the text "null",
                                    // which is what then gets stored.
                                    DataProccessor.setStr("ID", String.valueOf(document.get("userId")));
                                    DataProccessor.setStr("username", String.valueOf(document.get("userName")));
                                    DataProccessor.setStr("email", String.valueOf(document.get("userEmail")));
                                    DataProccessor.setStr("number", String.valueOf(document.get("userPhone")));
                                    DataProccessor.setStr("password", String.valueOf(document.get("userpassword")));
                                    DataProccessor.setStr("Credit", String.valueOf(document.get("usercredit")));
                                    DataProccessor.setStr("Debit", String.valueOf(document.get("userdebit")));
                                    DataProccessor.setStr("profile", String.valueOf(document.get("userProfile")));
                            try {
                                progressDg.dismiss();
                            }catch (Exception e){
                                progressDg.dismiss();
                            }
                            // finish runs only after the local store has been refreshed, so the
                            // next screen reads the updated values.
                            finish();
                        }
                    }
                });
    }
    /**
     * Checks in order that the username is not empty, that the email is not empty and that the
     * email passes Registration.isValidEmail; the first failure sets the error on its layout,
     * moves focus there and returns false. For example, a blank name together with a bad email
     * shows only the name error.
     */
    private boolean checked() {

        if (username.getText().toString().isEmpty()){
            layoutusername.setError(getResources().getString(R.string.enterusername));
            layoutusername.requestFocus();
            return false;
        }else if(email.getText().toString().isEmpty()){
            layoutemail.setError(getResources().getString(R.string.entereml));
            layoutemail.requestFocus();
            return false;
        }else if(!Registration.isValidEmail(email.getText().toString())){
            layoutemail.setError(getResources().getString(R.string.vldeml));
            layoutemail.requestFocus();
            return false;
        }else
            return true;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields share this watcher and s does not say which one changed, so the error is cleared
     * on whichever field has focus.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (username.hasFocus()){
            layoutusername.setError(null);
        }
        if (email.hasFocus()){
            layoutemail.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Replaces the shared static Adsviewer.interstitialAd that the save button checks, and starts
     * loading it. The test unit ID is used when ShoterUtils.isForTest is set or the stored
     * "interstialId" equals the string "defValue"; otherwise the stored ID is used.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(this);
        String testId = getResources().getString(R.string.interstitial_ad_unit_id) ;
        String pubId = DataProccessor.getStr("interstialId");

        String adId = (ShoterUtils.isForTest) ? testId :(pubId.equals("defValue"))? testId : pubId;

        Adsviewer.interstitialAd.setAdUnitId(adId);

        // Requests from the listed test devices are served as test ads.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build();


        Adsviewer.interstitialAd.loadAd(request);
    }

    /**
     * Runs again after returning from the camera, gallery or permission screens, so each return
     * loads a fresh ad and a fresh network receiver.
     */
    @Override
    protected void onResume() {
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),ProfileUpdate.this);
        // The guard avoids EventBus's exception for registering a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //broadcast reciever
        reciever = new NetworkChangeReceiver();
        // Pairs with the unregister in onPause.
        this.registerReceiver(reciever, MyApplication.intentFilter);
    }
    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(reciever);
    }
    @Override
    protected void onStop() {
        // Registered in onResume, and kept on through pause so that events arriving while the
        // screen is only partly hidden are still shown.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    /**
     * Asks for write and then read, in the order onRequestPermissionsResult indexes them, with
     * code 2.
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE},2);
    }
    /**
     * Both storage permissions must be granted; either one alone returns false.
     */
    private boolean checkPermission() {
        boolean writepermission = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readpermission = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        return writepermission && readpermission;
    }
    /**
     * Events may be posted from a background thread, so each dialog is built on the UI thread. The
     * case is chosen in order: a non-empty live value shows a dialog with the live value and
     * description and flag true, otherwise a non-empty key shows the key with the title only,
     * otherwise the URL, image URL, description and title are used. A null live value throws
     * inside the try and is caught by the outer catch, so no dialog appears, and an
     * IllegalArgumentException from ShoterUtils.setDialog is likewise dropped.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event){
        try{
            if(!event.getLive().isEmpty()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), ProfileUpdate.this, true, R.drawable.app_icon, MainActivity.class);
                        }catch (IllegalArgumentException i) {
                        }
                    }
                });
            }
            else if(event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != ""){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), ProfileUpdate.this, false, R.drawable.app_icon, MainActivity.class);
                        }catch (IllegalArgumentException i) {
                        }
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), ProfileUpdate.this, false, R.drawable.app_icon, MainActivity.class);
                        }catch (IllegalArgumentException i) {
                        }
                    }
                });
            }
        }catch(Exception e){
        }
    }
}
