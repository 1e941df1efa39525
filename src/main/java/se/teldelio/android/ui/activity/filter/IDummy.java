/*
 * Marker type passed with category selection events; it declares no members.
 */
package se.teldelio.android.ui.activity.filter;

public interface IDummy {
}
