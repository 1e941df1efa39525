package se.teldelio.android.ui.activity.report;

import java.util.List;

import se.teldelio.android.ui.recyclerview.Item;

/**
 * Compares the items of the report's horizontal image row.
 */
public class ReportImagesItemDiffCallback extends ReportDiffCallback {

    /**
     * Compares exactly as ReportDiffCallback does; new items come first, then old.
     */
    public ReportImagesItemDiffCallback(List<Item> newItems, List<Item> oldItems) {
        super(newItems, oldItems);
    }
}
