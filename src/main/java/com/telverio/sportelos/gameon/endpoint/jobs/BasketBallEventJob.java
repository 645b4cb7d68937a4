/*
 * Sends a basketball scoring event, or a score update, to the server from the job queue and
 * reports success by broadcast. A non-null event model selects the save path: it posts the map
 * through savePoints and broadcasts ACTION_SK_SCORE_UPDATED with the model, which now carries the
 * server's _id. A null model selects the update path: it posts the same map through updateScore
 * and broadcasts ACTION_SK_UNDO_SUCCESS. Jobs share group "1" with the other scoring jobs, so they
 * run one at a time in the order added. Server errors are thrown and retried; refusals are only
 * logged.
 */
package com.telverio.sportelos.gameon.endpoint.jobs;

import android.content.Intent;
import android.util.Log;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;

import retrofit2.Response;

public class BasketBallEventJob extends Job {

    /**
     * Null selects the update path. In that case hashMap and challenge1to1Model must be non-null,
     * because onAdded, onRun and the retry and cancel logs read them.
     */
    public BasketballEventModel basketballEventModel;
    private String auth;
    /**
     * The request body on both paths. The model is never sent; it is only logged and broadcast.
     */
    private HashMap hashMap;
    private Challenge1to1Model challenge1to1Model;

    public BasketBallEventJob(String auth, HashMap hashMap, BasketballEventModel basketballEventModel, Challenge1to1Model challenge1to1Model) {
        // Tags the job with the event's c_id, or with an empty tag when there is no model, so
        // queued jobs for one c_id can be looked up or cancelled together by tag.
        super(createParams(basketballEventModel != null ? basketballEventModel.getC_id() : ""));
        this.basketballEventModel = basketballEventModel;
        this.auth = auth;
        this.hashMap = hashMap;
        this.challenge1to1Model = challenge1to1Model;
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
        if(basketballEventModel != null){
            Log.i("JOBS onAdded Sequence", ""+basketballEventModel.getPoints());
        }else {
            Log.i("JOBS onAdded Sequence", ""+hashMap.get("eventId"));
        }
    }

    @Override
    public void onRun() throws Throwable {
        if(basketballEventModel != null) {
            Log.i("JOBS onRun Sequence", ""+basketballEventModel.getPoints());
            Response<ResponseData<BasketballEventModel>> saveResponse1 = RestApi.basketBallApi.savePoints(auth, hashMap).execute();
            if(saveResponse1.isSuccessful()){
                Intent intent = new Intent();
                intent.setAction("ACTION_SK_SCORE_UPDATED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Copies the _id the server assigned onto the local model before it goes into the
                // intent, so the broadcast model carries the stored event's id. This assumes a
                // successful reply has a body with data.
                basketballEventModel.set_id(saveResponse1.body().getData().get_id());
                intent.putExtra("basketballEventModel",basketballEventModel);
                // An implicit broadcast: every receiver registered for this action and the default
                // category gets it.
                getApplicationContext().sendBroadcast(intent);
                Log.d("SCORE", saveResponse1.message());
            }else {
                Log.d("SCORE", "onFailure" + saveResponse1.raw().message());
                if (saveResponse1.code() >= 500) throw new Exception("savePoints failed: " + saveResponse1.code());
            }
        }else {
            Log.i("JOBS onRun Sequence", ""+hashMap.get("eventId"));
            // Passes the sport's name, lowercased, to updateScore, so challenge1to1Model and its
            // sport must be set on this path.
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
        if(basketballEventModel != null){
            Log.i("JOBS shldReRun Sequence", ""+basketballEventModel.getPoints());
        }else {
            Log.i("JOBS shldReRun Sequence", ""+hashMap.get("eventId"));
        }
        // Only thrown exceptions are retried. Server errors (5xx) are thrown from onRun so they
        // are retried too; refusals (4xx) are only logged there.
        return RetryConstraint.createExponentialBackoff(runCount, 1);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        if(basketballEventModel != null){
            Log.i("JOBS onCancel Sequence", ""+basketballEventModel.getPoints());
        }else {
            Log.i("JOBS onCancel Sequence", ""+hashMap.get("eventId"));
        }

    }
}
