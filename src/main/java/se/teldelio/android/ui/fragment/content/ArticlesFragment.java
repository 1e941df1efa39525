/*
 * Shows a list of articles backed by a cursor. newInstance stores the cursor, guide map and click
 * interactions in plain fields. onCreateView then inflates a RecyclerView and hands all three to
 * an ArticlesRecyclerViewAdapter, which sends row clicks to the interactions. These values live
 * only in fields, so they must be set through newInstance or setCursor before the view is created.
 */
package se.teldelio.android.ui.fragment.content;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

public class ArticlesFragment extends Fragment {

    private Cursor articlesFragmentCursor;
    private Map<Integer, String> guideMap;
    private ContentContract.Interactions interactions;

    public static ArticlesFragment newInstance(Cursor cursor, Map<Integer, String> guideMap, ContentContract.Interactions interactions) {
        ArticlesFragment articles = new ArticlesFragment();
        articles.setCursor(cursor);
        articles.setGuideMap(guideMap);
        articles.setInteractions(interactions);

        return articles;
    }

    private void setGuideMap(Map<Integer, String> guideMap) {
        this.guideMap = guideMap;
    }

    private void setInteractions(ContentContract.Interactions interactions) {
        this.interactions = interactions;
    }

    public void setCursor(Cursor cursor) {
        this.articlesFragmentCursor = cursor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast directly.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_articles, container, false);
        setupRecyclerView(recyclerView, articlesFragmentCursor);

        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView, Cursor cursor) {
        // Declares that item changes never resize the RecyclerView, which lets it skip relayout of
        // its own bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // A vertical divider drawn with the custom drawable separates consecutive article rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_white_2px);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(new ArticlesRecyclerViewAdapter(cursor, guideMap, interactions));
    }
}
