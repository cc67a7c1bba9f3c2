/*
 * Renders a mixed list of section headers and label-value rows. getItemViewType tags each entry by
 * its class, and onCreateViewHolder builds the matching holder. onBindViewHolder casts both the
 * entry and the holder by that tag, so dataSource must hold only Section or DetailItem objects;
 * anything else is treated as an item and fails the cast.
 */
package com.drateno.mas.debugger.integration.detail;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerViewHolder;
import com.drateno.mas.utils.RR;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasDebuggerIntegrationDetailAdapter extends RecyclerView.Adapter<Yodo1MasDebuggerViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;

    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    /**
     * Headers and rows are interleaved here by the caller in display order.
     */
    public final List<Object> dataSource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a Section is a header; every other object, including null, counts as an item.
        return dataSource.get(position) instanceof Yodo1MasDebuggerIntegrationDetailSection ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public Yodo1MasDebuggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Yodo1MasDebuggerViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            viewHolder = new Yodo1MasDebuggerIntegrationDetailHeaderHolder(parent);
        } else {
            viewHolder = new Yodo1MasDebuggerIntegrationDetailItemHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull Yodo1MasDebuggerViewHolder holder, int position) {
        Object object = dataSource.get(position);

        // Branching on the holder's view type keeps the holder and entry casts in step; for a
        // section only the title is bound, and its detail is not shown.
        if (holder.getItemViewType() == ITEM_VIEW_TYPE_HEADER) {
            ((Yodo1MasDebuggerIntegrationDetailHeaderHolder) holder).titleView.setText(((Yodo1MasDebuggerIntegrationDetailSection) object).title);
        } else {
            Yodo1MasDebuggerIntegrationDetailItem item = (Yodo1MasDebuggerIntegrationDetailItem) object;
            Yodo1MasDebuggerIntegrationDetailItemHolder itemHolder = (Yodo1MasDebuggerIntegrationDetailItemHolder) holder;
            itemHolder.titleView.setText(item.title);
            // A null value is shown as the literal text null, so the field is always overwritten
            // on rebind.
            itemHolder.detailView.setText(item.value != null ? item.value : "null");
            // A null arrow clears the icon, so a recycled holder does not keep another row's icon.
            if (item.arrow != null) {
                itemHolder.iconView.setImageResource(RR.drawable(holder.itemView.getContext(), item.arrow));
            } else {
                itemHolder.iconView.setImageResource(0);
            }
        }
    }
}
