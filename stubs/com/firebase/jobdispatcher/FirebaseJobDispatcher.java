// Stand-in for Firebase JobDispatcher (not served on Maven Central): schedule starts the job's service at once.
package com.firebase.jobdispatcher;

import android.content.Intent;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Runs the job now: starts its service, whose JobService base hands it to onStartJob. */
    public void schedule(Job job) {
        driver.context.startService(new Intent(driver.context, job.service));
    }
}
