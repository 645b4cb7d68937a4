/*
 * Declares the tournament HTTP endpoints as a Retrofit interface: each method describes one
 * request, Retrofit builds the implementation, and the caller runs the returned Call. Most methods
 * send the caller's token in the Authorization header, and Retrofit leaves out any header or query
 * parameter whose value is null. Request bodies are untyped maps whose keys the server defines.
 * Responses come back wrapped in ResponseData or ResponseListData, most with an Object payload
 * that callers convert themselves. Paths starting with a slash resolve from the host root; the
 * others are appended to the base URL's path.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TournamentApi {

    /**
     * skip and limit page the list, so skip 20 with limit 10 asks for the third page of ten.
     * Passing null for any of the query values drops that parameter from the URL.
     */
    @GET("pri/tournament/")
    Call<ResponseData<Object>> getTournament(@Header("Authorization") String auth,
                                             @Query("skip") Integer skip,
                                             @Query("limit") Integer limit,
                                             @Query("userid") String userid,
                                             @Query("domainId") String domainId,
                                             @Query("grouped") String grouped);

    @POST("pri/tournament")
    Call<ResponseData<Object>> createTournament(@Header("Authorization") String auth, @Body HashMap<String, Object> data);

    @POST("/pri/tournament/master_tournament")
    Call<ResponseData<Object>> createMultipleTournament(@Header("Authorization") String auth, @Body HashMap<String, Object> hashMap);

    @POST("/pri/tournament/cloneTournament")
    Call<ResponseData<Object>> createTournamentClone(@Header("Authorization") String auth, @Body HashMap<String, Object> hashMap);

    /**
     * Uses the same path as getTournamentById, but sends a POST with a body. The reply is parsed
     * straight into TournamentModel rather than a raw Object.
     */
    @POST("/pri/tournament/{tournamentId}")
    Call<ResponseData<TournamentModel>> getTournamentProjection(@Header("Authorization") String auth, @Body HashMap<String, Object> data, @Path("tournamentId") String tournamentId);

    @DELETE("/pri/tournament/{id}")
    Call<ResponseData<Object>> deleteTournament(@Header("Authorization") String auth, @Path("id") String id);

    @PUT("/pri/tournament")
    Call<ResponseData<Object>> updateTournament(@Header("Authorization") String auth, @Body HashMap<String, Object> data);

    @PUT("/pri/tournament/editCloneTournament")
    Call<ResponseData<TournamentModel>> updateCloneTournament(@Header("Authorization") String auth, @Body HashMap data);

    @PUT("/pri/tournament/master_aaction/{tournamentId}")
    Call<ResponseData<Object>> updateMasterTournament(@Header("Authorization") String auth, @Path("tournamentId") String tournamentId,@Body HashMap data);

    /**
     * master is an optional flag; null leaves it out of the URL.
     */
    @GET("pri/tournament/{tournamentId}")
    Call<ResponseData<Object>> getTournamentById(@Header("Authorization") String auth, @Path("tournamentId") String tournamentId, @Query("master") String master);

    @GET("pri/tournament/own/{userId}")
    Call<ResponseData<Object>> getTournamentsByOwner(@Header("Authorization") String auth, @Path("userId") String userId);

    /**
     * The userId path segment and the userid query parameter are separate arguments, and each is
     * sent whenever it is non-null.
     */
    @GET("pri/tournament/mineorteam/{userId}")
    Call<ResponseData<Object>> getMineOrPartOfTournamentAccepted(@Header("Authorization") String auth,
                                                                 @Path("userId") String userId,
                                                                 @Query("skip") Integer skip,
                                                                 @Query("limit") Integer limit,
                                                                 @Query("userid") String userid,
                                                                 @Query("domainId") String domainId,
                                                                 @Query("grouped") String grouped);

    @GET("pri/tournament/invitation/{userId}")
    Call<ResponseData<Object>> getTournamentInvites(@Header("Authorization") String auth, @Path("userId") String userId,@Query("skip") Integer skip, @Query("limit") Integer limit, @Query("userid") String userid, @Query("domainId") String domainId);


    /**
     * createManualTournamentMatch, saveManualTeam and addRemoveTournamentTeam all send a PUT with
     * a map body to this same path. The server can tell them apart only by the map's contents.
     */
    @PUT("pri/tournament/aaction/{tournamentId}")
    Call<ResponseData<Object>> createManualTournamentMatch(@Header("Authorization") String auth,
                                                       @Body HashMap<String, Object> data,
                                                       @Path("tournamentId") String tournamentId);

    @PUT("pri/tournament/uaction/{tournamentId}")
    Call<ResponseData<Object>> updateTournamentInviteStatus(@Header("Authorization") String auth,
                                                       @Body HashMap<String, Object> data,
                                                       @Path("tournamentId") String tournamentId);

    @Multipart
    @POST("pri/tournament/upload/image")
    Call<ResponseData<Object>> uploadTournamentImage(@Header("Authorization") String auth, @Part MultipartBody.Part imagefile, @Part("_id") RequestBody formid, @Part("comment") RequestBody comment, @Part("dpchange") RequestBody dpchange);

    /**
     * Like uploadTournamentImage, but it sends no comment part and adds an allTournament form
     * part.
     */
    @Multipart
    @POST("/pri/tournament/upload/master_image")
    Call<ResponseData<Object>> uploadMasterTournamentImage(@Header("Authorization") String auth, @Part MultipartBody.Part imageFile, @Part("_id") RequestBody formid, @Part("dpchange") RequestBody dpChange, @Part("allTournament") RequestBody allTournament);

    /**
     * Uses the same URL as getTournamentCricketTopPlayers. The two differ only in the model the
     * list is parsed into, so the caller must pick the one that matches the reply's shape.
     */
    @GET("/pri/tournament/topPlayers/{tournamentId}")
    Call<ResponseListData<TournamentPlayerRankingModel>> getTournamentTopPlayers(@Header("Authorization") String auth, @Path("tournamentId") String tournamentId);

    @GET("/pri/tournament/topPlayers/{tournamentId}")
    Call<ResponseListData<TournamentCricketStatModel>> getTournamentCricketTopPlayers(@Header("Authorization") String auth, @Path("tournamentId") String tournamentId);

    @GET("pri/tournament/matches/{tournamentId}")
    Call<ResponseData<Object>> getTournamentMatches(@Header("Authorization") String auth, @Path("tournamentId") String tournamentId, @Query("userid") String userid);

    @PUT("pri/tournament/aaction/{tournamentId}")
    Call<ResponseData<Object>> saveManualTeam(@Header("Authorization") String auth, @Body HashMap<String, Object> hashMap, @Path("tournamentId") String tournamentId);

    @PUT("pri/tournament/aaction/{tournamentId}")
    Call<ResponseData<Object>> addRemoveTournamentTeam(@Header("Authorization") String auth, @Body HashMap<String, Object> hashMap, @Path("tournamentId") String tournamentId);

    /**
     * Sent without an Authorization header, unlike the other tournament calls.
     */
    @GET("/pri/tournament/photo_stream/{tournamentId}")
    Call<ResponseData<Object>> getLivePhotoStreaming(@Path("tournamentId") String tournamentId);


}
