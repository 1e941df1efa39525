/*
 * Lists pages in a RecyclerView. newInstance fills fields with a cursor, a guide-name map and an
 * interactions callback, and onCreateView passes them to a new PagesRecyclerViewAdapter. The
 * fields must be set before the view is created. The adapter keeps its original cursor, so
 * setCursor after creation only takes effect when the view is built again.
 */
package se.teldelio.android.ui.fragment.content;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import se.teldelio.android.R;

/**
 * A fragment showing a list of pages.
 */
public class PagesFragment extends Fragment {

    private Map<Integer, String> guideMap;
    private ContentContract.Interactions interactions;
    private Cursor pagesFragmentCursor;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon
     * screen orientation changes).
     */
    public PagesFragment() {
    }

    /**
     * Sets values on the instance through setters, not fragment arguments.
     */
    @SuppressWarnings("unused")
    public static PagesFragment newInstance(Cursor cur,
                                            Map<Integer, String> guideMap,
                                            ContentContract.Interactions interactions) {
        PagesFragment fragment = new PagesFragment();
        fragment.setCursor(cur);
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

    public void setCursor(Cursor cur) {
        pagesFragmentCursor = cur;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_tours, container, false);
        // A root of any other type throws ClassCastException here.
        RecyclerView recyclerView = (RecyclerView) view;
        setupRecyclerView(recyclerView, pagesFragmentCursor);
        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView, Cursor cursor) {
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip some relayout work.
        recyclerView.setHasFixedSize(true);
        recyclerView
                .setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Clicks on rows are forwarded to interactions.onPageClicked with the page's id.
        recyclerView
                .setAdapter(new PagesRecyclerViewAdapter(
                        cursor,
                        guideMap,
                        interactions));
    }

}
