/*
 * Describes a tournament category by an above/under marker, an age limit, a gender type and
 * free-form tags, plus a sport, a header text and a selection flag for display. Equality covers
 * only the first four and treats tags as a set. Categories that differ only in sport, header or
 * selection therefore collapse into one in a HashSet or as map keys.
 */
package com.telverio.sportelos.gameon.model.tournament;

import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class TournamentCategoryModel implements Serializable {

    private String categoryAboveUnder;
    private String ageLimit;
    private String genderType;
    /**
     * Starts as an empty list, but setTags can replace it with any list, including null.
     */
    private List<String> tags = new ArrayList<>();
    private SportModel sportModel;

    private String tournamentCategoryHeader;
    private boolean isSelected;

    public String getCategoryAboveUnder() {
        return categoryAboveUnder;
    }

    public void setCategoryAboveUnder(String categoryAboveUnder) {
        this.categoryAboveUnder = categoryAboveUnder;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getGenderType() {
        return genderType;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public SportModel getSportModel() {
        return sportModel;
    }

    public void setSportModel(SportModel sportModel) {
        this.sportModel = sportModel;
    }

    public String getTournamentCategoryHeader() {
        return tournamentCategoryHeader;
    }

    public void setTournamentCategoryHeader(String tournamentCategoryHeader) {
        this.tournamentCategoryHeader = tournamentCategoryHeader;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals a base instance even when
        // their values match.
        if (o == null || TournamentCategoryModel.class != o.getClass()) return false;
        // Tags go into HashSets, so order and duplicates are ignored: ["u14","girls","girls"]
        // equals ["girls","u14"]; if both sides share the same list reference the check is true at
        // once.
        TournamentCategoryModel that = (TournamentCategoryModel) o;

        // tags are compared regardless of order
        return Objects.equals(categoryAboveUnder, that.categoryAboveUnder) &&
                Objects.equals(ageLimit, that.ageLimit) &&
                (tags == that.tags || new HashSet<>(tags).equals(new HashSet<>(that.tags))) &&
                Objects.equals(genderType, that.genderType) ;
    }

    @Override
    public int hashCode() {

        // Leaves out genderType, which equals does check; equal objects still share a hash, and
        // two categories differing only in gender simply collide. Tags are hashed as a set to
        // agree with the order-free comparison.
        return Objects.hash(categoryAboveUnder, ageLimit, tags == null ? null : new HashSet<>(tags));
    }
}
