/*
 * Lets the user write a comment on one site and send it through MeRepository, with the activity
 * itself as the callback. The site id comes from the intent that makeIntent builds. The send
 * button trims the text, checks that the user is logged in, shows the busy dialog and calls
 * addComment. On success it starts UpdateSiteService for the same site, sets RESULT_OK and
 * finishes. On failure the screen stays open and shows an error dialog.
 */
package se.teldelio.android.ui.activity.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.service.UpdateSiteService;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.ui.BaseActivity;

/**
 * Writes a comment on a site. Returns RESULT_OK when the comment was sent, and refreshes the
 * site so that the comment shows on the site screen.
 */
public class CommentActivity extends BaseActivity implements MeRepository.AddCommentCallback {

    private static final String EXTRA_SITE_ID = "EXTRA_SITE_ID";

    private int siteId;
    private EditText commentEditText;

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(EXTRA_SITE_ID, siteId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the intent has no site id, -1 is used and later sent to addComment as it is.
        siteId = getIntent().getIntExtra(EXTRA_SITE_ID, -1);

        setContentView(R.layout.activity_comment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.comment_activity_title);

        commentEditText = findViewById(R.id.commentEditText);
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    private void sendComment() {
        // Trimming means text made only of spaces counts as empty, and then the click does
        // nothing.
        String comment = commentEditText.getText().toString().trim();
        if (comment.isEmpty()) {
            return;
        }
        MeRepository meRepository = Injection.provideMeRepository(Injection.provideTeldelioRepository(this));
        // The login check runs before the busy dialog is shown, so a logged-out user gets only the
        // info dialog and no spinner is left behind.
        if (!meRepository.isLoggedIn()) {
            showInfoDialog(getString(R.string.generic_error_message));
            return;
        }
        showBusyDialog();
        meRepository.addComment(siteId, comment, this);
    }

    @Override
    public void onAddCommentSuccessful() {
        dismissBusyDialog();
        // The refresh is started before finishing, so the site screen can show the new comment
        // after it reads RESULT_OK.
        startService(UpdateSiteService.makeIntent(this, siteId));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onAddCommentFailed(Error error) {
        // The typed text is kept, so the user can press send again.
        dismissBusyDialog();
        showInfoDialog(getString(R.string.generic_error_message));
    }
}
