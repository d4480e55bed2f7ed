// Stand-in for the Firebase Storage client (not served on Maven Central): files kept in app storage, real Tasks.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
