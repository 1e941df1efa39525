/*
 * Single callback that receives the int position of a clicked item.
 */
package se.teldelio.android.ui;

public interface ListItemClickListener {

    void onListItemClick(int position);
}
