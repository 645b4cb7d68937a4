/*
 * Domain endpoints that all take the caller's token. Nearby lookups decode data as a list through
 * ResponseListData, while single-domain reads and membership or admin changes use ResponseData.
 * Changes are sent as PUT with a map body.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.model.domain.DomainModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DomainApi {

    /**
     * Longitude comes before latitude in the path. The coordinates are boxed Doubles, and a null
     * value for a path placeholder makes Retrofit throw instead of sending the request.
     */
    @GET("pri/domain/all/{longitude}/{latitude}")
    Call<ResponseListData<Object>> getClubNearBy(@Header("Authorization") String authToken, @Path("longitude") Double longitude, @Path("latitude") Double latitude);

    /**
     * Uses the same path as getClubNearBy plus a sportid query, and the list items decode as
     * DomainModel rather than raw objects.
     */
    @GET("pri/domain/all/{longitude}/{latitude}?")
    Call<ResponseListData<DomainModel>> getDomainBySport(@Header("Authorization") String authToken, @Path("longitude") Double longitude, @Path("latitude") Double latitude, @Query("sportid") String sportid);

    @PUT("pri/domain/ua_join_domain")
    Call<ResponseData<Object>> joinMemberInDomain(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @PUT("pri/domain/ua_exit_domain")
    Call<ResponseData<Object>> leaveClub(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @PUT("pri/domain/aa_on_join_req")
    Call<ResponseData<Object>> acceptRejectMemberInClub(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @PUT("pri/domain/aa_remove_admin")
    Call<ResponseData<Object>> removeAdminClub(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

    @GET("pri/domain/{domainId}")
    Call<ResponseData<DomainModel>> getDomain(@Header("Authorization") String authToken, @Path("domainId") String domainId);

    @PUT("pri/domain/aa_add_user")
    Call<ResponseData<DomainModel>> addUserInDomain(@Header("Authorization") String authToken, @Body HashMap<String, Object> param);

}
