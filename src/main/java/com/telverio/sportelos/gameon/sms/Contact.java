/*
 * Contact data mapped both to and from JSON. Name, number and e-mail are public fields as well as
 * having accessors, so code may set them directly. The photo is stored as the Uri's string form,
 * which keeps the object serialisable and lets it be written out as plain text.
 */
package com.telverio.sportelos.gameon.sms;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A phone contact: name, one number and one e-mail, and the address of its photo. Lists of
 * contacts travel between screens as JSON (the photo address goes out but is not read back: its
 * setter takes a Uri).
 */
@JsonIgnoreProperties(value = "contactPhotoUri", allowGetters = true)
public class Contact implements Serializable {

    /**
     * Contact does not override equals, so two objects with the same id are still different in
     * list lookups.
     */
    private String id;
    public String contactName;
    public String contactNumber;
    public String contactEmail;
    private String contactPhotoUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhotoUri() {
        return contactPhotoUri;
    }

    public void setContactPhotoUri(Uri contactPhotoUri) {
        // A null Uri clears the field instead of storing the text "null".
        this.contactPhotoUri = contactPhotoUri == null ? null : contactPhotoUri.toString();
    }
}
