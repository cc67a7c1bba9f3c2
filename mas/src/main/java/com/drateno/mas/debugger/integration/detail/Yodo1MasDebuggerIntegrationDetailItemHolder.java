/*
 * Holds one label-value row of the detail list. It passes its layout name to the shared debugger
 * holder base, then looks up the title, detail and icon views once so that the detail adapter can
 * fill them on every bind.
 */
package com.drateno.mas.debugger.integration.detail;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerViewHolder;
import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerIntegrationDetailItemHolder extends Yodo1MasDebuggerViewHolder {

    public final TextView titleView;

    public final TextView detailView;

    public final ImageView iconView;

    public Yodo1MasDebuggerIntegrationDetailItemHolder(ViewGroup parent) {
        super(parent, "drateno_mas_debugger_integration_detail_item");
        titleView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_detail_item_title"));
        detailView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_detail_item_detail"));
        iconView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_integration_detail_item_icon"));
    }
}
