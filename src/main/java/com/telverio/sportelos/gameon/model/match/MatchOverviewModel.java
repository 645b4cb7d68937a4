/*
 * Extends Challenge1to1Model with per-sport match state. It holds a GoalModel event list,
 * badminton set events with a last event, and basketball and kabaddi event lists with last events,
 * both using BasketballEventModel. For innings-based play it keeps the current over's balls,
 * innings summaries, the current bowler, striker and non-striker, and an innings detail. It also
 * carries a message string, a pool string and two boolean flags; only pool can be set, and
 * everything else is read-only here.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BadmintonSetModel;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;

import java.io.Serializable;
import java.util.List;

public class MatchOverviewModel extends Challenge1to1Model implements Serializable {

    private String _id;
    private List<GoalModel> eventList;
    private BadmintonSetModel lastEvent;
    private List<BadmintonSetModel> badEventList;
    private List<BasketballEventModel> basketEventList, kabaddiEventList;
    private BasketballEventModel basketLastEvent, kabaddiLastEvent;
    /**
     * The current over reuses BallByBallModel, the same type that InningModel lists for a whole
     * innings.
     */
    private List<BallByBallModel> derCurrentOver;
    private List<InningDetailModel> innings;
    /**
     * derSI and uiBriefScore are primitive booleans, so both read false until set.
     */
    private boolean derSI,uiBriefScore;
    private InningBowlingModel derCurrentBowler;
    private InningBattingModel derCurrentStriker;
    private InningBattingModel derCurrentNonStriker;
    private InningDetailModel inningDetail;
    private String derMessage;
    private String pool;

    /**
     * This returns the _id field declared in this class, in place of whatever the inherited get_id
     * returns.
     */
    @Override
    public String get_id() {
        return _id;
    }

    public List<BallByBallModel> getDerCurrentOver() {
        return derCurrentOver;
    }

    public List<InningDetailModel> getInnings() {
        return innings;
    }

    public boolean isDerSI() {
        return derSI;
    }

    public InningBowlingModel getDerCurrentBowler() {
        return derCurrentBowler;
    }

    public InningBattingModel getDerCurrentStriker() {
        return derCurrentStriker;
    }

    public InningBattingModel getDerCurrentNonStriker() {
        return derCurrentNonStriker;
    }

    public InningDetailModel getInningDetail() {
        return inningDetail;
    }

    public String getDerMessage() {
        return derMessage;
    }

    public List<GoalModel> getEventList() {
        return eventList;
    }

    public BadmintonSetModel getLastEvent() {
        return lastEvent;
    }

    public List<BadmintonSetModel> getBadEventList() {
        return badEventList;
    }

    public List<BasketballEventModel> getBasketEventList() {
        return basketEventList;
    }

    public BasketballEventModel getBasketLastEvent() {
        return basketLastEvent;
    }

    public List<BasketballEventModel> getKabaddiEventList() {
        return kabaddiEventList;
    }

    public BasketballEventModel getKabaddiLastEvent() {
        return kabaddiLastEvent;
    }

    public boolean isUiBriefScore() {
        return uiBriefScore;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }
}
