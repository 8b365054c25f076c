package com.galnodex.android.quake.model;

import com.galnodex.android.quake.util.NumberFormats;

import java.util.ArrayList;
import java.util.Date;

/**
 * Event with source metadata and index-aligned lists of nearby places, distances and bearings.
 */
public final class EarthquakeDetail extends Earthquake
{
    private String magType;
    private String sourceId;
    private String updatedTime;
    private String sourceName;
    private Double minDistance;
    private String eventKind;
    private ArrayList places;
    private ArrayList distances;
    private ArrayList bearings;

    public final String getMagType()
    {
        return this.magType;
    }

    public final String getSourceId()
    {
        return this.sourceId;
    }

    public final String getUpdatedTime()
    {
        return this.updatedTime;
    }

    public EarthquakeDetail(double magnitude, Date date, int statusCode, String title, double latitude, double longitude, double depth, String nearPlace, String network, String eventCode, Integer felt, String source, String magType, String sourceName, Double minDistance, String eventKind, String sourceId, String updatedTime)
    {
        // A distance of -1 m has no use here, and it truncates to 0 miles.
        super(magnitude, date, statusCode, title, latitude, longitude, depth, nearPlace, -1.0F, network, eventCode, felt, source);
        this.magType = magType;
        this.sourceName = sourceName;
        this.minDistance = minDistance;
        this.eventKind = eventKind;
        this.sourceId = sourceId;
        this.updatedTime = updatedTime;
        this.places = new ArrayList();
        this.distances = new ArrayList();
        this.bearings = new ArrayList();
    }

    /**
     * The three lists stay aligned only because every call appends to all three. Entry i of each
     * list makes description i.
     */
    public final void addNearby(String distance, String bearing, String place)
    {
        this.places.add(place);
        this.distances.add(distance);
        this.bearings.add(bearing);
    }

    public final ArrayList getNearbyDescriptions(boolean useMiles)
    {
        ArrayList descriptions = new ArrayList(this.places.size());
        for (int i = 0; i < this.places.size(); i++)
        {
            String distance;
            if (useMiles)
                distance = NumberFormats.wholeNumber.format(0.6213712096214294D * Double.parseDouble((String)this.distances.get(i))) + "mi ";
            else
                distance = (String)this.distances.get(i) + "km ";
            descriptions.add(distance + (String)this.bearings.get(i) + " of " + (String)this.places.get(i));
        }
        return descriptions;
    }
}
