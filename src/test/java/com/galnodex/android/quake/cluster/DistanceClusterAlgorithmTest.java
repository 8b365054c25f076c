package com.galnodex.android.quake.cluster;

import static org.junit.Assert.assertEquals;

import com.galnodex.android.quake.model.Earthquake;
import com.google.maps.android.clustering.Cluster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/** Markers group by zoom: near ones cluster when zoomed out and part when zoomed in; an item joins its nearest cluster. */
@RunWith(RobolectricTestRunner.class)
public class DistanceClusterAlgorithmTest {
    private static Earthquake at(String code, double lat, double lon) {
        return new Earthquake(3, new Date(), 0, "", lat, lon, 1, code, 0, "us", code, null, null);
    }

    private static Set<String> groups(DistanceClusterAlgorithm algorithm, double zoom) {
        Set<String> groups = new TreeSet<>();
        for (Object o : algorithm.getClusters(zoom)) {
            Set<String> codes = new TreeSet<>();
            for (Object q : ((Cluster) o).getItems()) codes.add(((Earthquake) q).getEventCode());
            groups.add(String.join("+", codes));
        }
        return groups;
    }

    @Test
    public void nearQuakesClusterWhenZoomedOutOnly() {
        DistanceClusterAlgorithm algorithm = new DistanceClusterAlgorithm();
        algorithm.addItems(Arrays.asList(at("a", 10, 10), at("b", 10.1, 10.1), at("c", 50, 50)));
        assertEquals(new TreeSet<>(Arrays.asList("a+b", "c")), groups(algorithm, 3));
        assertEquals(new TreeSet<>(Arrays.asList("a", "b", "c")), groups(algorithm, 12));
    }

    @Test
    public void quakeInTwoRangesGoesToTheNearerCluster() {
        DistanceClusterAlgorithm algorithm = new DistanceClusterAlgorithm();
        // At zoom 3 each search box is about 4.4 degrees wide: b is in range of a and of c, nearer c.
        algorithm.addItems(Arrays.asList(at("a", 0, 0), at("b", 0, 2), at("c", 0, 3.5)));
        assertEquals(new TreeSet<>(Arrays.asList("a", "b+c")), groups(algorithm, 3));
    }
}
