// Stand-in for the AppLovin MAX SDK configuration handed to the init listener (not on Maven Central).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
