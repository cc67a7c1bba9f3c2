// Stand-in for the InMobi SDK: why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    /**
     * One code here; InMobi's enum has many more.
     */
    public enum StatusCode {
        INVALID_PLACEMENT
    }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
