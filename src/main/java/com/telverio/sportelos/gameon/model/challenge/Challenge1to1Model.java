/*
 * Serializable record of one match between two teams inside a challenge. It carries the teams or
 * their placeholder labels, schedule and start data, toss, umpire and per-team play details,
 * status, clock settings, scoreboards and the pom fields. Most fields are read-only; setters exist
 * for the teams, their placeholders, toss, sport, schedule time, round and the virtual flag.
 * Getters return the stored objects themselves, so changing a returned Date, List or map changes
 * this record.
 */
package com.telverio.sportelos.gameon.model.challenge;

import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.match.MatchStatusModel;
import com.telverio.sportelos.gameon.model.match.TossDetail;
import com.telverio.sportelos.gameon.model.match.UmpireDetailModel;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Java serialization also writes each non-null referenced object, so every model type stored here
 * must itself be Serializable, or writing this record throws NotSerializableException.
 */
public class Challenge1to1Model implements Serializable {
    private String _id;
    /**
     * Enable flags decide whether the shortClock and quarterClock durations apply; like the other
     * primitives they default to false when unset.
     */
    private boolean enableShortClock;
    private boolean enableQuarterClock;

    /**
     * Counts and durations are longs, so an absent value reads as 0, not null.
     */
    private long numberOfQuarters;
    private long shortClock;
    private long quarterClock;

    private TeamsModel firstTeam;
    /**
     * Label set independently of firstTeam, so a side can carry a name even when it has no
     * TeamsModel.
     */
    private String firstTeamPlaceholder;
    private TeamsModel secondTeam;
    private String secondTeamPlaceholder;

    private Date scheduleTime;
    private TossDetail tossInfo;
    /**
     * Boxed, so besides true and false it may be null when the value was never given.
     */
    private Boolean matchInitiated;
    private MemberModel matchInitiatedBy;
    private Date matchStartTime;

    private UmpireDetailModel umpireInfo;

    /**
     * Per-team playing details, kept apart from the TeamsModel references above.
     */
    private PlayingTeamModel firstTeamInfo;
    private PlayingTeamModel secondTeamInfo;

    private MatchStatusModel matchStatusInfo;
    /**
     * Free-form key/value data with untyped values; readers must cast each value and handle absent
     * keys.
     */
    private HashMap<String, Object> additionalInfo;
    /**
     * Despite the Id suffix, this field and the other ...Id fields hold full model objects, not id
     * strings.
     */
    private SportModel sportId;
    private ResourceModel resourceId;
    private CourtModel resourceCourtId;

    private Date invStatusUpdateDate;
    private TournamentModel tournamentId;
    private List<String> gallery;

    private String imageIcon;
    private SportFormatModel sportFormat;
    private Date createdAt;

    /**
     * Scoreboards of this match; each MatchScoreBoardModel has its own primary flag.
     */
    private List<MatchScoreBoardModel> scoreBoards;

    /**
     * The ChallengeModel this match is linked to.
     */
    private ChallengeModel challengeId;

    private MemberModel scoreBoardAdmin;

    /**
     * Primitive flag, false unless set through setVirtual.
     */
    private boolean virtual;

    private String round;
    private DomainModel domainId;
    /**
     * pom and pomTeam hold a member and a team as separate fields; nothing here links the two.
     */
    private TeamsModel pomTeam;
    private MemberModel pom;

    public String get_id() {
        return _id;
    }

    public ChallengeModel getChallengeId() {
        return challengeId;
    }

    public TeamsModel getFirstTeam() {
        return firstTeam;
    }

    public void setFirstTeam(TeamsModel firstTeam) {
        this.firstTeam = firstTeam;
    }

    public TeamsModel getSecondTeam() {
        return secondTeam;
    }

    public void setSecondTeam(TeamsModel secondTeam) {
        this.secondTeam = secondTeam;
    }

    public Boolean getMatchInitiated() {
        return matchInitiated;
    }

    public MemberModel getMatchInitiatedBy() {
        return matchInitiatedBy;
    }

    public Date getMatchStartTime() {
        return matchStartTime;
    }

    public PlayingTeamModel getFirstTeamInfo() {
        return firstTeamInfo;
    }

    public PlayingTeamModel getSecondTeamInfo() {
        return secondTeamInfo;
    }

    public UmpireDetailModel getUmpireInfo() {
        return umpireInfo;
    }

    public TossDetail getTossInfo() {
        return tossInfo;
    }

    public void setTossInfo(TossDetail tossInfo) {
        this.tossInfo = tossInfo;
    }

    public MatchStatusModel getMatchStatusInfo() {
        return matchStatusInfo;
    }

    public HashMap<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public SportModel getSportId() {
        return sportId;
    }

    public void setSportId(SportModel sportId) {
        this.sportId = sportId;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Date scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public ResourceModel getResourceId() {
        return resourceId;
    }

    public Date getInvStatusUpdateDate() {
        return invStatusUpdateDate;
    }

    public TournamentModel getTournamentId() {
        return tournamentId;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public SportFormatModel getSportFormat() {
        return sportFormat;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<MatchScoreBoardModel> getScoreBoards() {
        return scoreBoards;
    }

    public MemberModel getScoreBoardAdmin() {
        return scoreBoardAdmin;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public DomainModel getDomainId() {
        return domainId;
    }

    public CourtModel getResourceCourtId() {
        return resourceCourtId;
    }

    /**
     * Returns the raw count, which is 0 when it was never set.
     */
    public long getNumberOfQuarters() {
        return numberOfQuarters;
    }

    public long getQuarterClock() {
        return quarterClock;
    }

    public long getShortClock() {
        return shortClock;
    }

    public boolean isEnableQuarterClock() {
        return enableQuarterClock;
    }

    public boolean isEnableShortClock() {
        return enableShortClock;
    }

    public TeamsModel getPomTeam() {
        return pomTeam;
    }

    public MemberModel getPom() {
        return pom;
    }

    public String getFirstTeamPlaceholder() {
        return firstTeamPlaceholder;
    }

    public void setFirstTeamPlaceholder(String firstTeamPlaceholder) {
        this.firstTeamPlaceholder = firstTeamPlaceholder;
    }

    public String getSecondTeamPlaceholder() {
        return secondTeamPlaceholder;
    }

    public void setSecondTeamPlaceholder(String secondTeamPlaceholder) {
        this.secondTeamPlaceholder = secondTeamPlaceholder;
    }
}
