/*
 * Retrofit endpoints for listing matches, reading one match and changing a match's state,
 * schedule, scorekeepers and cricket balls. Each method only builds a Call, and no request goes
 * out until the caller executes or enqueues it. Listing calls page with skip and limit query
 * values and pass the viewing user as "userid". Most "pri" calls take the bearer token as the
 * Authorization header and a HashMap body that the configured converter serializes. Paths starting
 * with "/" resolve from the host root and the others from the base URL's path, which only differs
 * when the base URL has a path.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MatchApi {

    //Where last param is domainId
    @GET("pub/home/live")
    Call<ResponseListData<MatchOverviewModel>> getLiveMatch(@Query("skip") int skip,
                                                            @Query("limit") int limit,
                                                            @Query("userid") String id,
                                                            @Query("domainId") String domainId);

    //get all match by loggedIn user
    @GET("pub/home/fixture/{userId}")
    Call<ResponseListData<MatchOverviewModel>> getMatchByUser(@Path("userId") String userId,
                                                              @Query("skip") int skip,
                                                              @Query("limit") int limit,
                                                              @Query("userid") String loggedInUserId);

    //Where last param is domainId
    @GET("pub/home/fixture")
    Call<ResponseListData<MatchOverviewModel>> getMatchSchedule(@Query("skip") int skip,
                                                                @Query("limit") int limit,
                                                                @Query("userid") String id,
                                                                @Query("domainId") String domainId);

    //Where last param is domainId
    @GET("pub/home/result")
    Call<ResponseListData<MatchOverviewModel>> getMatchResult(@Query("skip") int skip,
                                                              @Query("limit") int limit,
                                                              @Query("userid") String id,
                                                              @Query("domainId") String domainId);

    //Where last param is domainId
    @GET("pub/home/news")
    Call<ResponseListData<Object>> getNews(@Query("skip") Integer skip,
                                           @Query("limit") Integer limit,
                                           @Query("userid") String id,
                                           @Query("domainId") String domainId);

    //get match by match id returns data object i.e. 1 object not array
    @GET("pri/match/{matchId}")
    Call<ResponseData<Challenge1to1Model>> getMatchInfoById(
            @Path("matchId") String matchId);

    //get match by match id returns data object i.e. 1 object not array
    @GET("pub/home/live/{matchId}")
    Call<ResponseData<MatchOverviewModel>> getLiveMatchById(
            @Path("matchId") String matchId, @Query("userid") String loggedInUser);

    /**
     * Integer paging, so a null skip or limit is omitted, while the user in the path must not be
     * null.
     */
    @GET("pub/home/result/{userId}")
    Call<ResponseListData<MatchOverviewModel>> getMatchResultByUserId(@Path("userId") String userId,
                                                                      @Query("skip") Integer skip,
                                                                      @Query("limit") Integer limit,
                                                                      @Query("userid") String loggedInUser);

    /**
     * Same PUT path and body shape as updateMatchVirtualRealStatus; this one decodes the reply as
     * Challenge1to1Model.
     */
    @PUT("pri/match/{matchId}")
    Call<ResponseData<Challenge1to1Model>> updateMatchInfo(@Header("Authorization") String bearerToken,
                                                           @Path("matchId") String matchId,
                                                           @Body HashMap<String, Object> data);

    /**
     * The request is the same as updateMatchInfo and only the response is decoded as Object. Pick
     * whichever result type the caller needs.
     */
    @PUT("pri/match/{matchId}")
    Call<ResponseData<Object>> updateMatchVirtualRealStatus(@Header("Authorization") String bearerToken,
                                                            @Path("matchId") String matchId,
                                                            @Body HashMap<String, Object> data);

    /**
     * Sends no match id in the path, so anything identifying the match must be inside the body
     * map.
     */
    @PUT("pri/match/rk")
    Call<ResponseData<Object>> addRunkeeper(@Header("Authorization") String bearerToken,
                                            @Body HashMap<String, Object> data);

    //define date and time with match
    @PUT("pri/match/resch/{matchId}")
    Call<ResponseData<Object>> updateMatchReschedule(@Header("Authorization") String bearerToken,
                                                     @Path("matchId") String matchId,
                                                     @Body HashMap<String, Object> data);

    /**
     * A null bearer token makes Retrofit omit the Authorization header rather than fail.
     */
    @DELETE("/pri/match/{matchId}")
    Call<ResponseData<Object>> deleteMatch(@Header("Authorization") String bearerToken,
                                           @Path("matchId") String matchId);

    /**
     * POST to the collection path "pri/match" with no id in the path, so the body map carries the
     * match to start.
     */
    @POST("pri/match")
    Call<ResponseData<Object>> startMatch(@Header("Authorization") String bearerToken,
                                          @Body HashMap<String, Object> data);

    /**
     * As with the other body calls, a null map makes Retrofit throw IllegalArgumentException
     * before any request is sent.
     */
    @PUT("pri/match/pscs")
    Call<ResponseData<Object>> publishScoreCard(
            @Header("Authorization") String bearerToken,
            @Body HashMap<String, Object> data);

    /**
     * The unnamed file part must carry its own name and filename in its MultipartBody.Part. The
     * RequestBody arguments go out under the part names "_id", "comment" and "createdBy", and a
     * null one is skipped.
     */
    @Multipart
    @POST("pri/match/upload/image")
    Call<ResponseData<Object>> uploadLiveStreamingImage(@Header("Authorization") String bearerToken,
                                                        @Part MultipartBody.Part file,
                                                        @Part("_id") RequestBody userId,
                                                        @Part("comment") RequestBody comment,
                                                        @Part("createdBy") RequestBody createdBy);

    /**
     * Takes only the match id and no token header, and decodes the reply as Object.
     */
    @GET("pri/match/photo_stream/{matchId}")
    Call<ResponseData<Object>> getLivePhotoStreaming(@Path("matchId") String matchId);

    /**
     * The leading "/" resolves this path from the host root, as for walkover and pom below.
     */
    @PUT("/pri/match/delay")
    Call<ResponseData<Object>> delayMatch(@Header("Authorization") String bearerToken,
                                          @Body HashMap<String, Object> data);

    /**
     * The match to mark as a walkover is not in the path, so it is named inside the body map.
     */
    @PUT("/pri/match/walkover")
    Call<ResponseData<Object>> walkOverMatch(@Header("Authorization") String bearerToken,
                                             @Body HashMap<String, Object> data);

    /**
     * Unlike most mutations here, the reply is decoded as Challenge1to1Model, so the caller gets
     * the match back.
     */
    @PUT("/pri/match/clock ")
    Call<ResponseData<Challenge1to1Model>> changeTime(@Header("Authorization") String bearerToken,
                                                      @Body HashMap<String, Object> data);

    /**
     * The match and scorekeeper to promote travel only in the body map, as with delegateSk.
     */
    @PUT("pri/match/mscp")
    Call<ResponseData<Object>> makeSkPrimary(
            @Header("Authorization") String bearerToken,
            @Body HashMap<String, Object> data);

    /**
     * Same header and body form as makeSkPrimary but a different sub-path, "drk".
     */
    @PUT("pri/match/drk")
    Call<ResponseData<Object>> delegateSk(
            @Header("Authorization") String bearerToken,
            @Body HashMap<String, Object> data);

    @PUT("/pri/match/pom")
    Call<ResponseData<Object>> playerOfMatch(@Header("Authorization") String bearerToken,
                                             @Body HashMap<String, Object> data);

    /**
     * The match id goes in the path and the inning details go in the body, under the cricket
     * sub-path.
     */
    @PUT("pri/match/cricket/{matchId}")
    Call<ResponseData<Object>> finishInningInBetween(@Header("Authorization") String bearerToken,
                                                     @Path("matchId") String matchId,
                                                     @Body HashMap<String, Object> data);

    /**
     * Returns a list type (ResponseListData), unlike the single-object ResponseData of most calls
     * in this file.
     */
    @GET("/pri/match/topPlayers/{matchId}")
    Call<ResponseListData<TournamentCricketStatModel>> getMatchCricketTopPlayers(@Header("Authorization") String bearerToken,
                                                                                 @Path("matchId") String matchId);
    /**
     * Which match's teams to swap is given only by the body map.
     */
    @PUT("/pri/match/swap")
    Call<ResponseData<Object>> swapTeam(@Header("Authorization") String bearerToken,
                                        @Body HashMap<String, Object> data);

    /**
     * PUT on the cricket score path with a BallByBallModel body. ScoreApi.ballByBall sends a POST
     * to "/pri/score/cricket" with the same model, and this call is the edit of an existing ball.
     */
    @PUT("pri/score/cricket")
    Call<ResponseData<BallByBallModel>> editBall(@Header("Authorization") String bearerToken,
                                                 @Body BallByBallModel ballModel);

}
