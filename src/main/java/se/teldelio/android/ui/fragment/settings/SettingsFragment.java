/*
 * Shows and edits the signed-in user's profile and app settings, forwarding each action to a
 * SettingsContract.Presenter and displaying what it sends back. The presenter must be set through
 * setPresenter before onViewCreated, where start is called. showMe stores the current user in me,
 * and updateDoneButton compares the edited name, description and privacy flag against it, plus any
 * picked photo, to enable or disable Done. A picked photo is decoded at reduced size, rotated by
 * its EXIF angle and written as a JPEG temp file that Done sends with the other fields. Child
 * dialogs report a language choice or a cleared cache back through the listener interfaces.
 */
package se.teldelio.android.ui.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.glide.CircleTransform;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.BaseFragment;
import se.teldelio.android.ui.activity.splash.SplashActivity;
import se.teldelio.android.ui.activity.tile.TileManagerActivity;
import se.teldelio.android.ui.fragment.dialog.ClearCacheDialog;
import se.teldelio.android.ui.fragment.dialog.LanguageDialog;
import se.teldelio.android.util.ExifUtils;
import se.teldelio.android.util.FileUtils;

public class SettingsFragment extends BaseFragment implements SettingsContract.View, LanguageDialog.LanguageDialogListener, ClearCacheDialog.ClearCacheDialogListener {

    private static final int IMAGE_PICK_REQUEST_CODE = 100;

    private SettingsContract.Presenter presenter;
    private Button doneButton;
    private EditText nameEditText;
    private EditText descriptionEditText;
    private CheckBox isPrivateCheckBox;
    /**
     * Null until a photo is picked and saved, and reset to null by showMe, so a non-null value
     * means a new photo that has not been sent yet.
     */
    private File userProfileImageFile;
    private ImageView userProfileImageView;
    private TextView changeUserProfileTextView;
    private TextView languageTextView;
    private TextView cacheTextView;
    private TextView versionTextView;

    /**
     * Null until the presenter calls showMe. updateDoneButton reads it, so no edit listener may
     * fire before then.
     */
    private BoxMe.Me me;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(getLayoutId(), container, false);

