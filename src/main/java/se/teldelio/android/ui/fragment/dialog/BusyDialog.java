/*
 * Dialog fragment that shows the dialog_busy layout, with a helper that subclasses can call to
 * make a view's ancestors wrap their content width.
 */
package se.teldelio.android.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.DialogFragment;

import se.teldelio.android.R;

public class BusyDialog extends DialogFragment {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        return inflater.inflate(R.layout.dialog_busy, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Walks up the view hierarchy, making each parent wrap its content width.
    protected void forceWrapContent(View v) {
        do {
            ViewParent parent = v.getParent();
            if (parent != null) {
                View parentView;
                try {
                    // A parent that is not a View ends the walk early.
                    parentView = (View) parent;
                } catch (ClassCastException cce) {
                    break;
                }
                parentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                v = parentView;
            }
        }
        while (v.getParent() != null);
        // Requests layout on the top-most View reached, so the changed widths take effect; if the
        // starting view has no parent, only it is relaid out.
        v.requestLayout();
    }
}
