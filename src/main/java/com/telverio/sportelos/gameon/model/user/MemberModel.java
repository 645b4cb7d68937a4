/*
 * Holds a user's profile, teams and sport roles as the user APIs map them, with unknown JSON
 * fields skipped. Only some fields have setters, so values such as gender, status, dob and the
 * team lists come in only through deserialisation. Identity rests entirely on _id: equals and
 * hashCode ignore every other field, isSelected included. As a result, a list's contains, indexOf
 * or remove finds a member by id alone, and a HashSet keeps at most one entry per id.
 */
package com.telverio.sportelos.gameon.model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telverio.sportelos.gameon.model.Meta;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user or player as the user APIs return it. mgEmail and mgMobile are the contact details a team
 * manager entered for the player; email and mobile are the user's own. Equality and hashing go
 * only by _id, so a model holding just an id matches the full one in list lookups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberModel implements Serializable {
    /**
     * The sole basis of equals and hashCode. Changing it while the object sits in a HashSet or
     * serves as a HashMap key leaves it filed under the old hash.
     */
    private String _id;
    private String fullname;
    private String imageIcon;
    private String email;
    private String mobile;
    private String mgEmail;
    private String mgMobile;
    private String countryCode;
    private String country;
    private String gender;
    /**
     * "REGISTERED" once the user has signed up; other values mean the player was only added by
     * someone else.
     */
    private String status;
    /**
     * Sign-in provider: "GOOGLE" or "FACEBOOK".
     */
    private String social;
    private String socialId;
    /**
     * Id of the user's own single-player team.
     */
    private String singleTeam;
    private Date dob;
    private Date debutDate;
    /**
     * Kept as text like the batting and bowling styles; nothing here parses or validates it.
     */
    private String height;
    private String battingStyle;
    private String bowlingStyle;
    private List<SportRoleModel> sportRoles;
    /**
     * Declared as ArrayList rather than List, so callers can pass it where an ArrayList is
     * required. It is null when the payload omits it.
     */
    private ArrayList<TeamsModel> teams;
    private List<UserTeamInfoModel> userTeamInfo;
    /**
     * The clubs of the user; only passed on as JSON, so the entries are left untyped.
     */
    private List<Object> domainList;
    private Meta meta;
    /**
     * Selection state for lists in the UI.
     */
    private boolean isSelected;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMgEmail() {
        return mgEmail;
    }

    public String getMgMobile() {
        return mgMobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGender() {
        return gender;
    }

    public String getStatus() {
        return status;
    }

    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSingleTeam() {
        return singleTeam;
    }

    public Date getDob() {
        return dob;
    }

    public Date getDebutDate() {
        return debutDate;
    }

    public String getHeight() {
        return height;
    }

    public String getBattingStyle() {
        return battingStyle;
    }

    public String getBowlingStyle() {
        return bowlingStyle;
    }

    public List<SportRoleModel> getSportRoles() {
        return sportRoles;
    }

    public void setSportRoles(List<SportRoleModel> sportRoles) {
        this.sportRoles = sportRoles;
    }

    public ArrayList<TeamsModel> getTeams() {
        return teams;
    }

    public List<UserTeamInfoModel> getUserTeamInfo() {
        return userTeamInfo;
    }

    public List<Object> getDomainList() {
        return domainList;
    }

    public Meta getMeta() {
        return meta;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * Equal when both have the same _id; two models without an id are equal only if they are the
     * same object.
     */
    @Override
    public boolean equals(Object o) {
        // The same object counts as equal even without an id, which keeps equals reflexive for
        // models that have no id.
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof MemberModel)) {
            return false;
        }
        String otherId = ((MemberModel) o).get_id();
        // Example: two models with _id "u1" but different names are equal. If this _id is null,
        // the result is false even when the other _id is also null.
        return _id != null && _id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // All models without an id hash to 0. This stays consistent with equals, because such
        // models are equal only to themselves.
        return _id != null ? _id.hashCode() : 0;
    }
}
