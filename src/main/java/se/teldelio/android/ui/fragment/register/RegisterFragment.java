/*
 * Registration screen that collects a name, email, password and privacy choice, or starts a
 * Facebook login, and hands each request to the presenter. onCreateView wires the header, Facebook
 * button, text fields and check box, then greys out Done until all three fields hold text.
 * Facebook results come back through onActivityResult, which feeds the CallbackManager created
 * during setup; its callback passes the access token to the presenter or shows a dialog. The
 * presenter must be set before the view is created, since the click listeners and onViewCreated
 * call it directly.
 */
package se.teldelio.android.ui.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseFragment;

public class RegisterFragment extends BaseFragment implements RegisterContract.View {

    /**
     * Assigned through setPresenter; every click handler and onViewCreated dereference it without
     * a null check.
     */
    private RegisterContract.Presenter presenter;

    /**
     * Created in setupFacebookButton; onActivityResult hands every activity result to it so the
     * SDK can route the login outcome to the registered callback.
     */
    private CallbackManager callbackManager;

    private EditText nameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private Button doneButton;
    private CheckBox isPrivateCheckBox;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }


    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        setupHeader(view);
        setupFacebookButton(view);
        setupEditTexts(view);
        setupCheckBox(view);
        // Must follow setupHeader, which assigns doneButton; with all fields empty at creation,
        // Done starts grey and disabled.
        disableDoneButton();

        return view;
    }

    private void setupFacebookButton(View view) {
        Button fbRegisterButton = view.findViewById(R.id.register_with_facebook_button);

        fbRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this fragment makes the login result arrive at this fragment's
                // onActivityResult; both profile and email read permissions are requested.
                LoginManager.getInstance().logInWithReadPermissions(
                        RegisterFragment.this, Arrays.asList("public_profile", "email"));
            }
        });

        callbackManager = CallbackManager.Factory.create();

        // The callback is registered on the shared LoginManager each time the view is created.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only the access token goes to the presenter; the rest of the LoginResult
                        // is dropped.
                        presenter.onRegisterWithFacebookRequest(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        // A user-cancelled login shows the same generic error text as a failed
                        // one.
                        showInfoDialog(R.string.generic_error_message);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // The exception's toString is shown as is.
                        showInfoDialog(error.toString());
                    }
                });
    }

    private void setupCheckBox(View view) {
        isPrivateCheckBox = view.findViewById(R.id.is_private_check_box);
    }

    public void setupEditTexts(View view) {
        nameEditText = view.findViewById(R.id.name_edit_text);
        emailEditText = view.findViewById(R.id.email_edit_text);
        passwordEditText = view.findViewById(R.id.password_edit_text);

        // One watcher serves all three fields, so an edit in any of them rechecks all three.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isEmpty checks length only, so a field holding one space counts as filled.
                // Example: name "A", email "a@b", password "" leaves Done disabled; typing one
                // password character enables it.
                if (!nameEditText.getText().toString().isEmpty() && !emailEditText.getText().toString().isEmpty()
                        && !passwordEditText.getText().toString().isEmpty()) {
                    enableDoneButton();
                } else {
                    disableDoneButton();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        
        nameEditText.addTextChangedListener(textWatcher);
        emailEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
    }

    private void setupHeader(View view) {
        Button cancelButton = view.findViewById(R.id.cancel_button);
        TextView titleTextView = view.findViewById(R.id.title_text_view);
        doneButton = view.findViewById(R.id.done_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelRequest();
            }
        });

        titleTextView.setText(R.string.register_fragment_title);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments go in the order email, password, name, privacy, matching the
                // presenter's signature rather than the on-screen order.
                presenter.onRegisterWithEmailAndPasswordRequest(
                        emailEditText.getText().toString(),
                        passwordEditText.getText().toString(),
                        nameEditText.getText().toString(),
                        isPrivateCheckBox.isChecked()
                );
            }
        });
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start is called only after the view hierarchy exists, so the presenter can safely update
        // the view.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback registered above would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void enableDoneButton() {
        // getContext needs the fragment to be attached; the color marks the enabled state
        // alongside setEnabled.
        doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNk11));
        doneButton.setEnabled(true);
    }

    private void disableDoneButton() {
        // Same attachment requirement; grey text pairs with the disabled state so both change
        // together.
        doneButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        doneButton.setEnabled(false);
    }
}
