// Stand-in for the Fyber (DT Exchange) SDK's com.fyber.inneractive.sdk.external.InneractiveUnitController:
// what shows the ad of the spot it was added to.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {

    /** Why a shown ad failed; the stand-in never reports one. */
    public static class AdDisplayError extends Exception {
    }

    InneractiveAdSpot adSpot;
}
