/*
 * Holds reverse-geocoding results as lists of address components. AddressComponent also serves as
 * a local filter area. It maps its type strings to and from FilterDataBundle.ResultType, and
 * converts between its type list and a comma-separated string, which lets components be rebuilt
 * from stored text.
 */
package se.teldelio.android.retrofit.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class ReverseGeocode {
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private List<AddressComponent> address_components;

        public List<AddressComponent> getAddressComponents() {
            return address_components;
        }
    }

    public static class AddressComponent {
        /**
         * Marked transient, so serialization that honors the modifier skips it. It stays -1 unless
         * one of the id-taking constructors sets it.
         */
        private transient int id = -1;
        private String short_name;
        private String long_name;
        private List<String> types;

        public AddressComponent() { }

        /**
         * Splits the stored type string on commas. For example, "locality,political" becomes
         * [locality, political], and "a,b," becomes [a, b] because split drops trailing empty
         * parts.
         */
        public AddressComponent(int id, String shortName, String types) {
            this.id = id;
            this.short_name = shortName;
            this.types = toListOfStrings(types);
        }

        public AddressComponent(int id, String shortName, FilterDataBundle.ResultType resultType) {
            this.id = id;
            this.short_name = shortName;
            // Each case stores a single type string in a fixed-size list. getResultType maps that
            // string back to the same ResultType, so the round trip is stable. Any other
            // ResultType leaves types null.
            switch (resultType) {
                case MUNICIPALITY:
                    this.types = Arrays.asList("administrative_area_level_2");
                    break;
                case COUNTY:
                    this.types = Arrays.asList("administrative_area_level_1");
                    break;
                case GUIDE:
                    this.types = Arrays.asList("guide");
                    break;
                case ALL:
                    this.types = Arrays.asList("country");
                    break;
            }
        }

        public FilterDataBundle.ResultType getResultType() {
            // The checks run in this order, and the first match wins. For example, types
            // [administrative_area_level_2, administrative_area_level_1] give COUNTY, not
            // MUNICIPALITY. Null types and unknown types both give ALL.
            if (this.types == null) {
                return FilterDataBundle.ResultType.ALL;
            } else if (this.types.contains("country")) {
                return FilterDataBundle.ResultType.ALL;
            } else if (this.types.contains("administrative_area_level_1")) {
                return FilterDataBundle.ResultType.COUNTY;
            } else if (this.types.contains("administrative_area_level_2")) {
                return FilterDataBundle.ResultType.MUNICIPALITY;
            } else if (this.types.contains("guide")) {
                return FilterDataBundle.ResultType.GUIDE;
            } else {
                return FilterDataBundle.ResultType.ALL;
            }
        }

        public int getId() {
            return id;
        }

        public String getLongName() {
            return long_name;
        }

        public String getShortName() {
            return short_name;
        }

        public List<String> getTypes() {
            return types;
        }

        /**
         * Joins the types with commas and no trailing comma: [a, b] gives "a,b", and an empty list
         * gives "". Null types throw. The result is the inverse of toListOfStrings as long as no
         * type contains a comma.
         */
        public String getTypesAsCommaSeparatedString() {
            final StringBuilder stringBuilder = new StringBuilder();
            final Iterator<String> iterator = this.types.iterator();
            while (iterator.hasNext()) {
                final String type = iterator.next();
                if (iterator.hasNext()) {
                    stringBuilder.append(type).append(",");
                } else {
                    stringBuilder.append(type);
                }
            }
            return stringBuilder.toString();
        }

        private List<String> toListOfStrings(String commaSeparatedTypes) {
            final List<String> types = new ArrayList<>();
            // An empty input yields a list holding one empty string, and a null input throws.
            final String[] encodedTypes = commaSeparatedTypes.split(",");
            for (String encodedType : encodedTypes) {
                types.add(encodedType);
            }
            return types;
        }

        @Override
        public String toString() {
            return "AddressComponent{"
                    + "id="
                    + id
                    + ", short_name='"
                    + short_name
                    + '\''
                    + ", types="
                    + types
                    + '}';
        }
    }
}
