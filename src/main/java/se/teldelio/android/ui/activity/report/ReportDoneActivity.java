/*
 * Confirmation screen started from an intent built by makeIntent, which carries the organization
 * name as an extra that onCreate displays. The done button and the toolbar close button both set
 * RESULT_OK and finish, so the caller gets the same result whichever one is pressed.
 */
package se.teldelio.android.ui.activity.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;

/**
 * Shown when a report has been sent. Displays the organization of the site.
 */
public class ReportDoneActivity extends BaseActivity {
    /**
     * Key shared by makeIntent and onCreate; ReportErrorActivity uses the same string, but each
     * activity reads only its own intent.
     */
    private static final String EXTRA_ORGANIZATION_NAME = "EXTRA_ORGANIZATION_NAME";

    /**
     * @param context activity or application context
     * @return intent with which you can launch this activity
     */
    public static Intent makeIntent(Context context, String siteOrganizationName) {
        Intent intent = new Intent(context, ReportDoneActivity.class);
        intent.putExtra(EXTRA_ORGANIZATION_NAME, siteOrganizationName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_done);

        // Wires the close button, which has to exist in activity_report_done, so it runs after
        // setContentView.
        setUpToolBar();

        // Without the extra this is null, and TextView shows null as empty text.
        String theOrganization = getIntent().getStringExtra(EXTRA_ORGANIZATION_NAME);
        TextView siteOrganizationTextView = (TextView) findViewById(R.id.siteOrganizationTextView);
        siteOrganizationTextView.setText(theOrganization);

        Button doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the same result as the close button, so the caller does not need to know
                // which exit was used.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void setUpToolBar() {
        View closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
