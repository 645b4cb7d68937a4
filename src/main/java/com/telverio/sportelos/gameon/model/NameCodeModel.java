/*
 * Plain mutable pair of strings with no validation. Both fields start null, and because the code
 * stays text, a caller that wants the match count as a number has to parse it.
 */
package com.telverio.sportelos.gameon.model;

import java.io.Serializable;

/**
 * A name with a code, both kept as text. The schedule screen uses it for one round: the round name
 * and its match count as a string.
 */
public class NameCodeModel implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
