/*
 * Renders the app settings screen: a header with a Done button and rows for language, cache size,
 * downloads and app version. Clicks on Done and on the language and cache rows go to the
 * presenter, which calls back through the View methods to open dialogs, update the language label
 * or restart the app. Child dialogs get this fragment as their listener when they attach. A chosen
 * language then flows back to the presenter, and a cleared cache starts a fresh background size
 * count. The presenter must be set through setPresenter before the view is created, because
 * onViewCreated and every click handler use it.
 */
package se.teldelio.android.ui.fragment.appsettings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.ui.BaseFragment;
import se.teldelio.android.ui.activity.splash.SplashActivity;
import se.teldelio.android.ui.activity.tile.TileManagerActivity;
import se.teldelio.android.ui.fragment.dialog.ClearCacheDialog;
import se.teldelio.android.ui.fragment.dialog.LanguageDialog;
import se.teldelio.android.util.FileUtils;

public class AppSettingsFragment extends BaseFragment implements AppSettingsContract.View, LanguageDialog.LanguageDialogListener, ClearCacheDialog.ClearCacheDialogListener {

    /**
     * Assigned through setPresenter, which AppSettingsPresenter calls from its own constructor.
     */
    private AppSettingsContract.Presenter presenter;

    private Button doneButton;

    private EditText baseUrlEditText;
    private EditText legacyBaseUrlEditText;
    private Button resetButton;
    private Button saveButton;

    private TextView languageTextView;
    private TextView cacheTextView;
    private TextView versionTextView;

    public static AppSettingsFragment newInstance() {
        return new AppSettingsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        // setupHeader must run first because it assigns doneButton; enableDoneButton would throw a
        // NullPointerException on a null field.
        setupHeader(view);
        enableDoneButton();

        View languageViewGroup = view.findViewById(R.id.languageView);
        languageTextView = view.findViewById(R.id.currentLanguageTextView);

        View cacheViewGroup = view.findViewById(R.id.cacheView);
        cacheTextView = view.findViewById(R.id.currentCacheTextView);
        // Runs only after cacheTextView is assigned, because the background task writes its result
        // into that view when it finishes.
        updateCacheFileSize();

        View downloadsViewGroup = view.findViewById(R.id.downloadsView);

        versionTextView = view.findViewById(R.id.currentAppVersionTextView);
        versionTextView.setText("1.0.203 (203)");

        languageViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLanguageButtonClicked();
            }
        });

        cacheViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCacheButtonClicked();
            }
        });

        downloadsViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TileManagerActivity.makeIntent(getContext()));
            }
        });

        // The debug row is hidden unconditionally every time the view is built.
        view.findViewById(R.id.debugView).setVisibility(View.GONE);

        return view;
    }

    /**
     * Each attached child is tried as both dialog types, and the failing cast is ignored, so a
     * child of another type gets no listener. This hook also runs when the child fragment manager
     * re-attaches dialogs it restored, so those dialogs still report back here.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        try {
            LanguageDialog dialog = (LanguageDialog) childFragment;
            dialog.setLanguageDialogListener(this);
        }
        catch (ClassCastException ignored) {
        }

        try {
            ClearCacheDialog dialog = (ClearCacheDialog) childFragment;
            dialog.setClearCacheDialogListener(this);
        }
        catch (ClassCastException ignored) {
        }
    }

    private void setupHeader(View view) {
        Button cancelButton = view.findViewById(R.id.cancel_button);
        // INVISIBLE rather than GONE keeps the button's space in the header layout, so the title
        // and the Done button stay in place.
        cancelButton.setVisibility(View.INVISIBLE);

        TextView titleTextView = view.findViewById(R.id.title_text_view);

        doneButton = view.findViewById(R.id.done_button);

        titleTextView.setText(R.string.settings_fragment_title);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onDoneRequest();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start();
    }

    @Override
    public void setPresenter(AppSettingsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Ensures the button is visible, colored and clickable, whatever state the layout inflated it
     * in.
     */
    private void enableDoneButton() {
        if (doneButton.getVisibility() != View.VISIBLE) {
            doneButton.setVisibility(View.VISIBLE);
        }

        doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNk11));
        doneButton.setEnabled(true);
    }

    private void disableDoneButton() {
        doneButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        doneButton.setEnabled(false);
    }

    @Override
    public void showLanguageDialog(int checkedItem) {
        // The tag identifies the dialog in the child fragment manager; onAttachFragment then wires
        // this fragment as the dialog's listener.
        LanguageDialog dialog = LanguageDialog.newInstance(checkedItem);
        dialog.show(getChildFragmentManager(), "LanguageDialog");
    }

    @Override
    public void showClearCacheDialog() {
        ClearCacheDialog dialog = ClearCacheDialog.newInstance();
        dialog.show(getChildFragmentManager(), "ClearCacheDialog");
    }

    @Override
    public void showLanguage(String language) {
        languageTextView.setText(language);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK removes the current activity stack and
     * starts SplashActivity in a fresh task. System.exit then ends the process, so all in-memory
     * state is rebuilt from scratch on the next start.
     */
    @Override
    public void restartApp() {
        Intent i = new Intent(getContext(), SplashActivity.class);
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        System.exit(0);
    }

    /**
     * Callback from LanguageDialog; the presenter stores the new locale and then asks this view to
     * restart.
     */
    @Override
    public void onLanguageSelected(String language) {
        presenter.onChangeLanguageRequest(language);
    }

    /**
     * Callback from ClearCacheDialog; recounts the cache so the label reflects the emptied
     * directory.
     */
    @Override
    public void onCacheCleared() {
        updateCacheFileSize();
    }

    private void updateCacheFileSize() {
        new UpdateCacheFileSizeTask().execute();
    }

    /**
     * doInBackground sums the size of the tiles directory off the main thread. onPostExecute runs
     * on the main thread and shows the result wrapped in parentheses, skipping the update if the
     * text view is not set.
     */
    private class UpdateCacheFileSizeTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            File tilesFile = new File(GlobalState.getTilesPath());
            return FileUtils.toSize(tilesFile);
        }

        @Override
        protected void onPostExecute(Long size) {
            if (cacheTextView != null) {
                cacheTextView.setText("(" + FileUtils.humanReadableByteCountSI(size) + ")");
            }
        }
    }
}
