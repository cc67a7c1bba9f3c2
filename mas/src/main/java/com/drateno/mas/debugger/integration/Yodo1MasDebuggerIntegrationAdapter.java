/*
 * Binds a list of integration items to rows that show the network name, the SDK version and a pass
 * or error icon, and reports taps through an optional listener. Callers fill dataSource and set
 * listener directly. getItemCount and onBindViewHolder read dataSource by position, so items added
 * after the adapter is attached need a notify call before they appear.
 */
package com.drateno.mas.debugger.integration;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.utils.RR;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasDebuggerIntegrationAdapter extends RecyclerView.Adapter<Yodo1MasDebuggerIntegrationItemHolder> {

    /**
     * Filled by the owning activity; its order is the row order.
     */
    public final List<Yodo1MasDebuggerIntegrationItem> dataSource = new ArrayList<>();

    /**
     * May be null, in which case taps are ignored.
     */
    public ItemSelectedListener listener;

    public interface ItemSelectedListener {
        void onItemSelected(Yodo1MasDebuggerIntegrationItem item);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @NonNull
    @Override
    public Yodo1MasDebuggerIntegrationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Yodo1MasDebuggerIntegrationItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Yodo1MasDebuggerIntegrationItemHolder holder, int position) {
        Yodo1MasDebuggerIntegrationItem item = dataSource.get(position);
        holder.titleView.setText(item.getNetworkName());
        holder.versionView.setText(item.sdkVersion);
        // The pass icon appears only when both the SDK status and the Drateno adapter status are not
        // Null. Either one being Null gives the error icon.
        if (item.sdkStatus != Yodo1MasDebuggerIntegrationItem.SdkStatus.Null && item.adapterStatusOfDrateno != Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
            holder.statusView.setImageResource(RR.drawable(holder.itemView.getContext(), "drateno_mas_check_pass"));
        } else {
            holder.statusView.setImageResource(RR.drawable(holder.itemView.getContext(), "drateno_mas_check_error"));
        }
        // A new click listener is set on every bind so that a recycled row reports its current
        // item; listener is read at click time, so setting it after binding still takes effect.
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
