/*
 * Two unauthenticated GET endpoints: one lists advertisement banners, and the other fetches a
 * named enum's values as an untyped HashMap.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MiscellaneousApi {

    @GET("pri/adbanner")
    Call<ResponseData<Object>> getAdvertisementList();

    /**
     * enumName fills the path segment, and because HashMap is raw its keys and values come back
     * with no static types.
     */
    @GET("/pub/enum/{enumName}")
    Call<ResponseData<HashMap>> getPlayingStyle(@Path("enumName") String enumName);
}
