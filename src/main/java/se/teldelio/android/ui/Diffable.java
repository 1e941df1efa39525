package se.teldelio.android.ui;

/**
 * An item that can tell DiffUtil whether another item is the same item and whether it shows the same contents.
 */
public interface Diffable {

    /**
     * DiffUtil asks areContentsTheSame only for pairs where this returns true.
     */
    boolean areItemsTheSame(Object other);

    boolean areContentsTheSame(Object other);
}
