// Stand-in for Google Mobile Ads' AdError (the SDK is not served).
package com.google.android.gms.ads;

/**
 * Has none of the real AdError's getters, such as getCode or getMessage.
 */
public class AdError {}
