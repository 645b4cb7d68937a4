/*
 * Badminton statistics split by format: singles, doubles and mixed doubles. Each format is a list
 * of BadmintonFormatModel entries, one per season.
 */
package com.telverio.sportelos.gameon.model.user.statistics;

import java.io.Serializable;
import java.util.List;

public class BadmintonStatsModel implements Serializable {
    /**
     * Any of the three lists reads as null if it was never set, so check each one separately.
     */
    private List<BadmintonFormatModel> single;
    private List<BadmintonFormatModel> doubles;
    private List<BadmintonFormatModel> mixeddoubles;

    public List<BadmintonFormatModel> getSingle() {
        return single;
    }

    public List<BadmintonFormatModel> getDoubles() {
        return doubles;
    }

    public List<BadmintonFormatModel> getMixeddoubles() {
        return mixeddoubles;
    }
}
