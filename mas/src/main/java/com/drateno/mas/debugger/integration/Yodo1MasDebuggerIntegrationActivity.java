/*
 * Shows a vertical list, with dividers, of integration items passed in by Intent, and opens the
 * detail screen for a tapped item. onCreate copies the parcelable list extra into the adapter's
 * dataSource and installs a click listener that forwards the chosen item to the detail activity.
 * Only after that does it attach the adapter to the RecyclerView, so no change notification is
 * needed.
 */
package com.drateno.mas.debugger.integration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.integration.detail.Yodo1MasDebuggerIntegrationDetailActivity;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.utils.RR;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationActivity extends AppCompatActivity {

    /**
     * Extra key under which callers put an ArrayList of parcelable integration items before
     * starting this activity.
     */
    public static final String KEY_DATA_SOURCE = "data_source";

    private final Yodo1MasDebuggerIntegrationAdapter adapter = new Yodo1MasDebuggerIntegrationAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("MAS SDK Integration");
        setContentView(LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_integration_activity"), null));

        ArrayList<Yodo1MasDebuggerIntegrationItem> data = getIntent().getParcelableArrayListExtra(KEY_DATA_SOURCE);
        // A missing extra yields null, which leaves the list empty rather than failing.
        if (data != null) {
            adapter.dataSource.addAll(data);
        }

        // Each tap starts a new detail activity carrying the tapped item under the detail screen's
        // KEY_DATA key.
        adapter.listener = item -> {
            Intent intent = new Intent(this, Yodo1MasDebuggerIntegrationDetailActivity.class);
            intent.putExtra(Yodo1MasDebuggerIntegrationDetailActivity.KEY_DATA, item);
            startActivity(intent);
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = findViewById(RR.id(this, "drateno_mas_debugger_integration_list"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
}
