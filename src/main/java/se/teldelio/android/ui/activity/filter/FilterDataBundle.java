/*
 * Holds one filter selection: location, result scope with its id and name, search text, site and
 * organization ids, dynamic filters and aliases, and two boolean flags. The Builder mutates a
 * single instance, and build hands back that same object. toIntent writes the fields as Intent
 * extras, and Builder(Intent) reads them back. isSame compares two bundles through their toString
 * text.
 */
package se.teldelio.android.ui.activity.filter;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.util.SerializerUtils;

public class FilterDataBundle {
    /**
     * Extra keys shared by toIntent and Builder(Intent); both sides must use the same key for a
     * field to survive the round trip.
     */
    private static final String FILTER_LAT_LNG              = "FILTER_LAT_LNG";
    private static final String FILTER_LAT_LNG_PROVIDER     = "FILTER_LAT_LNG_PROVIDER";
    private static final String FILTER_RESULT_TYPE          = "FILTER_RESULT_TYPE";
    private static final String FILTER_RESULT_TYPE_ID       = "FILTER_RESULT_TYPE_ID";
    private static final String FILTER_RESULT_TYPE_NAME     = "FILTER_RESULT_TYPE_NAME";
    private static final String FILTER_SITE_IDS             = "FILTER_SITE_IDS";
    private static final String FILTER_ORGANIZATION_IDS     = "FILTER_ORGANIZATION_IDS";
    private static final String FILTER_SEARCH_TEXT          = "FILTER_SEARCH_TEXT";
    private static final String FILTER_DYNAMIC              = "FILTER_DYNAMIC";
    private static final String FILTER_DYNAMIC_ALIASES      = "FILTER_DYNAMIC_ALIASES";
    private static final String FILTER_REPORT_ENABLED_ONLY  = "FILTER_REPORT_ENABLED_ONLY";
    private static final String FILTER_WHEELCHAIR_TESTED_ONLY = "FILTER_WHEELCHAIR_TESTED_ONLY";

    /**
     * toIntent stores the ordinal and Builder(Intent) indexes values() with it, so the order of
     * constants is part of the Intent format.
     */
    public enum ResultType {
        MUNICIPALITY, COUNTY, GUIDE, ALL
    }

    private LatLng latLng;
    private String latLngProvider;
    /**
     * Defaults to ALL with resultTypeId 0, whereas clearAddressComponent resets the id to -1.
     */
    private ResultType resultType = ResultType.ALL;
    private int resultTypeId;
    private String resultTypeName;
    private String searchText;
    /**
     * These lists start empty, but setSiteIds and setOrganizationIds store whatever reference they
     * get, including null.
     */
    private List<Integer> siteIds = new ArrayList<>();
    private List<Integer> organizationIds = new ArrayList<>();
    private List<String> activeDynamicFilters = new ArrayList<>();
    private List<String> activeDynamicAliases = new ArrayList<>();
    private boolean reportEnabledOnly;
    private boolean wheelchairTestedOnly;

    public LatLng getLatLng() {
        return latLng;
    }

