/*
 * Retrofit endpoints for creating, listing, fetching and updating resources and their courts, and
 * for uploading ground and court images. Every call takes the bearer token as the Authorization
 * header. Creation and updates send a HashMap body and decode ResourceModel, and the list calls
 * decode Object. Image uploads are multipart requests where the caller supplies a named file part
 * plus id parts.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ResourcesApi {

    /**
     * POST to the collection path with no id, so the new resource's fields all come from the body
     * map.
     */
    @POST("/pri/resource")
    Call<ResponseData<ResourceModel>> createResource(@Header("Authorization") String bearerToken,
                                                     @Body HashMap<String, Object> data);

    /**
     * A null Integer omits that parameter.
     */
    @GET("/pri/resource")
    Call<ResponseData<Object>> getResourceAll(@Header("Authorization") String bearerToken,
                                              @Query("skip") Integer skip,
                                              @Query("limit") Integer limit,
                                              @Query("userid") String userId,
                                              @Query("domainId") String domainId);

    /**
     * Longitude comes first in the path and latitude second, each written by Double.toString. For
     * example, 77.5 and 12.97 give "loc/77.5/12.97", while a value under 0.001 such as 0.0001 is
     * written as "1.0E-4". A null Double throws IllegalArgumentException.
     */
    @GET("pri/resource/loc/{lng}/{lat}")
    Call<ResponseData<Object>> getResourceListByLocation(@Header("Authorization") String bearerToken,
                                                         @Path("lng") Double lng,
                                                         @Path("lat") Double lat);

    /**
     * The resource owner goes in the path and the viewer in "userid". Null Integer paging or
     * String filters are dropped from the query.
     */
    @GET("/pri/resource/user/{userId}")
    Call<ResponseData<Object>> getResourceByUser(@Header("Authorization") String bearerToken,
                                                 @Path("userId") String userId,
                                                 @Query("skip") Integer skip,
                                                 @Query("limit") Integer limit,
                                                 @Query("userid") String loggedInUser,
                                                 @Query("domainId") String domainId);

    /**
     * Both path ids are required. startTime is a boxed Long, so null leaves it out of the query.
     */
    @GET("/pri/resource/{resourceId}/{courtId}")
    Call<ResponseData<ResourceModel>> getResourceById(@Header("Authorization") String bearerToken,
                                                      @Path("resourceId") String resourceId,
                                                      @Path("courtId") String courtId,
                                                      @Query("startTime") Long startTime);

    @PUT("/pri/resource")
    Call<ResponseData<ResourceModel>> updateResource(@Header("Authorization") String bearerToken,
                                                     @Body HashMap<String, Object> data);

    /**
     * Courts are added through a PUT on "pri/resource/courts", with the target resource and court
     * data in the body map.
     */
    @PUT("pri/resource/courts")
    Call<ResponseData<ResourceModel>> addCourt(@Header("Authorization") String bearerToken,
                                               @Body HashMap<String, Object> data);

    /**
     * Part names, not Java parameter names, reach the server. The third argument is sent as the
     * "_id" part and the fourth as the "courtId" part, and null parts are skipped.
     */
    @Multipart
    @POST("/pri/resource/court/upload/image")
    Call<ResponseData<Object>> uploadResourceCourtImage(@Header("Authorization") String bearerToken,
                                                        @Part MultipartBody.Part file,
                                                        @Part("_id") RequestBody courtId,
                                                        @Part("courtId") RequestBody resourceId);

    /**
     * Sends the file plus "_id" and "dpchange" parts. A multipart request needs at least one
     * non-null part or building it fails.
     */
    @Multipart
    @POST("/pri/resource/upload/image")
    Call<ResponseData<Object>> uploadResourceGroundImage(@Header("Authorization") String bearerToken,
                                                         @Part MultipartBody.Part file,
                                                         @Part("_id") RequestBody resourceId,
                                                         @Part("dpchange")RequestBody dpchange);
}
