/*
 * Retrofit endpoints for football and hockey scoring. One initializes a match for a sport named in
 * the path and decodes a GoalModel, and two save brief scores with the sport fixed in the path.
 * All three take the bearer token and a HashMap body.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.match.GoalModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SoccerHockeyApi {

    /**
     * POST on the same path template that ScoreApi.updateScore PUTs to, and the reply is decoded
     * as GoalModel.
     */
    @POST("/pri/score/{sportsName}")
    Call<ResponseData<GoalModel>> initMatch(@Header("Authorization") String bearerToken,
                                            @Path("sportsName") String sportsName,
                                            @Body HashMap<String, Object> data);

    /**
     * The sport is fixed as "football" in the path, so this call never uses a sportsName argument.
     */
    @POST("/pri/score/football/briefscore")
    Call<ResponseData<Object>> saveSoccerBriefScore(@Header("Authorization") String bearerToken,
                                                    @Body HashMap<String, Object> data);

    /**
     * Same form as saveSoccerBriefScore with the sport fixed as "hockey".
     */
    @POST("/pri/score/hockey/briefscore")
    Call<ResponseData<Object>> saveHockeyBriefScore(@Header("Authorization") String bearerToken,
                                                    @Body HashMap<String, Object> data);

}
