/*
 * Wraps the followings list of an API response, where each Following links one user to one guide
 * and carries creation and update timestamps. Gson fills the fields directly, and the getters only
 * read them.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

/**
 * API box for followings.
 */
public class BoxFollowings {

    private List<Following> followings;

    public List<Following> getFollowings() {
        return followings;
    }

    /**
     * Describes a user following a guide.
     */
    public static class Following {
        private int id;
        private int user_id;
        private int guide_id;
        private String created_at;
        private String updated_at;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return user_id;
        }

        public int getGuideId() {
            return guide_id;
        }

        public String getCreatedAt() {
            return created_at;
        }

        public String getUpdatedAt() {
            return updated_at;
        }

        /**
         * Two followings are equal when their ids match, whatever their user or guide ids are;
         * null or an object of another class is never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Following following = (Following) o;
            return getId() == following.getId();
        }

        @Override
        public int hashCode() {
            int result = getId();
            result = 31 * result + user_id;
            result = 31 * result + guide_id;
            return result;
        }
    }
}