    public String getLatLngProvider() {
        return latLngProvider;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public int getResultTypeId() {
        return resultTypeId;
    }

    public String getResultTypeName() {
        return resultTypeName;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Returns the backing list itself, so a caller's changes alter this bundle. The field is
     * created as an ArrayList and the builder only adds to it, so the cast holds.
     */
    public ArrayList<String> getActiveDynamicFilters() {
        return (ArrayList<String>) activeDynamicFilters;
    }

    public ArrayList<String> getActiveDynamicAliases() {
        return (ArrayList<String>) activeDynamicAliases;
    }

    public boolean getWheelchairTestedOnly() {
        return wheelchairTestedOnly;
    }

    public void setWheelchairTestedOnly(boolean wheelchairTestedOnly) {
        this.wheelchairTestedOnly = wheelchairTestedOnly;
    }

    public boolean getReportEnabledOnly() {
        return reportEnabledOnly;
    }

    /**
     * Creates a new AddressComponent from the three scope fields on every call.
     */
    public ReverseGeocode.AddressComponent getAddressComponent() {
        return new ReverseGeocode.AddressComponent(resultTypeId, resultTypeName, resultType);
    }

    /**
     * For a guide scope, the name comes from the locally stored guide. It falls back to the stored
     * name when the scope isn't a guide or no guide with that id is found.
     */
    public ReverseGeocode.AddressComponent getAddressComponentLocalized(TeldelioRepository teldelioRepository) {
        if (!isGuide()) {
            return getAddressComponent();
        }

        Guide guide = teldelioRepository.getLocalTeldelioDataSource()
                .getGuide(getGuideId());

        if (guide == null) {
            return getAddressComponent();
        }

        return new ReverseGeocode.AddressComponent(resultTypeId, guide.getName(), resultType);
    }

    public ArrayList<Integer> getSiteIds() {
        return (ArrayList<Integer>) siteIds;
    }

    public ArrayList<Integer> getOrganizationIds() {
        return (ArrayList<Integer>) organizationIds;
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        // The location is written as "lat,lng" text, for example "59.3,18.0", which
        // setLatLng(String) splits back; when latLng is null no extra is written.
        if (latLng != null) intent.putExtra(FILTER_LAT_LNG, latLng.latitude + "," + latLng.longitude);
        intent.putExtra(FILTER_LAT_LNG_PROVIDER, latLngProvider);
        // Stored as the ordinal, so ALL is written as 3.
        intent.putExtra(FILTER_RESULT_TYPE, resultType.ordinal());
        intent.putExtra(FILTER_RESULT_TYPE_ID, resultTypeId);
        intent.putExtra(FILTER_RESULT_TYPE_NAME, resultTypeName);
        intent.putExtra(FILTER_SEARCH_TEXT, searchText);
        intent.putExtra(FILTER_WHEELCHAIR_TESTED_ONLY, getWheelchairTestedOnly());
        intent.putExtra(FILTER_REPORT_ENABLED_ONLY, getReportEnabledOnly());
        intent.putIntegerArrayListExtra(FILTER_SITE_IDS, getSiteIds());
        intent.putIntegerArrayListExtra(FILTER_ORGANIZATION_IDS, getOrganizationIds());
        intent.putStringArrayListExtra(FILTER_DYNAMIC, getActiveDynamicFilters());
        intent.putStringArrayListExtra(FILTER_DYNAMIC_ALIASES, getActiveDynamicAliases());
        return intent;
    }

    public boolean isAll() {
        return getResultType() == ResultType.ALL;
    }

    public boolean isGuide() {
        return getResultType() == ResultType.GUIDE;
    }

    public boolean isCounty() {
        return getResultType() == ResultType.COUNTY;
    }

    public boolean isMunicipality() {
        return getResultType() == ResultType.MUNICIPALITY;
    }

    /**
     * Returns -1 for every scope other than GUIDE.
     */
    public int getGuideId() {
        if (isGuide()) {
            return getResultTypeId();
        }
        return -1;
    }

    public boolean hasLatLng() {
        return latLng != null;
    }

    public boolean hasLatLngProvider() {
        // An empty provider string counts as having no provider.
        return latLngProvider != null && !latLngProvider.isEmpty();
    }

    /**
     * Equality covers exactly what toString prints, so lists must match in order: [1, 2] and [2,
     * 1] are not the same.
     */
    public boolean isSame(FilterDataBundle otherFilterDataBundle) {
        return toString().equals(otherFilterDataBundle.toString());
    }

    @Override
    public String toString() {
        // isSame depends on this text, so a field left out here is ignored when comparing bundles.
        return "FilterDataBundle{" +
                "latLng=" + latLng +
                "latLngProvider=" + latLngProvider +
                ", resultType=" + resultType +
                ", resultTypeId=" + resultTypeId +
                ", resultTypeName='" + resultTypeName + '\'' +
                ", searchText='" + searchText + '\'' +
                ", siteIds=" + siteIds +
                ", organizationIds=" + organizationIds +
                ", activeDynamicFilters=" + activeDynamicFilters +
                ", activeDynamicAliases=" + activeDynamicAliases +
                ", reportEnabledOnly=" + reportEnabledOnly +
                ", wheelchairTestedOnly=" + wheelchairTestedOnly +
                '}';
    }

    public static class Builder {
        /**
         * The single instance being built; build returns it without copying, so later setter calls
         * still change that object.
         */
        private FilterDataBundle fdb;

        public Builder() {
            this.fdb = new FilterDataBundle();
        }

        /**
         * Site and organization ids are copied into new lists. Dynamic filters and aliases are
         * added element by element into the new bundle's own lists, so the copy shares no list
         * with the source.
         */
        public Builder(FilterDataBundle filterDataBundle) {
            this.fdb = new Builder()
                    .setLatLng(filterDataBundle.getLatLng())
                    .setLatLngProvider(filterDataBundle.getLatLngProvider())
                    .setResultType(filterDataBundle.getResultType())
                    .setResultTypeId(filterDataBundle.getResultTypeId())
                    .setResultTypeName(filterDataBundle.getResultTypeName())
                    .setSearchText(filterDataBundle.getSearchText())
                    .setWheelchairTestedOnly(filterDataBundle.getWheelchairTestedOnly())
                    .setActiveDynamicFilters(filterDataBundle.getActiveDynamicFilters())
                    .setActiveDynamicAliases(filterDataBundle.getActiveDynamicAliases())
                    .setSiteIds(filterDataBundle.getSiteIds() == null ? null : new ArrayList<>(filterDataBundle.getSiteIds()))
                    .setReportEnabledOnly(filterDataBundle.getReportEnabledOnly())
                    .setOrganizationIds(filterDataBundle.getOrganizationIds() == null ? null : new ArrayList<>(filterDataBundle.getOrganizationIds()))
                    .build();
        }

        public Builder(Intent intent) {
            // A missing result-type extra reads as -1, so an Intent not written by toIntent is
            // rejected here.
            if (intent.getIntExtra(FILTER_RESULT_TYPE, -1) == -1) {
                throw new IllegalArgumentException("FILTER-RESULT_TYPE = -1");
            }

            this.fdb = new Builder()
                    .setLatLng(intent.getStringExtra(FILTER_LAT_LNG))
                    .setLatLngProvider(intent.getStringExtra(FILTER_LAT_LNG_PROVIDER))
                    .setResultType(ResultType.values()[intent.getIntExtra(FILTER_RESULT_TYPE, -1)])
                    .setResultTypeId(intent.getIntExtra(FILTER_RESULT_TYPE_ID, -1))
                    .setResultTypeName(intent.getStringExtra(FILTER_RESULT_TYPE_NAME))
                    .setSearchText(intent.getStringExtra(FILTER_SEARCH_TEXT))
                    .setWheelchairTestedOnly(intent.getBooleanExtra(FILTER_WHEELCHAIR_TESTED_ONLY, false))
                    .setSiteIds(intent.getIntegerArrayListExtra(FILTER_SITE_IDS))
                    .setReportEnabledOnly(intent.getBooleanExtra(FILTER_REPORT_ENABLED_ONLY, false))
                    .setOrganizationIds(intent.getIntegerArrayListExtra(FILTER_ORGANIZATION_IDS))
                    .setActiveDynamicFilters(intent.getStringArrayListExtra(FILTER_DYNAMIC))
                    .setActiveDynamicAliases(intent.getStringArrayListExtra(FILTER_DYNAMIC_ALIASES))
                    .build();
        }

        /**
         * Runs the deserialized bundle through the copy constructor, so the result owns fresh
         * lists.
         */
        public Builder(String serialized) {
            FilterDataBundle filterDataBundle = SerializerUtils.deserializeFilterDataBundle(serialized);

            this.fdb = new Builder(filterDataBundle)
                    .build();
        }

        /**
         * Sets both the position and the provider from the Location, and a null Location clears
         * both; the LatLng and String overloads leave the provider as it is.
         */
        public Builder setLatLng(Location location) {
            if (location == null) {
                this.fdb.latLng = null;
                this.fdb.latLngProvider = null;
            } else {
                this.fdb.latLng = new LatLng(
                        location.getLatitude(),
                        location.getLongitude());
                this.fdb.latLngProvider = location.getProvider();
            }
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.fdb.latLng = latLng;
            return this;
        }

        public Builder setLatLng(String latLng) {
            if (latLng == null) {
                this.fdb.latLng = null;
            } else {
                // Expects the "lat,lng" form written by toIntent. Text without a comma makes
                // split[1] throw ArrayIndexOutOfBoundsException, and a non-number throws
                // NumberFormatException.
                String[] split = latLng.split(",");
                this.fdb.latLng = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
            }
            return this;
        }

        public Builder setLatLngProvider(String latLngProvider) {
            this.fdb.latLngProvider = latLngProvider;
            return this;
        }

        public Builder setResultType(ResultType resultType) {
            this.fdb.resultType = resultType;
            return this;
        }

        public Builder setResultTypeId(int resultTypeId) {
            this.fdb.resultTypeId = resultTypeId;
            return this;
        }

        public Builder setResultTypeName(String resultTypeName) {
            this.fdb.resultTypeName = resultTypeName;
            return this;
        }

        public Builder setSearchText(String searchText) {
            this.fdb.searchText = searchText;
            return this;
        }

        /**
         * Keeps the given list reference rather than a copy, and accepts null.
         */
        public Builder setSiteIds(ArrayList<Integer> siteIds) {
            this.fdb.siteIds = siteIds;
            return this;
        }

        /**
         * Merges instead of replacing: with [a] already present and [a, b] passed in, the result
         * is [a, b]. Null changes nothing, so call clearActiveDynamicFilters first to replace the
         * list.
         */
        public Builder setActiveDynamicFilters(List<String> activeDynamicFilters) {
            if (activeDynamicFilters != null) {
                List<String> hasActiveDynamicFilters = this.fdb.getActiveDynamicFilters();
                for (String filter : activeDynamicFilters) {
                    if (!hasActiveDynamicFilters.contains(filter)) {
                        hasActiveDynamicFilters.add(filter);
                    }
                }
            }
            return this;
        }

        /**
         * Same merge rule as setActiveDynamicFilters: new aliases are appended, duplicates are
         * skipped and null is ignored.
         */
        public Builder setActiveDynamicAliases(List<String> activeDynamicAliases) {
            if (activeDynamicAliases != null) {
                List<String> hasAliases = this.fdb.getActiveDynamicAliases();
                for (String alias : activeDynamicAliases) {
                    if (!hasAliases.contains(alias)) {
                        hasAliases.add(alias);
                    }
                }
            }
            return this;
        }

        public Builder setWheelchairTestedOnly(boolean wheelchairTestedOnly) {
            this.fdb.wheelchairTestedOnly = wheelchairTestedOnly;
            return this;
        }

        public Builder setReportEnabledOnly(boolean reportEnabledOnly) {
            this.fdb.reportEnabledOnly = reportEnabledOnly;
            return this;
        }

        public Builder setOrganizationIds(ArrayList<Integer> organizationIds) {
            this.fdb.organizationIds = organizationIds;
            return this;
        }

        public Builder clearReportEnabledOnly() {
            this.fdb.reportEnabledOnly = false;
            return this;
        }

        public Builder clearWheelChairTestedOnly() {
            this.fdb.wheelchairTestedOnly = false;
            return this;
        }

        public Builder clearOrganizationIds() {
            this.fdb.organizationIds.clear();
            return this;
        }

        public Builder clearActiveDynamicAliases() {
            this.fdb.activeDynamicAliases.clear();
            return this;
        }

        public Builder clearActiveDynamicFilters() {
            this.fdb.activeDynamicFilters.clear();
            return this;
        }

        public Builder clearSiteIds() {
            this.fdb.siteIds.clear();
            return this;
        }

        /**
         * Sets the text to an empty string rather than null and also drops all aliases.
         */
        public Builder clearSearchText() {
            this.fdb.searchText = "";
            this.fdb.activeDynamicAliases.clear();
            return this;
        }

        /**
         * Only the position is cleared; latLngProvider keeps its value.
         */
        public Builder clearLatLng() {
            this.fdb.latLng = null;
            return this;
        }

        /**
         * Resets the scope to ALL with id -1 and no name.
         */
        public Builder clearAddressComponent() {
            this.fdb.resultTypeName = null;
            this.fdb.resultTypeId = -1;
            this.fdb.resultType = ResultType.ALL;
            return this;
        }

        /**
         * The component's short name, not a full name, becomes resultTypeName.
         */
        public Builder setAddressComponent(ReverseGeocode.AddressComponent addressComponent) {
            this.fdb.resultType = addressComponent.getResultType();
            this.fdb.resultTypeId = addressComponent.getId();
            this.fdb.resultTypeName = addressComponent.getShortName();
            return this;
        }

        public FilterDataBundle build() {
            return this.fdb;
        }
    }
}
