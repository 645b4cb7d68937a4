/*
 * Retrofit endpoints for team management: creating, updating and fetching teams, and listing teams
 * by sport or admin. The rest upload a team picture, change members' roles and invitation status,
 * handle join requests and admin-added players, fetch team stats and update a player's tournament
 * info. Writes take the bearer token and a HashMap body, and most reads page with int skip and
 * limit.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.team.TeamStatModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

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

public interface TeamApi {
    /**
     * PUT on the collection path, so the team to update is identified inside the body map.
     */
    @PUT("pri/team/")
    Call<ResponseData<Object>> updateTeam(@Header("Authorization") String bearerToken,
                                          @Body HashMap<String, Object> data);

    /**
     * POST on the same "pri/team/" path as updateTeam, where the HTTP method picks creation.
     */
    @POST("pri/team/")
    Call<ResponseData<Object>> addTeam(@Header("Authorization") String bearerToken,
                                       @Body HashMap<String, Object> data);

    //getTeams
    @GET("pri/team/")
    Call<ResponseData<Object>> getTeam(@Header("Authorization") String bearerToken,
                                       @Query("skip") int skip,
                                       @Query("limit") int limit,
                                       @Query("userid") String userId,
                                       @Query("domainId") String domainId);

    /**
     * One of only two reads here with a typed result, TeamsModel. The other is getTeamStats.
     */
    @GET("pri/team/{teamId}")
    Call<ResponseData<TeamsModel>> getTeamById(@Header("Authorization") String bearerToken,
                                               @Path("teamId") String teamId);

    //get team by corresponding sport id
    @GET("pri/team/sport/{sportId}")
    Call<ResponseData<Object>> getTeamBySportId(@Path("sportId") String sportId,
                                                @Query("skip") int skip,
                                                @Query("limit") int limit,
                                                @Query("userid") String userId,
                                                @Query("domainId") String domainId,
                                                @Query("role") String role);

    /**
     * Appends "/single" to the sport path and pages with ints, without the user, domain or role
     * filters.
     */
    @GET("pri/team/sport/{sportId}/single")
    Call<ResponseData<Object>> getSinglesTeamBySportId(@Path("sportId") String sportId,
                                                       @Query("skip") int skip,
                                                       @Query("limit") int limit);


    /**
     * adminId and sportId are both required path values, and domainId is optional in the query.
     */
    @GET("/pri/team/admin/{adminId}/{sportId}")
    Call<ResponseData<Object>> getTeamByAdmin(@Path("adminId") String adminId,
                                              @Path("sportId") String sportId,
                                              @Query("skip") int skip,
                                              @Query("limit") int limit,
                                              @Query("domainId") String domainId);

    //update team picture
    @Multipart
    @POST("pri/team/upload/image")
    Call<ResponseData<Object>> uploadTeamImage(@Header("Authorization") String bearerToken,
                                               @Part MultipartBody.Part file, @Part("_id") RequestBody teamId,
                                               @Part("dpchange") RequestBody dpChange);


    /**
     * Role and invitation changes use PUTs under "pri/team/update/teamsub/". The member and team
     * involved are given in the body map.
     */
    @PUT("pri/team/update/teamsub/userSportRoles")
    Call<ResponseData<Object>> updateSportRole(@Header("Authorization") String bearerToken,
                                               @Body HashMap<String, Object> data);

    /**
     * Same form as updateSportRole under the "userInvStatus" sub-path.
     */
    @PUT("pri/team/update/teamsub/userInvStatus")
    Call<ResponseData<Object>> updateInvitationStatus(@Header("Authorization") String bearerToken,
                                                      @Body HashMap<String, Object> data);

    /**
     * Changes the invited user record through "pri/team/update/invUser", with the details in the
     * body map.
     */
    @PUT("pri/team/update/invUser")
    Call<ResponseData<Object>> updateInvitedUser(@Header("Authorization") String bearerToken,
                                                 @Body HashMap<String, Object> data);

    /**
     * The "ua_join_team" request is the user's join request, and acceptRejectTeamJoin below is the
     * matching response.
     */
    @PUT("/pri/team/update/ua_join_team")
    Call<ResponseData<Object>> joinTeam(@Header("Authorization") String bearerToken,
                                        @Body HashMap<String, Object> data);

    @PUT("/pri/team/update/aa_join_team")//Person accepted or rejected
    Call<ResponseData<Object>> acceptRejectTeamJoin(@Header("Authorization") String bearerToken,
                                                    @Body HashMap<String, Object> data);

    @PUT("/pri/team/update/aa_add_user")//Admin add user on his own
    Call<ResponseData<Object>> addMemberInPlayingList(@Header("Authorization") String bearerToken,
                                                      @Body HashMap<String, Object> data);

    /**
     * Updates a player's tournament-level info, such as name and jersey, through the body map.
     */
    @PUT("/pri/team/update/tour_user_info")
    Call<ResponseData<Object>> updatePlayerNameJersey(@Header("Authorization") String bearerToken,
                                                      @Body HashMap<String, Object> data);


    /**
     * Sends no token header and decodes the reply as TeamStatModel.
     */
    @GET("/pri/team/matches/{teamId}")
    Call<ResponseData<TeamStatModel>> getTeamStats(@Path("teamId") String teamId);


}
