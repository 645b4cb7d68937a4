/*
 * Holds one domain's descriptive, status, ownership and media data together with its member and
 * sport lists. Only name and drawable can be changed through methods; every other field is
 * read-only here, since no method assigns it. Getters return the stored objects themselves, so any
 * list or date a caller receives is the model's own instance, and changing it changes the model.
 */
package com.telverio.sportelos.gameon.model.domain;

import com.telverio.sportelos.gameon.model.resource.LocationModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DomainModel implements Serializable {

    private String _id;

    private Date updatedAt;

    private Date createdAt;

    private String createdBy;

    private String name;

    private String desc;

    private String domainName;

    private String statusData;

    private String statusPayment;

    private MemberModel owner;

    private List<String> gallery;

    private List<InvitedMemberModel> userList;

    private List<SportModel> sportList;

    private String imageIcon;

    private LocationModel ilocation;

    /**
     * Boxed so it can stay null when no local image resource is chosen; unboxing a null result of
     * getDrawable into an int throws NullPointerException.
     */
    private Integer drawable;

    /**
     * Kept apart from userList and never derived from it, so a userList of 3 entries can sit
     * beside any memberCount; being a primitive, it reads 0 when never set.
     */
    private int memberCount;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDesc() {
        return desc;
    }

    public LocationModel getIlocation() {
        return ilocation;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public MemberModel getOwner() {
        return owner;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getStatusData() {
        return statusData;
    }

    public String getStatusPayment() {
        return statusPayment;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public List<InvitedMemberModel> getUserList() {
        return userList;
    }

    public List<SportModel> getSportList() {
        return sportList;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public Integer getDrawable() {
        return drawable;
    }

    public void setDrawable(Integer drawable) {
        this.drawable = drawable;
    }

}
