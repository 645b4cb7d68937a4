/*
 * Holds four package-private strings (name, courtName, sName and courtstrength), each read through
 * its own getter.
 */
package com.telverio.sportelos.gameon.model.waste;

public class TestModel {

    String name;
    String courtName;
    String sName;
    String courtstrength;

    public String getCourtName() {
        return courtName;
    }

    public String getCourtstrength() {
        return courtstrength;
    }

    public String getName() {
        return name;
    }

    public String getsName() {
        return sName;
    }
}
