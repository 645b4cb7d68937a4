/*
 * Sends one ball-by-ball scoring event to the server from a background job queue, either saving a
 * new ball or editing an existing one. The job waits for a network connection and is persisted. It
 * shares group "1" with the other scoring jobs, so queued events go out one at a time in the order
 * they were added. A thrown error reruns the job with exponential backoff, and onCancel only logs.
 */
package com.telverio.sportelos.gameon.endpoint.jobs;

import android.util.Log;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import retrofit2.Response;

public class BallEventJob extends Job {

    private BallByBallModel ballModel;
    private String auth;
    /**
     * Chooses the endpoint in onRun: false saves a new ball through scoreApi, and true sends an
     * edit through matchApi.
     */
    private boolean isBallEditing;

    public BallEventJob(String auth, BallByBallModel model, boolean isBallEditing) {
        super(createParams());
        this.ballModel = model;
        this.auth = auth;
        this.isBallEditing = isBallEditing;
    }

    /**
     * Sets priority 1 and runs only with a network connection. persist() writes the job to disk so
     * it survives a restart, which requires its fields to be serializable. setGroupId and groupBy
     * set the same group, "1".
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
        // The action sequence id appears in every lifecycle log, so one ball can be traced from
        // added through run, retry and cancel.
        Log.i("JOBS onAdded Sequence", ""+ballModel.getActionSequenceId());
    }

    @Override
    public void onRun() throws Throwable {
        Log.i("JOBS onRun Sequence", ""+ballModel.getActionSequenceId());
        if(!isBallEditing){
            Response<ResponseData<BallByBallModel>> saveResponse = RestApi.scoreApi.ballByBall(auth, ballModel).execute();
            // A server error (5xx) is thrown, so the job is retried like other failures. A refusal
            // (4xx) is only logged, since sending the same ball again cannot succeed.
            if (saveResponse.isSuccessful()) {
                Log.d("SCORE", saveResponse.message());
            } else {
                Log.d("SCORE", "onFailure" + saveResponse.raw().message());
                if (saveResponse.code() >= 500) throw new Exception("Ball save failed: " + saveResponse.code());
            }
        }else{
            Response<ResponseData<BallByBallModel>> saveResponse = RestApi.matchApi.editBall(auth, ballModel).execute();
            if (saveResponse.isSuccessful()) {
                Log.d("Ball Edit", saveResponse.message());
            } else {
                Log.d("Ball Edit", "onFailure" + saveResponse.raw().message());
                if (saveResponse.code() >= 500) throw new Exception("Ball edit failed: " + saveResponse.code());
            }
        }


    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Log.i("JOBS shldReRun Sequence", ""+ballModel.getActionSequenceId());
        // Always asks for a retry. The delay doubles from 1 ms: runCount 1 waits 1 ms, runCount 2
        // waits 2 ms and runCount 3 waits 4 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Log.i("JOBS onCancel Sequence", ""+ballModel.getActionSequenceId());
    }
}
