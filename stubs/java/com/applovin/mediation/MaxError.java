// Stand-in for AppLovin MAX's MaxError (the SDK is not served).
package com.applovin.mediation;

/**
 * Declares none of the real MaxError's getters, such as getCode and getMessage.
 */
public interface MaxError {}
