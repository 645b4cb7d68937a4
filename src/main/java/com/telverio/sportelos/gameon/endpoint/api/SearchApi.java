/*
 * Two authenticated POST search endpoints. The HashMap payload carries the search criteria and
 * skip and limit page through the list result.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseListData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchApi {

   /**
    * skip and limit are ints, so they are always in the query, for example ?skip=0&limit=20. The
    * payload goes in the body, and a null payload throws.
    */
   @POST("/pri/search/home")
    Call<ResponseListData<Object>> searchHomeEntity(@Header("Authorization") String bearerToken,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit,
                                                    @Body HashMap<String, Object> payload);

    /**
     * Same parameters as searchHomeEntity, posted to "/pri/search" instead of "/pri/search/home".
     */
    @POST("/pri/search")
    Call<ResponseListData<Object>> searchEntity(@Header("Authorization") String bearerToken,
                                                @Query("skip") int skip,
                                                @Query("limit") int limit,
                                                @Body HashMap<String, Object> payload);
}
