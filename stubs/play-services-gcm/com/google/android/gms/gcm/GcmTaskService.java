// Stand-in for play-services-gcm: a plain Service whose onRunTask is never called here (no Play services run tasks).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public GcmTaskService() {
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so nothing binds to run tasks, unlike the library's service.
        return null;
    }
}
