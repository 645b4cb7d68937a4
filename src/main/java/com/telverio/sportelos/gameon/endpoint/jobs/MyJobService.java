/*
 * Gives the Android framework job scheduler the app-wide JobManager from MyApplication, so the
 * jobs it starts run through the same manager the app uses.
 */
package com.telverio.sportelos.gameon.endpoint.jobs;

import com.telverio.sportelos.gameon.core.MyApplication;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

public class MyJobService extends FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return MyApplication.getInstance().getJobManager();
    }
}
