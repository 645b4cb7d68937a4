/*
 * Sets up process-wide services at app start: preference stores, analytics and crash SDKs, a
 * Picasso singleton, remote-config defaults with a fetch, the job queue and a connectivity
 * receiver. It also keeps two flag maps, guided-tour and assistance, that are loaded from and
 * saved back to the "GT" preferences as JSON. Every update writes the whole map again. getInstance
 * returns null until onCreate has finished, because the instance is stored last.
 */
package com.telverio.sportelos.gameon.core;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.telverio.sportelos.gameon.endpoint.jobs.MyGcmJobService;
import com.telverio.sportelos.gameon.endpoint.jobs.MyJobService;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned as the final step of onCreate.
     */
    private static MyApplication mInstance;

    public SharedPreferences a_sharedPreference;
    public SharedPreferences a_sp_guidedTour;

    private JobManager jobManager;

    private Map<String, Boolean> tourMap;
    private Map<String, Boolean> assistanceMap;

    public Map<String, Object> hashMapCache = new HashMap<>();
    public boolean assistanceShown;

    private int screenHeight;

    /**
     * Any call made before onCreate completes, including one made during its earlier steps, gets
     * null.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("MBL", "CONNECTED TO : http://api.teamhub.example");

        a_sharedPreference = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        a_sp_guidedTour = getSharedPreferences("GT", MODE_PRIVATE);
        // An empty builder installs a VM policy with no checks enabled, replacing whatever policy
        // was in place.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Branch.getAutoInstance(this);
        Fabric.with(this, new Crashlytics());
        // Must run after the preferences are opened, because it reads the stored user id, name and
        // registration flag.
        logUser();
        // Both flag maps are read from a_sp_guidedTour, so this must come after that store is
        // opened.
        populateGuidedTour();
        populateAssistance();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        /**Create an OkHttpClient and force it to use HTTP/1.1*/
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        builder1.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        OkHttpClient clientForPicasso = builder1.build();

