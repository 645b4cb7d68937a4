/*
 * Holds static arrays of field names, one each for teams, resources, tournaments, matches, users,
 * verified teams and a combined search. The class has no behavior of its own, so what each list
 * means depends on the code that reads it. The arrays are public and not final, so a change made
 * anywhere to an array or its elements is seen by every caller.
 */
package com.telverio.sportelos.gameon.util;

public class ProjectionConstant {
    public static String[] teamList = new String[]{"name", "sportList", "imageIcon", "createdAt",
            "address", "invUserList", "domainId"};
    public static String[] resourceList = new String[]{"name", "imageIcon", "createdAt",
            "address", "domainId", "courts"};
    public static String[] tournamentList = new String[]{"tournamentList", "categoryList", "sportList", "resourceList", "name", "openTournament", "sportId", "resourceId", "imageIcon", "createdAt", "status", "tags", "categoryAboveUnder", "paidTournament", "tournamentType", "adminList", "domainId"};
    /**
     * The match list names the fields that the renderer reads from a challenge model, such as both
     * teams, schedule time, tournament, round and sport.
     */
    public static String[] matchList = new String[]{"matchStatusInfo", "firstTeam", "secondTeam", "scheduleTime","resourceId", "tournamentId", "round", "sportId", "domainId"};
    /**
     * The combined search list merges user, team, match and tournament fields with scoring and
     * event fields, so one list covers mixed result types.
     */
    public static String[] multiSearch = new String[]{"name", "fullname", "mobile", "email", "sportList", "imageIcon", "createdAt", "address", "invUserList", "matchStatusInfo", "firstTeam", "secondTeam", "scheduleTime", "resourceId", "tournamentId", "round", "sportId", "tournamentList", "categoryList", "resourceList", "openTournament", "status", "tags", "categoryAboveUnder", "paidTournament", "tournamentType", "adminList", "derMessage", "round", "inningDetail", "innings","eventList", "lastEvent", "badEventList", "basketEventList", "kabaddiEventList", "basketLastEvent", "kabaddiLastEvent", "uiBriefScore", "_id", "challengeId", "matchInitiated", "scoreBoards", "scoreBoardAdmin", "firstTeamInfo", "secondTeamInfo", "domainId"};
    public static String[] verifiedTeams = new String[]{"verifiedTeamList"};
    /**
     * The user list covers contact and profile details, sport roles and play attributes, team
     * links and social identifiers.
     */
    public static String[] userList = new String[]{"_id", "fullname", "mobile", "mgMobile", "mgEmail", "email", "imageIcon", "singleTeam", "status", "userTeamInfo", "sportRoles", "domainList", "social", "socialId", "countryCode", "gender", "meta", "isSelected","dob","country","battingStyle","bowlingStyle","teams","playingHand","height","debutDate","jerseyNumber","fbFriendList"
    };
    }
