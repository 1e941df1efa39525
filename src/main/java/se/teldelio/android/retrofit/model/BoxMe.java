/*
 * Wraps the signed-in user's record as returned by the API, so Gson can read a body whose
 * top-level field is me. Me holds the profile fields and authentication token, as well as id lists
 * of commented, wished-for, visited and watched sites. It also holds join records that link the
 * user to trips and lists through a site, and any linked OAuth providers. The two visited join
 * lists are created empty on first access when the response omitted them, so callers can add to
 * them without a null check.
 */
package se.teldelio.android.retrofit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a user including all its info.
 */
public class BoxMe {
    private Me me;

    public Me getMe() {
        return me;
    }

    // necessary for Gson deserialization
    private BoxMe() {
    }

    public BoxMe(final Me me) {
        this.me = me;
    }

    @Override
    public String toString() {
        return "BoxMe{" +
                "me=" + me +
                '}';
    }

    /**
     * A user.
     */
    public static class Me {
        private int id;
        private String name;
        private String description;
        private String email;
        private String portrait_image_url; // url
        private boolean is_private;
        private String role;
        private List<Integer> organization_ids;
        private String authentication_token;
        private List<Integer> commented_site_ids;
        private List<Integer> wished_for_site_ids;
        private List<Integer> visited_site_ids; // site_ids
        private List<Integer> watched_site_ids;
        private List<VisitedTripSite> visited_trip_sites;
        private List<VisitedListSite> visited_list_sites;
        private List<OAuthAuthentication> oauth_authentications;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getEmail() {
            return email;
        }

        public String getPortraitImageUrl() {
            return portrait_image_url;
        }

        public boolean isPrivate() {
            return is_private;
        }

        public String getRole() {
            return role;
        }

        public List<Integer> getOrganizationIds() {
            return organization_ids;
        }

        public String getAuthenticationToken() {
            return authentication_token;
        }

        public List<Integer> getCommentedSiteIds() {
            return commented_site_ids;
        }

        public List<Integer> getWishedForSiteIds() {
            return wished_for_site_ids;
        }

        public List<Integer> getVisitedSiteIds() {
            return visited_site_ids;
        }

        /**
         * Returns the watched_site_ids list.
         */
        public List<Integer> getFavoredSitesIds() {
            return watched_site_ids;
        }

        /**
         * Creates and stores an empty list when none was sent, so entries added through the
         * returned list stay on this Me and later calls see them.
         */
        public List<VisitedTripSite> getVisitedTripSites() {
            if (visited_trip_sites == null) {
                visited_trip_sites = new ArrayList<>();
            }
            return visited_trip_sites;
        }

        public List<VisitedListSite> getVisitedListSites() {
            if (visited_list_sites == null) {
                visited_list_sites = new ArrayList<>();
            }
            return visited_list_sites;
        }

        public List<OAuthAuthentication> getOauthAuthentications() {
            return oauth_authentications;
        }

        /**
         * Prints every field, including the email and authentication token.
         */
        @Override
        public String toString() {
            return "Me{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", description='" + description + '\'' +
                    ", email='" + email + '\'' +
                    ", portrait_image_url='" + portrait_image_url + '\'' +
                    ", is_private=" + is_private +
                    ", role='" + role + '\'' +
                    ", organization_ids=" + organization_ids +
                    ", authentication_token='" + authentication_token + '\'' +
                    ", commented_site_ids=" + commented_site_ids +
                    ", wished_for_site_ids=" + wished_for_site_ids +
                    ", visited_site_ids=" + visited_site_ids +
                    ", watched_site_ids=" + watched_site_ids +
                    ", visited_trip_sites=" + visited_trip_sites +
                    ", visited_list_sites=" + visited_list_sites +
                    ", oauth_authentications=" + oauth_authentications +
                    '}';
        }

        /**
         * n:m relationship between User and VisitedTrip.
         */
        public static class VisitedTripSite {
            private int id;
            private int trip_id;
            private int site_id;

            public VisitedTripSite() {
            }

            public VisitedTripSite(int id, int tripId, int siteId) {
                this.id = id;
                this.trip_id = tripId;
                this.site_id = siteId;
            }

            public int getId() {
                return id;
            }

            public int getTripId() {
                return trip_id;
            }

            public int getSiteId() {
                return site_id;
            }

            /**
             * Join records are equal when their ids match, whatever their trip or site ids;
             * hashCode returns the id to match.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                VisitedTripSite that = (VisitedTripSite) o;
                return id == that.id;
            }

            @Override
            public int hashCode() {
                return id;
            }

            @Override
            public String toString() {
                return "VisitedTripSite{" +
                        "id=" + id +
                        ", trip_id=" + trip_id +
                        ", site_id=" + site_id +
                        '}';
            }
        }

        /**
         * n:m relationship between User and VisitedList.
         */
        public static class VisitedListSite {
            private int id;
            private int list_id;
            private int site_id;

            public VisitedListSite() {
            }

            public VisitedListSite(int id, int listId, int siteId) {
                this.id = id;
                this.list_id = listId;
                this.site_id = siteId;
            }

            public int getId() {
                return id;
            }

            public int getListId() {
                return list_id;
            }

            public int getSiteId() {
                return site_id;
            }

            /**
             * Same identity rule as VisitedTripSite: equality and hash depend only on id.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                VisitedListSite that = (VisitedListSite) o;
                return id == that.id;
            }

            @Override
            public int hashCode() {
                return id;
            }

            @Override
            public String toString() {
                return "VisitedListSite{" +
                        "id=" + id +
                        ", list_id=" + list_id +
                        ", site_id=" + site_id +
                        '}';
            }
        }

        /**
         * An external authentication provider linked to the user.
         */
        static class OAuthAuthentication {
            private String provider;
            private String uid;
        }
    }
}
