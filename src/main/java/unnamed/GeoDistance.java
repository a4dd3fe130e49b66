package unnamed;

/**
 * Functions for finding the distance between points with given latitude and longitude
 */
public final class GeoDistance {
    /**
     *
     * Calculate distance between two points in latitude and longitude
     *
     * @param lat1
     *            Latitude of point 1 (in decimal degrees)
     * @param lon1
     *            Longitude of point 1 (in decimal degrees)
     * @param lat2
     *            Latitude of point 2 (in decimal degrees)
     * @param lon2
     *            Longitude of point 2 (in decimal degrees)
     * @return great-circle distance between the points, in kilometers.
     */
    public static double haversineDistance(double lat1,
                                           double lon1,
                                           double lat2,
                                           double lon2) {
        // Sphere radius in kilometres; the result scales linearly with it. Two points on the
        // equator one degree of longitude apart give c ≈ 0.017453 and d ≈ 111.2 km.
        final double R = 6371.0;

        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The atan2 form keeps precision for very small separations.
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        final double d = R * c;
        return d;
    }
}
