/*
 * Holds one member's invitation record within a team: the member, invitation and action states,
 * timestamps, jersey number, sport roles, admin and owner flags, and a selection flag for display.
 * Identity rests only on the nested member's _id, because equals and hashCode both read
 * getUserid().get_id(). Two records for the same member therefore count as equal even when their
 * statuses, roles or flags differ, and a HashSet keeps just one of them.
 */
package com.telverio.sportelos.gameon.model.team;

import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InvitedMemberModel implements Serializable {
    private String _id;
    private MemberModel userid;
    private String invStatus;
    private String adminAction;
    private String userAction;
    private Date updatedAt;
    private Date createdAt;
    private String createdBy;
    private String name;
    private String jerseyNumber;
    private Integer intVal1;
    private Integer intVal2;
    private List<SportRoleModel> sportRoles;
    private Boolean admin;
    private Boolean owner;
    private String uiDataHolder;
    /**
     * Primitive, so it defaults to false, while the Boolean admin and owner flags stay null until
     * set.
     */
    private boolean isSelected;
    private Date adminActionTS;

    public MemberModel getUserid() {
        return userid;
    }

    public void setUserid(MemberModel userid) {
        this.userid = userid;
    }

    public String get_id() {
        return _id;
    }

    public String getInvStatus() {
        return invStatus;
    }

    public void setInvStatus(String invStatus) {
        this.invStatus = invStatus;
    }

    public List<SportRoleModel> getSportRoles() {
        return sportRoles;
    }

    public void setSportRoles(List<SportRoleModel> sportRoles) {
        this.sportRoles = sportRoles;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public Boolean getOwner() {
        return owner;
    }

    public String getUiDataHolder() {
        return uiDataHolder;
    }

    public void setUiDataHolder(String uiDataHolder) {
        this.uiDataHolder = uiDataHolder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only mutator of the display selection flag; the flag takes no part in equals or hashCode, so
     * toggling it leaves set and map membership unchanged.
     */
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getJerseyNumber() {
        return jerseyNumber;
    }

    public void setJerseyNumber(String jerseyNumber) {
        this.jerseyNumber = jerseyNumber;
    }

    public Integer getIntVal1() {
        return intVal1;
    }

    public void setIntVal1(Integer intVal1) {
        this.intVal1 = intVal1;
    }

    public Integer getIntVal2() {
        return intVal2;
    }

    public void setIntVal2(Integer intVal2) {
        this.intVal2 = intVal2;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }



    public Date getAdminActionTS() {
        return adminActionTS;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getUserAction() {
        return userAction;
    }

    public String getAdminAction() {
        return adminAction;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes the member's _id string, or returns 0 when no member is attached, so it agrees
        // with equals, which compares only that id.
        return this.getUserid() != null ? this.getUserid().get_id().hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        InvitedMemberModel memberModel = (InvitedMemberModel) obj;
        // An argument with no attached member is unequal unless it is this same object, which the
        // identity check above already returned true for.
        if (memberModel.getUserid() == null) {
            return false;
        }

        // Compares the two member ids as strings, so records whose members share _id "a1" are
        // equal whatever their invStatus, roles or flags.
        return this.getUserid().get_id().equals(memberModel.getUserid().get_id());
    }
}
