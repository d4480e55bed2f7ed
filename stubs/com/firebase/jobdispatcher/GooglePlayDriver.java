// Stand-in for Firebase JobDispatcher (not served on Maven Central): schedule starts the job's service at once.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
