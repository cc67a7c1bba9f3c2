/*
 * Holds the title, detail and icon views of an item row. The adapter fills detail from the item's
 * value and sets the icon from its arrow drawable, or clears the icon when arrow is null.
 */
package com.drateno.mas.debugger.main;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerItemHolder extends Yodo1MasDebuggerViewHolder {

    public final TextView titleView;

    public final TextView detailView;

    public final ImageView iconView;

    public Yodo1MasDebuggerItemHolder(ViewGroup parent) {
        super(parent, "drateno_mas_debugger_item");
        titleView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_item_title"));
        detailView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_item_detail"));
        iconView = itemView.findViewById(RR.id(parent.getContext(), "drateno_mas_debugger_item_icon"));
    }
}
