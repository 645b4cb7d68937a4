/*
 * Kabaddi scoring calls that mirror the basketball ones. Points posted as a map return a
 * BasketballEventModel, and a brief score is saved separately. Both calls send the caller's token
 * and resolve from the host root.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface KabaddiApi {

    @POST("/pri/score/kabaddi")
    Call<ResponseData<BasketballEventModel>> savePoints(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @POST("/pri/score/kabaddi/briefscore")
    Call<ResponseData<Object>> saveBriefScore(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

}
