/*
 * Scoring calls for badminton and volleyball. Writes send the caller's token with a map body, and
 * the read fetches the current score for one match and scorekeeper. Paths start with a slash, so
 * they resolve from the host root regardless of the base URL's path.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.game.BadmintonScoreBoardModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BadmintonApi {

    @POST("/pri/score/{sportsName}")
    Call<ResponseData<BadmintonScoreBoardModel>> initMatch(@Header("Authorization") String authToken, @Path("sportsName") String sportsName, @Body HashMap<String, Object> param);

    @POST("/pri/score/badminton/briefscore")
    Call<ResponseData<Object>> saveBriefScore(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @POST("/pri/score/volleyball/briefscore")
    Call<ResponseData<Object>> saveVolleyballBriefScore(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    /**
     * Retrofit binds arguments to placeholders by name, so this argument order differing from the
     * URL order is harmless. No Authorization header is sent.
     */
    @GET("/pri/score/{sportsName}/getCurrentRS/{matchId}/{scorekeeperId}")
    Call<ResponseData<Object>> getScore(@Path("matchId") String id, @Path("sportsName") String sportsName, @Path("scorekeeperId") String createBy);
}
