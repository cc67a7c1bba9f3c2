// Stand-in for com.applovin.mediation.MaxReward of the AppLovin MAX SDK: the reward of a rewarded
// ad (nothing here reads its label or amount).
package com.applovin.mediation;

public class MaxReward {
}
