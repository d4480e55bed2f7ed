package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils;

import android.app.Application;
import android.content.IntentFilter;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.Vyaaparmodel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.data.Constants;

/**
 * Application named in the manifest. Holds the shared database, Firestore and Storage handles and
 * the connectivity filter every screen registers its receiver with.
 */
public class MyApplication extends Application {

    public static Vyaaparmodel database;
    public static FirebaseFirestore firestoreDB;
    public static StorageReference storageReference;
    public static IntentFilter intentFilter;
    // True until the first app-open ad is closed (AppOpenManager clears it).
    public static boolean loadadonetime = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences store must exist before anything reads DataProccessor.
        new DataProccessor(this);
        database = new Vyaaparmodel(this);
        firestoreDB = FirebaseFirestore.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();
        intentFilter = new IntentFilter(Constants.CONNECTIVITY_ACTION);
        loadadonetime = true;
        new AppOpenManager(this);
    }
}
