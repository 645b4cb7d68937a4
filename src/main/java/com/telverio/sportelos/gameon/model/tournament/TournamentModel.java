/*
 * Holds one tournament's full configuration and state: sport, resource, dates, enrollment rules,
 * team size, scoring points, fees and payment options, staff lists, pools, and results such as the
 * winning team. Enrolled teams are held as TournamentTeamModel entries, each of which links back
 * to a tournament, and groups are held as TournamentGroupModel entries. Only the description, team
 * list, icon, pool count and qualifier count have setters. Every other field is read through its
 * getter and stays at its default (null, false or 0) until filled.
 */
package com.telverio.sportelos.gameon.model.tournament;

import com.telverio.sportelos.gameon.model.VerifiedTeamModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TournamentModel implements Serializable {
    private String _id;
    private String name;
    private String description;
    private boolean openTournament;
    private SportModel sportId;
    private ResourceModel resourceId;

    /**
     * Dates are java.util.Date, which is mutable, and the getters return the stored object itself,
     * so changing a returned date changes this tournament.
     */
    private Date startDate;
    private Date endDate;
    private Date lastEnrollmentDate;
    private String mode;
    private boolean checkAvailability; // if true, check must be done.
    private boolean autoAcceptEnrollment; // if true, team will be by default accepted

    /**
     * Primitive int, so an unset size reads as 0 rather than null, and callers cannot tell an
     * unset size from zero.
     */
    private int teamSize;
    /**
     * Each entry may point back to a tournament through its tournamentId, so this list and those
     * entries can reference each other.
     */
    private List<TournamentTeamModel> teamList;
    private List<TournamentGroupModel> groupList;

    /**
     * Primitive ints that default to 0; TournamentTeamModel keeps its own points total as a
     * String, and nothing here derives one from the other.
     */
    private int pointsPerWin;
    private int pointsPerLoss;
    private int pointsPerTie;
    /**
     * A plain list compared as a list, unlike TournamentCategoryModel, whose tags are compared
     * without regard to order.
     */
    private List<String> tags;

    private MemberModel createdBy;
    private MemberModel updatedBy;

    private Date createdAt;
    private String status;
    private String imageIcon;
    private String categoryAboveUnder;
    /**
     * A boxed Integer, while TournamentCategoryModel keeps ageLimit as a String, so comparing the
     * two needs a conversion such as Integer.valueOf("14").
     */
    private Integer ageLimit;
    private String tournamentType;
    private boolean allowSubscription;
    private boolean paidTournament; // paid contest or not
    /**
     * Boxed, so it may be null; nothing here ties its value to paidTournament.
     */
    private Integer tournamentEntryFees;
    private boolean allowCash; // allow cash payment
    private SportFormatModel sportFormat;

    private List<String> gallery;
    private DomainModel domainId;
    /**
     * The staff lists hold MemberModel references and may be null rather than empty until filled.
     */
    private List<MemberModel> scoreKeeperList;
    private List<MemberModel> adminList;
    private List<MemberModel> refereeList;
    private MemberModel pos;
    private TeamsModel posTeam;
    private TeamsModel tournamentWinningTeam;

    /**
     * The pool settings are the only numeric fields with setters, so the pool layout can be
     * adjusted after loading; both are boxed and may be null.
     */
    private Integer totalPoolCount;
    private Integer poolQualifiersCount;

    private List<VerifiedTeamModel> verifiedTeamList;
    /**
     * A boxed Boolean, so null is a third state besides true and false.
     */
    private Boolean playerVerificationRequired;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isOpenTournament() {
        return openTournament;
    }

    public SportModel getSportId() {
        return sportId;
    }

    public ResourceModel getResourceId() {
        return resourceId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getLastEnrollmentDate() {
        return lastEnrollmentDate;
    }

    public String getMode() {
        return mode;
    }

    public boolean isCheckAvailability() {
        return checkAvailability;
    }

    public boolean isAutoAcceptEnrollment() {
        return autoAcceptEnrollment;
    }

    public int getTeamSize() {
        return teamSize;
    }

    public List<TournamentTeamModel> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<TournamentTeamModel> teamList) {
        this.teamList = teamList;
    }

    public List<TournamentGroupModel> getGroupList() {
        return groupList;
    }

    public int getPointsPerWin() {
        return pointsPerWin;
    }

    public int getPointsPerLoss() {
        return pointsPerLoss;
    }

    public int getPointsPerTie() {
        return pointsPerTie;
    }

    public MemberModel getCreatedBy() {
        return createdBy;
    }

    public MemberModel getUpdatedBy() {
        return updatedBy;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }


    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public SportFormatModel getSportFormat() {
        return sportFormat;
    }

    public DomainModel getDomainId() {
        return domainId;
    }

    public List<MemberModel> getScoreKeeperList() {
        return scoreKeeperList;
    }

    public List<MemberModel> getAdminList() {
        return adminList;
    }

    public Integer getAgeLimit() {
        return ageLimit;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public boolean isAllowSubscription() {
        return allowSubscription;
    }

    public boolean isPaidTournament() {
        return paidTournament;
    }

    public Integer getTournamentEntryFees() {
        return tournamentEntryFees;
    }

    public boolean isAllowCash() {
        return allowCash;
    }

    public List<MemberModel> getRefereeList() {
        return refereeList;
    }

    public String getCategoryAboveUnder() {
        return categoryAboveUnder;
    }

    public List<String> getTags() {
        return tags;
    }

    public MemberModel getPos() {
        return pos;
    }
    public TeamsModel getPosTeam() {
        return posTeam;
    }
    public TeamsModel getTournamentWinningTeam() {
        return tournamentWinningTeam;
    }

    public Integer getTotalPoolCount() {
        return totalPoolCount;
    }

    public void setTotalPoolCount(Integer totalPoolCount) {
        this.totalPoolCount = totalPoolCount;
    }

    public Integer getPoolQualifiersCount() {
        return poolQualifiersCount;
    }

    public void setPoolQualifiersCount(Integer poolQualifiersCount) {
        this.poolQualifiersCount = poolQualifiersCount;
    }

    public Boolean getPlayerVerificationRequired() {
        return playerVerificationRequired;
    }

    public List<VerifiedTeamModel> getVerifiedTeamList() {
        return verifiedTeamList;
    }
}
