// Stand-in for the Firebase Storage client (not served on Maven Central): files kept in app storage, real Tasks.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    // Copies the Uri's bytes to <filesDir>/firebase-storage/<path>.
    public UploadTask putFile(Uri uri) {
        Context context = application();
        return new UploadTask(context, uri, new File(context.getFilesDir(), "firebase-storage/" + path));
    }

    public Task<Uri> getDownloadUrl() {
        final File file = new File(application().getFilesDir(), "firebase-storage/" + path);
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file.isFile()) {
                    // The result is a local file Uri, unlike the real client, which gives an https
                    // download URL.
                    source.setResult(Uri.fromFile(file));
                } else {
                    source.setException(new FileNotFoundException("Object does not exist at location: " + path));
                }
            }
        });
        return source.getTask();
    }

    // The running Application, found the way the framework itself finds it.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
