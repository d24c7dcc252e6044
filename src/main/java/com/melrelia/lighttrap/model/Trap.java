/*
 * Plain bean that Firestore maps to and from a document of "traps": toObject fills it through the
 * setters, and add or set store the value of each getter not marked @Exclude as a field.
 * TrapActivity loads and saves it, and the tests read the stored fields back by these property
 * names.
 */
package com.melrelia.lighttrap.model;

import com.google.firebase.firestore.Exclude;

import java.util.Date;

/**
 * A light trap as stored in the Firestore collection "traps". Each bean property is a document
 * field. The id is the document's id and is not stored as a field.
 */
public class Trap {

    private String id;
    private String trapNumber;
    private String username;
    private Date collectionDate;
    /**
     * Primitive doubles, so an unset coordinate reads as 0 rather than null.
     */
    private double latitude;
    private double longitude;
    /**
     * Boxed, so it may be null: TrapsActivityTest stores a trap with null here and expects no
     * upload tint on its row.
     */
    private Boolean isUploaded;
    private String serverError;

    @Exclude
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrapNumber() {
        return trapNumber;
    }

    public void setTrapNumber(String trapNumber) {
        this.trapNumber = trapNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getCollectionDate() {
        return collectionDate;
    }

    public void setCollectionDate(Date collectionDate) {
        this.collectionDate = collectionDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The getter's name gives the stored field name "isUploaded", which the tests read back.
     */
    public Boolean getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getServerError() {
        return serverError;
    }

    public void setServerError(String serverError) {
        this.serverError = serverError;
    }
}
