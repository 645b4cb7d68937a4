/*
 * Two authenticated POST endpoints for payment: one asks the server for a checksum and the other
 * stores payment details. Both take the bearer token as the Authorization header and a HashMap
 * body, and a null body throws before sending.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PaytmApi {

    //for payment
    @POST("/pri/paytm/generate_checksum")
    Call<ResponseData<Object>> createCheckSum(@Header("Authorization") String bearerToken,
                                              @Body HashMap<String, Object> data);

    /**
     * Same header and body form as createCheckSum, under the "paymentDetail" path instead of
     * "paytm".
     */
    @POST("/pri/paymentDetail/savePaymentDetail")
    Call<ResponseData<Object>> savePaymentDetail(@Header("Authorization") String bearerToken,
                                                 @Body HashMap<String, Object> data);
}
