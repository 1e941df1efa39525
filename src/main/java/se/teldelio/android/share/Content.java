package se.teldelio.android.share;

/**
 * The kind of thing that is shared.
 */
public enum Content {
    /**
     * Passed along with each share so the share methods know what kind of item is shared.
     */
    SITE,
    ARTICLE,
    EVENT,
    NEWS,
    PAGE,
    TOUR
}
