package se.teldelio.android.ui.fragment.me;

import androidx.fragment.app.FragmentManager;

import se.teldelio.android.ui.fragment.content.ContentAdapter;

/**
 * The tabs of the profile (lists, comments): the same pager as the content fragment's.
 */
public class MeAdapter extends ContentAdapter {

    /**
     * Has no behaviour of its own. Tabs are added with addFragment.
     */
    public MeAdapter(FragmentManager fm) {
        super(fm);
    }
}
