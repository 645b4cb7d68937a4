/*
 * Read-only holder pairing a member record's identifier with the domain it belongs to; neither
 * field has a setter.
 */
package com.telverio.sportelos.gameon.model.domain;

import java.io.Serializable;

public class DomainMemberModel implements Serializable {

    private String _id;

    private DomainModel domainId;

    public String get_id() {
        return _id;
    }

    public DomainModel getDomainId() {
        return domainId;
    }
}
