// Stand-in for play-services-gcm: there are no Play services to run tasks; schedule() only logs and drops the task.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static final String TAG = "GcmNetworkManager";

    private static GcmNetworkManager instance;

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null)
            instance = new GcmNetworkManager();
        return instance;
    }

    public void schedule(Task task) {
        Log.d(TAG, "schedule: dropped task " + task.getTag() + " (no Play services here)");
    }

    /**
     * Does nothing, as schedule keeps no task to cancel.
     */
    public void cancelAllTasks(Class<? extends GcmTaskService> service) {
    }
}
