/*
 * Shows a flat list that mixes section headers and item rows. getItemViewType marks
 * Yodo1MasDebuggerSection entries as headers and everything else as items; onCreateViewHolder
 * builds the matching holder, and onBindViewHolder casts both the data and the holder by that
 * type. Only item rows get a click handler, which passes the item to listener. The owner fills
 * dataSource directly and then calls notify on the adapter.
 */
package com.drateno.mas.debugger.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.utils.RR;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasDebuggerAdapter extends RecyclerView.Adapter<Yodo1MasDebuggerViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public ItemSelectedListener listener;

    /**
     * Should hold only Section or Item objects; any other type is treated as an item and fails the
     * cast in onBindViewHolder.
     */
    public final List<Object> dataSource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the object's class, so a section's position always binds to a
        // header holder.
        return dataSource.get(position) instanceof Yodo1MasDebuggerSection ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public Yodo1MasDebuggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new Yodo1MasDebuggerHeaderHolder(parent);
        } else {
            return new Yodo1MasDebuggerItemHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Yodo1MasDebuggerViewHolder holder, int position) {
        Object data = dataSource.get(position);
        if (holder.getItemViewType() == ITEM_VIEW_TYPE_HEADER) {
            Yodo1MasDebuggerSection item = (Yodo1MasDebuggerSection) data;
            Yodo1MasDebuggerHeaderHolder header = (Yodo1MasDebuggerHeaderHolder) holder;
            header.titleView.setText(item.title);
            header.detailView.setText(item.detail);
        } else {
            Yodo1MasDebuggerItem item = (Yodo1MasDebuggerItem) data;
            Yodo1MasDebuggerItemHolder itemHolder = (Yodo1MasDebuggerItemHolder) holder;
            itemHolder.titleView.setText(item.title);
            // A null value is shown as the text "null", the same text the activity uses for ad
            // rows without an adapter.
            itemHolder.detailView.setText(item.value != null ? item.value : "null");
            if (item.arrow != null) {
                itemHolder.iconView.setImageResource(RR.drawable(holder.itemView.getContext(), item.arrow));
            } else {
                // Resource 0 clears the icon, because a recycled holder may still show the
                // previous row's arrow.
                itemHolder.iconView.setImageResource(0);
            }

            // The handler is reset on every bind so a reused holder reports its current item; it
            // reads listener at click time, and when listener is null a click does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(Yodo1MasDebuggerItem item);
    }
}
