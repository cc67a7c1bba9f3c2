/*
 * Shows the details of one integration item as a sectioned list. onCreate reads the parcelable
 * item under KEY_DATA, retitles the screen with its network name, and appends headers and
 * label-value rows to the adapter's dataSource in display order. The Integrations section holds
 * the SDK version, the initialization status and the adapter rows, and the Permissions section
 * holds one row per permission. If the extra is missing, the default title stays and the list is
 * empty.
 */
package com.drateno.mas.debugger.integration.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemPermission;
import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerIntegrationDetailActivity extends AppCompatActivity {

    /**
     * Extra key the list screen uses to pass the selected item.
     */
    public static final String KEY_DATA = "item";

    private final Yodo1MasDebuggerIntegrationDetailAdapter adapter = new Yodo1MasDebuggerIntegrationDetailAdapter();

    private Yodo1MasDebuggerIntegrationItem data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("MAS SDK Integration");
        setContentView(LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_integration_detail_activity"), null));

        this.data = getIntent().getParcelableExtra(KEY_DATA);
        if (this.data != null) {
            setTitle(this.data.getNetworkName());

            adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailSection("Integrations", null));
            adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailItem("SDK", this.data.sdkVersion, 0, null));
            // The status row shows the SdkStatus constant name as text, for example Null, beside
            // the warn icon.
            adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailItem("Initialization Status", this.data.sdkStatus.name(), 0, "drateno_mas_check_warn"));
            // An adapter status of None hides this row entirely. Otherwise the version string is
            // shown, and only when it is null or empty does the status choose the text: Null gives
            // Not integrated and any other value gives Integrated.
            if (this.data.adapterStatusOfDrateno != Yodo1MasDebuggerIntegrationItem.AdapterStatus.None) {
                Yodo1MasDebuggerIntegrationDetailItem dratenoItem = new Yodo1MasDebuggerIntegrationDetailItem("Drateno Mas Adapter", this.data.adapterVersionOfDrateno, 0, null);
                if (TextUtils.isEmpty(dratenoItem.value)) {
                    if (this.data.adapterStatusOfDrateno == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
                        dratenoItem.value = "Not integrated";
                    } else {
                        dratenoItem.value = "Integrated";
                    }
                }
                adapter.dataSource.add(dratenoItem);
            }
            // Same rule as the Drateno row: status Null with no version reads Not integrated,
            // while a non-empty version is shown as is, whatever the status.
            if (this.data.adapterStatusOfApplovin != Yodo1MasDebuggerIntegrationItem.AdapterStatus.None) {
                Yodo1MasDebuggerIntegrationDetailItem applovinItem = new Yodo1MasDebuggerIntegrationDetailItem("AppLovin Adapter", this.data.adapterVersionOfApplovin, 0, null);
                if (TextUtils.isEmpty(applovinItem.value)) {
                    if (this.data.adapterStatusOfApplovin == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
                        applovinItem.value = "Not integrated";
                    } else {
                        applovinItem.value = "Integrated";
                    }
                }
                adapter.dataSource.add(applovinItem);
            }

            // The Permissions header is added only when at least one permission exists, so no
            // empty heading appears.
            if (this.data.permissions().size() > 0) {
                adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailSection("Permissions", null));
                for (Yodo1MasDebuggerIntegrationItemPermission permission : this.data.permissions) {
                    // Permission rows carry an empty value and take the pass or error icon from
                    // isCheck.
                    adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailItem(permission.name, "", 0, permission.isCheck ? "drateno_mas_check_pass" : "drateno_mas_check_error"));
                }
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = findViewById(RR.id(this, "drateno_mas_debugger_integration_detail_list"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
}
