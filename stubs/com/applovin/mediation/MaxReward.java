/*
 * Stand-in for AppLovin MAX com.applovin.mediation.MaxReward, which can't be had.
 */
package com.applovin.mediation;

public interface MaxReward {
}
