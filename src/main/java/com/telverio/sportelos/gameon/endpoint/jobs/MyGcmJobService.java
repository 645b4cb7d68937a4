/*
 * Gives the GCM-based job scheduler the app-wide JobManager from MyApplication, so the jobs it
 * starts run through the same manager the app uses.
 */
package com.telverio.sportelos.gameon.endpoint.jobs;

import com.telverio.sportelos.gameon.core.MyApplication;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;

public class MyGcmJobService extends GcmJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return MyApplication.getInstance().getJobManager();
    }
}
