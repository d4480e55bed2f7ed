// Stand-in for Firebase JobDispatcher (not served on Maven Central): schedule starts the job's service at once.
package com.firebase.jobdispatcher;

/** The started job as handed to JobService.onStartJob. */
public final class JobParameters {
    JobParameters() {
    }
}