/** Build a Picasso instance with an OkHttpDownloader cache**/
        Picasso.Builder builder2 = new Picasso.Builder(this);
        // The downloader's disk cache limit is Integer.MAX_VALUE bytes.
        builder2.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));

        Picasso builtPicasso = builder2.build();
        builtPicasso.setIndicatorsEnabled(false);
        builtPicasso.setLoggingEnabled(false);
        // Picasso accepts a singleton only once, so this must run before anything else obtains the
        // default instance.
        Picasso.setSingletonInstance(builtPicasso);
        firebaseConfigInit();
        // Creates the job manager eagerly instead of waiting for the first caller.
        getJobManager();
        // Network changes reach the listener set by setConnectivityListener.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mInstance = this;
    }

    /**
     * The defaults apply until a fetch succeeds; fetched values only take effect once
     * activateFetched runs in the success listener.
     */
    private void firebaseConfigInit() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> cache = new HashMap<>();
        cache.put("force_update_required", false);
        cache.put("force_update_current_version", "1.0.0");
        cache.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.telverio.sportelos.gameon");
        firebaseRemoteConfig.setDefaults(cache);
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(false);
        firebaseRemoteConfig.setConfigSettings(builder.build());
        // The fetch is asynchronous; onCreate continues without waiting for either listener.
        Task<Void> task = firebaseRemoteConfig.fetch();
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("MBL", "error in remote config fetch.");
                e.printStackTrace();
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("MBL", "remote config is fetched.");
                firebaseRemoteConfig.activateFetched();
            }
        });
    }

    private void logUser() {
        // Absent values fall back to an empty string or false, so a signed-out user is still
        // reported with those defaults.
        Crashlytics.setUserIdentifier(a_sharedPreference.getString("USER_ID", ""));
        Crashlytics.setUserName(a_sharedPreference.getString("USER_Name", ""));
        Crashlytics.setBool("isRegistered", a_sharedPreference.getBoolean("isRegistered", false));
    }

    /**
     * Builds a new map on each call; true marks a tour as still to be shown. The getters also use
     * it as the fallback source for a missing key.
     */
    private Map<String, Boolean> getInitialTourList() {
        Map<String, Boolean> initialTourMap = new HashMap<>();
        initialTourMap.put("CREATE_TEAM", true);
        initialTourMap.put("CREATE_CHALLENGE", true);
        initialTourMap.put("CREATE_RESOURCE", true);
        initialTourMap.put("CREATE_TOURNAMENT", true);

        initialTourMap.put("FAB_CREATE_TEAM", true);
        initialTourMap.put("FAB_CREATE_CHALLENGE", true);
        initialTourMap.put("FAB_CREATE_RESOURCE", true);
        initialTourMap.put("FAB_CREATE_TOURNAMENT", true);

        initialTourMap.put("MAINACTIVITY_FAB", false);
        initialTourMap.put("MAINACTIVITY_MENU_ASSIST", false);
        initialTourMap.put("SK_CRICKET", true);

        return initialTourMap;
    }

    /**
     * Resets every tour to its initial value and overwrites the saved map.
     */
    public void initTourList() {
        tourMap = getInitialTourList();
        // commit writes synchronously, so the saved map is current when this returns.
        a_sp_guidedTour.edit().putString("GT_TOURMAP", JsonUtil.objectToJson(tourMap)).commit();
    }

    private void populateGuidedTour() {
        String savedTourMap = a_sp_guidedTour.getString("GT_TOURMAP", null);
        if (savedTourMap != null) {
            // The stored map replaces the defaults as a whole; keys absent from the JSON stay
            // absent, and getTourStatus covers them.
            tourMap = JsonUtil.jsonToObject(savedTourMap, Map.class);
        } else {
            tourMap = getInitialTourList();
            a_sp_guidedTour.edit().putString("GT_TOURMAP", JsonUtil.objectToJson(tourMap)).commit();
        }
    }

    public boolean getTourStatus(String operation) {
        if (tourMap == null) {
            populateGuidedTour();
        }
        // Reloads from preferences when a key is missing; stored data lacking the key falls back
        // to the initial default, or false for an unknown key.
        if(!tourMap.containsKey(operation)){
            populateGuidedTour();
        }
        Boolean status = tourMap.get(operation);
        if (status == null) {
            status = getInitialTourList().get(operation);
        }
        return Boolean.TRUE.equals(status);
    }

    /**
     * tourMap must already be loaded, as onCreate does; the full map is re-serialised and saved on
     * every update.
     */
    public void updateTourStatus(String operation, boolean isShowing) {
        tourMap.put(operation, isShowing);
        a_sp_guidedTour.edit().putString("GT_TOURMAP", JsonUtil.objectToJson(tourMap)).commit();
    }

    /**
     * Default assistance flags; only the welcome assistance starts enabled.
     */
    private Map<String, Boolean> getInitialAssistanceMap() {
        Map<String, Boolean> initialAssistanceMap = new HashMap<>();
        initialAssistanceMap.put("ASSIST_WELCOME", true);
        initialAssistanceMap.put("ASSIST_SPORT_PREFERENCE", false);
        initialAssistanceMap.put("ASSIST_TEAM", false);
        initialAssistanceMap.put("ASSIST_CHALLENGE", false);
        initialAssistanceMap.put("ASSIST_TOURNAMENT", false);
        initialAssistanceMap.put("SK_CRICKET", false);
        return initialAssistanceMap;
    }

    /**
     * Same load-or-seed logic as populateGuidedTour, but it uses the "GT_ASSISTANCE" key.
     */
    private void populateAssistance() {
        String savedAssistanceMap = a_sp_guidedTour.getString("GT_ASSISTANCE", null);
        if (savedAssistanceMap != null) {
            assistanceMap = JsonUtil.jsonToObject(savedAssistanceMap, Map.class);
        } else {
            assistanceMap = getInitialAssistanceMap();
            a_sp_guidedTour.edit().putString("GT_ASSISTANCE", JsonUtil.objectToJson(assistanceMap)).commit();
        }
    }

    public boolean getAssistanceStatus(String operation) {
        if (assistanceMap == null) {
            populateAssistance();
        }
        // A key missing from the stored map falls back to the initial default, or false for an
        // unknown operation.
        Boolean status = assistanceMap.get(operation);
        if (status == null) {
            status = getInitialAssistanceMap().get(operation);
        }
        return Boolean.TRUE.equals(status);
    }

    /**
     * assistanceMap must already be loaded; each change rewrites the whole stored map.
     */
    public void updateAssistanceStatus(String operation, boolean isShowing) {
        assistanceMap.put(operation, isShowing);
        a_sp_guidedTour.edit().putString("GT_ASSISTANCE", JsonUtil.objectToJson(assistanceMap)).commit();
    }

    /**
     * The listener is held in a static field, so there is one per process and each call replaces
     * the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    private void configureJobManager() {
        // The custom logger sends debug and error messages to Log under tag JOBS, formatting them
        // with String.format, and drops verbose messages.
        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }

                    @Override
                    public void v(String text, Object... args) {

                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(1)//up to 1 consumers at a time
                .loadFactor(1)//1 jobs per consumer
                .consumerKeepAlive(120);//wait 2 minute
        // On Lollipop and later the framework job scheduler service is used. Below that, a
        // GCM-backed scheduler is added only when Play services report SUCCESS; otherwise no
        // scheduler is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this,
                    MyJobService.class), true);
        } else {
            int enableGcm = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(this);
            if (enableGcm == ConnectionResult.SUCCESS) {
                builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this,
                        MyGcmJobService.class), true);
            }
        }
        jobManager = new JobManager(builder.build());
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build a single manager.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            configureJobManager();
        }
        return jobManager;
    }
}
