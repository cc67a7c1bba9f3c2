/*
 * Three ad lifecycle events, each carried as a broadcast extra value.
 */
package com.drateno.mas.appopenad;

/**
 * Sent as the "adAction" extra of the app open container broadcast.
 */
public enum Yodo1MasBroadcastAdAction {
    AD_SHOW_FAIL,
    AD_OPENED,
    AD_CLOSED
}
