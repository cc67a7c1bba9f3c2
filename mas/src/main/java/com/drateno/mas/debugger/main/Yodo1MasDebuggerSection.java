package com.drateno.mas.debugger.main;

/**
 * A header row's title and detail text, for example "Ads Config" with "Test ads"; detail may be
 * null.
 */
public class Yodo1MasDebuggerSection {

    public String title;

    public String detail;

    public Yodo1MasDebuggerSection(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
