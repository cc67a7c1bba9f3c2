/*
 * Holds a section header row: passes its layout name to the shared debugger holder base and keeps
 * the title view that the detail adapter fills from a section.
 */
package com.drateno.mas.debugger.integration.detail;

import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerViewHolder;
import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerIntegrationDetailHeaderHolder extends Yodo1MasDebuggerViewHolder {

    public final TextView titleView;

    public Yodo1MasDebuggerIntegrationDetailHeaderHolder(ViewGroup parent) {
        super(parent, "drateno_mas_debugger_integration_detail_header");
        titleView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_detail_header_title"));
    }
}
