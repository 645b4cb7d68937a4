/*
 * Read-only address parts, mapped from JSON with unknown fields skipped. Any part may be null when
 * absent, so a display that falls back from slAddress to street and city has to check each part.
 */
package com.telverio.sportelos.gameon.model.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Postal address of a ground or a team, filled by deserialisation; there are no setters.
 * slAddress is the whole address on a single line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressModel implements Serializable {
    private String slAddress;
    private String street;
    private String city;
    private String state;

    public String getSlAddress() {
        return slAddress;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
