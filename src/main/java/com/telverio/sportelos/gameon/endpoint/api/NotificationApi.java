/*
 * One GET endpoint that fetches a user's notifications by user id, decoded as an untyped Object.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface NotificationApi {
    @GET("pub/notification/{userId}")
    Call<ResponseData<Object>>getAllNotification(@Path("userId")String userId);
}
