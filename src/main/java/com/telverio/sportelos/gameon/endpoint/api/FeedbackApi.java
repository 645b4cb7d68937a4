/*
 * Sends feedback as a multipart POST: a file part plus three named text parts. The file part has
 * no name in its annotation, so the MultipartBody.Part passed in must carry its own form name.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FeedbackApi {
    @Multipart
    @POST("/pub/feedback")
    Call<ResponseData<Object>> sendFeedBack(@Header("Authorization") String authToken,
                                            @Part MultipartBody.Part file, @Part("createdBy") RequestBody createdBy, @Part("activityScreen") RequestBody activityScreen,
                                            @Part("feedbackText") RequestBody feedbackText);
}
