/*
 * Pushes a match-level update to the server from the job queue, with apiName choosing the call.
 * "updateMatchInfo" sends the map for the given challenge through matchApi, and "inningInit" sends
 * the map through scoreApi. Any other name matches no case, so the job does nothing and completes.
 * Only thrown exceptions are retried; a response that is not successful is just logged, and the
 * job still counts as done. It shares group "1" with the scoring jobs, so it runs in order with
 * them.
 */
package com.telverio.sportelos.gameon.endpoint.jobs;

import android.util.Log;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;

import retrofit2.Response;

public class ServerPushJob extends Job {
    private String auth;
    private String  challengeId;
    private HashMap hashMapData;
    /**
     * The "" default is always overwritten in the constructor. A null apiName would make the
     * switch throw a NullPointerException, and that exception would be retried.
     */
    private String  apiName = "";

    public ServerPushJob(String apiName, String auth, String challengeId, HashMap hashMapData) {
        super(createParams());
        this.apiName = apiName;
        this .auth = auth;
        this.challengeId = challengeId;
        this.hashMapData = hashMapData;
    }

    /**
     * Same settings as the scoring jobs: priority 1, network required, persisted, and group "1" so
     * the jobs run one at a time in the order added.
     */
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
        switch (apiName) {
            case "updateMatchInfo":
                // The call is made in line, so a network failure throws and the job is retried,
                // and the next job in group "1" waits until this one has completed.
                Response<ResponseData<Challenge1to1Model>> updateResponse = RestApi.matchApi.updateMatchInfo(auth, challengeId, hashMapData).execute();
                Log.d("MBL", updateResponse.message());
                break;
            // challengeId is not sent on this path; only the map goes to inningInit.
            case "inningInit" :
                Response<ResponseData<Object>> initResponse = RestApi.scoreApi.inningInit(auth, hashMapData).execute();
                // A non-successful response has a null body.
                Log.d("Switch Inning Data", initResponse.message() + " -- " + (initResponse.body() != null ? initResponse.body().getData() : null));
                Log.d("MBL", initResponse.message());
                break;

        }

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Always retries after a thrown error, with a delay that doubles from 1 ms on each run.
        return RetryConstraint.createExponentialBackoff(runCount, 1);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

}
