/*
 * Click callbacks the filter adapter calls on items: one for the whole row, one for the left half
 * and one for the right half.
 */
package se.teldelio.android.ui.activity.filter;

public interface Clickable {

    void onClick();

    void onClickLeft();

    void onClickRight();
}
