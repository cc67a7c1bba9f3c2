package com.drateno.mas.debugger.integration.detail;

/**
 * One label and value row. arrow names the icon drawable, or is null for none.
 */
public class Yodo1MasDebuggerIntegrationDetailItem {

    public String title;

    public String value;

    public int status;

    public String arrow;

    public Yodo1MasDebuggerIntegrationDetailItem() {

    }

    public Yodo1MasDebuggerIntegrationDetailItem(String title, String value, int status, String arrow) {
        this.title = title;
        this.value = value;
        this.status = status;
        this.arrow = arrow;
    }
}
