/*
 * Shows a list of Item rows in a RecyclerView, where each item gives its own layout id and binds
 * its own view holder. The layout id is also the view type, so onCreateViewHolder inflates it
 * directly and wraps every view in a CommentItem.ViewHolder.
 */
package se.teldelio.android.ui.activity.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.CommentItem;

/**
 * The comments of a site.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> items = new ArrayList<>();

    public void setData(List<Item> items) {
        // The given list is stored as it is, without a copy, and the whole list is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new CommentItem.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
