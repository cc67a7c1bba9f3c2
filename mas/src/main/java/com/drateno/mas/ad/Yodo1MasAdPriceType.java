/*
 * A plain enum of the pricing kinds an ad unit can be tagged with; it holds no data of its own.
 */
package com.drateno.mas.ad;

/**
 * How an ad unit is priced: from a placement's price_type, or Mediation for a mediation unit.
 */
public enum Yodo1MasAdPriceType {
    None,
    Auto,
    Manual,
    Bidding,
    ClientBidding,
    Mediation
}
