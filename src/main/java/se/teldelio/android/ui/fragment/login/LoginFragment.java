/*
 * Builds the login screen and hands every user action to the presenter. The Done button starts
 * disabled, and one text watcher shared by both fields enables it only while both hold text;
 * pressing it passes the two strings to the presenter. Facebook sign-in runs through the SDK's
 * login manager, and its result comes back through onActivityResult, which must reach the callback
 * manager so the registered callback can deliver the access token. The presenter must be set
 * through setPresenter before the view is created, because onViewCreated calls start on it and
 * every listener calls into it.
 */
package se.teldelio.android.ui.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * - Sign in, create account and password reset -pattern
 *
 * An LoginFragment provides a UI for the user to sign in with Facebook or with email and password.
 */
public class LoginFragment extends BaseFragment implements LoginContract.View {

	/**
	 * Assigned by setPresenter, which LoginPresenter's constructor calls; it must not be null by
	 * the time onViewCreated or any click handler runs.
	 */
	private LoginContract.Presenter presenter;
	private Button doneButton;

	private EditText emailEditText;
	private EditText passwordEditText;

	private CallbackManager callbackManager;

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);

		setupHeader(view);
		setupFacebookButton(view);
		setupEditTexts(view);
		setupPasswordResetButton(view);
		setupRegisterButton(view);

		// This must run after setupHeader, because that method assigns doneButton. Done starts
		// disabled because both fields are empty when the view is first built.
		disableDoneButton();

		return view;
	}

	private void setupPasswordResetButton(View view) {
		View passwordResetButton = view.findViewById(R.id.resetPassword);
		passwordResetButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				presenter.onPasswordResetButtonClicked();
			}
		});
	}

	private void setupRegisterButton(View view) {
		Button registerButton = view.findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				presenter.onRegisterButtonClicked();
			}
		});
	}

	private void setupEditTexts(View view) {
		emailEditText = view.findViewById(R.id.email_edit_text);
		passwordEditText = view.findViewById(R.id.password_edit_text);

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both fields are checked, not only the one that changed, because the same watcher
				// is attached to both. For example, email "a" with an empty password keeps Done
				// disabled. Whitespace counts as text, since nothing is trimmed.
				if(emailEditText.getText().toString().isEmpty() || passwordEditText.getText().toString().isEmpty()) {
					disableDoneButton();
				} else {
					enableDoneButton();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		emailEditText.addTextChangedListener(watcher);
		passwordEditText.addTextChangedListener(watcher);
	}

	private void setupFacebookButton(View view) {
		Button facebookButton = view.findViewById(R.id.sign_in_with_facebook_button);
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for public_profile and email read permissions. Passing this fragment routes
				// the login result back to this fragment's onActivityResult.
				LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, Arrays.asList("public_profile", "email"));
			}
		});

		// Created here and kept in a field because onActivityResult forwards results to it. It has
		// to exist before any activity result arrives.
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance()
				.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						presenter.onSignInWithFacebookRequest(loginResult.getAccessToken().getToken());
					}

					@Override
					public void onCancel() {
						// A cancelled Facebook login shows the generic error message, not a
						// cancel-specific one.
						showInfoDialog(R.string.generic_error_message);
					}

					@Override
					public void onError(FacebookException exception) {
						// Shows the exception's string form instead of a string resource id.
						showInfoDialog(exception.toString());
					}
				});
	}

	private void setupHeader(View view) {
		View settingsButton = view.findViewById(R.id.settings_button);
		View cancelButton = view.findViewById(R.id.cancel_button);
		TextView titleTextView = view.findViewById(R.id.title_text_view);
		doneButton = view.findViewById(R.id.done_button);

		// On this screen the header offers Settings in place of Cancel.
		cancelButton.setVisibility(View.INVISIBLE);
		settingsButton.setVisibility(View.VISIBLE);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onSettingsButtonClicked();
			}
		});

		titleTextView.setText(R.string.login_fragment_title);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads both fields at click time. The watcher only enables Done while both fields
				// are non-empty, so neither string is empty when this runs.
				presenter.onSignInWithEmailAndPasswordRequest(emailEditText.getText().toString(), passwordEditText.getText().toString());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding this is what lets the Facebook SDK invoke the callback registered in
		// setupFacebookButton.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void enableDoneButton() {
		doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNk11));
		doneButton.setEnabled(true);
	}

	private void disableDoneButton() {
		// getContext is used for the colour lookup, so this must only run while the fragment is
		// attached, as it is during onCreateView and text edits.
		doneButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
		doneButton.setEnabled(false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter.start();
	}

	@Override public void setPresenter(LoginContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_login;
	}

}
