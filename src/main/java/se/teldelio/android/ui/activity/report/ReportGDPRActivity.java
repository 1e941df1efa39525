/*
 * Shows a fixed privacy text. A markdown string resource is converted to a spannable using the
 * injected renderer and the injected link and highlight colors, and the result is set on a
 * TextView whose links respond to taps. setupToolbar must run before the title is set because it
 * assigns toolbarTitle. The close button only finishes and sets no result.
 */
package se.teldelio.android.ui.activity.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;

/**
 * A GDPR text is presented. User can press the close button to
 * get back.
 */
public class ReportGDPRActivity extends BaseActivity {
    /**
     * Assigned in setupToolbar; it is null until that method has run.
     */
    private TextView toolbarTitle;

    /**
     * @param context activity or application context
     * @return intent with which you can launch this activity
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, ReportGDPRActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_gdpr);
        // Must come before the title is set, because only this call fills toolbarTitle; swapping
        // the order would throw a NullPointerException.
        setupToolbar();

        toolbarTitle.setText(R.string.report_gdpr_activity_tool_bar_title);

        Markdown markdown = Injection.provideMarkdown(this);

        TextView gdprTextView = (TextView) findViewById(R.id.gdprTextView);
        // LinkMovementMethod makes the link spans in the rendered text respond to taps; without it
        // the links would display but do nothing.
        gdprTextView.setMovementMethod(LinkMovementMethod.getInstance());
        gdprTextView.setLinkTextColor(Color.BLUE);
        // The two trailing nulls are passed straight through to markdownToSpannable.
        gdprTextView.setText(
                markdown.markdownToSpannable(getString(R.string.report_gdpr_activity_gdpr_text),
                        Injection.provideLinksColor(),
                        Injection.provideHighlightColor(), null, null));
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitleTextView);
        // Finishing without setResult leaves the caller with the default canceled result.
        findViewById(R.id.toolbarCloseButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
