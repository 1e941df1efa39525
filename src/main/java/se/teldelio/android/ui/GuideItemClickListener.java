/*
 * Single callback that receives the int id of a clicked guide.
 */
package se.teldelio.android.ui;

public interface GuideItemClickListener {

    void onGuideClicked(int guideId);
}
