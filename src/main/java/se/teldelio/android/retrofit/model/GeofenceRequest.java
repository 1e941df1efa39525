/*
 * Carries a uuid, a geofence string, an os string and a timestamp, with value equality over all
 * four fields.
 */
package se.teldelio.android.retrofit.model;

public class GeofenceRequest {

    private String uuid;
    private String geofence;
    private String os;
    private long timestamp;

    public GeofenceRequest() {
    }

    public GeofenceRequest(String uuid, String geofence, String os, long timestamp) {
        this.uuid = uuid;
        this.geofence = geofence;
        this.os = os;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "GeofenceRequest{" +
                "uuid='" + uuid + '\'' +
                ", geofence='" + geofence + '\'' +
                ", os='" + os + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * equals and hashCode both dereference uuid, geofence and os, so they expect all three to be
     * non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GeofenceRequest that = (GeofenceRequest) o;

        if (timestamp != that.timestamp) {
            return false;
        }
        if (!uuid.equals(that.uuid)) {
            return false;
        }
        if (!geofence.equals(that.geofence)) {
            return false;
        }
        return os.equals(that.os);

    }

    @Override
    public int hashCode() {
        int result = uuid.hashCode();
        result = 31 * result + geofence.hashCode();
        result = 31 * result + os.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XORing its halves, e.g. 2^32 + 5 becomes
        // (2^32 + 5) ^ 1, which casts to 4.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
