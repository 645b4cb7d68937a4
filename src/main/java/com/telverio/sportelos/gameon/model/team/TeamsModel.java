/*
 * Holds a team's profile: id, name, description, icon, sports, address, creator, domain and the
 * invitation records of its members. Some fields carry per-screen values such as goals scored or
 * sets won, next to flags for a system-generated or single team. Only the id, sports, name, icon
 * and member list can be changed through setters; the rest is read-only here.
 */
package com.telverio.sportelos.gameon.model.team;

import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.resource.AddressModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TeamsModel implements Serializable {
    private String _id;
    private List<SportModel> sportList;
    private String name;
    private String description;
    private String imageIcon;
    /**
     * Each entry is an InvitedMemberModel, whose equality depends only on the member id, so
     * lookups such as contains match by member rather than by invitation.
     */
    private List<InvitedMemberModel> invUserList;
    private Date createdAt;
    private AddressModel address;

    /**
     * Boxed, so null means no count has been set, which is distinct from 0.
     */
    private Integer uiNoOfGoal;
    private Integer uiNumberOfSetWon;
    private boolean system_gen_flag;
    private boolean single_team;
    private MemberModel createdBy;
    private String apartmentName;
    private DomainModel domainId;

    public String get_id() {
        return _id;
    }

    public void setSelected(boolean selected) {
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<SportModel> getSportList() {
        return sportList;
    }

    public void setSportList(List<SportModel> sportList) {
        this.sportList = sportList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    /**
     * Returns the value just stored, so a caller can assign and use the icon in one expression.
     */
    public String setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
        return imageIcon;
    }

    public List<InvitedMemberModel> getInvUserList() {
        return invUserList;
    }

    public void setInvUserList(List<InvitedMemberModel> invUserList) {
        this.invUserList = invUserList;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public AddressModel getAddress() {
        return address;
    }



    public Integer getUiNoOfGoal() {
        return uiNoOfGoal;
    }

    public Integer getUiNumberOfSetWon() {
        return uiNumberOfSetWon;
    }

    public boolean isSystem_gen_flag() {
        return system_gen_flag;
    }

    public boolean isSingle_team() {
        return single_team;
    }

    public MemberModel getCreatedBy() {
        return createdBy;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public DomainModel getDomainId() {
        return domainId;
    }

    public void setIsSelected(boolean selected) {

    }
}
