/*
 * Lazily creates one shared instance on the first getInstance call. Both executors last as long as
 * the process, and nothing shuts the pool down. Callers can run blocking work on networkIO and
 * hand results to mainThread for view updates.
 */
package com.telverio.sportelos.gameon.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared pool for network work and an executor that posts to the main thread.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor networkIO;
    private final Executor mainThread;

    private AppExecutors() {
        // At most three tasks run at once; further tasks wait in the pool's queue.
        networkIO = Executors.newFixedThreadPool(3);
        // Bound to the main looper rather than the current thread's, so the instance can be built
        // from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Always queues, even when already on the main thread, so the command runs later
                // instead of inline.
                handler.post(command);
            }
        };
    }

    /**
     * synchronized so that two threads racing on first use cannot build two pools.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
