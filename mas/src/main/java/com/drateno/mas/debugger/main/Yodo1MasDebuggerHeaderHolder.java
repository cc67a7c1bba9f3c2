/*
 * Holds the title and detail text views of a section header row, built by the base holder from the
 * "drateno_mas_debugger_header" layout name and found by their id names.
 */
package com.drateno.mas.debugger.main;

import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerHeaderHolder extends Yodo1MasDebuggerViewHolder {

    public final TextView titleView;

    public final TextView detailView;

    public Yodo1MasDebuggerHeaderHolder(ViewGroup parent) {
        super(parent, "drateno_mas_debugger_header");
        titleView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_header_title"));
        detailView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_header_detail"));
    }
}
