/*
 * SQL that stores a site's shape as JSON text and reads or deletes every shape row with a given
 * site_id, plus the insert's two parameter positions.
 */
package se.teldelio.android.data.local;

public interface QuerysShape {
    String QUERY_INSERT_SHAPE =
            "INSERT INTO shape(site_id, json) VALUES (?, ?)";

    String QUERY_AFTER_SHAPES = "SELECT * FROM shape WHERE site_id = ?";

    String QUERY_DELETE_SHAPES = "DELETE FROM shape WHERE site_id = ?";

    class Bindings_QUERY_INSERT_SHAPE implements Bindings.ShapeBindings {

        @Override
        public int COLUMN_SITE_ID() {
            return 1;
        }

        @Override
        public int COLUMN_JSON() {
            return 2;
        }
    }
}
