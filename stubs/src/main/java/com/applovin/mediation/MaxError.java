// Stand-in for com.applovin.mediation.MaxError of the AppLovin MAX SDK: why a load failed.
package com.applovin.mediation;

public class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** No network was tried for a failed load here, so there is no waterfall. */
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }
}
