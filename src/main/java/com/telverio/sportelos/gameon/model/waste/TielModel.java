/*
 * Holds a single tile name string, kept in a package-private field and read through its getter.
 */
package com.telverio.sportelos.gameon.model.waste;

public class TielModel {
    String tileName;

    public String getTileName() {
        return tileName;
    }
}
