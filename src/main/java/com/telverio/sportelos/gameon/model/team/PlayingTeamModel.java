/*
 * Describes the line-up a team fields: the team, the members listed as playing and those listed
 * off the field, and the members in the captain, coach, runkeeper and keeper slots. The role slots
 * hold MemberModel references while both lists hold InvitedMemberModel entries, so finding a role
 * holder's invitation record means comparing member ids.
 */
package com.telverio.sportelos.gameon.model.team;

import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.List;

public class PlayingTeamModel implements Serializable {
    private TeamsModel teamId;
    private List<InvitedMemberModel> playingList;

    public TeamsModel getTeamId() {
        return teamId;
    }

    public List<InvitedMemberModel> getPlayingList() {
        return playingList;
    }

    public void setPlayingList(List<InvitedMemberModel> playingList) {
        this.playingList = playingList;
    }

    private MemberModel captain;
    private MemberModel coach;

    public MemberModel getCaptain() {
        return captain;
    }
    public void setCaptain(MemberModel captain) {
        this.captain = captain;
    }

    public MemberModel getCoach() {
        return coach;
    }
    public void setCoach(MemberModel coach) {
        this.coach = coach;
    }

    private MemberModel runkeeper;

    public MemberModel getRunkeeper() {
        return runkeeper;
    }
    public void setRunkeeper(MemberModel runkeeper) {
        this.runkeeper = runkeeper;
    }

    /**
     * Boxed and with no setter, so it may be null; callers need to treat null apart from true and
     * false.
     */
    private Boolean freezed;

    public Boolean getFreezed() {
        return freezed;
    }

    //Goalie
    private MemberModel keeper;

    public MemberModel getKeeper() {
        return keeper;
    }
    public void setKeeper(MemberModel keeper) {
        this.keeper = keeper;
    }

    private List<InvitedMemberModel> playingListOffField;

    public List<InvitedMemberModel> getPlayingListOffField() {
        return playingListOffField;
    }

   public void setPlayingListOffField( List<InvitedMemberModel> playingListOffField) {
        this.playingListOffField = playingListOffField;
    }
}
