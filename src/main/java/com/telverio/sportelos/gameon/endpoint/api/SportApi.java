/*
 * Retrofit endpoints to list sports and to add or update a sport. The list call sends no token,
 * while the writes send the bearer token and a HashMap body to the same "pri/sport/" path.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface SportApi {
    /**
     * Takes no parameters or Authorization header, and decodes a list of SportModel.
     */
    @GET("pri/sport/")
    Call<ResponseListData<SportModel>> getSport();


    /**
     * POST adds a sport, while the PUT below on the same path updates one, so the HTTP method
     * decides the action.
     */
    @POST("pri/sport/")
    Call<ResponseData<Object>> addSport(@Header("Authorization") String bearerToken,
                                        @Body HashMap<String, Object> data);

    /**
     * PUT updates a sport, and the body map identifies which one and holds the new values.
     */
    @PUT("pri/sport/")
    Call<ResponseData<Object>> updateSport(@Header("Authorization") String bearerToken,
                                           @Body HashMap<String, Object> data);
}
