/*
 * Divider decoration for the site screen's rows that replaces the parent class's drawable with the
 * divider_2px resource, in the given orientation.
 */
package se.teldelio.android.ui.activity.site;

import android.content.Context;

import androidx.core.content.ContextCompat;

import se.teldelio.android.R;
import se.teldelio.android.ui.CustomDividerItemDecoration;

/**
 * The thin line between the rows of the site screen.
 */
public class SiteAdapterDividerItemDecoration extends CustomDividerItemDecoration {

    public SiteAdapterDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_2px));
    }
}
