/*
 * A base RecyclerView holder that looks up a layout by name at runtime through RR and inflates it
 * as the holder's item view.
 */
package com.drateno.mas.debugger.main;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.utils.RR;

/**
 * Base holder of the debugger lists: inflates the named layout into the parent.
 */
public class Yodo1MasDebuggerViewHolder extends RecyclerView.ViewHolder {

    public Yodo1MasDebuggerViewHolder(@NonNull ViewGroup parent, String layoutName) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // only supplies layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(RR.layout(parent.getContext(), layoutName), parent, false));
    }
}
