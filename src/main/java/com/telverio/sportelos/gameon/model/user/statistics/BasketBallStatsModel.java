/*
 * Wraps a list of per-season SeasonInfoModel entries. ProfileModel uses this type for both
 * basketball and kabaddi.
 */
package com.telverio.sportelos.gameon.model.user.statistics;

import java.io.Serializable;
import java.util.List;

public class BasketBallStatsModel implements Serializable {
    private List<SeasonInfoModel> seasonInfoList;

    public List<SeasonInfoModel> getSeasonInfoList() {
        return seasonInfoList;
    }
}
