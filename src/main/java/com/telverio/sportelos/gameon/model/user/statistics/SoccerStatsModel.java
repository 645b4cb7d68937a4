/*
 * Same shape as BasketBallStatsModel: one list of per-season SeasonInfoModel entries. ProfileModel
 * uses it for football and hockey.
 */
package com.telverio.sportelos.gameon.model.user.statistics;

import java.io.Serializable;
import java.util.List;

public class SoccerStatsModel implements Serializable {
    private List<SeasonInfoModel> seasonInfoList;

    public List<SeasonInfoModel> getSeasonInfoList() {
        return seasonInfoList;
    }
}
