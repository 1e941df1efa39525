/*
 * Lists news items in a RecyclerView. newInstance keeps a cursor, a guide-name map and an
 * interactions callback in fields, and onCreateView wraps them in a new NewsRecyclerViewAdapter.
 * They must be in place before the view is created. Because the adapter holds the cursor it was
 * built with, a later setCursor only matters once the view is created again.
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
 * A fragment showing a list of news.
 */
public class NewsFragment extends Fragment {

    private Map<Integer, String> guideMap;
    private ContentContract.Interactions interactions;
    private Cursor newsFragmentCursor;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon
     * screen orientation changes).
     */
    public NewsFragment() {
    }

    /**
     * Uses setters instead of fragment arguments, so the values exist only on this instance.
     */
    @SuppressWarnings("unused")
    public static NewsFragment newInstance(Cursor cur,
                                           Map<Integer, String> guideMap,
                                           ContentContract.Interactions interactions) {
        NewsFragment fragment = new NewsFragment();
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
        newsFragmentCursor = cur;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Requires fragment_news to have a RecyclerView as its root; otherwise the cast throws
        // ClassCastException.
        RecyclerView recyclerView = (RecyclerView) view;
        setupRecyclerView(recyclerView, newsFragmentCursor);
        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView, Cursor cursor) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Clicked rows reach interactions.onNewsClicked with the news item's id.
        recyclerView.setAdapter(new NewsRecyclerViewAdapter(cursor, guideMap, interactions));
    }

}
