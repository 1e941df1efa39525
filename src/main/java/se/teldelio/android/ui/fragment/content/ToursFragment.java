/*
 * Shows a vertical list of tours read from a database cursor, with a divider between rows. The
 * factory keeps the cursor, an integer-keyed guide map and a click-interaction callback in fields,
 * not in the argument Bundle. When the view is inflated, it passes all three to a
 * ToursRecyclerViewAdapter, which reads rows from the cursor and reports taps through the
 * callback. If no cursor is set when the view is created, the list is returned with no layout
 * manager or adapter.
 */
package se.teldelio.android.ui.fragment.content;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import se.teldelio.android.R;

public class ToursFragment extends Fragment  {

    private Map<Integer, String> guideMap;
    private Cursor toursFragmentCursor;
    private ContentContract.Interactions interactions;

    public ToursFragment() {

    }

    public static ToursFragment newInstance(Cursor toursFragmentCursor, Map<Integer, String> guideMap, ContentContract.Interactions interactions) {
        ToursFragment fragment = new ToursFragment();
        fragment.setCursor(toursFragmentCursor);
        fragment.setGuideMap(guideMap);
        fragment.setInteractions(interactions);
        return fragment;
    }

    private void setGuideMap(Map<Integer, String> guideMap) {
        this.guideMap = guideMap;
    }

    private void setInteractions(ContentContract.Interactions interactions) {
        this.interactions = interactions;
    }

    /**
     * Only a cursor set before onCreateView runs reaches the list; setting one later does not
     * rebuild the adapter.
     */
    public void setCursor(Cursor toursFragmentCursor) {
        this.toursFragmentCursor = toursFragmentCursor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_tours must itself be a RecyclerView, or this cast throws.
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_tours, container, false);
        if (toursFragmentCursor != null) {
            setupRecyclerView(view, toursFragmentCursor);
        }
        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView, Cursor cursor) {
        // Tells the RecyclerView that its own size does not change with the adapter's item count,
        // so content changes need no full relayout.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_white_2px));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(new ToursRecyclerViewAdapter(cursor, guideMap, interactions));
    }
}
