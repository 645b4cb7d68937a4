/*
 * Sends a soccer or hockey goal event, or a score update, to the server from the job queue and
 * reports success by broadcast. A non-null goal model selects the save path: it posts the map
 * through initMatch and broadcasts ACTION_SK_SCORE_UPDATED with the server's goal model. A null
 * model selects the update path: it posts the map through updateScore and broadcasts
 * ACTION_SK_UNDO_SUCCESS. Both paths need challenge1to1Model for the lowercased sport name. Jobs
 * run one at a time in group "1", and server errors are thrown so they are retried.
 */
package com.telverio.sportelos.gameon.endpoint.jobs;

import android.content.Intent;
import android.util.Log;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;

import retrofit2.Response;

public class SoccerHockeyEventJob extends Job {

    private GoalModel goalModel;
    private String auth;
    private HashMap hashMap;
    private Challenge1to1Model challenge1to1Model;

    public SoccerHockeyEventJob(String auth, HashMap hashMap, Challenge1to1Model challenge1to1Model, GoalModel goalModel) {
        // Tags the job with the goal's c_id, or with an empty tag when there is no model, so
        // queued jobs for one c_id can be found or cancelled together.
        super(createParams(goalModel != null ?  goalModel.getC_id() : ""));
        this.hashMap = hashMap;
        this.auth = auth;
        this.challenge1to1Model = challenge1to1Model;
        this.goalModel = goalModel;
    }

    private static Params createParams(String tag) {
        Params params = new Params(1);
        params.requireNetwork();
        params.setGroupId("1");
        params.groupBy("1");
        params.addTags(tag);
        params.persist();
        return params;
    }

    @Override
    public void onAdded() {
        // Reads actionName from the map here and in every other lifecycle method, so hashMap must
        // never be null.
        Log.i("JOBS onAdded Sequence", ""+hashMap.get("actionName"));
    }

    @Override
    public void onRun() throws Throwable {
        if(goalModel != null) {
            Log.i("JOBS onRun Sequence", ""+hashMap.get("actionName"));
            Response<ResponseData<GoalModel>> saveResponse = RestApi.soccerHockeyApi.initMatch(auth, challenge1to1Model.getSportId().getName().toLowerCase(), hashMap).execute();
            if (saveResponse.isSuccessful()) {
                Intent intent = new Intent();
                intent.setAction("ACTION_SK_SCORE_UPDATED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                GoalModel goalModel1 = saveResponse.body().getData();
                // Keeps the local c_id on the server's model: a local c_id of "x" replaces
                // whatever the reply carried, while a null local c_id leaves the reply's value as
                // it is.
                if (goalModel.getC_id() != null) {
                    goalModel1.setC_id(goalModel.getC_id());
                }
                intent.putExtra("goalModel", goalModel1);
                getApplicationContext().sendBroadcast(intent);
                Log.d("SCORE", saveResponse.message());
            } else {
                Log.d("saveScore", "onFailure" + saveResponse.raw().message());
                if (saveResponse.code() >= 500) throw new Exception("initMatch failed: " + saveResponse.code());
            }
        }else {
            Log.i("JOBS onRun Sequence", ""+hashMap.get("actionName"));
            Response<ResponseData<Object>> saveResponse = RestApi.scoreApi.updateScore(auth, challenge1to1Model.getSportId().getName().toLowerCase(), hashMap).execute();
            if (saveResponse.isSuccessful()) {
                Intent intent = new Intent();
                intent.setAction("ACTION_SK_UNDO_SUCCESS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                getApplicationContext().sendBroadcast(intent);
            } else {
                Log.d("SCORE", "onFailure" + saveResponse.raw().message());
                if (saveResponse.code() >= 500) throw new Exception("updateScore failed: " + saveResponse.code());
            }
        }

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Log.i("JOBS shldReRun Sequence", ""+hashMap.get("actionName"));
        // Always retries after a thrown error. The delay doubles from 1 ms: 1 ms, 2 ms and 4 ms
        // for runCount 1, 2 and 3.
        return RetryConstraint.createExponentialBackoff(runCount, 1);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Log.i("JOBS onCancel Sequence", ""+hashMap.get("actionName"));
    }
}
