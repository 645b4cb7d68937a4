package com.telverio.sportelos.gameon.endpoint.jobs;

import android.util.Log;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one named API call, chosen by apiName. It is serialized in group "1" with the scoring jobs.
 */
public class ServerPushJob extends Job {
    private String auth;
    private String  challengeId;
    private HashMap hashMapData;
    private String  apiName = "";

    public ServerPushJob(String apiName, String auth, String challengeId, HashMap hashMapData) {
        super(createParams());
        this.apiName = apiName;
        this .auth = auth;
        this.challengeId = challengeId;
        this.hashMapData = hashMapData;
    }

    private static Params createParams() {
        Params params = new Params(1);
        params.requireNetwork();
        params.setGroupId("1");
        params.groupBy("1");
        params.persist();
        return params;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // An apiName that matches neither case does nothing, and the job still completes. A null
        // apiName throws a NullPointerException here.
        switch (apiName) {
            case "updateMatchInfo":
                // The calls are made with enqueue, so onRun returns before the request finishes. A
                // network failure lands in onFailure instead of throwing, which means the retry
                // logic never sees it and the next job in group "1" can start before this one
                // completes.
                RestApi.matchApi.updateMatchInfo(auth, challengeId, hashMapData).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                        Log.d("MBL", response.message());
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:"+t.getMessage());
                    }
                });
                break;
            case "inningInit" :
                RestApi.scoreApi.inningInit(auth, hashMapData).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        // A non-successful response has a null body, so this line would throw on
                        // the callback thread.
                        Log.d("Switch Inning Data", response.message() + " -- " + response.body().getData());
                        Log.d("MBL", response.message());
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.d("MBL", String.valueOf(t.getMessage()));
                    }
                });
                break;

        }

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

}
