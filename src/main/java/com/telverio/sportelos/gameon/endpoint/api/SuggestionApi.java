/*
 * One authenticated endpoint that asks for a suggested playing team for a given team and sport,
 * decoded as PlayingTeamSuggestion.
 */
package com.telverio.sportelos.gameon.endpoint.api;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.model.suggestion.PlayingTeamSuggestion;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SuggestionApi {

    @POST("pri/suggestion/team/playing_team/{teamId}/{sportId}")
    Call<ResponseData<PlayingTeamSuggestion>> getSuggestionTeam(
            @Header("Authorization") String bearerToken,
            @Path("teamId") String teamId,
            @Path("sportId") String sportId);
}
