/*
 * Shows URL strings in a RecyclerView, one row per list entry, and reports taps back to the caller
 * by position. A tap on a row's text asks to open it in a browser, a long press goes to the
 * long-click listener, and the row's button asks to delete it. The caller's list is read directly
 * for both count and binding.
 */
package net.branolia.usefulqrcodereader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class UrlHistoryAdapter extends RecyclerView.Adapter<UrlHistoryAdapter.UrlViewHolder> {

    /**
     * The adapter holds the caller's list reference, not a copy, and reads it on every bind and
     * count.
     */
    private List<String> urlHistory;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    // OnItemClickListener interface
    public interface OnItemClickListener {
        void onBrowserClick(int position);
        void onDeleteClick(int position);
    }

    // OnItemLongClickListener interface
    public interface OnItemLongClickListener {
        /**
         * The returned value is passed back as the long-click result, so true marks the press as
         * consumed.
         */
        boolean onLongClick(int position);
    }

    public UrlHistoryAdapter(List<String> urlHistory, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
        this.urlHistory = urlHistory;
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, and passing parent
        // lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_url_history, parent, false);
        return new UrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UrlViewHolder holder, int position) {
        String url = urlHistory.get(position);
        holder.urlTextView.setText(url);

        // Handle click on URL
        holder.urlTextView.setOnClickListener(v -> onItemClickListener.onBrowserClick(position));

        // Handle long click on URL
        holder.urlTextView.setOnLongClickListener(v -> onItemLongClickListener.onLongClick(position));

        // Handle delete button click
        holder.deleteButton.setOnClickListener(v -> onItemClickListener.onDeleteClick(position));
    }

    @Override
    public int getItemCount() {
        return urlHistory.size();
    }

    static class UrlViewHolder extends RecyclerView.ViewHolder {
        TextView urlTextView;
        Button deleteButton;

        UrlViewHolder(View view) {
            super(view);
            urlTextView = view.findViewById(R.id.urlHistoryTextView);
            deleteButton = view.findViewById(R.id.deleteButton);
        }
    }
}
