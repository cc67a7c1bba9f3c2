/*
 * Inflates one integration list row and keeps its title, image, version and status views for the
 * adapter to fill.
 */
package com.drateno.mas.debugger.integration;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerIntegrationItemHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final ImageView imageView;
    public final TextView versionView;
    public final ImageView statusView;

    public Yodo1MasDebuggerIntegrationItemHolder(ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        super(LayoutInflater.from(parent.getContext()).inflate(RR.layout(parent.getContext(), "drateno_mas_debugger_integration_item"), parent, false));
        // Each view is found once here, so binding does no lookups while scrolling.
        titleView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_item_title"));
        imageView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_item_image"));
        versionView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_item_version"));
        statusView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_item_status"));
    }
}
