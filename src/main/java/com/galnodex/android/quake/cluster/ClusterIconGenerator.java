/*
 * Draws and caches the map marker bitmaps for earthquake clusters: concentric rings whose count
 * and outer radius grow with magnitude, colored green, red or bright red by magnitude band, with
 * the quake count printed in the middle when it is above one. getIcon picks a zoom-dependent unit
 * size scaled by screen density. It builds a cache key from size, magnitude and count, and calls
 * drawBitmap only when the cache has no entry for that key. The Paint fields are shared state:
 * setHighlighted recolors some of them in place and empties the cache first, so an icon drawn with
 * the old colors is not returned afterwards.
 */
package com.galnodex.android.quake.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.LruCache;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

public final class ClusterIconGenerator {
    private float density;
    private Paint greenStrokePaint;
    private Paint greenFillPaint;
    private Paint redStrokePaint;
    private Paint redFillPaint;
    private Paint greenTranslucentFillPaint;
    private Paint redTranslucentFillPaint;
    private Paint brightRedStrokePaint;
    private Paint brightRedFillPaint;
    private Paint darkTranslucentFillPaint;
    private Paint whiteFillPaint;
    private Paint textPaint;
    private float centerRadius;
    private float textOffset;

    // Bitmap cache
    private LruCache bitmapCache;

    private Map scaleMap;

    public ClusterIconGenerator(Context context) {
        // maxMemory is in bytes, so this is an eighth of the heap in KiB; a 256 MiB heap gives
        // 268435456 / 1024 / 8 = 32768.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The default LruCache sizeOf counts each entry as 1, so this limit is a number of
        // descriptors, 32768 / 100 = 327 in the example above.
        bitmapCache = new LruCache(cacheSize / 100);

        // Maps each odd tenth from 1.1 to 5.3 to the value 0.1 above it. getIcon looks up the
        // magnitude by exact Double equality, so only inputs equal to these literals change: 2.3
        // becomes 2.4, while 2.4 and 2.35 stay as they are.
        scaleMap = new HashMap<Double, Double>();
        scaleMap.put(1.1, 1.2);
        scaleMap.put(1.3, 1.4);
        scaleMap.put(1.5, 1.6);
        scaleMap.put(1.7, 1.8);
        scaleMap.put(1.9, 2.0);
        scaleMap.put(2.1, 2.2);
        scaleMap.put(2.3, 2.4);
        scaleMap.put(2.5, 2.6);
        scaleMap.put(2.7, 2.8);
        scaleMap.put(2.9, 3.0);
        scaleMap.put(3.1, 3.2);
        scaleMap.put(3.3, 3.4);
        scaleMap.put(3.5, 3.6);
        scaleMap.put(3.7, 3.8);
        scaleMap.put(3.9, 4.0);
        scaleMap.put(4.1, 4.2);
        scaleMap.put(4.3, 4.4);
        scaleMap.put(4.5, 4.6);
        scaleMap.put(4.7, 4.8);
        scaleMap.put(4.9, 5.0);
        scaleMap.put(5.1, 5.2);
        scaleMap.put(5.3, 5.4);

        // density converts dp to pixels and scales the icon unit in getIcon, the text size, the
        // center dot radius and the text offset.
        density = context.getResources().getDisplayMetrics().density;

        // Create green, red and bright red paints
        greenStrokePaint = createPaint(255, 26, 120, 0, Style.STROKE);
        greenFillPaint = createPaint(255, 26, 120, 0, Style.FILL);
        greenTranslucentFillPaint = createPaint(100, 26, 120, 0, Style.FILL);

        redStrokePaint = createPaint(255, 200, 8, 8, Style.STROKE);
        redFillPaint = createPaint(255, 200, 8, 8, Style.FILL);
        redTranslucentFillPaint = createPaint(100, 200, 8, 8, Style.FILL);

        brightRedStrokePaint = createPaint(255, 255, 10, 10, Style.STROKE);
        brightRedFillPaint = createPaint(255, 255, 10, 10, Style.FILL);
        darkTranslucentFillPaint = createPaint(100, 204, 0, 0, Style.FILL);
        whiteFillPaint = createPaint(255, 255, 255, 255, Style.FILL);



        // Create text paint
        textPaint = new Paint();
        textPaint.setTextSize(12 * density);
        textPaint.setARGB(255, 240, 240, 240);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        // Centered alignment makes the x passed to drawText the middle of the number, so the count
        // sits on the icon center horizontally.
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerRadius = 1.25f * density;
        // drawText takes the baseline y, so center + textOffset puts the baseline 5 dp below the
        // center, which roughly centers 12 dp text vertically.
        textOffset = 5 * density;
    }

    public BitmapDescriptor getIcon(double rawMagnitude, float zoom) {
        // A count of 1 never prints a number, because drawBitmap prints the count only when it is
        // above one.
        return getIcon(rawMagnitude, zoom, 1);
    }

