/*
 * Adds, replaces, hides and shows fragments through FragmentManager transactions, each built and
 * committed within a single call. Fragments added through the BaseFragment overload are tagged
 * with their layout id and recorded in a static tag set. showFragmentInActivity later walks that
 * set to hide every visible recorded fragment except the requested one. The two work as a pair: a
 * fragment must be added with that overload before it can be switched to by tag.
 */
package se.teldelio.android.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;
import java.util.Set;

import se.teldelio.android.ui.BaseFragment;

public class ActivityUtils {

    /**
     * Static, so the recorded tags outlive any one activity and are shared by all callers; because
     * it is a set, adding the same layout id again has no effect.
     */
    private static Set<String> existingTags = new HashSet<>();

    public static void addFragmentToActivity (final FragmentManager fragmentManager, final Fragment fragment, final int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tags the fragment with its container id as a string, so a lookup by that tag finds it;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        transaction.add(frameId, fragment, Integer.toString(frameId));
        transaction.commitAllowingStateLoss();
    }

    public static void replaceCurrentFragmentWith(FragmentManager fragmentManager, Fragment fragment, int frameId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(frameId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Java picks this overload over the Fragment one whenever the argument's static type is
     * BaseFragment. It ends with commit(), which throws IllegalStateException if called after
     * state was saved.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, BaseFragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        for (String tag: existingTags) {
            Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
            if (existingFragment != null && existingFragment.isVisible()) {
                transaction.hide(existingFragment);
            }
        }

        existingTags.add(Integer.toString(fragment.getLayoutId()));
        transaction.add(frameId, fragment, Integer.toString(fragment.getLayoutId()));

        transaction.commit();
    }

    public static void showFragmentInActivity(FragmentManager fragmentManager, String fragmentTag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // If fragmentTag was never recorded, nothing is shown and every visible recorded fragment
        // is simply hidden.
        for (String layoutId: existingTags) {
            if (!layoutId.equals(fragmentTag)) {
                Fragment existingFragment = fragmentManager.findFragmentByTag(layoutId);
                if (existingFragment != null && existingFragment.isVisible()) {
                    transaction.hide(existingFragment);
                }
            } else {
                Fragment existingFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (existingFragment != null) {
                    transaction.show(existingFragment);
                }
            }
        }

        transaction.commit();
    }
}
