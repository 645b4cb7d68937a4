/*
 * Declares the user endpoints as a Retrofit interface whose Calls the caller runs. Calls under pri
 * send the caller's token in the Authorization header. Calls under pub send no token; these are
 * the profile image upload, both invite calls and the password update. Bodies are maps whose keys
 * the server defines.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;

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

public interface UserApi {

    /**
     * Besides the user, this call takes query values for paging and filtering: skip with limit
     * pages the results. Any null query value is left out of the URL.
     */
    @GET("pri/user/{userId}")
    Call<ResponseData<MemberModel>> getUserById(@Header("Authorization") String auth,
                                                @Path("userId") String userId,
                                                @Query("skip") Integer skip,
                                                @Query("limit") Integer limit,
                                                @Query("invStatus") String invStatus,
                                                @Query("userid") String userid,
                                                @Query("domainId") String domainId);

    @GET("/pri/user/{userId}/profile")
    Call<ResponseData<ProfileModel>> getUserProfile(@Header("Authorization") String auth, @Path("userId") String userId);

    /**
     * Has the same two-segment shape as getUserProfile's path, so a sportId of "profile" produces
     * that route's URL.
     */
    @GET("/pri/user/{userId}/{sportId}")
    Call<ResponseData<ProfileModel>> getUserStatisticsBySport(@Header("Authorization") String auth, @Path("userId") String userId, @Path("sportId") String sportId);

    @PUT("pri/user")
    Call<ResponseData<Object>> updateUserInfo(@Header("Authorization") String auth, @Body HashMap<String, Object> data);

    @GET("pri/user")
    Call<ResponseData<Object>> listUser(@Header("Authorization") String auth,
                                        @Query("status") String status,
                                        @Query("skip") Integer skip,
                                        @Query("limit") Integer limit);

    /**
     * Parsed into the same MemberModel as getUserById, but this route takes no paging or filter
     * parameters.
     */
    @GET("pri/user/{userId}/mini")
    Call<ResponseData<MemberModel>> getUserMiniById(@Header("Authorization") String auth, @Path("userId") String userId);

    /**
     * The image part names itself through the MultipartBody.Part; _id and dpchange are sent as
     * plain form parts.
     */
    @Multipart
    @POST("pub/upload/image")
    Call<ResponseData<Object>> uploadProfileImage(@Part MultipartBody.Part imagefile, @Part("_id") RequestBody formid, @Part("dpchange") RequestBody dpchange);

    @GET("/pri/user/mobile/{mobileNumber}")
    Call<ResponseData<Object>> getUserByMobile(@Header("Authorization") String auth, @Path("mobileNumber") String mobileNumber);

    @POST("pub/inviteUsersByGuest")
    Call<ResponseData<Object>> inviteUsersByGuest(@Body HashMap<String, Object> hashMap);

    @POST("pub/inviteUsersByRegistered")
    Call<ResponseData<Object>> inviteUsersByRegistered(@Body HashMap<String, Object> hashMap);

    /**
     * Unlike updateUserInfo, the reply is parsed into a MemberModel.
     */
    @PUT("pri/user/meta")
    Call<ResponseData<MemberModel>> updateUserMeta(@Header("Authorization") String auth, @Body HashMap<String, Object> parameters);

    @PUT("pub/forgot")
    Call<ResponseData<Object>> updatePassword(@Body HashMap<String, Object> parametersMap);

}
