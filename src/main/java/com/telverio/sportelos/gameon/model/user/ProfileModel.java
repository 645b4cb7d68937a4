/*
 * Gathers one user's profile: member info, invites, resources, sports, teams and per-sport
 * statistics, all exposed only through getters. Football and hockey share the SoccerStatsModel
 * shape, and kabaddi and basketball share BasketBallStatsModel; each is a list of per-season
 * entries. Cricket and badminton have their own stats types. Nothing in the class writes the
 * fields, so each section stays null until set by reflection, and callers must null-check a
 * section before reading it.
 */
package com.telverio.sportelos.gameon.model.user;

import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.statistics.BadmintonStatsModel;
import com.telverio.sportelos.gameon.model.user.statistics.BasketBallStatsModel;
import com.telverio.sportelos.gameon.model.user.statistics.CricketStatsModel;
import com.telverio.sportelos.gameon.model.user.statistics.SoccerStatsModel;

import java.io.Serializable;
import java.util.List;

public class ProfileModel implements Serializable {

    private InviteModel invites;
    private List<ResourceModel> resources;
    private List<SportModel> sports;
    private List<TeamsModel> teams;
    private CricketStatsModel cricketStats;
    private BadmintonStatsModel badmintonStats;
    private SoccerStatsModel footballStats;
    /**
     * Hockey reuses the soccer season layout, so its values sit in the same SeasonInfoModel
     * fields, such as goals and cards.
     */
    private SoccerStatsModel hockeyStats;
    /**
     * Kabaddi reuses the basketball season layout, so its raids and points land in the same
     * per-season SeasonInfoModel entries.
     */
    private   BasketBallStatsModel kabaddiStats;
    private BasketBallStatsModel basketballStats;

    public InviteModel getInvites() {
        return invites;
    }

    public List<ResourceModel> getResources() {
        return resources;
    }

    public List<SportModel> getSports() {
        return sports;
    }

    public List<TeamsModel> getTeams() {
        return teams;
    }

    public CricketStatsModel getCricketStats() {
        return cricketStats;
    }

    public BadmintonStatsModel getBadmintonStats() {
        return badmintonStats;
    }

    public SoccerStatsModel getFootballStats() {
        return footballStats;
    }

    public SoccerStatsModel getHockeyStats() {
        return hockeyStats;
    }

    /**
     * Member details for the profile. It is declared among the getters, but field position has no
     * effect on behaviour.
     */
    private MemberModel userInfo;

    public MemberModel getUserInfo() {
        return userInfo;
    }

    public BasketBallStatsModel getBasketballStats() {
        return basketballStats;
    }
    public BasketBallStatsModel getKabaddiStats() {
        return kabaddiStats;
    }
}
