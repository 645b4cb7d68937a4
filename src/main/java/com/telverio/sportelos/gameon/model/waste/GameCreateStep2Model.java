/*
 * Holds only a game name, kept in a package-private field and read through its getter.
 */
package com.telverio.sportelos.gameon.model.waste;

public class GameCreateStep2Model {
    String gameName;

    public String getGameName() {
        return gameName;
    }
}
