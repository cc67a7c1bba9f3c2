/*
 * Header entry for the detail list; the adapter shows only its title.
 */
package com.drateno.mas.debugger.integration.detail;

public class Yodo1MasDebuggerIntegrationDetailSection {

    public String title;

    public String detail;

    public Yodo1MasDebuggerIntegrationDetailSection(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
