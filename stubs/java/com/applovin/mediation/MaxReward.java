// Stand-in for the AppLovin MAX reward type (not on Maven Central).
package com.applovin.mediation;

public interface MaxReward {
}
