/*
 * An immutable pair of a network's code and message, both kept as strings and never parsed or
 * checked.
 */
package com.drateno.mas.error;

/**
 * An ad network's own error code and message, as the network reported them.
 */
public class Yodo1MasNetworkError {

    public final String code;
    public final String message;

    public Yodo1MasNetworkError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
