// Stand-in for Google Mobile Ads' RewardItem (the SDK is not served).
package com.google.android.gms.ads.rewarded;

public class RewardItem {}
