// Stand-in for AppLovin's AppLovinSdkConfiguration (the SDK is not served).
package com.applovin.sdk;

/**
 * Holds none of the real configuration's values, such as getCountryCode.
 */
public class AppLovinSdkConfiguration {}
