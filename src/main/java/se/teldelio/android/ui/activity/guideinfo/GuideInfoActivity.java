/*
 * Shows a guide's information page: the toolbar title comes from the guide's info link header, and
 * the body is Markdown rendered into a text view with clickable links. onCreate builds the
 * presenter, which registers itself through setPresenter, then passes on the guide id from the
 * intent. The presenter answers with showHeader and showInformation.
 */
package se.teldelio.android.ui.activity.guideinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;

public class GuideInfoActivity extends BaseActivity implements GuideInfoContract.View {

    public static Intent makeIntent(Context context, int guideId) {
        Intent intent = new Intent(context, GuideInfoActivity.class);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        return intent;
    }

    private static final String EXTRA_GUIDE_ID = "EXTRA_GUIDE_ID";

    private GuideInfoContract.Presenter presenter;

    private TextView infoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        infoTextView = (TextView) findViewById(R.id.infoTextView);
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the link text color.
        infoTextView.setLinkTextColor(Color.BLUE);

        // Since the Activity creates the Presenter, the View should also just call Start...
        new GuideInfoPresenter(Injection.provideTeldelioRepository(this), this);
        // presenter is already set here because the presenter's constructor calls setPresenter;
        // start itself does nothing, and the loading happens in setGuideId.
        presenter.start();

        // A missing extra yields -1, which is passed on to the presenter unchanged.
        int guideId = getIntent().getIntExtra(EXTRA_GUIDE_ID, -1);
        presenter.setGuideId(guideId);
    }

    @Override
    public void setPresenter(GuideInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void showHeader(String header) {
        getSupportActionBar().setTitle(header);
    }

    public void showInformation(String information) {
        Markdown markdown = Injection.provideMarkdown(this);
        // Renders the Markdown into spans colored with the injected link and highlight colors; the
        // movement method set in onCreate makes its links clickable.
        CharSequence renderedInfo = markdown.markdownToSpannable(information,
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(), null, null);

        infoTextView.setText(renderedInfo);
    }
}
