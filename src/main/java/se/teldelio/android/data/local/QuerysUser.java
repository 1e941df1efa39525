/*
 * Holds SQL text to insert, update and fetch a user row by _id. Each write statement has its own
 * class giving the 1-based position of each placeholder.
 */
package se.teldelio.android.data.local;

public interface QuerysUser {

    String QUERY_INSERT_USER =
            "INSERT INTO user(" +
                    "_id, " +
                    "name, " +
                    "user_image_url" +
                    ") VALUES (?, ?, ?)";

    String QUERY_UPDATE_USER = "UPDATE user" +
            " SET " +
            "name = ?, " +
            "user_image_url = ? " +
            "WHERE _id = ?";

    String QUERY_AFTER_USER = "SELECT * FROM user" +
            " WHERE _id = ?";

    class Bindings_QUERY_INSERT_USER implements Bindings.UserBindings {

        public int COLUMN_ID() {
            return 1;
        }

        public int COLUMN_NAME() {
            return 2;
        }

        public int COLUMN_USER_IMAGE_URL() {
            return 3;
        }

    }

    /**
     * _id is 3 here but 1 in the insert class, because in the update its placeholder comes after
     * the two SET values.
     */
    class Bindings_QUERY_UPDATE_USER implements Bindings.UserBindings {

        public int COLUMN_NAME() {
            return 1;
        }

        public int COLUMN_USER_IMAGE_URL() {
            return 2;
        }

        public int COLUMN_ID() {
            return 3;
        }

    }
}
