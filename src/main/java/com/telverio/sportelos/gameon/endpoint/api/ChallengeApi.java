/*
 * Challenge endpoints, all relative to the base URL path and all taking the caller's token as the
 * Authorization header. Creates and updates send a free-form map body, and the listing calls
 * filter by a domainId query. The open-challenge path oc is used by POST to create, PUT to update
 * and GET to list.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChallengeApi {

    @POST("pri/challenge")
    Call<ResponseData<Object>> createChallenge(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @GET("pri/challenge")
    Call<ResponseData<Object>> getChallenges(@Header("Authorization") String authToken);

    @GET("pri/challenge/{challengeId}")
    Call<ResponseData<ChallengeModel>> getChallengeById(@Header("Authorization") String authToken, @Path("challengeId") String challengeId);

    /**
     * Retrofit leaves a null domainId out of the query string entirely.
     */
    @GET("pri/challenge/myChallenge/{userId}")
    Call<ResponseData<Object>> getMyChallengeAccepted(@Header("Authorization") String authToken, @Path("userId") String id, @Query("domainId") String  domainId);

    /**
     * The int skip and limit are always sent. For example, skip=0 with limit=10 asks for the first
     * ten, and skip=10 asks for the next ten.
     */
    @GET("pri/challenge/myChallenge/{userId}/admin")
    Call<ResponseData<Object>> getMyChallengeById(@Header("Authorization") String authToken, @Path("userId") String id, @Query("skip") int skip, @Query("limit") int limit, @Query("domainId") String  domainId);

    @PUT("pri/challenge/addRemoveTeam")
    Call<ResponseData<Object>> addRemoveTeam(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @POST("pri/challenge/oc")
    Call<ResponseData<ChallengeModel>> openChallenge(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    /**
     * The query key is the lowercase userid, separate from any id inside the body map.
     */
    @POST("pri/challenge/oc/single")
    Call<ResponseData<ChallengeModel>> openChallengeSingles(@Header("Authorization") String authToken, @Body HashMap<String, Object> param, @Query("userid") String userId);

    @PUT("pri/challenge/oc")
    Call<ResponseData<ChallengeModel>> openChallengeUpdate(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    /**
     * The user id is passed twice: once as the path segment and again as the userid query value.
     * Each is filled from its own argument.
     */
    @GET("pri/challenge/myChallenge/{userId}/owner")
    Call<ResponseData<Object>> getChallengesByOwner(@Header("Authorization") String authToken, @Path("userId") String id, @Query("skip") int skip, @Query("limit") int limit, @Query("userid") String userId, @Query("domainId") String  domainId);

    @PUT("pri/challenge/invStatus")
    Call<ResponseData<Object>> updateChallengeInviteStatus(@Header("Authorization") String authToken, @Body HashMap<String, Object> body);

    @GET("pri/challenge/oc")
    Call<ResponseData<Object>> getAllOpenChallenge(@Header("Authorization") String authToken);
}
