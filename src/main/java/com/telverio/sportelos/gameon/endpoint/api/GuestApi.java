/*
 * Registers a guest by POSTing a map body with a fixed JSON Content-Type header and no token.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GuestApi {

    @Headers("Content-Type: application/json")
    @POST("pub/guest")
    Call<ResponseData<Object>> addGuest(@Body HashMap<String, Object> params);
}
