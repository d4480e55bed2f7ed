/*
 * Job run by FirebaseMSGService.scheduleJob that does no work. onStartJob returns false, marking
 * the job finished at once, and onStopJob returns false, asking for no retry.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Networking;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class JobServices extends JobService {

    private static final String TAG = "JobServices";
    @Override
    public boolean onStartJob(JobParameters job) {

        return false;
    }
    @Override
    public boolean onStopJob(JobParameters job) {

        return false;
    }
    
}
