// Stand-in for AppLovin MAX's MaxAd (the SDK is not served).
package com.applovin.mediation;

/**
 * Declares none of the accessors, such as getAdUnitId, that the real MaxAd has.
 */
public interface MaxAd {}
