/*
 * Public authentication calls that each POST a free-form map as the JSON body, with no
 * Authorization header. The paths have no leading slash, so they resolve under the base URL's
 * path, and the shared interceptor adds a createdBy header to each request.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationApi {


    @POST("pub/login")
    Call<ResponseData<Object>> loginUser(@Body HashMap<String, Object> body);

    @POST("pub/register")
    Call<ResponseData<Object>> registerUser(@Body HashMap<String, Object> body);

    @POST("pub/registerOTP")
    Call<ResponseData<Object>> registerOTP(@Body HashMap<String, Object> body);

    @POST("pub/validateOTP")
    Call<ResponseData<Object>> validateOTP(@Body HashMap<String, Object> body);

    @POST("pub/logout")
    Call<ResponseData<Object>> logoutUser(@Body HashMap<String, Object> body);

}
