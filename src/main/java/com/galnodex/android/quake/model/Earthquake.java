/*
 * Holds one earthquake's feed values and derives some values once, in the constructor: a LatLon
 * position, a truncated distance in miles, an event id built from network plus event code, and a
 * significance score when a felt count is given. As a ClusterItem it can be placed on a clustered
 * map through getPosition. It is Serializable together with its LatLon. Tags and the updated time
 * have setters; every other value comes from the constructor.
 */
package com.galnodex.android.quake.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * One event as listed in the feed. getPosition() returns the stored position as a new LatLng on each call.
 */
public class Earthquake
        implements ClusterItem, Serializable
{
    double magnitude;
    Date date;
    String title;
    double latitude;
    double longitude;
    double depth;
    String nearPlace;
    String eventCode;
    /**
     * Built once from latitude and longitude in the constructor, so later changes to those
     * package-visible fields do not move it.
     */
    LatLon position;
    /**
     * Whole miles truncated toward zero; a negative meter value such as -1 gives 0.
     */
    private int distanceMiles;
    private int recency;
    String network;
    private Integer felt;
    /**
     * Stays null unless the constructor received a felt count.
     */
    protected Integer significance;
    private String eventId;
    private String alertLevel;
    private Set tags;
    private Long updatedTime;

    public final String getTitle()
    {
        return this.title;
    }

    public final boolean isPreliminary()
    {
        // Only recency 0, the last hour, counts as preliminary.
        return this.recency == 0;
    }

    public final int getRecency()
    {
        return this.recency;
    }

    public Earthquake(double magnitude, Date date, int recency, String title, double latitude, double longitude, double depth, String nearPlace, float distanceMeters, String network, String eventCode, Integer felt, String alertLevel)
    {
        this.magnitude = magnitude;
        this.date = date;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.depth = depth;
        this.nearPlace = nearPlace;
        this.position = new LatLon(this.latitude, this.longitude);
        // meters to miles
        this.distanceMiles = ((int)(0.000621371192 * distanceMeters));
        this.recency = recency;
        this.eventCode = eventCode;
        this.network = network;
        this.felt = felt;
        this.alertLevel = alertLevel;
        // Same network-plus-code pair that EarthquakeUrl appends to its event page path.
        this.eventId = (this.network + eventCode);
        // Example: felt 50 at magnitude 4.0 gives 50 * 0.4 = 20; the cast truncates, so felt 3 at
        // magnitude 2.5 gives 0.75, which becomes 0.
        if (felt != null)
            this.significance = ((int)(felt.intValue() * (0.1D * magnitude)));
    }

    @Override
    public String toString()
    {
        // Requires nearPlace to be non-null, because it is trimmed here.
        return this.magnitude + " earthquake! " + this.date + " near " + this.nearPlace.trim();
    }

    public final double getMagnitude()
    {
        return this.magnitude;
    }

    public final Date getDate()
    {
        return this.date;
    }

    public final String getNearPlace()
    {
        return this.nearPlace;
    }

    public final double getDepth()
    {
        return this.depth;
    }

    public final LatLon getLatLon()
    {
        return this.position;
    }

    public final int getDistanceMiles()
    {
        return this.distanceMiles;
    }

    public final String getEventCode()
    {
        return this.eventCode;
    }

    public final String getNetwork()
    {
        return this.network;
    }

    public final Integer getFelt()
    {
        return this.felt;
    }

    public final Integer getSignificance()
    {
        return this.significance;
    }

    public final String getAlertLevel()
    {
        return this.alertLevel;
    }

    @Override
    public final LatLng getPosition()
    {
        return new LatLng(this.position.getLatitude(), this.position.getLongitude());
    }

    /**
     * Keeps the given set by reference; getTags returns that same object.
     */
    public final void setTags(Set tags)
    {
        this.tags = tags;
    }

    public final Set getTags()
    {
        return this.tags;
    }

    public final String getEventId()
    {
        return this.eventId;
    }

    public final void setUpdatedTime(Long updatedTime)
    {
        this.updatedTime = updatedTime;
    }
}
