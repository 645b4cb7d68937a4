/*
 * Identifies a tournament group by id and name, both package-private and read through getters.
 */
package com.telverio.sportelos.gameon.model.tournament;

import java.io.Serializable;

public class TournamentGroupModel implements Serializable {
    String _id;
    String groupName;

    public String get_id() {
        return _id;
    }

    public String getGroupName() {
        return groupName;
    }
}