        setupHeader(fragmentLayout);
        setupEditTexts(fragmentLayout);
        userProfileImageView = fragmentLayout.findViewById(R.id.userProfileImageView);
        userProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImagePickRequest();
            }
        });
        changeUserProfileTextView = fragmentLayout.findViewById(R.id.changeUserProfileTextView);
        changeUserProfileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImagePickRequest();
            }
        });
        isPrivateCheckBox = (CheckBox) fragmentLayout.findViewById(R.id.isPrivateCheckBox);
        isPrivateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDoneButton();
            }
        });
        fragmentLayout.findViewById(R.id.resetPassword)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onPasswordResetButtonClicked();
                    }
                });
        Button logoutButton = fragmentLayout.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLogoutRequest();
            }
        });
        // Done starts disabled, and only updateDoneButton enables it.
        disableDoneButton();


        View languageView = fragmentLayout.findViewById(R.id.languageView);
        languageTextView = (TextView) fragmentLayout.findViewById(R.id.currentLanguageTextView);

        View cacheView = fragmentLayout.findViewById(R.id.cacheView);
        cacheTextView = (TextView) fragmentLayout.findViewById(R.id.currentCacheTextView);
        // The size of the tile cache is computed in the background and filled in when it is ready.
        updateCacheFileSize();

        View downloadsView = fragmentLayout.findViewById(R.id.downloadsView);

        versionTextView = (TextView) fragmentLayout.findViewById(R.id.currentAppVersionTextView);
        versionTextView.setText("1.0.203 (203)");

        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLanguageButtonClicked();
            }
        });

        cacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCacheButtonClicked();
            }
        });

        downloadsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TileManagerActivity.makeIntent(getContext()));
            }
        });

        // The debug section is hidden each time the view is created.
        fragmentLayout.findViewById(R.id.debugView).setVisibility(View.GONE);

        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start may call showMe, which writes into the views built in onCreateView, so start runs
        // only after those views exist.
        presenter.start();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Each child is tried as both dialog types and a failed cast is ignored, so any language
        // or cache dialog attached here, including one the fragment manager restores, reports back
        // to this fragment.
        try {
            ((LanguageDialog)childFragment).setLanguageDialogListener(this);
        } catch (ClassCastException e) {}
        try {
            ((ClearCacheDialog)childFragment).setClearCacheDialogListener(this);
        } catch (ClassCastException e) {}

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_PICK_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The scaled file is saved before updateDoneButton runs, so a successfully saved
                // photo enables Done. The preview is loaded from the picked uri, not from the
                // file.
                saveToTemporaryFile(data.getData());
                updateDoneButton();

                Glide
                        .with(getContext())
                        .load(data.getData())
                        .transform(new CircleTransform())
                        .into(userProfileImageView);
            }
        }
    }

    private void startImagePickRequest() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_PICK_REQUEST_CODE);
    }

    private void saveToTemporaryFile(Uri data) {
        userProfileImageFile = scaleItDown(data);
    }

    /**
     * Returns null when the image cannot be decoded or a file step throws IOException; on success
     * the file holds the rotated, compressed picture.
     */
    private File scaleItDown(Uri data) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds a sample size down to a power of two, so 6 decodes at a quarter of
        // each side: a 4000 x 3000 photo becomes 1000 x 750.
        options.inSampleSize = 6;

        Bitmap bitmap = null;
        File file = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(data), null, options);
            if (bitmap == null) {
                return null;
            }

            // The temp file is created in the app cache directory with a millisecond timestamp
            // prefix and a .jpg suffix, and createTempFile adds characters so that names do not
            // clash.
            file = File.createTempFile(Long.toString(System.currentTimeMillis()), ".jpg", getContext().getCacheDir());
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

            int rotation = ExifUtils.getImageRotation(getContext(), data);
            // The rotation is applied to the decoded pixels because the JPEG written by
            // Bitmap.compress carries no EXIF orientation of its own.
            if (rotation != 0) {
                bitmap = getBitmapRotatedByDegree(bitmap, rotation);
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
            bos.close();

        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        // The matrix rotates the whole bitmap with filtering. For 90 or 270 degrees the width and
        // height trade places, so 1000 x 750 becomes 750 x 1000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void setupEditTexts(View fragmentLayout) {
        nameEditText = (EditText) fragmentLayout.findViewById(R.id.nameEditText);
        descriptionEditText = (EditText) fragmentLayout.findViewById(R.id.descriptionEditText);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change in either field re-evaluates Done.
                updateDoneButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        nameEditText.addTextChangedListener(textWatcher);
        descriptionEditText.addTextChangedListener(textWatcher);
    }

    private void updateDoneButton() {
        String name = nameEditText.getText().toString();
        String desc = descriptionEditText.getText().toString();
        boolean isPrivate = isPrivateCheckBox.isChecked();
        // Done is enabled when the name, description or privacy flag differs from the stored user,
        // or when a new photo has been saved, and it is disabled once all of these match again.
        if (!name.equals(me.getName()) ||
                !desc.equals(me.getDescription()) ||
                isPrivate != me.isPrivate() ||
                userProfileImageFile != null) {
            enableDoneButton();
        } else {
            disableDoneButton();
        }
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    private void setupHeader(View fragmentLayout) {
        Button cancelButton = (Button) fragmentLayout.findViewById(R.id.cancel_button);
        TextView titleTextView = (TextView) fragmentLayout.findViewById(R.id.title_text_view);
        doneButton = (Button) fragmentLayout.findViewById(R.id.done_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelRequest();
            }
        });

        titleTextView.setText(R.string.settings_fragment_title);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current field values together with the saved photo file, which is null
                // when no photo was picked.
                presenter.onUpdateUserRequest(nameEditText.getText().toString(), descriptionEditText.getText().toString(), isPrivateCheckBox.isChecked(), userProfileImageFile);
            }
        });
    }

    private void enableDoneButton() {
        doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNk11));
        doneButton.setEnabled(true);
    }

    private void disableDoneButton() {
        doneButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        doneButton.setEnabled(false);
    }

    @Override
    public void showMe(BoxMe.Me me) {
        // The photo file is cleared and me is replaced before the fields are set, because each
        // setText triggers the text watcher, which compares against both.
        userProfileImageFile = null;

        this.me = me;
        nameEditText.setText(me.getName());
        descriptionEditText.setText(me.getDescription());

        Glide
                .with(getContext())
                .load(me.getPortraitImageUrl())
                .placeholder(R.drawable.ic_user_generic)
                .transform(new CircleTransform())
                .into(userProfileImageView);

        // The checkbox is set last, and its listener fires only when the checked state actually
        // changes.
        isPrivateCheckBox.setChecked(me.isPrivate());
    }

    @Override
    public void showLanguageDialog(int checkedLanguage) {
        LanguageDialog dialog = LanguageDialog.newInstance(checkedLanguage);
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


    @Override
    public void restartApp() {
        // The splash screen starts in a new, cleared task, and the process then exits, so the app
        // comes back up from its start.
        Intent intent = new Intent(getContext(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        System.exit(0);
    }

    @Override
    public void onLanguageSelected(String langCode) {
        presenter.onChangeLanguageRequest(langCode);
    }

    @Override
    public void onCacheCleared() {
        // Measures the cache again so the label shows the size after clearing.
        updateCacheFileSize();
    }
    private void updateCacheFileSize() {
        new UpdateCacheFileSizeTask().execute();
    }

    /**
     * Measures the tile directory off the main thread, then writes the formatted size in
     * parentheses on the main thread.
     */
    private class UpdateCacheFileSizeTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... voids) {
            File dir = new File(GlobalState.getTilesPath());
            return FileUtils.toSize(dir);
        }

        @Override
        protected void onPostExecute(Long size) {
            // Skips the update when the cache label is not set.
            if (cacheTextView != null) {
                cacheTextView.setText("(" + FileUtils.humanReadableByteCountSI(size) + ")");
            }
        }
    }
}
