/*
 * An error the server reported, holding its status and message.
 */
package se.teldelio.android.retrofit.model.error;

public class APIError extends Error {
    private int status;
    private String message;

    public APIError(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Returns only the message, which ErrorUtils checks for null.
     */
    @Override
    public String toString() {
        return message;
    }
}
