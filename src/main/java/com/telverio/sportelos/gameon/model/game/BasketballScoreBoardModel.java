/*
 * Read-only scoreboard snapshot for a two-team match, holding the sport, both teams, the latest
 * clock state and two event histories. Each history is a list of BasketballEventModel plus a
 * separately stored last event; the second pair, under kabaddi names, uses the same event type.
 */
package com.telverio.sportelos.gameon.model.game;

import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;
import java.util.List;

public class BasketballScoreBoardModel implements Serializable {

    private SportModel sportId;

    private TeamsModel firstTeam;

    private TeamsModel secondTeam;

    private List<BasketballEventModel> basketEventList;

    private BasketballEventModel basketLastEvent;

    private List<BasketballEventModel> kabaddiEventList;

    /**
     * Stored apart from kabaddiEventList, so it need not equal that list's final entry; the same
     * holds for basketLastEvent and basketEventList.
     */
    private BasketballEventModel KabaddiLastEvent;

    private ClockModel lastClockEvent;

    public TeamsModel getFirstTeam() {
        return firstTeam;
    }

    public TeamsModel getSecondTeam() {
        return secondTeam;
    }

    public List<BasketballEventModel> getBasketEventList() {
        return basketEventList;
    }

    public BasketballEventModel getBasketLastEvent() {
        return basketLastEvent;
    }

    public SportModel getSportId() {
        return sportId;
    }

    public List<BasketballEventModel> getKabaddiEventList() {
        return kabaddiEventList;
    }

    public BasketballEventModel getKabaddiLastEvent() {
        return KabaddiLastEvent;
    }

    public ClockModel getLastClockEvent() {
        return lastClockEvent;
    }
}