    public BitmapDescriptor getIcon(double rawMagnitude, float zoom, int numQuakes) {
        int bucketSize = getBucketSize(zoom);
        // Pixel length of one magnitude step; zoom 6 gives bucket 6, and at density 2 that is 12
        // pixels.
        int size = (int) (bucketSize * density);
        if(scaleMap.containsKey(rawMagnitude)) rawMagnitude = (Double) scaleMap.get(rawMagnitude);
        // The key holds every input that changes the drawing, so equal size, magnitude and count
        // share one cached descriptor.
        String key = size + "_" + rawMagnitude + "_" + numQuakes;
        BitmapDescriptor result = (BitmapDescriptor) bitmapCache.get(key);
        if (result == null) {
            Bitmap bitmap = drawBitmap((float)rawMagnitude, size, numQuakes);
            result = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmapCache.put(key, result);
        }
        return result;
    }

    private Bitmap drawBitmap(float rawMagnitude, int bucketSize, int numQuakes) {
        int pad = 4;
        // The bitmap side is twice (unit × magnitude + 4), which leaves 4 pixels around an outer
        // ring of radius unit × magnitude. With unit 12 and magnitude 3.0 this is 36 + 4 = 40, so
        // the bitmap is 80 × 80 with its center at (40, 40).
        int size = (int) (bucketSize * rawMagnitude);
        size += pad;
        int center = size;

        Bitmap bitmap = Bitmap.createBitmap(size * 2,
                size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Create outer (stroke), middle and inner (fill) circle.

        for (int i = 1; i <= rawMagnitude - 1; i++) {
            // The inner rings sit at whole multiples of the unit, from 1 up to floor(magnitude −
            // 1). Magnitude 3.4 draws rings at 1 and 2 units; anything below 2.0 draws none. The
            // ring color follows the same bands as the outer circle.
            if (rawMagnitude >= 6) {
                canvas.drawCircle(center, center, bucketSize * i, brightRedStrokePaint);
            } else if (rawMagnitude >= 4.5) {
                canvas.drawCircle(center, center, bucketSize * i, redStrokePaint);
            } else {
                canvas.drawCircle(center, center, bucketSize * i, greenStrokePaint);
            }
        }

        // The center dot is drawn before the translucent disc, so the disc tints it. It uses
        // greenFillPaint in every magnitude band.
        canvas.drawCircle(center, center, centerRadius, greenFillPaint);
        // The fill is drawn before the opaque stroke so the outline stays untinted. The bands are
        // 6 and above bright red, 4.5 up to below 6 red, and the rest green.
        if (rawMagnitude >= 6) {
            canvas.drawCircle(center, center, bucketSize * rawMagnitude, darkTranslucentFillPaint);
            canvas.drawCircle(center, center, bucketSize * rawMagnitude, brightRedStrokePaint);
        } else if (rawMagnitude >= 4.5) {
            canvas.drawCircle(center, center, bucketSize * rawMagnitude, redTranslucentFillPaint);
            canvas.drawCircle(center, center, bucketSize * rawMagnitude, redStrokePaint);
        } else {
            canvas.drawCircle(center, center, bucketSize * rawMagnitude, greenTranslucentFillPaint);
            canvas.drawCircle(center, center, bucketSize * rawMagnitude, greenStrokePaint);
        }
        if(numQuakes>1) {
            canvas.drawText(""+numQuakes, center, center + textOffset, textPaint);
        }
        return bitmap;
    }

    public void setHighlighted(boolean highlighted) {
        // Eviction comes first so icons drawn with the previous colors are not served again. Only
        // the green stroke, green fill and red stroke change; the other paints keep their colors.
        bitmapCache.evictAll();
        if (highlighted) {
            greenStrokePaint.setARGB(255, 30, 255, 30);
            greenFillPaint.setARGB(255, 30, 255, 30);
            redStrokePaint.setARGB(255, 255, 8, 8);
        } else {
            // These values match the constructor's, so turning highlighting off restores the
            // initial look.
            greenStrokePaint.setARGB(255, 26, 120, 0);
            greenFillPaint.setARGB(255, 26, 120, 0);
            redStrokePaint.setARGB(255, 200, 8, 8);
        }
    }

    /**
     * How big a cluster will be based on current map zoom
     */
    public static int getBucketSize(float zoom) {
        int bucketSize = 8;
        // Zoom below 5 gives 4, zoom 5 up to below 9 gives 6, and zoom 9 and above keeps 8; zoom
        // 8.9 gives 6.
        if (zoom < 5) {
            bucketSize = 4;
        } else if (zoom >= 5 && zoom < 9) {
            bucketSize = 6;
        }
        return bucketSize;
    }

    private static Paint createPaint(int alpha, int red, int green, int blue, Paint.Style style) {
        Paint paint = new Paint();
        paint.setARGB(alpha, red, green, blue);
        paint.setStyle(style);
        paint.setAntiAlias(true);
        // Stroke width only affects STROKE paints; for FILL paints the circles are filled and the
        // width is ignored.
        paint.setStrokeWidth(1.2f);
        return paint;
    }
}
