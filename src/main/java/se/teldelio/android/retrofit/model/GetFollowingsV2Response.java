/*
 * Holds a list of following records, each with ids, a resource type, unparsed timestamps and
 * equality by record id.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class GetFollowingsV2Response {
    private List<FollowingV2> followings;

    public List<FollowingV2> getFollowings() {
        return followings;
    }

    public static class FollowingV2 {
        private int id;
        private int user_id;
        private int resource_id;
        private String created_at;
        private String updated_at;
        private String resource_type;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return user_id;
        }

        public int getResourceId() {
            return resource_id;
        }

        public String getCreatedAt() {
            return created_at;
        }

        public String getUpdatedAt() {
            return updated_at;
        }

        public String getResourceType() {
            return resource_type;
        }

        /**
         * Two records are equal when their ids match, whatever their user, resource or timestamps;
         * comparing classes rules out subclasses.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            FollowingV2 that = (FollowingV2) o;

            return getId() == that.getId();
        }

        @Override
        public int hashCode() {
            // Starts from the id and mixes in user_id and resource_id with factor 31, e.g. id 1,
            // user 2 and resource 3 give (1 * 31 + 2) * 31 + 3 = 1026.
            int result = getId();
            result = 31 * result + user_id;
            result = 31 * result + resource_id;
            return result;
        }
    }
}
