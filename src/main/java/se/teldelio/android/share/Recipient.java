package se.teldelio.android.share;

/**
 * Where a share goes.
 */
public enum Recipient {
    /**
     * Order matters: showShareView picks values()[which] by row index, so its rows must list
     * Facebook, Twitter, other.
     */
    FACEBOOK,
    TWITTER,
    OTHER
}
