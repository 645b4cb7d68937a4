/*
 * Holds a read-only id, a Date creation time and a list of PhotoStreamModel entries;
 * getUiPhotoGallery returns the stored list itself, so edits to it change this object.
 */
package com.telverio.sportelos.gameon.model.match;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GalleryModel implements Serializable {

    private String _id;
    private Date createdAt;
    private List<PhotoStreamModel> uiPhotoGallery;

    public GalleryModel() {
    }

    public String get_id() {
        return _id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<PhotoStreamModel> getUiPhotoGallery() {
        return uiPhotoGallery;
    }
}
