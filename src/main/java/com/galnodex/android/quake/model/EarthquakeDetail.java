/*
 * Extends an earthquake with detail-page values and a list of nearby places, and renders that list
 * as text in kilometers or miles. Each nearby place is kept as parallel distance, bearing and
 * place entries.
 */
package com.galnodex.android.quake.model;

import com.galnodex.android.quake.util.NumberFormats;

import java.util.ArrayList;
import java.util.Date;

public final class EarthquakeDetail extends Earthquake
{
    private String intensity;
    private String reviewStatus;
    private String nearbyCitiesUrl;
    private String sources;
    private Double rms;
    private String gap;
    private ArrayList places;
    private ArrayList distances;
    private ArrayList bearings;

    public final String getIntensity()
    {
        return this.intensity;
    }

    public final String getReviewStatus()
    {
        return this.reviewStatus;
    }

    public final String getNearbyCitiesUrl()
    {
        return this.nearbyCitiesUrl;
    }

    public EarthquakeDetail(double magnitude, Date date, int recency, String title, double latitude, double longitude, double depth, String nearPlace, String network, String eventCode, Integer felt, String alertLevel, String intensity, String sources, Double rms, String gap, String reviewStatus, String nearbyCitiesUrl)
    {
        // Passes -1 meters, so the base class stores 0 miles for every detail object.
        super(magnitude, date, recency, title, latitude, longitude, depth, nearPlace, -1.0F, network, eventCode, felt, alertLevel);
        this.intensity = intensity;
        this.sources = sources;
        this.rms = rms;
        this.gap = gap;
        this.reviewStatus = reviewStatus;
        this.nearbyCitiesUrl = nearbyCitiesUrl;
        this.places = new ArrayList();
        this.distances = new ArrayList();
        this.bearings = new ArrayList();
    }

    /**
     * Appends to all three lists together so that index i names the same nearby place in each.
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
                distance = this.distances.get(i) + "km ";
            // Example: distance 12, bearing NE and place Town yield 12km NE of Town.
            descriptions.add(distance + this.bearings.get(i) + " of " + this.places.get(i));
        }
        return descriptions;
    }
}
