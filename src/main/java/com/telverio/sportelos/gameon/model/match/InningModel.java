/*
 * Bundles one innings: its InningDetailModel summary, with lists of batting lines, bowling figures
 * and BallByBallModel records. Each getter returns the stored list itself, so changes through it
 * affect this object, and a list is null if it was never assigned.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;
import java.util.List;

public class InningModel implements Serializable {

    private InningDetailModel inningDetail;
    private List<InningBattingModel> inningBatting;
    private List<InningBowlingModel> inningBowling;
    private List<BallByBallModel> inningBallList;

    public InningModel() {
    }


    public InningDetailModel getInningDetail() {
        return inningDetail;
    }

    public List<InningBattingModel> getInningBatting() {
        return inningBatting;
    }

    public List<InningBowlingModel> getInningBowling() {
        return inningBowling;
    }

    public List<BallByBallModel> getInningBallList() {
        return inningBallList;
    }

}
