/*
 * Serializable, read-only record that pairs a team, held as a full TeamsModel despite the teamId
 * name, with a list of InvitedMemberModel entries for its verified users, under its own _id.
 */
package com.telverio.sportelos.gameon.model;

import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;
import java.util.List;

public class VerifiedTeamModel implements Serializable {

    private String _id;

    private TeamsModel teamId;

    private List<InvitedMemberModel> verifiedUserList;

    public String get_id() {
        return _id;
    }

    public TeamsModel getTeamId() {
        return teamId;
    }

    public List<InvitedMemberModel> getVerifiedUserList() {
        return verifiedUserList;
    }
}
