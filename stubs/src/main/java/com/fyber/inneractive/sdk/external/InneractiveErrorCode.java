// Stand-in for the Fyber (DT Exchange) SDK's com.fyber.inneractive.sdk.external.InneractiveErrorCode.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    /** The request had no spot id. */
    INVALID_INPUT
}
