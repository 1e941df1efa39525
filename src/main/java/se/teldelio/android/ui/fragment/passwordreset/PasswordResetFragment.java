/*
 * Shows a form where the user types an email and sends a password reset request for it. The header
 * supplies cancel and send buttons, and the send button stays disabled until the email field holds
 * at least one character. Button clicks go to the presenter, which later calls back to show and
 * dismiss dialogs.
 */
package se.teldelio.android.ui.fragment.passwordreset;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseFragment;

/**
 * This fragment enables the user to initiate a password reset.
 */

public class PasswordResetFragment extends BaseFragment implements PasswordResetContract.View {

    private PasswordResetContract.Presenter presenter;

    private EditText emailEditText;

    /**
     * Assigned in setupHeader; the enable and disable helpers and the text watcher all depend on
     * it.
     */
    private Button doneButton;

    public static PasswordResetFragment newInstance() {
        return new PasswordResetFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(getLayoutId(), container, false);

        // setupHeader has to run before disableDoneButton, because it is the step that assigns
        // doneButton.
        setupHeader(root);
        setupEditTexts(root);

        // The field starts empty, so the button starts disabled to match what updateDoneButton
        // would decide.
        disableDoneButton();

        return root;
    }

    private void setupEditTexts(View root) {
        emailEditText = (EditText) root.findViewById(R.id.emailEditText);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Runs on every edit, so the button state always follows the current text.
                updateDoneButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };

        emailEditText.addTextChangedListener(textWatcher);
    }

    private void updateDoneButton() {
        String email = emailEditText.getText().toString();

        // Typing "a" gives length 1 and enables the button, and deleting it gives 0 and disables
        // it again; a single space also counts as 1.
        if (email.length() > 0) {
            enableDoneButton();
        } else {
            disableDoneButton();
        }
    }

    private void setupHeader(View root) {
        Button cancelButton = (Button) root.findViewById(R.id.cancel_button);
        TextView titleTextView = (TextView) root.findViewById(R.id.title_text_view);
        doneButton = (Button) root.findViewById(R.id.done_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelRequest();
            }
        });

        titleTextView.setText(R.string.reset_password_fragment_title);
        doneButton.setText(R.string.reset_password_fragment_send);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and is not cached from the watcher.
                String email = emailEditText.getText().toString();

                presenter.onPasswordResetRequest(email);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start();
    }

    @Override
    public void setPresenter(@NonNull PasswordResetContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void enableDoneButton() {
        // The text colour is changed along with the enabled flag, so the enabled state can be
        // seen.
        doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNk11));
        doneButton.setEnabled(true);
    }

    private void disableDoneButton() {
        doneButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        doneButton.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_password_reset;
    }
}
