/*
 * Shows the last step of a report: a GDPR consent checkbox, a send button in an active or a
 * disabled look, and a label naming the receiving organization. The constructor copies three
 * values from the Report for diffing only, while bind reads the live Report again. User actions go
 * out through Interactions: a checkbox change calls onGDPRChanged, the info text calls
 * onWhatIsGDPRClicked, and both send button variants call onSendButtonClicked. The receiver
 * decides what a send tap on an incomplete report does.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.data.report.Report;
import se.teldelio.android.ui.Diffable;
import se.teldelio.android.ui.recyclerview.Item;

public class ReportSendItem implements Item<ReportSendItem.ViewHolder>, Diffable {

    /**
     * gdprAccepted, completeForPersisting and receiverOrganizationName are copies taken at
     * construction and are compared only in areContentsTheSame; bind does not read them.
     */
    private final boolean gdprAccepted;
    private final Report reportData;
    private final boolean completeForPersisting;
    private final String receiverOrganizationName;

    public ReportSendItem(@NonNull Report reportData) {
        gdprAccepted = reportData.isGDPRAccepted();
        completeForPersisting = reportData.isCompleteForPersisting();
        // Falls back to an empty string when there is no nearby site, so the diff compares "" with
        // "" and not null with a name.
        receiverOrganizationName = reportData.getNearbySite() != null
                ? reportData.getNearbySite().getOrganizationName() : "";
        this.reportData = reportData;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();

        // The old listener is removed before setChecked, so restoring the saved consent state does
        // not fire onGDPRChanged, either back to this report or to the item that last used this
        // holder. A fresh listener is attached afterwards.
        viewHolder.gdprCheckBox.setOnCheckedChangeListener(null);
        viewHolder.gdprCheckBox.setChecked(reportData.isGDPRAccepted());
        viewHolder.gdprCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.interactions.onGDPRChanged(isChecked);
            }
        });

        // The two buttons swap with INVISIBLE, not GONE, so both keep their space and the row does
        // not jump when the report becomes complete.
        if (reportData.isCompleteForPersisting()) {
            viewHolder.sendButton.setVisibility(View.VISIBLE);
            viewHolder.disabledSendButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.sendButton.setVisibility(View.INVISIBLE);
            viewHolder.disabledSendButton.setVisibility(View.VISIBLE);
        }

        // Same fallback as the constructor. With no nearby site, the format string is filled with
        // an empty organization name.
        String orgName = "";
        if (reportData.getNearbySite() != null) {
            orgName = reportData.getNearbySite().getOrganizationName();
        }
        viewHolder.sendReceiverTextView.setText(context
                .getResources()
                .getString(R.string.report_send_item_report_receiver_label, orgName));
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_report_send;
    }

    @Override
    public boolean areItemsTheSame(Object item) {
        // Any other ReportSendItem is the same row. A change in consent, completeness or receiver
        // shows up as a content change.
        return item instanceof ReportSendItem;
    }

    @Override
    public boolean areContentsTheSame(Object item) {
        ReportSendItem otherReportSendItem = (ReportSendItem) item;

        // For example, when only the consent goes from false to true, this returns false, so the
        // row rebinds and the send buttons and checkbox follow the report.
        return gdprAccepted == otherReportSendItem.gdprAccepted
                && completeForPersisting == otherReportSendItem.completeForPersisting
                && TextUtils.equals(receiverOrganizationName, otherReportSendItem.receiverOrganizationName);
    }

    public interface Interactions {

        void onGDPRChanged(boolean gdprAccepted);
        void onWhatIsGDPRClicked();
        void onSendButtonClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox gdprCheckBox;
        private final View gdprInfoTextView;
        private final View sendButton;
        private final View disabledSendButton;
        private final TextView sendReceiverTextView;

        private final Interactions interactions;

        public ViewHolder(View itemView, Interactions interactions) {
            super(itemView);

            this.interactions = interactions;

            gdprCheckBox = itemView.findViewById(R.id.gdprCheckBox);
            gdprInfoTextView = itemView.findViewById(R.id.gdprInfoTextView);
            sendButton = itemView.findViewById(R.id.sendButton);
            disabledSendButton = itemView.findViewById(R.id.disabledSendButton);
            sendReceiverTextView = itemView.findViewById(R.id.sendReceiverTextView);

            gdprInfoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactions.onWhatIsGDPRClicked();
                }
            });

            // The disabled-looking button also reports a send tap, so the callback has to handle a
            // report that isCompleteForPersisting does not accept.
            disabledSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactions.onSendButtonClicked();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactions.onSendButtonClicked();
                }
            });
        }
    }
}
