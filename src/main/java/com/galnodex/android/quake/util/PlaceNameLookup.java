/*
 * Resolves coordinates to a place name offline, from raw resource tables loaded once into a lazily
 * created singleton. Names are a list addressed by one-based id. For each hemisphere quadrant, a
 * count table gives how many longitude sections each whole latitude degree has. Start offsets are
 * summed from those counts, and a section table lists pairs of a starting longitude degree and a
 * name id. A lookup picks the quadrant from the coordinate signs, takes that latitude degree's
 * sections and uses the last one whose key does not exceed the longitude degree.
 */
package com.galnodex.android.quake.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PlaceNameLookup
{
    /**
     * Keeps the context from the first getInstance call; later calls ignore their argument.
     */
    private static PlaceNameLookup instance;
    private boolean loaded;
    private Context context;
    private Map quadrantStarts;
    private Map quadrantCounts;
    private Map sectionKeys;
    private Map sectionNameIds;
    private List names;

    public static PlaceNameLookup getInstance(Context context)
    {
        if (instance == null)
            instance = new PlaceNameLookup(context);
        return instance;
    }

    private PlaceNameLookup(Context context)
    {
        this.loaded = false;
        this.quadrantStarts = new HashMap();
        this.quadrantCounts = new HashMap();
        this.sectionKeys = new HashMap();
        this.sectionNameIds = new HashMap();
        this.names = new ArrayList();
        this.context = context;
        try
        {
            // Order matters: loadSections reads the counts that loadQuadrants fills, and names
            // must exist before any name id is used.
            loadNames();
            loadQuadrants();
            loadSections(0);
            loadSections(1);
            loadSections(2);
            loadSections(3);
            // Set only when all six loads succeed; after an IOException the maps may be partly
            // filled, but loaded stays false and lookups return null.
            this.loaded = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void loadNames()
            throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(com.artisanglobal.quakefeed.R.raw.names), "UTF-8"));
        String line;
        // Line n of the file becomes name id n, stored at index n - 1.
        while ((line = reader.readLine()) != null)
            this.names.add(line.trim());
        reader.close();
    }

    public final String getPlaceName(double latitude, double longitude)
    {
        int index = 0;
        String placeName = null;
        if (this.loaded)
        {
            // 0 = NE, 1 = NW, 2 = SE, 3 = SW
            int quadrant;
            // Zero counts as north or east.
            if ((latitude >= 0.0D) && (longitude >= 0.0D))
                quadrant = 0;
            else if ((latitude >= 0.0D) && (longitude < 0.0D))
                quadrant = 1;
            else if ((latitude < 0.0D) && (longitude >= 0.0D))
                quadrant = 2;
            else
                quadrant = 3;
            // Degrees are truncated after abs; latitude -33.9 and longitude 151.2 give quadrant 2,
            // row 33 and column 151.
            int latDegrees = (int)Math.abs(latitude);
            int lonDegrees = (int)Math.abs(longitude);
            int start = ((Integer)((List)this.quadrantStarts.get(quadrant)).get(latDegrees)).intValue();
            int count = ((Integer)((List)this.quadrantCounts.get(quadrant)).get(latDegrees)).intValue();
            // This latitude degree's sections occupy count consecutive entries from start in both
            // parallel lists.
            List keys = ((List)this.sectionKeys.get(quadrant)).subList(start, start + count);
            List nameIds = ((List)this.sectionNameIds.get(quadrant)).subList(start, start + count);
            Iterator iterator = keys.iterator();
            // Counts keys up to and including the longitude degree and stops at the first larger
            // one, so keys must ascend; keys 0, 120, 150 with longitude 151 give index 3.
            while ((iterator.hasNext()) && (((Integer)iterator.next()).intValue() <= lonDegrees))
                index++;
            // index - 1 picks the last section starting at or before the longitude, so a row's
            // first key must not exceed any longitude or get(-1) throws.
            int nameId = ((Integer)nameIds.get(index - 1)).intValue();
            // Name ids are one-based.
            placeName = (String)this.names.get(nameId - 1);
        }
        return placeName;
    }

    private void loadQuadrants()
            throws IOException
    {
        this.quadrantCounts.put(Integer.valueOf(0), new ArrayList());
        this.quadrantCounts.put(Integer.valueOf(1), new ArrayList());
        this.quadrantCounts.put(Integer.valueOf(2), new ArrayList());
        this.quadrantCounts.put(Integer.valueOf(3), new ArrayList());
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(com.artisanglobal.quakefeed.R.raw.quadsidx)));
        int i = 0;
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            // 91 entries per quadrant
            for (String value : line.trim().split("\\s+"))
            {
                // Values fill the quadrants in file order regardless of line breaks: positions 0
                // to 90 go to NE, 91 to 181 to NW, 182 to 272 to SE and the rest to SW, one per
                // latitude degree 0 to 90.
                if (i < 91)
                    ((List)this.quadrantCounts.get(Integer.valueOf(0))).add(Integer.valueOf(Integer.parseInt(value)));
                else if (i < 182)
                    ((List)this.quadrantCounts.get(Integer.valueOf(1))).add(Integer.valueOf(Integer.parseInt(value)));
                else if (i < 273)
                    ((List)this.quadrantCounts.get(Integer.valueOf(2))).add(Integer.valueOf(Integer.parseInt(value)));
                else
                    ((List)this.quadrantCounts.get(Integer.valueOf(3))).add(Integer.valueOf(Integer.parseInt(value)));
                i++;
            }
        }
        reader.close();
    }

    private void loadSections(int quadrant)
            throws IOException
    {
        // Start offsets are running sums of the counts; counts 3, 2, 4 give starts 0, 3, 5.
        int offset = -1;
        ArrayList starts = new ArrayList();
        Iterator iterator = ((List)this.quadrantCounts.get(Integer.valueOf(quadrant))).iterator();
        while (iterator.hasNext())
        {
            int count = ((Integer)iterator.next()).intValue();
            starts.add(Integer.valueOf(offset + 1));
            offset = count + offset;
        }
        this.quadrantStarts.put(Integer.valueOf(quadrant), starts);
        BufferedReader reader;
        if (quadrant == 0)
            reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(com.artisanglobal.quakefeed.R.raw.nesect)));
        else if (quadrant == 1)
            reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(com.artisanglobal.quakefeed.R.raw.nwsect)));
        else if (quadrant == 2)
            reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(com.artisanglobal.quakefeed.R.raw.sesect)));
        else
            reader = new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(com.artisanglobal.quakefeed.R.raw.swsect)));
        int j = 0;
        ArrayList keys = new ArrayList();
        ArrayList nameIds = new ArrayList();
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            // Values alternate between key and name id
            for (String value : line.trim().split("\\s+"))
            {
                int number = Integer.parseInt(value);
                // Parity is counted over the whole file, not per line, so a pair may span a line
                // break.
                if (j % 2 == 0)
                    keys.add(Integer.valueOf(number));
                else
                    nameIds.add(Integer.valueOf(number));
                j++;
            }
        }
        reader.close();
        // Keys and name ids stay parallel: entry k of each belongs to the same section.
        this.sectionKeys.put(Integer.valueOf(quadrant), keys);
        this.sectionNameIds.put(Integer.valueOf(quadrant), nameIds);
    }
}
