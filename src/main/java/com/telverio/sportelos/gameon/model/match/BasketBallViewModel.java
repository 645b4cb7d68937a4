/*
 * Holds two read-only strings, point and pointBy, and has no setters, so values arrive only
 * through field access.
 */
package com.telverio.sportelos.gameon.model.match;

public class BasketBallViewModel {
    String point;
    String pointBy;

    public String getPoint() {
        return point;
    }

    public String getPointBy() {
        return pointBy;
    }
}
