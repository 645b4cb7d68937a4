/*
 * Retrofit endpoints for live scoring. They cover generic per-sport score updates, the basketball
 * clock and reset, cricket inning setup and ball-by-ball entry, brief-score saves, reading a
 * scorekeeper's current score, and public scorecards. The sport name often fills a path segment,
 * so one method serves several sports. Writes send the bearer token and either a HashMap or a
 * BallByBallModel body, and scorecard reads are overloaded to decode the same URLs as
 * ScoreBoardModel or MatchOverviewModel.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ScoreApi {

    /**
     * sportsName is placed into the path, so "football" yields "/pri/score/football/update". This
     * differs from updateScore only by the "/update" suffix.
     */
    @PUT("/pri/score/{sportsName}/update")
    Call<ResponseData<Object>> updateSportScore(@Header("Authorization") String bearerToken,
                                                @Path("sportsName") String sportsName,
                                                @Body HashMap<String, Object> data);


    /**
     * The trailing "/" stays part of the request path. The sport is fixed to basketball here
     * rather than taken from a parameter.
     */
    @PUT("/pri/score/basketball/reset/")
    Call<ResponseData<Object>> resetScore(@Header("Authorization") String bearerToken,
                                          @Body HashMap<String, Object> data);

    /**
     * Same path template as SoccerHockeyApi.initMatch, but this call uses PUT where that one uses
     * POST.
     */
    @PUT("/pri/score/{sportsName}")
    Call<ResponseData<Object>> updateScore(@Header("Authorization") String bearerToken,
                                           @Path("sportsName") String sportsName,
                                           @Body HashMap<String, Object> data);


    /**
     * POST that starts the basketball clock, with the match and clock data in the body map.
     */
    @POST("/pri/score/basketball/clock")
    Call<ResponseData<Object>> startClock(@Header("Authorization") String bearerToken,
                                          @Body HashMap<String, Object> data);

    /**
     * Retrofit binds path values by name, not by argument order. For example, getScore("m1",
     * "cricket", "s1") builds "/pri/score/cricket/getCurrentRS/m1/s1".
     */
    @GET("/pri/score/{sportsName}/getCurrentRS/{matchId}/{scorekeeperId}")
    Call<ResponseData<Object>> getScore(@Path("matchId") String matchId,
                                        @Path("sportsName") String sportsName,
                                        @Path("scorekeeperId") String scorekeeperId);

    /**
     * POST to "/pri/score/cricket/init", which sets up an inning from the body map.
     */
    @POST("/pri/score/cricket/init")
    Call<ResponseData<Object>> inningInit(@Header("Authorization") String bearerToken,
                                          @Body HashMap<String, Object> data);

    /**
     * Sends one ball as a BallByBallModel and decodes the reply into the same model.
     * MatchApi.editBall PUTs to the same resource.
     */
    @POST("/pri/score/cricket")
    Call<ResponseData<BallByBallModel>> ballByBall(
            @Header("Authorization") String bearerToken,
            @Body BallByBallModel ballModel);

    /**
     * Cricket counterpart of the football and hockey brief-score saves in SoccerHockeyApi.
     */
    @POST("/pri/score/cricket/briefscore")
    Call<ResponseData<Object>> saveBriefScore(@Header("Authorization") String bearerToken,
                                              @Body HashMap<String, Object> data);

    /**
     * Has the same "getCurrentRS" shape as getScore, but it is relative to the base URL, sends a
     * token and fixes the sport to cricket.
     */
    @GET("pri/score/cricket/getCurrentRS/{matchId}/{userId}")
    Call<ResponseData<Object>> getScoreBallByBall(@Header("Authorization") String bearerToken,
                                                  @Path("matchId") String matchId,
                                                  @Path("userId") String userId);


    /**
     * This overload and the next one differ only by the optional trailing scorecardNo segment.
     */
    @GET("/pub/{sportsName}/scorecard/{matchId}")
    Call<ResponseData<ScoreBoardModel>> getScoreOnScoreBoard(@Header("Authorization") String bearerToken,
                                                             @Path("sportsName") String sportsName,
                                                             @Path("matchId") String matchId);

    /**
     * scorecardNo is a String path value, so "2" gives ".../scorecard/{matchId}/2".
     */
    @GET("/pub/{sportsName}/scorecard/{matchId}/{scorecardNo}")
    Call<ResponseData<ScoreBoardModel>> getScoreOnScoreBoard(@Header("Authorization") String bearerToken,
                                                             @Path("sportsName") String sportsName,
                                                             @Path("matchId") String matchId,
                                                             @Path("scorecardNo") String scorecardNo);

    /**
     * Hits the same URL as the first getScoreOnScoreBoard but decodes the reply as
     * MatchOverviewModel.
     */
    @GET("/pub/{sportsName}/scorecard/{matchId}")
    Call<ResponseData<MatchOverviewModel>> getBadmintonScoreOnScoreBoard(@Header("Authorization") String bearerToken,
                                                                         @Path("sportsName") String sportsName,
                                                                         @Path("matchId") String matchId);

    /**
     * Same URL as the four-argument getScoreOnScoreBoard, decoded as MatchOverviewModel.
     */
    @GET("/pub/{sportsName}/scorecard/{matchId}/{scorecardNo}")
    Call<ResponseData<MatchOverviewModel>> getBadmintonScoreOnScoreBoard(@Header("Authorization") String bearerToken,
                                                                         @Path("sportsName") String sportsName,
                                                                         @Path("matchId") String matchId,
                                                                         @Path("scorecardNo") String scorecardNo);

}
