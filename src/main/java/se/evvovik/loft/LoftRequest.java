package se.evvovik.loft;

/**
 * Loft Request with builder for building a request for location updates. When continuous location updates are requested via
 * requestLocationUpdates(), continuous updates will be delivered through provided location listener.
 * <p>
 * No location updates will be delivered once number of updates per request have been met
 * or loft has been disconnected.
 */
public class LoftRequest {

    /**
     * 0 means no limit. A negative value makes the request invalid at once, so the first fix
     * closes the connection undelivered.
     */
    private int numUpdates;
    /**
     * Milliseconds. Values of 0 or below disable the timeout, since hasMaxWaitTime() needs a
     * positive value.
     */
    private int maxWaitTime;
    /**
     * Loft filters whenever this is nonzero. A negative value lets every fix pass, since any
     * distance is at least that.
     */
    private float minDisplacementInMeters;

    /**
     * @return number of updates for which requested location updates should be provided, 0 for no limit.
     */
    public int getNumUpdates() {
        return numUpdates;
    }

    /**
     * Set number of updates for which requested location updates should be provided, 0 for no limit.
     */
    public void setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
    }

    /**
     * @return maximum waiting time in milliseconds until first location update is delivered. If no updates could be acquired within provided
     * time limit, provided FallbackLocationProvider (if any) will be requested to provide location.
     */
    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    /**
     * Set maximum waiting time in milliseconds until first location update is delivered. If no updates could be acquired within provided
     * time limit, provided FallbackLocationProvider (if any) will be requested to provide location.
     */
    public void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    /**
     * @return minimum displacement between location updates in meters, 0 by default
     */
    public float getMinDisplacementInMeters() {
        return minDisplacementInMeters;
    }

    /**
     * Set minimum displacement between location updates in meters. Default is 0.
     */
    public void setMinDisplacementInMeters(float minDisplacementInMeters) {
        this.minDisplacementInMeters = minDisplacementInMeters;
    }

    public boolean hasMaxWaitTime() {
        return maxWaitTime > 0;
    }

    public boolean hasMinDisplacementInMeters() {
        return minDisplacementInMeters > 0f;
    }

    public boolean hasNumUpdates() {
        return numUpdates > 0;
    }

    /**
     * build() returns the same instance each time, so later setter calls also change requests
     * already built.
     */
    public static class Builder {
        private LoftRequest loftRequest;

        public Builder() {
            this.loftRequest = new LoftRequest();
        }

        /**
         * Set number of location updates to deliver.
         *
         * @param numUpdates number of location updates to deliver, 0 for no limit.
         */
        public Builder setNumUpdates(int numUpdates) {
            loftRequest.setNumUpdates(numUpdates);
            return this;
        }

        /**
         * Set maximum waiting time until location updates are delivered.
         *
         * @param maxWaitTime maximum waiting time in milliseconds until first location update is delivered.
         */
        public Builder setMaxWaitTime(int maxWaitTime) {
            loftRequest.setMaxWaitTime(maxWaitTime);
            return this;
        }

        /**
         * Set minimum distance between every location update.
         *
         * @param minDisplacementInMeters distance in meter between each location update
         */
        public Builder setMinDisplacementInMeters(float minDisplacementInMeters) {
            loftRequest.setMinDisplacementInMeters(minDisplacementInMeters);
            return this;
        }

        public LoftRequest build() {
            return loftRequest;
        }
    }
}
