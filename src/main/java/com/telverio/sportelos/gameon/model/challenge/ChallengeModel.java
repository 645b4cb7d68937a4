/*
 * Serializable record of a challenge: a name, a first team against a list of second teams,
 * schedule, sport, format, resource, domain, creator and a list of OCUser entries. Only sportId,
 * openChallenge and sportFormat have setters; all other fields are read-only.
 */
package com.telverio.sportelos.gameon.model.challenge;

import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ChallengeModel implements Serializable {

    String _id;
    /**
     * Kept as a String, while createdAt and scheduleTime are Dates, so it is not parsed here.
     */
    String updatedAt;
    String name;
    TeamsModel firstTeam;
    /**
     * Unlike firstTeam, this side holds a list of TeamsModel entries.
     */
    List<TeamsModel> secondTeam;
    Date scheduleTime;
    SportModel sportId;
    private ResourceModel resourceId;
    Date createdAt;
    /**
     * Primitive, so false unless set.
     */
    boolean openChallenge;
    /**
     * OCUser.equals matches entries by user id ignoring case, so contains, indexOf and remove on
     * this list treat entries with the same user id as equal.
     */
    List<OCUser> ocUserList;
    SportFormatModel sportFormat;
    String imageIcon;
    private MemberModel createdBy;

    private DomainModel domainId;

    public String getImageIcon() {
        return imageIcon;
    }

    public String get_id() {
        return _id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getName() {
        return name;
    }



    public TeamsModel getFirstTeam() {
        return firstTeam;
    }

    public List<TeamsModel> getSecondTeam() {
        return secondTeam;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public SportModel getSportId() {
        return sportId;
    }

    public void setSportId(SportModel sportId) {
        this.sportId = sportId;
    }

    public ResourceModel getResourceId() {
        return resourceId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<OCUser> getOcUserList() {
        return ocUserList;
    }

    public MemberModel getCreatedBy() {
        return createdBy;
    }

    public boolean isOpenChallenge() {
        return openChallenge;
    }

    public void setOpenChallenge(boolean openChallenge) {
        this.openChallenge = openChallenge;
    }

    public SportFormatModel getSportFormat() {
        return sportFormat;
    }

    public void setSportFormat(SportFormatModel sportFormat) {
        this.sportFormat = sportFormat;
    }

    public DomainModel getDomainId() {
        return domainId;
    }
}
