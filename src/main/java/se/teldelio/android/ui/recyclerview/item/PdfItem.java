/*
 * Shows a PDF title row and forwards any tap on it to ClickListener. The listener gets no argument
 * identifying which PDF was tapped.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.ui.recyclerview.Item;

public class PdfItem implements Item<PdfItem.ViewHolder> {

    private final String title;

    public PdfItem(String title) {
        this.title = title;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        viewHolder.pdfTitleTextView.setText(title);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_pdf;
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final ClickListener clickListener;
        TextView pdfTitleTextView;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            pdfTitleTextView = itemView.findViewById(R.id.pdfTitleTextView);
        }

        @Override
        public void onClick(View v) {
            // Called without a null check, so each holder needs a non-null listener.
            clickListener.onPdfItemClicked();
        }
    }

    public interface ClickListener {

        void onPdfItemClicked();
    }
}
