/*
 * Single-choice dialog for picking a report facility type; the host activity receives the pick.
 * The list shows every ReportFacilityItem.Type in enum declaration order, so a row's position
 * equals the type's ordinal. newInstance stores the ordinal of the preselected type in the
 * arguments, and a tap maps the position back with values()[which]. The host must implement
 * FacilityDialogListener, which onAttach checks, and the dialog closes right after reporting the
 * choice.
 */
package se.teldelio.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.item.ReportFacilityItem;

public class FacilityDialog extends DialogFragment {

    public interface FacilityDialogListener {
        void onReportFacilityItemTypeSelected(ReportFacilityItem.Type type);
    }

    private FacilityDialogListener listener;

    public FacilityDialog() {
    }

    public static FacilityDialog newInstance(ReportFacilityItem.Type type) {
        FacilityDialog fragment = new FacilityDialog();

        Bundle args = new Bundle();
        // A null type gives -1, which AlertDialog treats as no preselected row; the third enum
        // constant, for example, gives 2.
        args.putInt("checkedItem", getPos(type));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder
                .setTitle(R.string.report_facility_item_dialog_title)
                .setSingleChoiceItems(
                        getStringArray(getResources()),
                        getArguments().getInt("checkedItem"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onReportFacilityItemTypeSelected(getType(which));
                                dialog.dismiss();
                            }
                        });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Attach fails at once, with a clearer message, when the host context does not
            // implement the listener.
            listener = (FacilityDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FacilityDialogListener");
        }
    }

    private static String[] getStringArray(Resources resources) {
        ReportFacilityItem.Type[] items = ReportFacilityItem.Type.values();
        String[] stringArray = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Labels come from each type's display-name string resource, in the same order as
            // values().
            stringArray[i] = resources.getString(items[i].getDisplayNameResourceId());
        }
        return stringArray;
    }

    private static int getPos(ReportFacilityItem.Type type) {
        if (type == null) {
            return -1;
        }
        return type.ordinal();
    }

    private ReportFacilityItem.Type getType(int position) {
        return ReportFacilityItem.Type.values()[position];
    }
}
