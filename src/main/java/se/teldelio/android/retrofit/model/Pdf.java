package se.teldelio.android.retrofit.model;

/**
 * Every getter returns an empty string in place of null, so callers can use locale, text and URL
 * without null checks.
 */
public class Pdf {
    private String locale;
    private String text;
    private String url;

    public String getLocale() {
        return locale == null ? "" : locale;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
