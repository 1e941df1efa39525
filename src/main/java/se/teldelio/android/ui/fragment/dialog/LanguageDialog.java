/*
 * Single-choice dialog that lists language names and reports the matching language code to a
 * listener. Names and codes come from two parallel string-array resources, so the name at position
 * i must match the code at position i. The listener is set through a setter and held only in a
 * field, not taken from the host, so the caller must supply it before a row is tapped.
 */
package se.teldelio.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import se.teldelio.android.R;

public class LanguageDialog extends DialogFragment {

    public interface LanguageDialogListener {
        void onLanguageSelected(String code);
    }

    private LanguageDialogListener listener;

    public LanguageDialog() {
    }

    public static LanguageDialog newInstance(int checkedItem) {
        LanguageDialog fragment = new LanguageDialog();

        Bundle args = new Bundle();
        // checkedItem is a position in languages_name_array; -1 preselects nothing.
        args.putInt("checkedItem", checkedItem);
        fragment.setArguments(args);

        return fragment;
    }

    public void setLanguageDialogListener(LanguageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder
                .setTitle(R.string.select_language_title)
                .setSingleChoiceItems(
                        getLanguageNameArray(),
                        getArguments().getInt("checkedItem"),
                        new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  listener.onLanguageSelected(getCode(which));
                                  dialog.dismiss();
                              }
                          });

        return builder.create();
    }

    private String getCode(int position) {
        // Tapping the third name, for example, returns the third entry of languages_code_array.
        return getResources().getStringArray(R.array.languages_code_array)[position];
    }

    private String[] getLanguageNameArray() {
        return getResources().getStringArray(R.array.languages_name_array);
    }
}
